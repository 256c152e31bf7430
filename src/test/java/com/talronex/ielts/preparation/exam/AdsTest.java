/*
 * Robolectric tests of the app's ad flow when no ad ever fills. The first test drives MyApp's
 * interstitial loading flag through a failed load and the start of a second one. It also checks
 * that the result screen's banner stays empty, and that a word translation with an ad due still
 * opens the dictionary dialog. The second test hands MyApp an interstitial whose show call reports
 * a failure, then checks that MyApp drops it and starts a new load. Ad results only arrive when
 * the main looper is idled, so each step idles before its checks.
 */
package com.talronex.ielts.preparation.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Ads through the stand-ins (issue 9): asked for with ads due, none ever fills, nothing breaks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void everyAdLoadEndsInNoFillLaterOnTheMainLooper() {
        // The Robolectric application is cast to MyApp, so the manifest's application class must
        // be MyApp or this cast fails.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ResultActivity.class).putExtra("total", 4).putExtra("correct", 2);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        LinearLayout banner = result.findViewById(R.id.adView);
        // The banner container is shown and holds the AdView as its first child, which the failed
        // load below leaves with no child views.
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdView adView = (AdView) banner.getChildAt(0);

        // The load's result comes only through the main looper. The flag is still true right after
        // the call and is cleared only once idleFor has run the queued work within 3 s.
        app.loadAdmobInterstitialAd();
        assertTrue(app.isPopupAdmobLoading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(app.isPopupAdmobLoading);
        // A failed load leaves no interstitial held, which is what lets the next load call start
        // one again.
        assertNull(app.interstitial);
        assertEquals(0, adView.getChildCount());
        // With no ad held, a later load may start.
        app.loadAdmobInterstitialAd();
        assertTrue(app.isPopupAdmobLoading);
        // Drains the second load so its result does not land during the translation steps below.
        shadowOf(Looper.getMainLooper()).idle();

        // 110 - 10 passes every draw, so a translation asks for the Facebook interstitial.
        TrungstormsixHelper helper = new TrungstormsixHelper(app);
        helper.setIntPref("adrate_percental", 110);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Its start may have asked for an ad and put the next one off; make one due again.
        helper.setLongPref("lastclickad", 0L);
        main.translateWord("evidence");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // No ad fills; the user still sees the word's dictionary entry.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The entry is read back from the dialog WebView's last loadDataWithBaseURL call; the word
        // must appear as an h3 heading.
        WebView entry = (WebView) dialog.findViewById(R.id.dic_content);
        assertTrue(shadowOf(entry).getLastLoadDataWithBaseURL().data.contains("<h3>evidence</h3>"));
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedAndAnotherLoaded() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // an expired ad: showing it only reports the failure
        app.interstitial = new InterstitialAd() {
            // Holds whatever callback MyApp sets. show would throw a NullPointerException if MyApp
            // called it before setFullScreenContentCallback, so the order of those two calls
            // matters.
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has expired."));
            }
        };
        // No looper idling happens before the assertions. The failed ad must be dropped and the
        // new load started within this call itself.
        app.showAdmobInterstitialAd(main, new TrungstormsixHelper(app));
        assertNull(app.interstitial);
        assertTrue(app.isPopupAdmobLoading);
    }
}
