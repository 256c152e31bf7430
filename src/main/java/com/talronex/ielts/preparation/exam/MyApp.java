/*
 * Sets up, at process start, the local greenDAO session and the Mobile Ads SDK, and serves banner
 * and interstitial ads to activities. Interstitial state lives in interstitial and
 * isPopupAdmobLoading. loadAdmobInterstitialAd starts at most one load at a time.
 * showAdmobInterstitialAd shows a held ad, or else starts a load, and its full-screen callbacks
 * drop the used ad and preload the next. A static instance and a static visibility flag are
 * exposed to code outside the activity lifecycle.
 */
package com.talronex.ielts.preparation.exam;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.entities.DaoMaster;
import com.talronex.ielts.preparation.exam.entities.DaoSession;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

public class MyApp extends MultiDexApplication {
    private static final String DATABASE_NAME = "IELTSLocal";
    private static final String adTag = "MyAppAds";
    public static final boolean ENCRYPTED = false;
    /**
     * True only while an interstitial load is in flight. Together with a non-null interstitial, it
     * blocks further load calls.
     */
    boolean isPopupAdmobLoading = false;
    public boolean isPopupShowing = false;
    InterstitialAd interstitial;
    private static MyApp mInstance;

    private static boolean activityVisible; // whether an activity of the app is currently visible

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = MyApp.this;
        // regular SQLite database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DATABASE_NAME);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        // Initialization runs asynchronously. When it finishes, the callback logs each mediation
        // adapter's description and latency.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d(adTag, String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });
        // Ad requests from the listed devices are served test ads by the SDK.
        List<String> testDeviceIds = Arrays.asList(
                "0A4C744B19CC5E1F41EF9E23985BCE3C",
                "d2b4b78e-27b2-451d-9984-9b347c64bc2c",
                "918c3f87-67e3-48d6-93d6-f45695d1403a",
                "8748D8701B2A196B92BA397752897570",
                "AC98C820A50B4AD8A2106EDE96FB87D4",
                "19346493287DE1F4C222A579ACC1A450",
                "D45A1EC9BB692B85C65EDE038D37D8BF",
                "813636DC567BC12B0E60109E215F1B41",
                "49A339EBF41A64A1D1503A2AFBB702DE",
                "E5982B69640854D4AD7EB51DD8D28D8E");
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);
    }

    private DaoSession daoSession;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    private IELTSModel model;

    public void setModel(IELTSModel model) {
        this.model = model;
    }

    public IELTSModel getModel() {
        return model;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Multiplies by the screen density and adds 0.5, so the int cast rounds to nearest. For
     * example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px. If the metrics cannot be read, it
     * returns the input truncated.
     */
    public int dpiToPx(float f, Context context) {
        float density;
        try {
            density = getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) f;
        }
        return (int) (f * density + 0.5f);
    }

    /**
     * Converts the window width to dp for the anchored adaptive banner. For example, 1080 px at
     * density 2.625 gives about 411 dp.
     */
    public AdSize getSmartBannerSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = getResources().getDisplayMetrics().density;
        float adWidth = widthPixels / density;
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) adWidth);
        return adSize;
    }

    /**
     * The activity layout must contain a LinearLayout with id adView. It is emptied on every call
     * and hidden entirely when helper.isShowAd is false.
     */
    public void _loadBanner(final Activity activity, final TrungstormsixHelper helper, String unitid) {
        LinearLayout adContainer = (LinearLayout) activity.findViewById(R.id.adView);
        adContainer.removeAllViews();
        if (!helper.isShowAd()) {
            adContainer.setVisibility(View.GONE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }


        try {
            adContainer.setBackgroundResource(R.color.colorPrimaryDark);
        } catch (Exception e) {
        }
        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                // Ad error callback
                Log.d(adTag, "The banner ad failed to load. " + adError.getCode() + adError.getMessage());
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdClicked() {
                // A banner click stores a time 15 seconds ahead under "lastclickad".
                helper.setLongPref("lastclickad", System.currentTimeMillis() + 15000);
                super.onAdClicked();
            }

        };
        AdView adView = new AdView(activity);
        AdRequest request = new AdRequest.Builder().build();

        // Falls back to the fixed standard banner size if computing the adaptive size throws.
        try {
            adView.setAdSize(getSmartBannerSize(activity));
        } catch (Exception e) {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdUnitId(unitid);
        adContainer.addView(adView);
        adView.loadAd(request);
        adView.setAdListener(adListener);
    }

    /**
     * Called when the old word screen closes. The app shows no Facebook banner, so there is none
     * to reload.
     */
    public void _reloadFaceBanner() {
    }

    public void loadAdmobInterstitialAd() {
        // Returns without loading when a load is in flight or an ad is already held, so at most
        // one interstitial is pending or cached. Both load callbacks clear the loading flag.
        if (isPopupAdmobLoading || interstitial != null) {
            return;
        }
        isPopupAdmobLoading = true;
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads with the application context, so the cached ad is not tied to whichever activity
        // asked for it.
        InterstitialAd.load(MyApp.this, "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                isPopupAdmobLoading = false;
                interstitial = null;
                Log.d(adTag, "The ad failed to load. " + adError.getCode() + adError.getMessage());
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                isPopupAdmobLoading = false;
                interstitial = interstitialAd;
                Log.d(adTag, "The ad loaded!");

                super.onAdLoaded(interstitialAd);
            }
        });

    }

    public void showAdmobInterstitialAd(final Activity activity, final TrungstormsixHelper helper) {
        // With no ad ready, this only starts a load and returns, so nothing is shown on this call.
        if (interstitial == null || isPopupAdmobLoading) {
            loadAdmobInterstitialAd();
            return;
        }

        // The callback is attached before show so that every outcome of this showing updates the
        // shared state.
        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Preload the next ad
                isPopupAdmobLoading = false;
                isPopupShowing = false;
                // Preloads the next ad as soon as this one closes, so the next show check may find
                // one ready.
                loadAdmobInterstitialAd();
                super.onAdDismissedFullScreenContent();
                Log.d(adTag, "The ad was dismissed.");
            }

            // An ad that cannot be shown (used or expired) is dropped and the next one loaded.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                interstitial = null;
                loadAdmobInterstitialAd();
                Log.d(adTag, "The ad failed to load. " + adError.getCode() + adError.getMessage());
                super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                isPopupShowing = true;
                // Clear the reference so the ad isn't shown a second time.
                interstitial = null;
                Log.d(adTag, "The ad was shown.");
                super.onAdShowedFullScreenContent();
            }
        });
        interstitial.show(activity);
        // Stores a time 15 seconds ahead under "lastclickad". ListArticlesActivity overwrites it
        // with 30 seconds right after calling this.
        helper.setLongPref("lastclickad", System.currentTimeMillis() + 15000);
    }
}
