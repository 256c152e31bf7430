/*
 * Receives a broadcast and starts VocabularyNotificationService without passing on any extras.
 */
package com.talronex.ielts.preparation.exam.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DailyReceiver extends BroadcastReceiver {
  private static final String TAG = "DailyReceiver";

  @Override
  public void onReceive(Context context, Intent intent) {
    intent.getIntExtra("index_alarm", 0);
    Log.i(TAG, "onReceive: ");
    Intent pushIntent = new Intent(context, VocabularyNotificationService.class);
    context.startService(pushIntent);
  }
}
