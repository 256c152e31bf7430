/*
 * Tests IELTSModel against the seeded database. They cover choosing test words, unknown and daily
 * words, likes, merging server rows into existing ones, category updates, newest-date queries,
 * article upserts, and a connection shared between model instances. setUp must call createDatabase
 * before open, and Robolectric starts each test with a fresh application, so every test sees the
 * untouched seed.
 */
package com.talronex.ielts.preparation.exam.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.Voc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The rules of the seed database the screens rest on (issue 3).
 */
@RunWith(RobolectricTestRunner.class)
public class IELTSModelTest {
    private IELTSModel model;

    @Before
    public void setUp() {
        model = new IELTSModel(RuntimeEnvironment.getApplication());
        model.createDatabase();
        model.open();
    }

    /**
     * Joins ids with spaces in list order, so the assertions also check ordering.
     */
    private static String ids(ArrayList<Voc> vocs) {
        StringBuilder s = new StringBuilder();
        for (Voc voc : vocs) s.append(voc.getId()).append(' ');
        return s.toString().trim();
    }

    private static Voc serverVoc(long id, String updated) {
        Voc voc = new Voc();
        voc.setId(id);
        voc.setEn("word" + id);
        voc.setMean("from the server");
        voc.setUpdated(updated);
        voc.setNumbLike(8);
        return voc;
    }

    @Test
    public void testPicksUntestedWordFirstUntilAllAreTestedAndResetClearsAll() {
        // Category 3 holds words 11 to 14, and every round offers all four as choices. Marking
        // choice 0 tested each round empties the test list after four rounds, so choice 0 is
        // always an untested word.
        for (int round = 0; round < 4; round++) {
            ArrayList<Voc> test = model.getTestVocsByCat(3);
            assertEquals(4, test.size());
            HashSet<Long> choices = new HashSet<>();
            for (Voc voc : test) choices.add(voc.getId());
            assertEquals(4, choices.size());
            assertTrue(choices.toString(), choices.containsAll(java.util.Arrays.asList(11L, 12L, 13L, 14L)));
            model.updateTested(test.get(0).getId(), 1);
        }
        assertEquals(0, model.getTestVocsByCat(3).size());
        assertEquals(0, model.getUnknowVocsByCat(3).size());

        // The daily word leaves out tested and pro words, and names the word's category.
        model.updateTested(7, 1);
        // After word 7 is marked tested, category 1's unknown list skips 5 and 7. Ten daily-word
        // picks check that neither of them, nor any id above 10, is chosen.
        assertEquals("1 2 3 4 6", ids(model.getUnknowVocsByCat(1)));
        for (int i = 0; i < 10; i++) {
            Voc voc = model.getUnknowVoc();
            assertTrue(voc.getId() <= 10 && voc.getId() != 5 && voc.getId() != 7);
        }
        // Word 9 belongs to category 2, and an unknown id gives category 0.
        assertEquals(2, model.getTypeByVoc(9));
        assertEquals(0, model.getTypeByVoc(99));

        // Id 0 applies the flag to every word: 0 restores all of category 3, and 1 marks
        // everything, leaving no daily word.
        model.updateTested(0, 0);
        assertEquals("11 12 13 14", ids(model.getUnknowVocsByCat(3)));
        assertEquals(4, model.getTestVocsByCat(3).size());
        model.updateTested(0, 1);
        assertNull(model.getUnknowVoc());
    }

    @Test
    public void likesAndServerRowsKeepTheUsersMarks() {
        // The seed has one liked word, id 1.
        assertEquals(1, model.getCountLikeVocs());
        model.updateLike(9, true);
        model.updateTested(9, 1);
        assertEquals(2, model.getCountLikeVocs());
        assertEquals("1 9", ids(model.getAllLikeVocs()));

        // A server row replaces the meaning and like count but keeps the user's like and tested
        // flags. Word 9 stays out of the unknown list while still appearing in the full list.
        model.updateVoc(serverVoc(9, "2024-03-01 10:00:00"));
        model.updateVoc(serverVoc(20, "2024-03-02 10:00:00"));
        // Assigning the same category twice still lists word 20 only once, and category 2's count
        // becomes 5.
        model.setVocCat("20", 2);
        model.setVocCat("20", 2);
        Voc nine = model.getVocById(9);
        assertEquals("from the server", nine.getMean());
        assertTrue(nine.getLike());
        assertEquals(8, nine.getNumbLike());
        assertEquals("7 8 10 20", ids(model.getUnknowVocsByCat(2)));
        assertEquals("7 8 9 10 20", ids(model.getAllVocsByCat("2")));
        assertEquals(2, model.getCountLikeVocs());

        TypeData cat = new TypeData();
        cat.setId(3);
        cat.setTitle("Science");
        // updateCat changes the title but keeps the existing type.
        model.updateCat(cat);
        assertEquals("Academic", model.getTypeById(3).getType());
        assertEquals("Science", model.getTypeById(3).getTitle());
        assertEquals(5, model.getTypeById(2).getCount());

        model.updateLike(1, false);
        model.updateLike(9, false);
        assertEquals(0, model.getAllLikeVocs().size());
    }

    @Test
    public void maxDatesAreTheNewestOrZero() {
        // Gives the newest updated value in a category, or "0" for a category with no words. A
        // server word counts only after setCatVoc... after setVocCat assigns it a category.
        assertEquals("2024-02-01 08:00:00", model.getMaxDateVocByCat("2"));
        assertEquals("0", model.getMaxDateVocByCat("99"));
        model.updateVoc(serverVoc(21, "2024-05-01 00:00:00"));
        assertEquals("2024-02-01 08:00:00", model.getMaxDateVocByCat("2"));
        model.setVocCat("21", 2);
        assertEquals("2024-05-01 00:00:00", model.getMaxDateVocByCat("2"));

        // getMaxDate follows the newest article. updateArticle with an existing id renames it in
        // place, so category 46 still has two articles.
        assertEquals("2024-01-15 10:00:00", model.getMaxDate());
        model.updateArticle(7, "New", "<p>x</p>", "2024-06-01 00:00:00", 1, 46, 0, "");
        assertEquals("2024-06-01 00:00:00", model.getMaxDate());
        model.updateArticle(7, "Renamed", "<p>y</p>", "2024-06-01 00:00:00", 1, 46, 0, "");
        assertEquals("Renamed", model.getArticleById(7).getTitle());
        assertEquals(2, model.getArticlesByCat(46).size());
    }

    @Test
    public void databaseIsSharedAndKeptAcrossCloseAndCreate() {
        // A second model sees the first one's like, so both use one database. Closing twice does
        // no harm.
        IELTSModel other = new IELTSModel(RuntimeEnvironment.getApplication());
        other.createDatabase();
        other.open();
        other.updateLike(2, true);
        other.close();
        other.close();
        assertEquals(2, model.getCountLikeVocs());
        model.close();

        IELTSModel later = new IELTSModel(RuntimeEnvironment.getApplication());
        later.createDatabase();
        later.open();
        assertEquals(2, later.getCountLikeVocs());
        // 14 is the highest seeded word id, with no server rows added in this test.
        assertEquals(14, later.getMaxIdVoc());
        // A model still used after its screen closed it reopens the file.
        later.close();
        assertNotEquals(0, other.getAllVocsByCat(1).size());
    }
}
