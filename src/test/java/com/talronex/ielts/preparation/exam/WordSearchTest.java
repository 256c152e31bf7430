/*
 * Robolectric tests for word search. They cover SearchableActivity's result list, the suggestion
 * queries the content provider answers, and the URI forms that VocDetailActivity accepts to load a
 * word. search and detail build an activity and then block in waitFor until its background load
 * has published, marked by an adapter on the list or a non-null voc field. URIs are built from the
 * provider's AUTHORITY, so the tests follow it if it changes.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talronex.ielts.preparation.exam.StubServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.model.Voc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3, job 4: suggestions from CountryContentProvider, SearchableActivity's results, and the
 * word page they open.
 */
@RunWith(RobolectricTestRunner.class)
public class WordSearchTest {
    private static final String BASE = "content://" + CountryContentProvider.AUTHORITY;
    @Rule
    public final StubServer server = new StubServer();

    private static SearchableActivity search(String query) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_words);
        // The adapter is set only when the asynchronous search finishes, so reading the list any
        // earlier could see no adapter.
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    private static VocDetailActivity detail(Uri data) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VocDetailActivity.class).setData(data);
        VocDetailActivity activity = Robolectric.buildActivity(VocDetailActivity.class, intent).setup().get();
        // The voc field is set when the word finishes loading, and the tests read it straight from
        // the activity.
        waitFor(() -> activity.voc != null);
        return activity;
    }

    @Test
    public void searchListsSortedMatchesOrNotFoundAndOpensTheWord() throws Exception {
        SearchableActivity activity = search("ion");
        ListView list = activity.findViewById(R.id.lv_words);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.append(((Voc) list.getAdapter().getItem(i)).getEn()).append(' ');
        }
        // "ion" matches inside words, not only at the start, and the results come back in
        // alphabetical order.
        assertEquals("deforestation emission pollution tuition ", words.toString());
        assertEquals(View.GONE, activity.findViewById(R.id.searching).getVisibility());

        // Row 1 is "emission", and clicking it starts VocDetailActivity with the id path form
        // /countries/10.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(BASE + "/countries/10", open.getDataString());
        assertEquals("emission", detail(open.getData()).voc.getEn());

        // With no match, the searching view stays visible and shows the not-found text.
        activity = search("qwerty");
        TextView searching = activity.findViewById(R.id.searching);
        assertEquals(View.VISIBLE, searching.getVisibility());
        assertEquals("Can not found the vocabulary you requested. :(", searching.getText().toString());
    }

    @Test
    public void pickedSuggestionOpensItsWord() throws Exception {
        // The query SearchManager makes for the typed "SU" (searchSuggestSelection " ?").
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(BASE + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null, " ?", new String[]{"SU"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("sustainable", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        // The intent data id is the row id as a string, here 9, which the pick URI appends as a
        // path segment.
        String id = c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        assertEquals(9, c.getLong(c.getColumnIndexOrThrow("_id")));

        // Picking it: searchSuggestIntentAction VIEW with searchSuggestIntentData + "/" + id.
        Intent pick = new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "/countries/" + id));
        SearchableActivity activity = Robolectric.buildActivity(SearchableActivity.class, pick).setup().get();
        // On a VIEW intent, SearchableActivity forwards to the detail screen and finishes itself.
        assertTrue(activity.isFinishing());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VocDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sustainable", detail(open.getData()).voc.getEn());

        // Links by query parameter.
        assertEquals(13, detail(Uri.parse(BASE + "/countries?word=Evidence")).voc.getId());
        assertEquals("analyse", detail(Uri.parse(BASE + "/countries?id=12")).voc.getEn());
    }

    @Test
    public void providerAnswersOnlyItsThreePaths() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The list path takes its search text from selectionArgs even with a null selection, and
        // "dence" matches one word.
        Cursor words = resolver.query(Uri.parse(BASE + "/countries"), null, null, new String[]{"dence"}, null);
        assertEquals(1, words.getCount());
        Cursor word = resolver.query(Uri.parse(BASE + "/countries/7"), null, null, null, null);
        word.moveToFirst();
        assertEquals("pollution", word.getString(word.getColumnIndexOrThrow("en")));
        // A non-numeric id, a suggestion path with an extra segment, and an unknown path all give
        // a null cursor.
        assertNull(resolver.query(Uri.parse(BASE + "/countries/pollution"), null, null, null, null));
        assertNull(resolver.query(Uri.parse(BASE + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/su"), null, null, null, null));
        assertNull(resolver.query(Uri.parse(BASE + "/words"), null, null, null, null));
    }
}
