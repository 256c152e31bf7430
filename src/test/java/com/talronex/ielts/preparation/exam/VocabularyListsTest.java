/*
 * Checks VocsMainActivity's navigation drawer and word lists on the seed data: drawer rows and
 * counts, the favourites row, liking a word from its row and adding or editing a word. setUp
 * builds a fresh activity and keeps its controller, so tests can recreate, pause and resume it.
 * The helpers read whichever fragment is in frame_container, so after any drawer choice they see
 * the newly shown list. Likes go to the API server from the StubServer rule, and results are read
 * back through the activity's static datasource.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.model.NavDrawerItem;
import com.talronex.ielts.preparation.exam.model.Voc;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Issue 3, jobs 1, 2, 3 and 5: the drawer and word lists of VocsMainActivity on the seed data,
 * liking words from a row, and adding a word from the list's button.
 */
@RunWith(RobolectricTestRunner.class)
public class VocabularyListsTest {
    /**
     * Runs the API server that answers like requests made from the rows.
     */
    @Rule
    public final StubServer server = new StubServer();
    /**
     * Kept so tests can rotate the activity or pause and resume it on the same instance.
     */
    private ActivityController<VocsMainActivity> controller;
    private VocsMainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(VocsMainActivity.class).setup();
        activity = controller.get();
        // Runs the work the activity posted during setup, so the first list is filled before any
        // test reads it.
        idle();
    }

    /**
     * Runs only the tasks already due; it does not advance the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end, as frames would. */
    private static void settle(DrawerLayout drawerLayout) {
        // Twenty steps of 50 ms (one second in all), each followed by computeScroll, since no real
        // frames drive the drawer's scroller.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        idle();
    }

    /**
     * The fragment in the content frame changes with each drawer choice, so it is looked up again
     * on every call.
     */
    private Fragment content() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    private ListView wordList() {
        return (ListView) content().getView().findViewById(R.id.list);
    }

    /**
     * Builds the row view from the adapter with no recycled view, so it does not depend on the
     * list having laid out its children.
     */
    private View row(int position) {
        ListView list = wordList();
        return list.getAdapter().getView(position, null, list);
    }

    private ArrayList<String> words() {
        ArrayList<String> words = new ArrayList<>();
        ListAdapter adapter = wordList().getAdapter();
        // The English word of each adapter item, in list order.
        for (int i = 0; i < adapter.getCount(); i++) words.add(((Voc) adapter.getItem(i)).getEn());
        return words;
    }

    private NavDrawerItem drawerRow(int position) {
        return (NavDrawerItem) ((ListView) activity.findViewById(R.id.list_slidermenu)).getAdapter().getItem(position);
    }

    /**
     * The row's position also serves as the item id; the idle lets the fragment change triggered
     * by the click finish.
     */
    private void chooseDrawerRow(int position) {
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    @Test
    public void startShowsDrawerCountsAndFirstCategory() {
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        // Four rows: favourites at position 0, then the three seed categories at positions 1 to 3.
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals("Favorite Vocabularies", drawerRow(0).getTitle());
        // The favourites counter shows the one liked word in the seed.
        assertEquals("1", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.counter)).getText().toString());
        View education = drawer.getAdapter().getView(1, null, drawer);
        assertEquals("Education", ((TextView) education.findViewById(R.id.title)).getText().toString());
        assertEquals("6", ((TextView) education.findViewById(R.id.counter)).getText().toString());
        assertEquals("Academic - Research", drawerRow(3).getTitle());
        assertEquals(4, drawerRow(3).getCount());

        assertTrue(content() instanceof VocsListFragment);
        assertEquals("Education", activity.getSupportActionBar().getTitle().toString());
        assertEquals(6, words().size());
        // The loading view is hidden because category 1 has words.
        assertEquals(View.GONE, content().getView().findViewById(R.id.loading).getVisibility());
        assertEquals("Curriculum", ((TextView) row(0).findViewById(R.id.lblListHeader)).getText().toString());
        // Row 4 is a pro word, whose meaning is replaced by a notice.
        assertEquals("This word is only for pro version", ((TextView) row(4).findViewById(R.id.mean)).getText().toString());
    }

    @Test
    public void favoritesRowListsLikedWordsAndTappingOneOpensThePager() {
        // Shows another category first, so the later favourites list is a real change of content.
        chooseDrawerRow(3);
        assertEquals("hypothesis", words().get(0));
        chooseDrawerRow(0);
        assertEquals("[curriculum]", words().toString());

        // The pager opens on the single favourite, hence "1/1".
        wordList().performItemClick(row(0), 0, 0);
        idle();
        assertTrue(content() instanceof VocViewPagerFragment);
        assertEquals("1/1", ((TextView) content().getView().findViewById(R.id.current)).getText().toString());
    }

    @Test
    public void starLikesAndUnlikesAndFavoritesFollow() {
        // tuition: the server holds 4 likes and answers the new count
        View tuition = row(1);
        tuition.findViewById(R.id.like).performClick();
        TextView votes = tuition.findViewById(R.id.num_vote);
        // Polls up to 500 times at 20 ms (about ten seconds) for the server's reply to reach the
        // row.
        for (int i = 0; i < 500 && !"5".contentEquals(votes.getText()); i++) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { }
        }
        assertEquals("5", votes.getText().toString());
        assertEquals(5, server.api.liked(2));
        // The activity's static datasource also stores the server's count locally.
        assertEquals(5, VocsMainActivity.datasource.getVocById(2).getNumbLike());

        // The favorites count is read again when the drawer opens.
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // The drawer is closed and then opened, because the favourites count is read again only
        // when it opens; 2 counts curriculum and the newly liked tuition.
        drawerLayout.closeDrawers();
        settle(drawerLayout);
        drawerLayout.openDrawer(activity.findViewById(R.id.list_slidermenu));
        settle(drawerLayout);
        assertEquals(2, drawerRow(0).getCount());

        // Row 0 of the list shown is curriculum; unliking it leaves tuition as the only favourite.
        row(0).findViewById(R.id.like).performClick();
        chooseDrawerRow(0);
        assertEquals("[tuition]", words().toString());
        row(0).findViewById(R.id.like).performClick();
        chooseDrawerRow(0);
        assertEquals(0, words().size());
        // With no favourites left, the loading view shows in place of the list.
        assertEquals(View.VISIBLE, content().getView().findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, wordList().getVisibility());
    }

    @Test
    public void addButtonStoresWordInShownCategoryAndRefusesEmptyFields() {
        // turned once: the restored list still adds to its category
        activity = controller.recreate().get();
        content().getView().findViewById(R.id.btnAdd).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // catId travels as a long extra; 1 is the category shown after the rotation.
        assertEquals(1L, intent.getLongExtra("catId", 0));
        addVocActivity add = Robolectric.buildActivity(addVocActivity.class, intent).setup().get();

        ((EditText) add.findViewById(R.id.word)).setText("campus");
        add.findViewById(R.id.button1).performClick();
        // With the meaning empty, the screen refuses to save, stays open, and the highest word id
        // is still 14.
        assertEquals("Please enter word and mean!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(14, VocsMainActivity.datasource.getMaxIdVoc());

        ((EditText) add.findViewById(R.id.mean)).setText("The grounds of a university.");
        ((EditText) add.findViewById(R.id.example)).setText("The campus is green.");
        add.findViewById(R.id.button1).performClick();
        assertTrue(add.isFinishing());
        IELTSModel model = VocsMainActivity.datasource;
        // The new word gets id 5000, not 15, and is the seventh word of category 1 (index 6).
        assertEquals("campus", model.getVocById(5000).getEn());
        assertEquals(5000L, model.getAllVocsByCat(1).get(6).getId());
        assertEquals("The campus is green.", model.getAllSentenceByVoc(5000).get(0).getSentence());
        // Its example sentence shares the id 5000.
        assertEquals(5000L, model.getAllSentenceByVoc(5000).get(0).getId());

        // Back on the list (no interstitial just shown: the refresh waits for ads to be due),
        // the category's row and list show the new word.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("lastclickad", 0).commit();
        controller.pause().resume();
        idle();
        // Both the drawer counter and the list now show 7 words.
        assertEquals(7, drawerRow(1).getCount());
        assertEquals(7, words().size());

        // With a vocId the screen edits that word and its first example.
        intent = new Intent(activity, addVocActivity.class).putExtra("vocId", 1).putExtra("catId", 1L);
        add = Robolectric.buildActivity(addVocActivity.class, intent).setup().get();
        EditText example = add.findViewById(R.id.example);
        assertEquals("Music is part of the school curriculum.", example.getText().toString());
        example.setText("Art is part of the curriculum.");
        ((EditText) add.findViewById(R.id.mean)).setText("What a school teaches.");
        add.findViewById(R.id.button1).performClick();
        assertEquals("What a school teaches.", model.getVocById(1).getMean());
        assertEquals("Art is part of the curriculum.", model.getAllSentenceByVoc(1).get(0).getSentence());
        // Editing replaces the first example and keeps the second, so word 1 still has 2
        // sentences.
        assertEquals(2, model.getAllSentenceByVoc(1).size());
        // An edit adds no word: category 1 stays at 7.
        assertEquals(7, model.getAllVocsByCat(1).size());
    }
}
