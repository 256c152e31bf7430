/*
 * Schedules, and removes, a daily wake-up alarm that starts VocabularyNotificationService at 07:45
 * local time. Both methods build a service PendingIntent with the same request code and target, so
 * cancelAlarm finds the one create registered.
 */
package com.talronex.ielts.preparation.exam.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmUtils {
    private static final String TAG = "AlarmUtils";
    /**
     * Shared request code; create and cancelAlarm must use the same value for the cancel to match.
     */
    static int ALARM1_ID = 10000;

    public static void create(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentToFire = new Intent(context, VocabularyNotificationService.class);
        // Intent matching ignores extras, so cancelAlarm's intent without this extra still
        // matches.
        intentToFire.putExtra("index_alarm",1);
        PendingIntent pendingIntent = PendingIntent.getService(context, ALARM1_ID, intentToFire, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar firingCal = Calendar.getInstance();

        firingCal.add(Calendar.SECOND, 10);
        firingCal.set(Calendar.HOUR_OF_DAY, 7); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 45); // Particular minute

        Calendar current = Calendar.getInstance(); // Current time

        // For example, at 08:00 today's 07:45 has passed, so the first alarm is tomorrow at 07:45;
        // at 06:00 it fires today.
        if(current.after(firingCal)) {
            // Set with the next day
            firingCal.add(Calendar.DAY_OF_MONTH,1);
        }

        // We want to have a repeating alarm
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    public static void cancelAlarm(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentToFire = new Intent(context, VocabularyNotificationService.class);
        alarmManager.cancel(PendingIntent.getService(context, ALARM1_ID, intentToFire, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
