/*
 * Robolectric tests for the word pager reached by tapping a row in the vocabulary list. They cover
 * the position counter and its wrap-around, the position saved in preferences, pro-locked pages,
 * the autoplay timer driven by the "ielts" preferences, and the settings screen that swaps in for
 * the pager. The helpers read views from whatever framework fragment currently sits in
 * frame_container, so content() follows the swap to settings and back. Time moves only through
 * idle, which advances the main looper's virtual clock, so timed steps fire only after enough
 * simulated milliseconds pass.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The word pager as a user reaches it: tap a word in the first category's list (6 words).
 */
@RunWith(RobolectricTestRunner.class)
public class WordPagerTest {
    /**
     * Kept so a test can recreate the activity while the settings screen is showing.
     */
    private ActivityController<VocsMainActivity> controller;
    private BaseActivity activity;
    @Rule
    public final StubServer server = new StubServer();

    /**
     * idleFor runs every main-looper task due within ms of virtual time, including delayed
     * autoplay steps.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View content() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /**
     * The counter reads one-based position, a slash, then the word count, for example "3/6" for
     * index 2 of six.
     */
    private String counter() {
        return ((TextView) content().findViewById(R.id.current)).getText().toString();
    }

    /**
     * Clicks a view in the current content and idles briefly so the click's posted work runs.
     */
    private void click(int id) {
        content().findViewById(id).performClick();
        idle(10);
    }

    /**
     * Builds the list screen, then clicks row index with the adapter's own view, as a user tap
     * would.
     */
    private void openPagerAt(int index) {
        controller = Robolectric.buildActivity(VocsMainActivity.class).setup();
        activity = controller.get();
        idle(10);
        ListView list = (ListView) content().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle(10);
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void tappedWordOpensPagerThatWrapsAndSavesItsPlace() {
        // Index 2 opens at "3/6". instantiateItem on an existing position returns that page's
        // fragment, which shows the third word.
        openPagerAt(2);
        assertEquals("3/6", counter());
        ViewPager pager = (ViewPager) content().findViewById(R.id.view_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals("literacy", ((TextView) page.getView().findViewById(R.id.word)).getText().toString());
        // The open position is saved zero-based under voc_pos1 in the package-named preferences.
        assertEquals(2, prefs(activity.getPackageName()).getInt("voc_pos1", -1));

        click(R.id.next);
        assertEquals("4/6", counter());
        click(R.id.prev);
        click(R.id.prev);
        click(R.id.prev);
        assertEquals("1/6", counter());
        // prev from the first word wraps to "6/6" and saves 5, and next from the last word wraps
        // to "1/6" and saves 0.
        click(R.id.prev);
        assertEquals("6/6", counter());
        assertEquals(5, prefs(activity.getPackageName()).getInt("voc_pos1", -1));
        click(R.id.next);
        assertEquals("1/6", counter());
        assertEquals(0, prefs(activity.getPackageName()).getInt("voc_pos1", -1));
    }

    @Test
    public void proWordPageShowsTheProTextInPlaceOfMeaningAndExamples() {
        openPagerAt(4);
        ViewPager pager = (ViewPager) content().findViewById(R.id.view_pager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView();
        assertEquals("assessment", ((TextView) page.findViewById(R.id.word)).getText().toString());
        String html = shadowOf((WebView) page.findViewById(R.id.meaning)).getLastLoadDataWithBaseURL().data;
        // For a pro-locked word the meaning WebView shows the pro notice instead of the meaning,
        // and the examples text is empty.
        assertTrue(html.contains("This word is only for <b>Pro Version</b>"));
        assertFalse(html.contains("The act of judging"));
        assertEquals("", ((TextView) page.findViewById(R.id.examples)).getText().toString());
    }

    @Test
    public void autoplayStepsAtTheIntervalStopsAtTheEndAndPauses() {
        openPagerAt(4);
        // waiting_time is in seconds, so 5 gives one step every 5000 ms. With isRepeat false,
        // autoplay stops after wrapping.
        prefs("ielts").edit().putBoolean("isRepeat", false).putInt("waiting_time", 5).commit();

        // Pressing play advances nothing at once. The counter moves only after the interval: still
        // "5/6" at 4900 ms and "6/6" at 5100 ms.
        click(R.id.play);
        assertEquals("5/6", counter());
        idle(4900);
        assertEquals("5/6", counter());
        idle(200);
        assertEquals("6/6", counter());
        // Past the last word with repeat off: back to the first word, then no more steps.
        idle(5000);
        assertEquals("1/6", counter());
        idle(20000);
        assertEquals("1/6", counter());

        // Play restarts from "1/6" and steps to "2/6". A second press pauses, so 20 s later
        // nothing has moved.
        click(R.id.play);
        idle(5000);
        assertEquals("2/6", counter());
        click(R.id.play);
        idle(20000);
        assertEquals("2/6", counter());
    }

    @Test
    public void autoplayEndsWhenTheSettingsReplaceThePager() {
        openPagerAt(2);
        // Opening settings replaces the pager and ends autoplay. After 20 s, four intervals,
        // saving returns to "3/6" unchanged.
        prefs("ielts").edit().putInt("waiting_time", 5).commit();
        click(R.id.play);
        click(R.id.config);
        idle(20000);
        click(R.id.button1);
        assertEquals("3/6", counter());
    }

    @Test
    public void emptyPagerFromTheDailyWordStepsAndPlays() {
        // The daily word names no category, so the old word screen opens its default one, which
        // holds no word here.
        Context app = RuntimeEnvironment.getApplication();
        // The notification extra opens the daily-word path, whose pager has no words.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("notification", true)).setup().get();
        idle(10);
        // With zero words the counter shows "1/0", and next, prev and play change nothing, even
        // after a minute of autoplay time.
        assertEquals("1/0", counter());
        click(R.id.next);
        click(R.id.prev);
        click(R.id.play);
        idle(60000);
        assertEquals("1/0", counter());
    }

    @Test
    public void settingsAreSavedAndLeadBackToThePager() {
        openPagerAt(1);
        click(R.id.config);
        // turned on this screen: saving still leads back to this category's pager
        activity = controller.recreate().get();
        idle(10);
        ToggleButton repeat = (ToggleButton) content().findViewById(R.id.isRepeat);
        EditText waiting = (EditText) content().findViewById(R.id.waitingTime);
        assertTrue(repeat.isChecked());
        assertEquals("20", waiting.getText().toString());

        // Saving writes both preferences and returns to the pager for index 1, shown as "2/6".
        repeat.setChecked(false);
        waiting.setText("7");
        click(R.id.button1);
        assertFalse(prefs("ielts").getBoolean("isRepeat", true));
        assertEquals(7, prefs("ielts").getInt("waiting_time", 0));
        assertEquals("2/6", counter());

        click(R.id.config);
        // Back from settings also returns to the same pager position.
        activity.onBackPressed();
        idle(10);
        assertEquals("2/6", counter());

        // An empty waiting time saves neither setting and keeps the settings screen.
        click(R.id.config);
        ((ToggleButton) content().findViewById(R.id.isRepeat)).setChecked(true);
        ((EditText) content().findViewById(R.id.waitingTime)).setText("");
        // The empty field blocks the save: only the toast appears, isRepeat stays false although
        // the toggle was turned on, and the settings view remains.
        click(R.id.button1);
        assertEquals("Please enter the waiting time!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("ielts").getBoolean("isRepeat", true));
        assertEquals(7, prefs("ielts").getInt("waiting_time", 0));
        assertNotNull(content().findViewById(R.id.waitingTime));
    }
}
