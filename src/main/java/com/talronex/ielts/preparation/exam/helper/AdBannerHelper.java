/*
 * Loads an adaptive AdMob banner into the activity's adView container, or hides the container when
 * helper.isShowAd() is false. getSmartBannerSize supplies the banner width by converting the
 * window width to dp. The click listener stores a time in preferences through the helper.
 */
package com.talronex.ielts.preparation.exam.helper;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.talronex.ielts.preparation.exam.R;

public class AdBannerHelper {
    private Activity act;
    TrungstormsixHelper helper;
    String key_admob_banner;

    public AdBannerHelper(Activity act, TrungstormsixHelper helper,String key_admob_banner) {
        this.act = act;
        this.helper = helper;
        this.key_admob_banner =key_admob_banner;
    }
    /**
     * Width in dp is pixels divided by density: 1080 px at density 3.0 gives 360 dp.
     */
    public AdSize getSmartBannerSize(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthDp = (int) (displayMetrics.widthPixels/act.getResources().getDisplayMetrics().density);
        Log.i(TAG, "getSmartBannerSize: "+widthDp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

             // On API 30 and later the current window bounds replace the display width, so a
             // window narrower than the display, as in split screen, gets a matching banner.
             widthDp = (int) (act.getWindowManager().getCurrentWindowMetrics().getBounds().width() /
                    act.getResources().getDisplayMetrics().density);
             Log.i(TAG, "getSmartBannerSize: v30 "+widthDp);

        }

        // The SDK picks the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act,widthDp);

    }
    public void _loadBanner() {

        LinearLayout adContainer =(LinearLayout) act.findViewById(R.id.adView) ;
        // Removing old children first keeps repeated calls from stacking banners in the container.
        adContainer.removeAllViews();
        if(!helper.isShowAd()) {
            adContainer.setVisibility(View.GONE);
            return;
        }else{
            adContainer.setVisibility(View.VISIBLE);
        }
        try {
            adContainer.setBackgroundResource(R.color.colorPrimaryDark);
        }catch (Exception ignored){

        }
        //SetUp ad banner
        final AdListener listener = new AdListener() {


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                Log.d(TAG, "The banner ad failed to load. "+loadAdError.getCode()+loadAdError.getMessage());
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
                // Stores the click time plus 15 seconds under lastclickad; a click at 1,000,000 ms
                // stores 1,015,000.
                Long newtime = System.currentTimeMillis() + 15 * 1000;
                helper.setLongPref("lastclickad", newtime);

                super.onAdClicked();
            }
        };
        AdView adView = new AdView(act);

        AdRequest adRequest = new AdRequest.Builder().build();
        // If computing the adaptive size throws, the fixed BANNER size is used so the ad still
        // loads.
        try {
            AdSize adSize = getSmartBannerSize();
            adView.setAdSize(adSize);
        }catch (Exception ignored){
            adView.setAdSize(AdSize.BANNER);
        }

        adView.setAdUnitId(key_admob_banner);
        adContainer.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(listener);
    }
    private static final String TAG = "AdBannerHelper";
}
