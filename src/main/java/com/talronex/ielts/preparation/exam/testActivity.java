/*
 * Runs a multiple-choice vocabulary test for one category: each round shows a word's meaning with
 * the word blanked out and offers the category's remaining test words as radio-button choices.
 * onCreate reads the catId extra, wires the views and calls changeQuestion, which reloads the word
 * list from the shared IELTSModel, builds the choices and, once the list is empty, opens
 * ResultActivity or a completion dialog. A correct pick records the word with updateTested, shows
 * the next arrow and may set an audio link. playCorrect streams that link through the one
 * MediaPlayer, or falls back to a TextToSpeech engine created on first use. The counters total and
 * correct carry across rounds until resetAll zeroes them.
 */
package com.talronex.ielts.preparation.exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talronex.ielts.preparation.exam.db.IELTSModel;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.TypeData;
import com.talronex.ielts.preparation.exam.model.Voc;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class testActivity extends BaseActivity  {

    /**
     * Static and shared by every instance; it is taken from MyApp, or built and opened in onCreate
     * when MyApp holds none.
     */
    public static IELTSModel datasource;
    /**
     * Time at which the first question was shown; defaultPopup compares it with the current time
     * to decide whether leaving shows the promotion dialog.
     */
    Long timeOpen;
    MyApp app;
    TrungstormsixHelper helper;
    Voc rightAnswer;
    /**
     * total counts each question shown plus each wrong pick, and correct counts right picks; for
     * example, a question answered after two wrong tries moves the score from 0/0 to 1/3.
     */
    int catId = 0,total,correct = 0;

    TextView cresult, mean;
    RadioGroup rdg;
    ImageView next,play;
    RelativeLayout wpmean;
    MediaPlayer mediaPlayer = null;
    private Toolbar toolbar;
    /**
     * isAnsered gates nextQuestion and is set only once the right choice is picked; isPlaying is
     * cleared when playback completes.
     */
    Boolean isAnsered = false,isPlaying = false;
    private ActionBar ab;
    /**
     * audioLink is cleared at the start of each round and set only after a correct answer with a
     * usable audio name, so playCorrect falls back to speech while it is null.
     */
    String  audioLink = null,fileDir = null,audioPath;
    TextToSpeech ttobj;
    Handler ttHandler;


    /**
     * Must run after setSupportActionBar, because changeQuestion sets the title through ab.
     */
    private void onConfigActionBar(){
        ab = getSupportActionBar();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (MyApp)this.getApplication();
        datasource = app.getModel();
        // When the application holds no model, the database is created and opened here before any
        // query; exceptions are swallowed, so the screen carries on with whatever state results.
        if (datasource == null) {
            try {
                datasource = new IELTSModel(this);
                datasource.createDatabase();
                datasource.open();
            } catch (Exception ex) {

            }
        }
        helper = new TrungstormsixHelper(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        toolbar = (Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        this.onConfigActionBar();
        Intent intent = getIntent();
        // catId defaults to 0 when the launching intent carries no extra, and every query in
        // changeQuestion uses it.
        catId = intent.getIntExtra("catId",0);
        mean = (TextView)findViewById(R.id.qmean);
        wpmean = (RelativeLayout)findViewById(R.id.wpmean);
        play = (ImageView)findViewById(R.id.play);
        next = (ImageView)findViewById(R.id.next);
        IconicsDrawable iconRightArrow = new IconicsDrawable(this).color(getResources().getColor(R.color.correct)).sizeDp(60);
        iconRightArrow.icon(GoogleMaterial.Icon.gmd_forward);
        next.setImageDrawable(iconRightArrow);
        cresult = (TextView)findViewById(R.id.cresult);
        // One player serves the whole screen: playMp3 resets it before each new source, and
        // onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }catch (Exception ex){

        }
        // The first question is built before timeOpen is taken, so the timer starts once the
        // screen is filled.
        changeQuestion();
        timeOpen = System.currentTimeMillis();
        app._loadBanner(this,helper,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Bound to the next arrow: moving on is refused until the current question has been answered
     * correctly.
     */
    public void nextQuestion(View v){
        if (isAnsered){
            changeQuestion();
        }else{
            helper.toast("Please choose your answer first!");
        }

    }


    /**
     * Zeroes both counters so the displayed score restarts from 0/0, calls updateTested(0, 0) on
     * the model, then builds a new round.
     */
    public void resetAll(){
        total = 0;
        correct = 0;
        //updateRecord
        datasource.updateTested(0,0);
        changeQuestion();
    }
    /**
     * View-bound variant that also hides the reset panel that was clicked.
     */
    public void resetAll(View v){
        resetAll();
        v.setVisibility(View.GONE);
    }
    /**
     * Rebuilds the screen for a round: every widget is hidden first, then the end-of-test views or
     * a new question are shown, depending on whether the model still returns test words for catId.
     */
    public void changeQuestion(){
        audioLink = null;

        TypeData type = datasource.getTypeById(catId);
        ab.setTitle(type.getTitle()+ " - Test");

        /////////////show ad
        if (helper.isShowPopup() && total % 3 == 0) {
            // The ad chance in percent is the stored adrate minus 3; with adrate 30 the threshold
            // is 27, and nextInt(100) yields 0 to 99, so 28 of 100 draws (0 through 27) show the
            // ad. An ad is only considered when total is a multiple of 3 (0, 3, 6, ...) and helper
            // allows popups.
            int adrate = helper.getIntPref("adrate", AppConfig.adratePercental) - 3;
            Random rnd = new Random();
            int r = rnd.nextInt(100);
            if (r <= adrate ){
                try{
                    app.showAdmobInterstitialAd(this,helper);
                    //set timeout intertial ad;
                    helper.setLongPref("lastclickad", System.currentTimeMillis() + 30 * 1000);//30s

                }catch (Exception ex){

                }
            }

        }
        isAnsered = false;
        // The list is fetched once per round; its first element becomes the correct answer, and
        // the same list, shuffled, supplies every choice.
        final ArrayList<Voc> testVocs = datasource.getTestVocsByCat(catId);
        isAnsered = false;
        wpmean.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        cresult.setVisibility(View.GONE);
        rdg = (RadioGroup)findViewById(R.id.answers);
        rdg.removeAllViews();
        final RelativeLayout resetAll = (RelativeLayout)findViewById(R.id.resetAll);
        play.setVisibility(View.GONE);
        final TextView answerLbl = (TextView) findViewById(R.id.answerLbl);
        // With no words left, a nonzero total opens ResultActivity with the score; otherwise a
        // dialog offers leaving or resetting.
        if (testVocs.size() == 0){
            answerLbl.setVisibility(View.GONE);
            resetAll.setVisibility(View.VISIBLE);
            if (total > 0) {
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("total", total);
                intent.putExtra("correct", correct);
                intent.putExtra("title", type.getTitle());
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }else{
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("Test Completed!");

                String message = "";
                if (total > 0){
                    message += "Your score is:" + correct + "/" + total + "\n";
                }
                message += "You completed all vocabularies test of this topic.\nPlease learn and test other topic.";

                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        finish();//it will go back.
                    }
                });
                builder.setNegativeButton("Reset All!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        resetAll();
                    }
                });
                builder.create().show();
            }
        }else {
            resetAll.setVisibility(View.GONE);
            wpmean.setVisibility(View.VISIBLE);
            answerLbl.setVisibility(View.VISIBLE);
        }

        if(testVocs.size() > 0){

            // The answer is taken before the shuffle below, so it is the model's first row while
            // its button lands at a random position.
            final Voc vc = testVocs.get(0);
            rightAnswer = vc;
            // Counting the question here means the displayed score already includes it, for
            // example 2/3 before the third question is answered.
            total++;
            // Every occurrence of the English word in the meaning becomes a blank.
            String question = vc.getMean().replace(vc.getEn(), " ____ ");
            // String.replace is case-sensitive, so a capitalised form of the word inside the
            // meaning stays visible; Html.fromHtml renders any markup in the text.
            mean.setText(Html.fromHtml(helper.firstUpperCase(question)));
            TextView result = (TextView)findViewById(R.id.result);
            result.setText("Your result is: "+ correct +"/" + total);

            // A fresh nanosecond seed each round gives each question a different choice order.
            long seed = System.nanoTime();
            Collections.shuffle(testVocs,new Random(seed));
            for ( final Voc v : testVocs){
                final RadioButton rb = new RadioButton(this);
                rb.setText(Html.fromHtml(helper.firstUpperCase(v.getEn())));
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        RadioButton rb = (RadioButton) v1;
                        // Compares ids rather than objects, so only the entry whose id matches the
                        // answer's counts as correct.
                        if (v.getId() == vc.getId()){
                            correct ++;
                            rb.setTextColor(ContextCompat.getColor(testActivity.this,R.color.correct));
                            // Disabling every button stops further picks from changing the
                            // counters once the answer has been found.
                            for (int i = 0; i < rdg.getChildCount(); i++) {
                                ((RadioButton) rdg.getChildAt(i)).setEnabled(false);
                            }
                            isAnsered = true;
                            // The play button appears only with a network connection and an audio
                            // name; audioLink is built only when that name is also not the literal
                            // text null.
                            if (isInternetConnected() && vc.getAudio() != null && vc.getAudio() != "") {
                                //try to play some thing:)
                                play.setVisibility(View.VISIBLE);
                                play.setImageResource(R.drawable.ic_audio_off);
                                if (vc.getAudio() != null && !vc.getAudio().equals("") && !vc.getAudio().equals("null")){

                                    audioLink = "http://api.example/audio/ielts/" + vc.getAudio();
                                }
                            }
                            cresult.setVisibility(View.VISIBLE);
                            cresult.setText("Perfect ^^");

                            // Marks this word in the model with tested value 1.
                            datasource.updateTested(vc.getId(),1);
                            cresult.setTextColor(ContextCompat.getColor(testActivity.this,R.color.correct));
                            next.setVisibility(View.VISIBLE);
                        }else{
                            // A wrong pick adds one to total without touching correct, which
                            // lowers the ratio shown below.
                            total ++;
                            rb.setTextColor(Color.RED);
                            cresult.setVisibility(View.VISIBLE);
                            cresult.setText("Wrong Answer!!!");
                            cresult.setTextColor(Color.RED);
                        }

                        TextView result = (TextView)findViewById(R.id.result);
                        result.setText("Your result is: "+ correct +"/" + total);

                        // The clicked button stops responding, so the same wrong choice cannot be
                        // counted twice.
                        v1.setClickable(false);
                    }
                });
                rdg.addView(rb);
            }
        }
    }
    /**
     * Bound to the play button: it streams audioLink when one is set. Otherwise, or after an
     * exception has hidden the button, it speaks the answer through text-to-speech.
     */
    public void playCorrect(View v){
        try{
            if (audioLink != null && audioLink != ""){
                play.setImageResource(R.drawable.ic_audio_on);
                playMp3(audioLink);
                return;
            }

        }catch(IllegalStateException e){
            v.setVisibility(View.GONE);
        }
        catch(Exception e){
            v.setVisibility(View.GONE);
        }
        speakText();
    }
    /**
     * Returns at once when offline. reset puts the player back in its idle state, so setDataSource
     * is allowed even while an earlier clip is playing, and start waits for the asynchronous
     * prepare to finish.
     */
    public void playMp3(String url){
        if (!isInternetConnected()) return;
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try{
                        play.setImageResource(R.drawable.ic_audio_off);
                        isPlaying = false;
                    }catch (Exception ex){

                    }
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer go on to call the completion listener,
                    // which also turns the icon off.
                    play.setImageResource(R.drawable.ic_audio_off);
                    try {
                        mediaPlayer.reset();
                    }catch (Exception ex){

                    }

                    Log.e("play media", " play media error");
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        // ttHandler is created together with ttobj, so both are cleaned up under the same null
        // check; clearing the handler stops the 500 ms polling task.
        if (ttobj != null) {
            ttHandler.removeCallbacksAndMessages(null);
            ttobj.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through defaultPopup instead of finishing directly.
        defaultPopup();
    }
    public void defaultPopup(){
        Long tsLong = System.currentTimeMillis();
        // Under 240000 ms (four minutes) after the first question, the screen simply closes; after
        // that, it offers the grammar app before leaving.
        if (tsLong  - timeOpen < 240000L){
            finish();
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.promote_dialog_layout);
        dialog.setTitle("Improve your grammar???");
        final RelativeLayout app1 = (RelativeLayout)dialog.findViewById(R.id.englishgrammar);
        TextView  lbl = (TextView)app1.findViewById(R.id.text);
        ImageView img = (ImageView)app1.findViewById(R.id.image);
        lbl.setText("Learn and Test English Grammar - Free!");
        img.setImageResource(R.drawable.ic_english_grammar);
        app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.gotoApp("com.example.englishgrammar");
            }
        });

        RelativeLayout app2 = (RelativeLayout)dialog.findViewById(R.id.englishlistening);
        app2.setVisibility(View.GONE);
        Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // The OK label changes only when that app is installed; either way the button opens it
        // through helper.
        if (helper.isAppInstalled("com.example.englishgrammar")) {
            dialogButtonOk.setText("Learn Now");
        }
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.gotoApp("com.example.englishgrammar");

                dialog.dismiss();
            }
        });

        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and also leaves the test.
                finish();

                dialog.cancel();
            }
        });

        dialog.show();
    }


    //Speaktext
    public final void speakText() {
        textToSpeech();
    }


    @SuppressWarnings("deprecation")
    public final void textToSpeech() {
        //set playing
        play.setImageResource(R.drawable.ic_audio_on);
        // The engine is built on first use and cannot speak until onInit runs, so the first
        // utterance is issued from that callback, while later calls speak immediately. QUEUE_FLUSH
        // drops anything still queued.
        if (ttobj == null) {
            ttobj = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

                @Override
                public void onInit(int status) {
                    ttobj.speak(rightAnswer.getEn(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });
            ttobj.setLanguage(Locale.US);

            ttHandler = new Handler();
            // Polls the speech state to reset the play icon
            Runnable runnableCode = new Runnable() {
                @Override
                public void run() {
                    // Runs every 500 ms and switches the icon back whenever speech has stopped;
                    // the task keeps reposting itself until onDestroy clears the handler.
                    if (!ttobj.isSpeaking()){
                        //refresh icon
                        play.setImageResource(R.drawable.ic_audio_off);
                        ttHandler.removeCallbacks(this);
                    }
                    ttHandler.postDelayed(this, 500);
                }
            };

            ttHandler.postDelayed(runnableCode,500);

        } else {
            ttobj.speak(rightAnswer.getEn(), TextToSpeech.QUEUE_FLUSH, null);
        }
    }
}
