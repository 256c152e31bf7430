/*
 * Robolectric tests of the daily word notification, built on the app's word database, which setUp
 * creates and opens through IELTSModel. leaveUntested marks every word of categories 1 to 3 as
 * tested except the given ids, which fixes which word the service may pick. The tests follow the
 * chain: leaving the word screen requests the notification permission and sets a daily alarm,
 * DailyReceiver starts VocabularyNotificationService, the service posts notification 910 for an
 * untested word, and tapping it opens the word pager. Other tests cover the fallback to another
 * category, posting nothing, timer threads after destroy, and a long meaning being cut.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.talronex.ielts.preparation.exam.service.DailyReceiver;
import com.talronex.ielts.preparation.exam.service.VocabularyNotificationService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Issue 8: the daily word, from leaving the word screen to the notification and its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyWordTest {
    private Application app;
    /**
     * Opened in setUp; used here to decide which words count as tested and to edit a word's
     * meaning.
     */
    private IELTSModel model;
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = new IELTSModel(app);
        model.createDatabase();
        model.open();
    }

    /** Marks every word tested except the given ones. */
    private void leaveUntested(long... ids) {
        // Only categories 1 to 3 are scanned; words in any other category keep their tested flag.
        for (int cat = 1; cat <= 3; cat++) {
            for (Voc voc : model.getAllVocsByCat(cat)) {
                model.updateTested(voc.getId(), 1);
            }
        }
        // Runs after the loop, so the listed ids end untested even though they were just marked;
        // with no ids, every word in the three categories stays tested.
        for (long id : ids) {
            model.updateTested(id, 0);
        }
    }

    private ServiceController<VocabularyNotificationService> startService() {
        ServiceController<VocabularyNotificationService> service =
                Robolectric.buildService(VocabularyNotificationService.class).create();
        // Flags 0, start id 1; the timer test later sends start id 2 to the same service.
        service.startCommand(0, 1);
        return service;
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 910 is the id the service posts under; the shadow returns null when nothing was posted
        // with it.
        return shadowOf(manager).getNotification(910);
    }

    @Test
    public void leavingTheWordScreenAsksForNotificationsAndSetsTheMorningAlarm() {
        ActivityController<VocsMainActivity> controller = Robolectric.buildActivity(VocsMainActivity.class).setup();
        // no exit ad due
        new TrungstormsixHelper(app).setLongPref("lastclickad", System.currentTimeMillis() + 60000);
        // A single back press must finish the screen, request the permission and set the alarm,
        // all checked below.
        controller.get().onBackPressed();

        assertTrue(controller.get().isFinishing());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats daily and first fires at 7:45 later than now, so once 7:45 has passed
        // today, the first trigger is tomorrow's.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, first.get(Calendar.MINUTE));
        assertTrue(first.getTimeInMillis() > System.currentTimeMillis());
        // The alarm's pending intent targets the service directly; the receiver route is exercised
        // in the next test.
        assertEquals(VocabularyNotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serviceStartedByTheReceiverPostsAnUnknownWordOfTheSavedCategory() {
        // Word 2 is the only untested word and category 1 is saved, so the service has one choice;
        // its title is the word and part of speech with a trailing colon.
        leaveUntested(2);
        new TrungstormsixHelper(app).setLongPref("voc_cat_id", 1L);

        // The receiver gets an empty intent. Robolectric records started services without running
        // them, so the intent is checked and then startService runs the service.
        new DailyReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VocabularyNotificationService.class.getName(), started.getComponent().getClassName());
        startService();

        Notification notification = posted();
        assertEquals("tuition (noun):", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The money paid for being taught, or the teaching itself.",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void tappingTheNotificationOpensThePagerOnThatWord() {
        // the word screen was left on its first category, Education
        ActivityController<VocsMainActivity> first = Robolectric.buildActivity(VocsMainActivity.class).setup();
        // MyApp tracks visibility: true while the word screen is resumed, false after pause.
        assertTrue(MyApp.isActivityVisible());
        first.pause();
        assertFalse(MyApp.isActivityVisible());
        // With word 3 the only untested word, the pager must open on it, third of the six in its
        // category, hence 3/6.
        leaveUntested(3);
        startService();

        // The same tap intent builds both screens, so each must take the word from the intent
        // rather than from cat_pos.
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
        for (Class<? extends BaseActivity> screen : Arrays.asList(VocsMainActivity.class, MainActivity.class)) {
            // the user opened Environment before tapping; the word's category still opens
            new TrungstormsixHelper(app).setIntPref("cat_pos", 2);
            BaseActivity activity = Robolectric.buildActivity(screen, tap).setup().get();
            // Drained so any queued fragment work has run before the pager is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Fragment pager = activity.getFragmentManager().findFragmentById(R.id.frame_container);
            assertTrue(pager instanceof VocViewPagerFragment);
            assertEquals("3/6", ((TextView) pager.getView().findViewById(R.id.current)).getText().toString());
        }
    }

    @Test
    public void wordFromAnotherCategoryWhenTheSavedOneIsKnownAndNoneWhenAllAre() throws InterruptedException {
        // Word 13 is the only untested word and lies outside saved category 1, so the service
        // falls back to it and stores its category position, 3, in cat_pos.
        leaveUntested(13);
        new TrungstormsixHelper(app).setLongPref("voc_cat_id", 1L);
        startService();
        assertEquals("evidence (noun):", posted().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, new TrungstormsixHelper(app).getIntPref("cat_pos"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that posted() below returns null unless a new notification appears.
        manager.cancelAll();
        // No ids: every word is tested, so the service posts nothing and stops itself.
        leaveUntested();
        ServiceController<VocabularyNotificationService> service = startService();
        assertNull(posted());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // the saved category's only unknown word is a pro word: the draw (off the main thread, as
        // the timer runs it) ends and posts nothing
        leaveUntested(5);
        // openNotification is called directly on a plain thread. join waits up to 5 s, and a
        // thread still alive after that means the draw never ended. Marking it daemon keeps a hung
        // draw from holding the JVM open.
        Thread draw = new Thread(service.get()::openNotification);
        draw.setDaemon(true);
        draw.start();
        draw.join(5000);
        assertFalse(draw.isAlive());
        assertNull(posted());
    }

    /**
     * Counts live threads carrying java.util.Timer's default names, Timer-0, Timer-1 and so on.
     */
    private static int timerThreads() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) n++;
        }
        return n;
    }

    @Test
    public void serviceStartedTwiceThenStoppedLeavesNoTimerRunning() throws InterruptedException {
        leaveUntested(2);
        // Counted before the service starts, so timer threads left by other code do not fail this
        // test.
        int before = timerThreads();
        ServiceController<VocabularyNotificationService> service = startService();
        // A second start reaches the same service; after destroy, neither start may leave a timer
        // thread running.
        service.startCommand(0, 2);
        service.destroy();
        // Timer threads end asynchronously after cancel, so the count is polled every 10 ms for up
        // to 500 ms.
        long end = System.currentTimeMillis() + 500;
        while (timerThreads() > before && System.currentTimeMillis() < end) Thread.sleep(10);
        assertTrue(timerThreads() <= before);
    }

    @Test
    public void longMeaningIsShownAsPlainTextCutAt100Characters() {
        leaveUntested(7);
        String sentence = "Harmful <b>substances</b> in the air, water or soil that come from cars, factories and farms";
        Voc voc = model.getVocById(7);
        // The meaning holds the sentence twice, with b tags. The notification must strip the tags,
        // keep the first 100 characters of the plain text and add three dots.
        voc.setMean(sentence + ", " + sentence);
        model.updateVoc(voc);
        // Word 7 is the only untested word, so it is the one posted.
        new TrungstormsixHelper(app).setLongPref("voc_cat_id", 2L);
        startService();

        String text = posted().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        String plain = (sentence + ", " + sentence).replace("<b>", "").replace("</b>", "");
        assertEquals(plain.substring(0, 100) + "...", text);
    }
}
