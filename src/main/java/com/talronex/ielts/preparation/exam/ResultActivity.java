/*
 * Shows the result of a finished test, using the "total", "correct" and "title" intent extras. It
 * displays a coloured percentage, the counts, and a ring chart that first jumps to a random value
 * and then settles on the real score. onCreate does everything in one pass: it builds a grey
 * full-ring background series and a coloured score series, and that series' progress listener
 * keeps the percentage text in step with the arc. It also loads a banner and may show an
 * interstitial ad through the application object, depending on helper flags.
 */
package com.talronex.ielts.preparation.exam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;

import java.util.Random;

public class ResultActivity extends AppCompatActivity {
    MyApp app;

    private TrungstormsixHelper helper;

    SeriesItem  seriesItem1;

    TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new TrungstormsixHelper(this);
        setContentView(R.layout.activity_result);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        app = (MyApp) getApplication();
        // Starts loading the interstitial before the screen is built; showPopup, called at the end
        // of onCreate, is the only place that shows it.
        app.loadAdmobInterstitialAd();
        TextView tvTotalScore, tvCorrect, tvWrong;
        tvTotalScore = findViewById(R.id.total);
        tvCorrect = findViewById(R.id.correct);
        tvWrong = findViewById(R.id.mistake);
        tvResult = findViewById(R.id.result);
        TextView tvTitle = findViewById(R.id.test_title);
        Intent intent = getIntent();
        int total, correct;
        String title;
        total = intent.getIntExtra("total", 1);
        correct = intent.getIntExtra("correct", 1);
        title  = intent.getStringExtra("title");
        // Rounded to the nearest whole percent, so 2 correct of 3 gives 67. Both extras default
        // to 1, so a missing extra shows as 100%.
        int percents = (int) Math.round(correct * 100f / total);
        RelativeLayout resultWrapper = findViewById(R.id.resultWrapper);
        // Colour bands are: below 50 reset_color, 50–64 voc_color, 65–84 reading_color, and 85 or
        // more keeps accent. A 67% score gets reading_color, and the same colour is used for both
        // the text and the arc.
        int color = ContextCompat.getColor(this, R.color.accent);
        if (percents < 50)
            color = ContextCompat.getColor(this, R.color.reset_color);
        else if (percents < 65)
            color = ContextCompat.getColor(this, R.color.voc_color);
        else if (percents < 85)
            color = ContextCompat.getColor(this, R.color.reading_color);
        tvResult.setTextColor(color);
        tvTotalScore.setText(Integer.toString(total));
        tvCorrect.setText(Integer.toString(correct));
        tvWrong.setText(Integer.toString(total - correct));
        tvTitle.setText(title);
        DecoView arcView = findViewById(R.id.dynamicArcView);
        // Background track with range 0–100 and current value 100, so it is a full grey ring; it
        // stays hidden until the show event below.
        arcView.addSeries(new SeriesItem.Builder(Color.argb(255, 218, 218, 218))
                .setRange(0, 100, 100)
                .setInitialVisibility(false)
                .setLineWidth(22f)
                .build());
        arcView.configureAngles(360, -180);
        seriesItem1 = new SeriesItem.Builder(color)
                .setRange(0, 100, 0)
                .setLineWidth(22f)
                .build();
        seriesItem1.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                // Fraction of the range reached so far; because the range is 0–100 this is
                // currentPosition/100, so a position of 67.4 prints "67%".
                float percentFilled = ((currentPosition - seriesItem1.getMinValue()) / (seriesItem1.getMaxValue() - seriesItem1.getMinValue()));
                tvResult.setText(String.format("%.0f%%", percentFilled * 100f));
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {

            }
        });
        // Reveals the hidden background ring almost at once, over 1 ms.
        arcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(0)
                .setDuration(1)
                .build());
        try {
            int series1Index = arcView.addSeries(seriesItem1);

            // Overshoot to a random value first, then settle on the real score
            Random rd = new Random();
            // For scores under 100 the first target is uniform in [percents, 99]; a score of 67
            // gives 67–99. A score of 100 or more uses the score itself, and any target outside
            // 0–100 is replaced by the score.
            int rate = percents < 100 ? rd.nextInt(100 - percents) + percents : percents;
            if (rate > 100 || rate < 0) {
                rate = percents;
            }
            // First animation: starting 50 ms in, the arc runs to the random target over 600 ms.
            arcView.addEvent(new DecoEvent.Builder(rate)
                    .setIndex(series1Index)
                    .setDelay(50)
                    .setDuration(600)
                    .build());
            // Starts at 900 ms, after the first animation ends at 650 ms, and brings the arc back
            // to the real score over 1000 ms.
            arcView.addEvent(new DecoEvent.Builder(percents)
                    .setIndex(series1Index)
                    .setDelay(900)
                    .setDuration(1000)
                    .build());
        } catch (Exception e) {
        }
        setTitle("Your result!");
        app._loadBanner(this, helper, "ca-app-pub-0000000000000000/0000000000");
        if (helper.isShowPopup()) {
            showPopup();
        }
    }

    /**
     * Shows the interstitial with 41-in-100 odds: the draw is 0–99 and values 0–40 are accepted.
     * It then stores a "lastclickad" time 25 seconds ahead.
     */
    private void showPopup() {
        Random rd = new Random();
        int randomInt = rd.nextInt(100);
        if (randomInt <= 40) {
            app.showAdmobInterstitialAd(this, helper);
            helper.setLongPref("lastclickad", System.currentTimeMillis() + 25 * 1000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar gets an empty menu.
        return true;
    }
}
