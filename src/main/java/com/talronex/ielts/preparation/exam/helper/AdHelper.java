package com.talronex.ielts.preparation.exam.helper;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;

public class AdHelper extends AdListener {
    private TrungstormsixHelper helper;
    private Long timeClikAd = Long.valueOf(0);
    private String nextShow = "lastclickad";
    private Boolean isBanner = false;
    private Activity adActivity;

    public AdHelper(Activity activity, boolean isAdBanner) {
        adActivity = activity;
        helper = new TrungstormsixHelper(activity);
        this.isBanner = isAdBanner;
    }

    /**
     * adActivity stays null here, so isInternetConnected ends in the caught exception and isShowAd
     * always returns false.
     */
    public AdHelper(TrungstormsixHelper tried) {
        helper = tried;
    }

    /**
     * Any exception while checking the network counts as offline.
     */
    public boolean isInternetConnected() {
        boolean flag = false;
        try {
            ConnectivityManager connectivitymanager = (ConnectivityManager) adActivity
                    .getSystemService("connectivity");
            NetworkInfo activenetworkinfo = connectivitymanager.getActiveNetworkInfo();
            if (activenetworkinfo != null && activenetworkinfo.isConnected()) {
                return true;
            }
        } catch (Exception exception) {
        }
        return flag;
    }

    /**
     * An ad is due only when online and the clock has reached the time stored under "lastclickad".
     */
    public boolean isShowAd() {
        if (!isInternetConnected()) return false;
        Long next = System.currentTimeMillis();
        Long l = helper.getLongPref(nextShow);
        if (next >= l)
            return true;
        return false;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLeftApplication() {
        // This marks when the user left through the ad, which onAdClosed uses to tell a click from
        // a plain close.
        timeClikAd = Long.valueOf(System.currentTimeMillis());
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Only non-banner loads push the next show back, by 20 seconds: loaded at t, due at t +
        // 20000 ms.
        if (!isBanner) {
            Long l = Long.valueOf(System.currentTimeMillis());
            TrungstormsixHelper droidhelper = helper;
            Long l1 = Long.valueOf(l.longValue() + 20000L);
            droidhelper.setLongPref(nextShow, l1.longValue());
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        try {
            Long l = Long.valueOf(System.currentTimeMillis());
            // After a recorded click more than AppConfig.TIME_AD ms old, the next show waits
            // HIDE_AD minutes, e.g. 5 gives 300000 ms. Otherwise it waits 25 seconds. Both
            // branches write the same key, and the click is then cleared for the next ad.
            if (timeClikAd.longValue() != 0 && l.longValue() - timeClikAd.longValue() > AppConfig.TIME_AD) {
                TrungstormsixHelper droidhelper = helper;
                Long l1 = Long.valueOf(l.longValue() + AppConfig.HIDE_AD * 60L * 1000L);
                droidhelper.setLongPref(nextShow, l1.longValue());
            } else {
                TrungstormsixHelper droidhelper1 = helper;
                Long l2 = Long.valueOf(25000L + System.currentTimeMillis());
                droidhelper1.setLongPref("lastclickad", l2.longValue());
            }
            timeClikAd = Long.valueOf(0);
        } catch (Exception e) {
        }
        super.onAdClosed();
    }
}
