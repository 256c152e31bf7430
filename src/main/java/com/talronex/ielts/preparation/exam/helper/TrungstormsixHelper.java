package com.talronex.ielts.preparation.exam.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.talronex.ielts.preparation.exam.MyApp;
import com.talronex.ielts.preparation.exam.db.IELTSModel;

/**
 * The app's helper: preferences (from CommonHelper), network state, ad gating, store links,
 * icons and the like sync.
 */
public class TrungstormsixHelper extends CommonHelper {
    private Context context;

    public TrungstormsixHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The connected network, or null when offline or when the check fails.
     */
    private static NetworkInfo connectedNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInternetConnected(Context context) {
        return connectedNetwork(context) != null;
    }

    public boolean isInternetConnected() {
        return isInternetConnected(context);
    }

    public boolean isWifi() {
        NetworkInfo info = connectedNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * An ad is due when online and the time stored under "lastclickad" has been reached.
     */
    public boolean isShowAd() {
        return isInternetConnected() && System.currentTimeMillis() >= getLongPref("lastclickad");
    }

    /**
     * An interstitial is due when an ad is, and none is on screen.
     */
    public boolean isShowPopup() {
        MyApp app = MyApp.getInstance();
        return isShowAd() && (app == null || !app.isPopupShowing);
    }

    public void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isAppInstalled(String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Opens the app when it is installed, else its store page.
     */
    public void gotoApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(intent.getFlags());
            context.startActivity(web);
        }
    }

    /**
     * An icon drawn in color, and in pressedColor while pressed.
     */
    public Drawable createIcon(IIcon icon, int sizeDp, int color, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                new IconicsDrawable(context).icon(icon).color(pressedColor).sizeDp(sizeDp));
        states.addState(new int[]{}, new IconicsDrawable(context).icon(icon).color(color).sizeDp(sizeDp));
        return states;
    }

    /**
     * Sends a like of the word to the server, stores the count it answers and hands it on; 0 when
     * the request fails.
     */
    public static void syncLike(Activity activity, final long vocId, int like, final IELTSModel datasource,
                                final FutureCallback<Integer> callback) {
        Ion.with(activity)
                .load(AppConfig.SYNC_SERVER + "/apiil/likeVoc")
                .setBodyParameter("id", Long.toString(vocId))
                .setBodyParameter("like", Integer.toString(like))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        int count = 0;
                        try {
                            count = Integer.parseInt(result.trim());
                            datasource.updateNumbLike(vocId, count);
                        } catch (Exception ex) {
                            e = e != null ? e : ex;
                        }
                        callback.onCompleted(e, count);
                    }
                });
    }
}
