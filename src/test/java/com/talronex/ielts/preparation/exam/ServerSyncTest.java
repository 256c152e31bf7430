/*
 * Checks that each sync path fetches data from the API server run by the StubServer rule and
 * writes it into the local database and preferences. setUp opens a separate IELTSModel handle and
 * tearDown closes it, so tests read the rows that activities and the service wrote. setNetwork
 * sets the active network on the shadow ConnectivityManager before an activity starts, because the
 * tests expect different behaviour on Wi-Fi, mobile data or no network. Answers arrive
 * asynchronously, so tests wait with waitFor, which runs the main looper until a condition holds
 * or ten seconds pass.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talronex.ielts.preparation.exam.StubServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.model.NavDrawerItem;
import com.talronex.ielts.preparation.exam.service.SyncDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * Sync jobs against the stand-in server, whose data (stubs/api-data.json) extends the seed: in
 * category 1 word 2 is newer, 15 is new, 16 is new but dated before the category's newest word;
 * articles 1, 7 and 8 are newer than the seed's.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    /**
     * Meaning of word 2 before any sync; the failure test checks that it survives a broken reply.
     */
    private static final String SEED_MEAN_2 = "The money paid for being taught, or the teaching itself.";
    /**
     * Starts the API server before each test and stops it after; server.api counts what the app
     * sent, through liked and userVocs.
     */
    @Rule
    public final StubServer server = new StubServer();
    private Application app;
    private SharedPreferences prefs;
    private IELTSModel db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The preferences file named after the package, where the app keeps last_sync_<category>,
        // last_sync_lessons, sync_pos and lastclickad.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // A database handle of the test's own, so checks do not depend on an activity's handle
        // staying open.
        db = new IELTSModel(app);
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * A negative type clears the active network, so the app sees itself offline (setNetwork(-1)
     * gives null); any other type gives a connected NetworkInfo of that type.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Position 0 of the drawer is the favourites row, so position 1 is category 1 and this returns
     * its word count.
     */
    private static int drawerCount(VocsMainActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.list_slidermenu);
        return ((NavDrawerItem) drawer.getAdapter().getItem(position)).getCount();
    }

    @Test
    public void menuSyncStoresTheCategoryAndRefreshesDrawerAndList() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // turned once: the restored list keeps its category for the sync
        VocsMainActivity activity = Robolectric.buildActivity(VocsMainActivity.class).setup().recreate().get();
        // Before the sync, category 1 holds the seed's 6 words.
        assertFalse(activity.is_sync);
        assertEquals(6, drawerCount(activity, 1));

        shadowOf(activity).clickMenuItem(R.id.sync);
        // is_sync is already true right after the click, so the sync starts before any reply comes
        // back.
        assertTrue(activity.is_sync);
        waitFor(() -> !activity.is_sync);

        // 6 seed words plus 15 and 16 give 8: the menu sync keeps word 16 even though it is dated
        // before the category's newest word, unlike the service path below.
        assertEquals(8, db.getAllVocsByCat(1).size());
        assertEquals("The money paid for lessons at a school, college or university.", db.getVocById(2).getMean());
        assertEquals("Tuition is free for local students.", db.getAllSentenceByVoc(2).get(1).getSentence());
        assertEquals("Most first-year students live on campus.", db.getAllSentenceByVoc(15).get(0).getSentence());
        assertEquals(8, drawerCount(activity, 1));
        assertEquals(8, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        // last_sync_1 holds the time of the next allowed sync, not of the last one: more than 59
        // minutes ahead means about an hour's wait.
        assertTrue(prefs.getLong("last_sync_1", 0) > System.currentTimeMillis() + 59 * 60 * 1000);

        // Offline, the menu item only shows a toast and never sets is_sync.
        setNetwork(-1);
        shadowOf(activity).clickMenuItem(R.id.sync);
        assertEquals("Please connect to internet to SYNC all vocabularies!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.is_sync);
    }

    @Test
    public void autoSyncRunsOnWifiOncePerHour() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // One second in the past, so the hourly auto sync is already due when the activity starts.
        prefs.edit().putLong("last_sync_1", System.currentTimeMillis() - 1000).commit();
        VocsMainActivity activity = Robolectric.buildActivity(VocsMainActivity.class).setup().get();
        // The progress dialog is the only sign an auto sync began; later checks compare against
        // this same instance.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        waitFor(() -> !activity.is_sync && !progress.isShowing());
        assertEquals(8, db.getAllVocsByCat(1).size());
        assertTrue(prefs.getLong("last_sync_1", 0) > System.currentTimeMillis() + 59 * 60 * 1000);

        // no new sync (no new progress dialog) within the hour, nor on mobile data
        Robolectric.buildActivity(VocsMainActivity.class).setup();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        prefs.edit().putLong("last_sync_1", 0).commit();
        Robolectric.buildActivity(VocsMainActivity.class).setup();
        // Reference equality proves that neither later start opened a new dialog: the first within
        // the hour, the second on mobile data even with last_sync_1 cleared.
        assertTrue(progress == ShadowDialog.getLatestDialog());
    }

    @Test
    public void lessonsAreFetchedOnOpeningAndOneArticleFromItsPage() throws Exception {
        // Opening the lesson list is enough to start the fetch; no menu click is needed.
        Robolectric.buildActivity(ListArticlesActivity.class).setup();
        // only the three lessons newer than the newest stored one
        waitFor(() -> "3 new lessons is added!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Writing Task 2: planning an essay", db.getArticleById(7).getTitle());
        // The newest stored article date now comes from the fetched lessons, which sets the
        // cut-off for the next pull.
        assertEquals("2025-02-11 10:00:00", db.getMaxDate());

        // nothing newer: the next pull waits four hours
        Robolectric.buildActivity(ListArticlesActivity.class).setup();
        // More than three hours ahead means the empty pull pushed the next one about four hours
        // out.
        waitFor(() -> prefs.getLong("last_sync_lessons", 0) > System.currentTimeMillis() + 3 * 60 * 60 * 1000);

        // Overwrites article 5 with old content, so only the sync from its own page can bring the
        // server's version back.
        db.updateArticle(5, "Old title", "<p>old</p>", "2024-01-14 10:00:00", 1, 60, 0, "tips-audio.mp3");
        ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(app, ArticleDetailActivity.class).putExtra("id", 5)).setup().get();
        shadowOf(page).clickMenuItem(R.id.sync);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals("Speaking Part 2: the long turn", db.getArticleById(5).getTitle());
        // The page reloads its view from the synced row, not just the database.
        assertTrue(shadowOf(page.content).getLastLoadDataWithBaseURL().data.contains("note a few key words"));
    }

    @Test
    public void launcherStartsTheServiceWhichSyncsLessonsThenOneCategoryPerStart() throws Exception {
        // Ion answers a service only while the system lists it as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SyncDataService.class);
        // The shadow ActivityManager reports SyncDataService as running, so requests made from the
        // service get their answers.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // sync_pos 2 makes the service sync category 3 first (last_sync_3 below), after which the
        // position wraps to 0; the next start syncs category 1 and moves it to 1.
        prefs.edit().putInt("sync_pos", 2).commit();
        // the launcher starts the service
        VocsMainActivity activity = Robolectric.buildActivity(VocsMainActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SyncDataService.class.getName(), started.getComponent().getClassName());
        // The started intent is delivered by hand, because starting the service from the activity
        // only records the intent.
        ServiceController<SyncDataService> service = Robolectric.buildService(SyncDataService.class, started).create().startCommand(0, 1);
        // Waits for both jobs of the first start: the category sync (sync_pos back to 0) and the
        // lesson pull (article 8 present).
        waitFor(() -> prefs.getInt("sync_pos", -1) == 0 && db.getArticleById(8) != null);
        assertEquals(1, db.getVocById(18).getIs_pro());
        assertEquals("We tested the hypothesis twice.", db.getAllSentenceByVoc(11).get(1).getSentence());
        // The service spaces a category's syncs more widely than the menu: more than 119 minutes,
        // so about two hours.
        assertTrue(prefs.getLong("last_sync_3", 0) > System.currentTimeMillis() + 119 * 60 * 1000);

        service.startCommand(0, 2);
        waitFor(() -> prefs.getInt("sync_pos", -1) == 1);
        // maxDate: only words newer than the category's newest stored word came
        assertNotNull(db.getVocById(15));
        // Word 16 is dated before the newest stored word, so the date filter drops it, while word
        // 15 and the newer word 2 still arrive.
        assertNull(db.getVocById(16));
        assertEquals("The money paid for lessons at a school, college or university.", db.getVocById(2).getMean());
    }

    @Test
    public void likeIsSentToTheServerOnceOnlineOrOnceBackOnline() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        VocsMainActivity activity = Robolectric.buildActivity(VocsMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // row 3 is "scholarship" (id 4): 1 like stored, 7 on the server
        TextView votes = list.getChildAt(3).findViewById(R.id.num_vote);
        assertEquals("1", votes.getText().toString());
        // The server answers with its new count, 8, and the row shows that value rather than the
        // local 1 plus one.
        list.getChildAt(3).findViewById(R.id.like).performClick();
        waitFor(() -> "8".equals(votes.getText().toString()));
        assertEquals(8, db.getVocById(4).getNumbLike());
        assertTrue(db.getVocById(4).getLike());

        // the list shown again twice, its words read anew from the database
        showListAgain();
        showListAgain();
        assertEquals(8, server.api.liked(4));
        // the seed's liked word (id 1) was sent once when the list was first shown
        assertEquals(4, server.api.liked(1));

        // unliked and liked again offline: the new like is sent once back online
        setNetwork(-1);
        // Offline from here, so the like toggled next is kept only locally.
        activity = showListAgain();
        ((ListView) activity.findViewById(R.id.list)).getChildAt(3).findViewById(R.id.like).performClick();
        ((ListView) activity.findViewById(R.id.list)).getChildAt(3).findViewById(R.id.like).performClick();
        // Still offline, so the server count stays at 8.
        showListAgain();
        assertEquals(8, server.api.liked(4));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        showListAgain();
        // Once back online, showing the list sends the pending like, and the server count reaches
        // 9.
        waitFor(() -> server.api.liked(4) == 9);
        showListAgain();
        // A further showing leaves it at 9, so the pending like is sent exactly once.
        assertEquals(9, server.api.liked(4));
    }

    /**
     * Unlike waitFor there is no condition: it idles about ten times at 20 ms each (roughly 200
     * ms) so that any request the new activity sends is answered before the test checks that
     * nothing changed.
     */
    private VocsMainActivity showListAgain() throws InterruptedException {
        VocsMainActivity activity = Robolectric.buildActivity(VocsMainActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    @Test
    public void addedWordReachesTheServer() throws Exception {
        // A known ANDROID_ID makes the deviceId field of the request predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        addVocActivity activity = Robolectric.buildActivity(addVocActivity.class,
                new Intent(app, addVocActivity.class).putExtra("catId", 1L)).setup().get();
        ((EditText) activity.findViewById(R.id.word)).setText("lecture");
        ((EditText) activity.findViewById(R.id.mean)).setText("A talk given to students.");
        ((EditText) activity.findViewById(R.id.example)).setText("The lecture starts at nine.");
        activity.findViewById(R.id.button1).performClick();
        // The word is sent in the background, so the test waits until the server has recorded
        // exactly one user word.
        waitFor(() -> server.api.userVocs().size() == 1);
        Map<String, String> sent = server.api.userVocs().get(0);
        assertEquals("1", sent.get("catId"));
        // The new word and its example both take id 5000, the same id the local insert uses in
        // VocabularyListsTest.
        assertEquals("5000", sent.get("id"));
        assertEquals("5000", sent.get("exId"));
        assertEquals("lecture", sent.get("word"));
        assertEquals("A talk given to students.", sent.get("mean"));
        assertEquals("The lecture starts at nine.", sent.get("example"));
        assertEquals("device-1", sent.get("deviceId"));
    }

    @Test
    public void failedSyncLeavesDataAndClearsProgress() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        VocsMainActivity activity = Robolectric.buildActivity(VocsMainActivity.class).setup().get();
        // Two failing replies: a 500 with a text body, and a 200 whose body is HTML instead of
        // data; a body starting with "<" selects status 200.
        for (String body : new String[]{"Internal Server Error", "<html>garbage</html>"}) {
            server.api.fail(body.startsWith("<") ? 200 : 500, body);
            shadowOf(activity).clickMenuItem(R.id.sync);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            waitFor(() -> !activity.is_sync);
            // Whichever way the sync fails, the progress dialog is closed and is_sync is reset.
            assertFalse(progress.isShowing());
            assertEquals(6, db.getAllVocsByCat(1).size());
            assertEquals(SEED_MEAN_2, db.getVocById(2).getMean());
            // No sync time is stored after a failure, so a retry is not postponed.
            assertEquals(0, prefs.getLong("last_sync_1", 0));
        }
    }
}
