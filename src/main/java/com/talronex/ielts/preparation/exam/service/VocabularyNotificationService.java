/*
 * Posts a vocabulary reminder notification that shows one word and its meaning and opens
 * VocsMainActivity at that word. Each start reopens the shared database, posts a notification at
 * once and starts a timer that may post again at 07:00 or 21:00 while no activity is visible.
 * openNotification prefers a random non-pro word not yet known in the saved category, and falls
 * back to any unknown word in the database. Every post reuses one builder and one notification id,
 * so a new post replaces the previous one.
 */
package com.talronex.ielts.preparation.exam.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.talronex.ielts.preparation.exam.MyApp;
import com.talronex.ielts.preparation.exam.R;
import com.talronex.ielts.preparation.exam.VocsMainActivity;
import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.CommonHelper;
import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.Voc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VocabularyNotificationService extends Service {
    private static final String TAG = "VocabularyNotificationS";
    public static IELTSModel datasource;
    NotificationManager mNotificationManager;
    CommonHelper myhelper;
    List<TypeData> types;
    ArrayList<Voc> vocs;
    /**
     * A single fixed id, so each notify replaces the visible notification and onDestroy can remove
     * it.
     */
    private final int NOTIFICATION_ID = 910;
    NotificationCompat.Builder mNotificationBuilder;
    Timer timer;
    private final String CHANNEL_ID = "ielts_notification";
    String CHANNEL_DESCRIPTION = "channel description";
    CharSequence CHANNEL_NAME = "Some Channel";

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0 (API 26); older versions use the
        // builder's priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i(TAG, "initNotification: create Channel step1");
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            Log.i(TAG, "initNotification: create Channel step2");
            channel.setDescription(CHANNEL_DESCRIPTION);
            Log.i(TAG, "initNotification: create Channel step3");
            channel.enableLights(true);
            Log.i(TAG, "initNotification: create Channel step4");
            channel.setLightColor(Color.RED);
            Log.i(TAG, "initNotification: create Channel step5");
            channel.enableVibration(true);
            Log.i(TAG, "initNotification: create Channel step6");
            channel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400});
            Log.i(TAG, "initNotification: create Channel step7");
            mNotificationManager.createNotificationChannel(channel);
            Log.i(TAG, "initNotification: create Channel completed");
        }
        // The builder is created once and changed by every openNotification call, so text or style
        // set for one word stays unless the next call overwrites it.
        mNotificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentText("Click here to learn!"); // the message to display.
        Log.i(TAG, "initNotification: create Notification completed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The helper and database are rebuilt on every start. datasource is static, so the new one
        // replaces it for all instances; the one it replaces is closed first.
        myhelper = new CommonHelper(this);
        try {
            if (datasource != null) datasource.close();
            datasource = new IELTSModel(this);
            datasource.createDatabase();
            datasource.open();
        } catch (Exception e) {

        }
        // Posts immediately on every start. The timer then checks 1 s later and every 600,000 ms
        // (10 min) after that. A new start replaces the previous timer; onDestroy cancels it.
        openNotification();
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean isOpenActivity=MyApp.isActivityVisible();
                // No notification is posted while an activity is on screen.
                if(isOpenActivity) return;
                Calendar calendar = Calendar.getInstance();
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                Log.v("data", "" + h);
                // The "noted" flag allows one post and is then set to 1; the 10-minute checks
                // reach the 7 and 21 o'clock hours up to six times each, but only the first check
                // while the flag is 0 posts.
                if ((h == 7 || h == 21) && myhelper.getIntPref("noted", 0) == 0 ) {
                    openNotification();
                    myhelper.setIntPref("noted", 1);
                }
            }
        }, 1000, 600000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        if (datasource != null) datasource.close();
        if (mNotificationManager != null)
            mNotificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Needs myhelper and datasource set up by onStartCommand; if no word is available it stops the
     * service without posting.
     */
    public void openNotification() {
        int indexPos = 0;
        long cat_id = myhelper.getLongPref("voc_cat_id");
        // An unset "voc_cat_id" preference reads as 0 and falls back to category 1.
        if (cat_id == 0) cat_id = 1;
        vocs = datasource.getUnknowVocsByCat((int) cat_id);
        Voc randVoc = null;
        if (vocs.size() == 0) {
            vocs = datasource.getAllVocsByCat(cat_id);
            if (vocs.size() <= 0) {
                this.stopSelf();
                return;
            }
            // When the saved category has no unknown words, a word is taken from the whole
            // database, and cat_id switches to that word's category.
            randVoc = datasource.getUnknowVoc();
            if (randVoc == null) {
                this.stopSelf();
                return;
            }
            cat_id = datasource.getTypeByVoc(randVoc.getId());
            if (types == null) {
                types = datasource.getAllTypes();
            }
            int cat_pos = 0;
            boolean found = false;
            for (TypeData cat : types) {
                if (cat.getId() == cat_id) {
                    found = true;
                    break;
                }
                cat_pos++;
            }
            // Category not in the list: fall back to the first position
            if (!found) {
                cat_pos = 0;
            }
            // Stores the category position plus one; a category missing from types is stored as 1,
            // the same as the first one.
            myhelper.setIntPref("cat_pos", cat_pos + 1);
        } else {
            do {
                // Draws random indexes until it finds an entry that is not null and not pro, that
                // is, with is_pro other than 1.
                indexPos = new Random().nextInt(vocs.size());
                randVoc = vocs.get(indexPos);
                if (randVoc != null) {
                    if (randVoc.getIs_pro() == 1) {
                        randVoc = null;
                    }
                }
            } while (randVoc == null);
        }
        int voc_pos = 0;
        // The position passed to the activity is the word's index in the full category list, not
        // in the unknown-word list. If the word is not found there, indexPos keeps its earlier
        // value: the random index, or 0 on the fallback path.
        vocs = datasource.getAllVocsByCat(cat_id);
        for (Voc voc : vocs) {
            if (voc.getId() == randVoc.getId()) {
                indexPos = voc_pos;
                break;
            }
            voc_pos++;
        }
        String txt = randVoc.getMean();

        if (txt != null && !txt.isEmpty()) {
            // The meaning is stored as HTML and converted to plain text, and runs of blank lines
            // are collapsed to single line breaks.
            String notificationText = Html.fromHtml(txt).toString();
            notificationText = notificationText.replaceAll("\n+", "\n");

            // For example, a 150-character meaning shows its first 100 characters followed by
            // "...".
            if (notificationText.length() > 100) {
                mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText.substring(0, 100) + "..."));
            } else {
                mNotificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
            }

        }
        mNotificationBuilder.setTicker("Time to learn - " + randVoc.getEn() + "!!!"); // a short text message to be displayed on the screen
        if (randVoc.getType() != null && !randVoc.getType().isEmpty()) {
            // The word's type, trimmed, is added to the title in parentheses when it is present.
            mNotificationBuilder.setContentTitle(randVoc.getEn() + " (" + randVoc.getType().trim() + "):");
        } else {
            mNotificationBuilder.setContentTitle(randVoc.getEn() + ":");
        }

        Intent intent = new Intent(this, VocsMainActivity.class);
        intent.putExtra("position", indexPos);
        intent.putExtra("voc_id", randVoc.getId());
        intent.putExtra("cat_id", cat_id);
        intent.putExtra("notification", true);
        intent.putExtra("title", "Vocabulary");
        PendingIntent p = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(p);
        mNotificationBuilder.setAutoCancel(true);
        mNotificationBuilder.setSmallIcon(R.drawable.ic_notification);
        mNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

}
