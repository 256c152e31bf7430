package com.talronex.ielts.preparation.exam;

import androidx.appcompat.app.AppCompatActivity;

import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;

/**
 * Base of the app's screens: tells MyApp whether one of them is visible, and whether the device
 * is online.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean isInternetConnected() {
        return TrungstormsixHelper.isInternetConnected(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApp.activityPaused();
    }
}
