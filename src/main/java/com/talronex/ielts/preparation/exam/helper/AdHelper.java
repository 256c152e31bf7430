/*
 * Decides whether a full-screen ad may show, based on connectivity and a next-show timestamp
 * stored through the helper under the key lastclickad. As an AdListener it moves that timestamp: a
 * non-banner load pushes it 20 seconds ahead, and closing pushes it further depending on whether
 * the user left the app through the ad. isShowAd returns true only when online and the current
 * time has reached the stored value.
 */
package com.talronex.ielts.preparation.exam.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;

public class AdHelper extends AdListener {
    private TrungstormsixHelper helper;
    /**
     * Time the user left the app through the ad; 0 means no such click since the last close.
     */
    private Long timeClikAd = 0L;
    private String nextShow = "lastclickad";
    private Boolean isBanner = false;
    private Activity adActivity;

    public AdHelper(Activity activity, boolean isAdBanner) {
        adActivity = activity;
        helper = new TrungstormsixHelper(activity);
        this.isBanner = isAdBanner;
    }

    public AdHelper(TrungstormsixHelper helper) {
        this.helper = helper;
    }

    public boolean isInternetConnected() {
        // Any failure, including a null adActivity after the helper-only constructor, is caught
        // and reported as offline.
        try {
            ConnectivityManager connectivitymanager = (ConnectivityManager) adActivity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activenetworkinfo = connectivitymanager.getActiveNetworkInfo();
            if (activenetworkinfo != null && activenetworkinfo.isConnected()) {
                return true;
            }
        } catch (Exception exception) {
        }
        return false;
    }

    public boolean isShowAd() {
        if (!isInternetConnected()) return false;
        Long now = System.currentTimeMillis();
        Long nextShowTime = helper.getLongPref(nextShow);
        if (now >= nextShowTime)
            return true;
        return false;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLeftApplication() {
        timeClikAd = System.currentTimeMillis();
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Banner loads leave the timestamp alone; other loads block another show for 20000 ms
        // after loading.
        if (!isBanner) {
            helper.setLongPref(nextShow, System.currentTimeMillis() + 20000L);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        // Errors from the pref writes are swallowed so super.onAdClosed still runs.
        try {
            long now = System.currentTimeMillis();
            // After a recorded click more than AppConfig.TIME_AD ms old, the next show waits
            // HIDE_AD minutes, e.g. 5 gives 300000 ms. Otherwise it waits 25 seconds. Both
            // branches write the same key, and the click is then cleared for the next ad.
            if (timeClikAd != 0 && now - timeClikAd > AppConfig.TIME_AD) {
                helper.setLongPref(nextShow, now + AppConfig.HIDE_AD * 60L * 1000L);
            } else {
                helper.setLongPref(nextShow, 25000L + System.currentTimeMillis());
            }
            timeClikAd = 0L;
        } catch (Exception e) {
        }
        super.onAdClosed();
    }
}
