/*
 * Robolectric tests of MainActivity and of the ad gating in TrungstormsixHelper and MyApp. Each
 * test begins with a connected mobile network set on the shadow ConnectivityManager. Tests cover
 * the word list after recreation and after a sync, and the toast shown when test or add is pressed
 * before a category is chosen. They also cover the share chooser, the store and dictionary
 * launches, the rules for when an ad or popup is due, and how an interstitial request moves
 * lastclickad forward so the next screen hides its banner.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Issue 9: MainActivity started by intent, its share and store actions, and the ad gating that
 * every screen goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class OldWordScreenAndAdsTest {
    private Application app;
    private TrungstormsixHelper helper;
    @Rule
    public final StubServer server = new StubServer();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        helper = new TrungstormsixHelper(app);
        setNetwork(NetworkInfo.DetailedState.CONNECTED);
    }

    private void setNetwork(NetworkInfo.DetailedState state) {
        // The last argument marks the network connected only for the CONNECTED state, so
        // DISCONNECTED reports no connection although a network is still set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, 0, true, state == NetworkInfo.DetailedState.CONNECTED));
    }

    private MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drained so queued main-thread work has run before a test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ListView wordList(MainActivity activity) {
        // The word list sits in the fragment inside frame_container, not in the activity's own
        // layout.
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.list);
    }

    @Test
    public void startedByIntentItListsTheSavedCategorySyncsAndLeavesFromTheList() throws Exception {
        // turned once: the restored list keeps its category for the sync
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the side menu has 4 rows, and the list still shows the saved category's
        // 6 words.
        assertEquals(4, ((ListView) activity.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
        assertEquals(6, wordList(activity).getAdapter().getCount());

        // The sync completes on another thread, so the loop alternates idling with 20 ms sleeps,
        // up to 500 times (about 10 s), until category 1 holds 8 words.
        shadowOf(activity).clickMenuItem(R.id.sync);
        IELTSModel model = new IELTSModel(app);
        model.open();
        for (int i = 0; i < 500 && model.getAllVocsByCat(1L).size() < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(8, model.getAllVocsByCat(1L).size());
        // The open list also shows 8 words, so the sync refreshed the screen and not just the
        // database.
        assertEquals(8, wordList(activity).getAdapter().getCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testAndAddOnFavoritesBeforeAnyCategoryAskForOne() {
        // cat_pos 0 means no category has been opened. Both screens must refuse test and add with
        // the same toast and start nothing.
        helper.setIntPref("cat_pos", 0);
        for (Class<? extends BaseActivity> screen : Arrays.asList(MainActivity.class, VocsMainActivity.class)) {
            BaseActivity activity = Robolectric.buildActivity(screen).setup().get();
            View list = activity.getFragmentManager().findFragmentById(R.id.frame_container).getView();
            list.findViewById(R.id.btnTest).performClick();
            assertEquals("Please open a topic first!", ShadowToast.getTextOfLatestToast());
            // Reset so the next assertion can only see the add button's toast.
            ShadowToast.reset();
            list.findViewById(R.id.btnAdd).performClick();
            assertEquals("Please open a topic first!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void shareSendsTheAppTextThroughAChooser() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels in the chooser's EXTRA_INTENT, and its text must contain the
        // app's package id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.talronex.ielts.preparation.exam"));
    }

    @Test
    public void goProOpensTheStorePageAndTheDictionaryButtonTheInstalledApp() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.gopro);
        assertEquals("market://details?id=com.welvotor.ieltsvocabulariespro",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Registers a launcher activity for the dictionary package so that resolving a launcher
        // intent for that package finds it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.welvotor.englishdictionary");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.welvotor.englishdictionary";
        info.activityInfo.name = "com.welvotor.englishdictionary.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        activity.getFragmentManager().findFragmentById(R.id.frame_container).getView()
                .findViewById(R.id.btnDictionary).performClick();
        assertEquals("com.welvotor.englishdictionary",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void adsAreDueOnlyOnlineAfterLastclickadAndPopupsNotOverAShownOne() {
        // Online with lastclickad unset, both ads and popups are due; a popup already showing
        // blocks only popups.
        assertTrue(helper.isShowAd());
        assertTrue(helper.isShowPopup());
        ((MyApp) app).isPopupShowing = true;
        assertTrue(helper.isShowAd());
        assertFalse(helper.isShowPopup());
        ((MyApp) app).isPopupShowing = false;

        // With lastclickad one minute ahead nothing is due; setting it to 0 puts it in the past
        // again.
        helper.setLongPref("lastclickad", System.currentTimeMillis() + 60000);
        assertFalse(helper.isShowAd());
        assertFalse(helper.isShowPopup());
        helper.setLongPref("lastclickad", 0L);

        // Offline, both are blocked even with lastclickad at 0.
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(helper.isShowAd());
        assertFalse(helper.isShowPopup());
    }

    @Test
    public void anInterstitialAskedForHidesTheNextScreensBanner() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // with the rate at 100 the word page always asks for an interstitial
        helper.setIntPref("adrate", 100);
        Intent word = new Intent(app, VocDetailActivity.class)
                .setData(CountryContentProvider.CONTENT_URI.buildUpon().appendQueryParameter("id", "1").build());
        assertNotNull(Robolectric.buildActivity(VocDetailActivity.class, word).setup().get());
        // Asking for the interstitial moves lastclickad more than 15 s past now.
        long next = helper.getLongPref("lastclickad");
        assertTrue(next > System.currentTimeMillis() + 15000);

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent(app, ResultActivity.class).putExtra("total", 2).putExtra("correct", 1)).setup().get();
        // With the next ad time still ahead, the result screen hides its banner.
        assertEquals(View.GONE, result.findViewById(R.id.adView).getVisibility());
        // Opening and finishing another screen must leave lastclickad where the interstitial
        // request put it.
        Robolectric.buildActivity(MainActivity.class).setup().get().finish();
        assertEquals(next, (long) helper.getLongPref("lastclickad"));
    }
}
