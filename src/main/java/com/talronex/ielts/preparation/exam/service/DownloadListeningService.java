/*
 * A started service that keeps a repeating timer alive and offers helpers for reading and writing
 * long values in the package-named SharedPreferences. It is restarted by the system after being
 * killed because onStartCommand returns START_STICKY.
 */
package com.talronex.ielts.preparation.exam.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadListeningService extends Service {
    NotificationManager mNotificationManager;
    boolean isNoted = false;
    Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start replaces the previous timer, so repeated starts never leave two timers
        // running.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 20000, 1200000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        // Removes notification id 1 if one was shown.
        if (mNotificationManager != null)
            mNotificationManager.cancel(1);
    }

    public void setLongPref(String key, Long value) {
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();

        editor.putLong(key, value);
        // commit writes synchronously before returning, so a read straight after sees the value.
        editor.commit();

    }


    public Long getLongPref(String key) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // An unset key gives 0, which is then boxed into the returned Long.
        long value = prefs.getLong(key, 0);
        return value;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
