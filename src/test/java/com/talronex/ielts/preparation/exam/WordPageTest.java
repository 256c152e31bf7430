/*
 * Robolectric tests for the word page of one vocabulary entry, opened by a content URI. They check
 * the shown fields, the speech flow that rates an answer, saves it through the DAO and lists it,
 * and the dictionary popup opened by selecting text in a WebView. The helpers open the activity,
 * count lit stars, answer the recognizer request with a made-up result, and call the page's
 * JavaScript bridge by reflection. Each helper idles the main looper after acting, so posted UI
 * work has run before any assertion. The last test calls the static rating function directly, with
 * no activity.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.entities.SpeakingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A word page in VocDetailActivity (as a search result opens it): word 7, "pollution".
 */
@RunWith(RobolectricTestRunner.class)
public class WordPageTest {
    /**
     * Set by openWord. Every test that touches the UI must call openWord first, or page is null
     * and the helpers throw.
     */
    private VocDetailActivity activity;
    private View page;

    private void openWord() {
        // The id query parameter picks vocabulary row 7, with the same URI shape a search result
        // uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VocDetailActivity.class)
                .setData(Uri.parse("content://com.talronex.ielts.preparation.exam.CountryContentProvider/countries?id=7"));
        activity = Robolectric.buildActivity(VocDetailActivity.class, intent).setup().get();
        // Idling lets the fragment transaction and any posted load finish before the page view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The word page is the fragment in R.id.container, and all the helpers search its root
        // view.
        page = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts the stars whose drawable was built from the filled favorite resource and treats any
     * other drawable as off, so the result is 0 to 5 and is 0 before any attempt.
     */
    private int stars() {
        int on = 0;
        for (int id : new int[]{R.id.imgStart1, R.id.imgStart2, R.id.imgStart3, R.id.imgStart4, R.id.imgStart5}) {
            ImageView star = (ImageView) page.findViewById(id);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_action_favorite) {
                on++;
            }
        }
        return on;
    }

    /**
     * Clicks record and checks that the request started for a result is a speech-recognition
     * request. It then answers RESULT_OK with heard first and "other" second, so the tests below
     * expect the first candidate to decide the rating.
     */
    private void speak(String heard) {
        page.findViewById(R.id.imgRecord).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult takes the oldest pending request, so each speak call
        // reads its own click's request.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList(heard, "other")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the page script's part: reports a selected word through the WebView's bridge. */
    private void select(WebView view, String word) throws Exception {
        // The bridge is looked up by its registered name, and the method by name and String
        // parameter, so renaming either fails only when the test runs.
        Object bridge = shadowOf(view).getJavascriptInterface("TextSelectionBridge");
        Method method = bridge.getClass().getMethod("jsSelectWord", String.class);
        method.invoke(bridge, word);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheWordWithMeaningAndExamples() {
        openWord();
        assertEquals("pollution", text(page, R.id.word));
        assertEquals("noun", text(page, R.id.type));
        assertEquals("/pəˈluːʃn/", text(page, R.id.pronunciation));
        assertTrue(text(page, R.id.examples).contains("Air pollution is worst in winter."));
        // The meaning is loaded as HTML into a WebView, so the shadow's last loadDataWithBaseURL
        // data is checked instead of view text.
        String html = shadowOf((WebView) page.findViewById(R.id.meaning)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Harmful substances in the air, water or soil."));
    }

    @Test
    public void spokenAnswersAreRatedSavedAndListedNewestFirst() {
        openWord();
        assertEquals(0, stars());

        // "Pollution!" still rates 5 despite its capital and punctuation, while "solution", one
        // letter off, rates 4.
        speak("Pollution!");
        assertEquals(5, stars());
        speak("solution");
        assertEquals(4, stars());

        // Index 1 holds the second attempt. It stores the raw heard text as read and the page word
        // as text.
        List<SpeakingTest> saved = MyApp.getInstance().getDaoSession().getSpeakingTestDao().loadAll();
        assertEquals(2, saved.size());
        assertEquals(7, saved.get(1).getVocabulary_id());
        assertEquals("solution", saved.get(1).getRead());
        assertEquals("pollution", saved.get(1).getText());
        assertEquals(4, saved.get(1).getStars());
        // The list is newest first, so child 0 is the latest attempt, written as stars/5 then the
        // quoted heard text.
        LinearLayout records = (LinearLayout) page.findViewById(R.id.lnOldRecord);
        assertEquals(2, records.getChildCount());
        assertTrue(((TextView) records.getChildAt(0)).getText().toString().startsWith("4/5  \"solution\""));
        assertTrue(((TextView) records.getChildAt(1)).getText().toString().startsWith("5/5  \"Pollution!\""));

        // No recognizer on the device: a toast, nothing saved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Tapping a star also starts recognition. With activity checks on, nothing resolves the
        // recognizer intent, so the toast appears and the list stays at two rows.
        page.findViewById(R.id.imgStart3).performClick();
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(2, records.getChildCount());
    }

    @Test
    public void selectedWordsOpenTheirDictionaryEntry() throws Exception {
        openWord();
        select((WebView) page.findViewById(R.id.meaning), " Pollution ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView entry = (WebView) dialog.findViewById(R.id.dic_content);
        String html = shadowOf(entry).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>pollution</h3>"));
        assertTrue(html.contains("US /pəˈluːʃn/"));
        assertTrue(html.contains("Traffic is the main cause of air pollution."));

        // A word selected in the entry is looked up in turn.
        select(entry, "traffic");
        TextView notFound = (TextView) dialog.findViewById(R.id.dic_not_found);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals(View.GONE, entry.getVisibility());
        assertEquals("No dictionary entry for \"traffic\".", notFound.getText().toString());

        select(entry, "EVIDENCE");
        assertEquals(View.GONE, notFound.getVisibility());
        assertTrue(shadowOf(entry).getLastLoadDataWithBaseURL().data.contains("There is no evidence of a link."));
    }

    @Test
    public void ratingGivesFiveOnlyForTheWordAndFewerTheFurtherOff() {
        // Case, surrounding spaces, hyphen against space and the final period are all ignored,
        // giving 5. One extra letter gives 4, "curricle" against "curriculum" gives 3, and an
        // unrelated or empty answer gets the floor of 1, never 0.
        assertEquals(5, VocFragment.rate("Well-known.", "well known"));
        assertEquals(5, VocFragment.rate("  CURRICULUM ", "curriculum"));
        assertEquals(4, VocFragment.rate("curriculums", "curriculum"));
        assertEquals(3, VocFragment.rate("curricle", "curriculum"));
        assertEquals(1, VocFragment.rate("dog", "curriculum"));
        assertEquals(1, VocFragment.rate("", "curriculum"));
    }
}
