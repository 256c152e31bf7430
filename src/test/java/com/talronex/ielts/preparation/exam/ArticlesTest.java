/*
 * Robolectric tests of the articles screens against the seed data, each run with no active
 * network. Screens are reached as a user reaches them: the word screen's menu starts
 * ListArticlesActivity, whose navigation drawer picks a section and fills the article list. Tests
 * check section titles and seed rows, and that a free article starts ArticleDetailActivity and
 * saves its list position while a pro one shows a dialog. They also check the article page's text,
 * audio player and translate toggle, and that a free lesson counts only after more than 20 seconds
 * of reading.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.view.PlayAudioView;
import com.welvotor.dictionarylibrary.WebViewBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Issue 6: the articles screen from the word screen's menu, its sections and lists, the pro
 * dialog, and the article page on the seed articles.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    @Rule
    public final StubServer server = new StubServer();
    /**
     * Set afresh in setUp for each test; prefs reads the same preferences the screens write, which
     * the position and lesson checks rely on.
     */
    private Application app;
    private TrungstormsixHelper prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // offline: no lesson sync changes the seed lists, and no ad is due
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        prefs = new TrungstormsixHelper(app);
    }

    /**
     * Runs every task queued on the paused main looper. Robolectric's default looper mode holds
     * posted work until told, so each step that posts must be followed by this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView articleList(ListArticlesActivity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Builds the row from the adapter at the given 0-based position, so it works whether or not
     * the list has laid out its children.
     */
    private static String rowTitle(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /** Opens the articles screen from the word screen's menu, as a user does. */
    private ListArticlesActivity openFromMenu() {
        // setup runs create, start and resume, so the options menu exists before clickMenuItem is
        // called.
        VocsMainActivity main = Robolectric.buildActivity(VocsMainActivity.class).setup().get();
        idle();
        shadowOf(main).clickMenuItem(R.id.iltips);
        // The click only records the intent. The test then builds the target screen itself from
        // that same intent, so any extras the menu sets reach it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ListArticlesActivity.class.getName(), intent.getComponent().getClassName());
        ListArticlesActivity activity = Robolectric.buildActivity(ListArticlesActivity.class, intent)
                .setup().get();
        idle();
        return activity;
    }

    @Test
    public void sectionsListTheirArticlesAndVocabularyGoesBack() {
        ListArticlesActivity activity = openFromMenu();
        ListView drawer = (ListView) activity.getFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        // Expected names in drawer order, positions 0 to 5; the last one leaves for the word
        // screen instead of listing articles.
        String[] sections = {"Tips", "Writing", "Reading", "Speaking", "Listening", "Vocabulary"};
        assertEquals(sections.length, drawer.getCount());
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i], drawer.getItemAtPosition(i).toString());
        }

        // no "id" extra: Tips; then each row in turn, drawer row n being section n + 1
        String[] titles = {"IELTS Tips", "IELTS Writing", "IELTS Reading", "IELTS Speaking",
                "IELTS Listening"};
        // the seed's articles of categories 45, 46, 47, 60 and 61
        String[][] seed = {{"Ten tips for the test day", "Managing your time"},
                {"Writing Task 1: describing a chart"}, {"Reading: True, False or Not Given"},
                {"Speaking Part 2: the long turn"}, {"Listening: spelling and numbers"}};
        for (int row = 0; row < titles.length; row++) {
            // Each drawer click's list reload must be idled before the checks below read the list.
            if (row > 0) {
                drawer.performItemClick(null, row, row);
                idle();
            }
            assertEquals(row, drawer.getCheckedItemPosition());
            assertEquals(titles[row], activity.getSupportActionBar().getTitle().toString());
            ListView list = articleList(activity);
            // The row count is checked first so that the title loop cannot pass on a list with
            // extra rows.
            assertEquals(seed[row].length, list.getCount());
            for (int i = 0; i < seed[row].length; i++) {
                assertEquals(seed[row][i], rowTitle(list, i));
            }
        }

        // Row 5 starts VocsMainActivity instead of loading a list, and the start is recorded
        // without idling.
        drawer.performItemClick(null, 5, 5);
        assertEquals(VocsMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeArticleOpensAndIsRememberedProOneAsksForPro() {
        ListArticlesActivity activity = openFromMenu();
        ListView list = articleList(activity);

        // Tips: article 1 is free, article 2 is pro
        list.performItemClick(null, 0, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", -1));
        assertEquals(0, prefs.getIntPref("currentLearnPos45", -1));

        // The pro article at position 1 starts nothing and leaves the saved position at 0, so only
        // opened articles are remembered.
        list.performItemClick(null, 1, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, prefs.getIntPref("currentLearnPos45", -1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This test is only for Pro Version!", shadowOf(dialog).getTitle().toString());
        // The dialog's positive button starts a view of the pro app's store page, checked after
        // idling.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.welvotor.ieltsvocabulariespro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Reading: its only article has status 3, so it is locked too
        ((ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView())
                .performItemClick(null, 2, 2);
        idle();
        // Clears earlier dialogs so the title checked below can only come from this click.
        ShadowAlertDialog.reset();
        // Reading's only row: position 0, id 4.
        articleList(activity).performItemClick(null, 0, 4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This test is only for Pro Version!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void articlePageShowsTextPlayerAndTranslateToggle() {
        // article 5 (Speaking) has audio
        String url = AppConfig.SERVER_LINK_APIV1 + "/audio/tips-audio.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(app, ArticleDetailActivity.class).putExtra("id", 5)).setup().get();
        idle();
        assertEquals("Speaking Part 2: the long turn", activity.getSupportActionBar().getTitle().toString());
        // The page text goes into this WebView through loadDataWithBaseURL; built-in zoom controls
        // must be on.
        WebViewBase content = (WebViewBase) activity.findViewById(R.id.content);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data
                .contains("<p>Use the minute to note a few key words.</p>"));
        assertTrue(content.getSettings().getBuiltInZoomControls());

        LinearLayout wrapper = (LinearLayout) activity.findViewById(R.id.audioControlWrapper);
        // Article 5 has audio, so exactly one PlayAudioView is added, and its first child is the
        // play button.
        assertEquals(1, wrapper.getChildCount());
        ImageView play = (ImageView) ((PlayAudioView) wrapper.getChildAt(0)).getChildAt(0);
        // The drawable's source resource shows the state. It is off at first and on after a click
        // that is idled. A second click turns it off with no idling, so stopping takes effect at
        // once.
        assertEquals(R.drawable.ic_audio_off, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        idle();
        assertEquals(R.drawable.ic_audio_on, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.ic_audio_off, shadowOf(play.getDrawable()).getCreatedFromResId());

        // translate on by default; off: a selected word opens nothing; on again: the dictionary
        shadowOf(activity).clickMenuItem(R.id.translate);
        assertEquals("Auto translate is off!", ShadowToast.getTextOfLatestToast());
        // With translate off, no dialog has been shown anywhere in this test, so getLatestDialog
        // stays null.
        activity.translateWord("test");
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity).clickMenuItem(R.id.translate);
        assertEquals("Auto translate is on!", ShadowToast.getTextOfLatestToast());
        activity.translateWord("test");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a free article without audio gets no player
        ArticleDetailActivity plain = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(app, ArticleDetailActivity.class).putExtra("id", 1)).setup().get();
        // Checked right after setup, with no idling, so the wrapper gets no player even briefly.
        assertEquals(0, ((LinearLayout) plain.findViewById(R.id.audioControlWrapper)).getChildCount());
    }

    @Test
    public void onlyReadingOverTwentySecondsCountsAFreeLesson() {
        // The same intent builds both pages; the free_lesson counter is read from preferences
        // after each finish.
        Intent intent = new Intent(app, ArticleDetailActivity.class).putExtra("id", 1);
        ArticleDetailActivity quick = Robolectric.buildActivity(ArticleDetailActivity.class, intent)
                .setup().get();
        // Finished right after setup, the page was open for almost no wall time, well under 20 s,
        // so the counter stays 0.
        quick.finish();
        assertEquals(0, prefs.getIntPref("free_lesson", 0));

        ArticleDetailActivity read = Robolectric.buildActivity(ArticleDetailActivity.class, intent)
                .setup().get();
        // the app reads the wall clock, which Robolectric does not move: start the reading 21 s ago
        read.read_time -= 21000;
        // Moving read_time 21000 ms earlier makes the elapsed time about 21 s, just over 20 s, so
        // finishing takes free_lesson from 0 to 1.
        read.finish();
        assertEquals(1, prefs.getIntPref("free_lesson", 0));
    }
}
