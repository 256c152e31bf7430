/*
 * Drives one record button and one play button for a 3GP voice clip at a fixed path. Recording
 * goes through MediaRecorder, with the record icon blinking via a Handler loop and a colour
 * animator. Playback uses a MediaPlayer that releases itself when the clip ends. The two flags
 * together with mRecorder and mPlayer decide what the next click does. release() frees whatever
 * native recorder or player is still held.
 */
package com.talronex.ielts.preparation.exam.helper;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talronex.ielts.preparation.exam.R;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.IOException;

public class AudioHelper {
    /**
     * Static, so every instance shares the path set by the most recent constructor.
     */
    private static String mFileName = null;

    /**
     * Both flags mean "the next click starts". Each click handler acts first and then sets its
     * flag: the record flag from whether a recorder is held, the play flag by flipping it.
     */
    boolean mStartRecording = true;


    private IconicsImageView mRecordButton = null;
    private MediaRecorder mRecorder = null;

    private IconicsImageView mPlayButton = null;
    private MediaPlayer   mPlayer = null;
    public boolean mStartPlaying = true;

    Activity mcontext;
    TrungstormsixHelper helper;

    public AudioHelper(Activity act, View view,String filename,TrungstormsixHelper helper) {
        this.helper= helper;
        mcontext = act;
        mFileName =TrungstormsixHelper.getFileDir(mcontext)+"/"+filename+".3gp";
        mRecordButton =view.findViewById(R.id.recordAudio) ;
        _initRecordButton();

        mPlayButton =view.findViewById(R.id.playRecordedAudio) ;
        _initPlayButton();
    }

    private void _initPlayButton() {
        View.OnClickListener btnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // The icon is chosen from the flag before it flips: starting playback shows the
                // stop icon, and stopping shows the play icon.
                onPlay(mStartPlaying);
                if (mStartPlaying) {
                    mPlayButton.setIcon(FontAwesome.Icon.faw_stop_circle_o);
                } else {
                    mPlayButton.setIcon(FontAwesome.Icon.faw_play_circle_o);
                }
                mStartPlaying = !mStartPlaying;
            }
        };
        mPlayButton.setOnClickListener(btnClick);
        mPlayButton.setIcon(FontAwesome.Icon.faw_play_circle_o);
        // not ready to play yet
        if (!(new File(mFileName)).exists()){
            mPlayButton.setColorRes(R.color.divider);
            mPlayButton.setEnabled(false);
        }

    }

    private void _initRecordButton() {
        View.OnClickListener btnClick = new View.OnClickListener() {
            public void onClick(View v) {
                onRecord(mStartRecording);
                // Stopping also ends the blink loop and its running animation and restores the
                // plain record colour.
                if (!mStartRecording){
                    if(handler!=null){
                        handler.removeCallbacks(blink);
                        if(anim != null) anim.cancel();

                    }
                    mRecordButton.setColorRes(R.color.recordIcon);

                }
                // Reading the flag from mRecorder rather than flipping it keeps the state right
                // when startRecording only asked for permission. In that case no recorder was
                // made, so the next click tries to start again. After a start or a stop the flag
                // simply follows the recorder.
                mStartRecording = mRecorder == null;
            }
        };
        mRecordButton.setOnClickListener(btnClick);
        mRecordButton.setIcon(FontAwesome.Icon.faw_microphone);

    }
    private static final String LOG_TAG = "AudioRecordTest";


    private void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }
    private void startRecording() {
        // If RECORD_AUDIO is not granted, or external storage is present but not writable, this
        // only requests permissions (request code 0) and leaves no recorder. The user must click
        // again after granting.
        if (ContextCompat.checkSelfPermission(mcontext,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mcontext, new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            },0);

        }else if (TrungstormsixHelper.isExternalStorageAvailable() && !TrungstormsixHelper.isExternalStorageWritable()){
            ActivityCompat.requestPermissions(mcontext, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            },0);
        }
        else
        {
            mRecorder = new MediaRecorder();

            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // record_count is read before it is incremented, so this hint appears on the first
            // three recordings (counts 0, 1, 2). The stop hint checks against 4 after the
            // increment, so it covers the same three.
            if (helper.getIntPref("record_count")<3) {
                helper.toast("Recording audio, click on mic icon to stop!");
            }
            helper.setIntPref("record_count",helper.getIntPref("record_count",0)+1);
            // The blink loop and the recorder field are set before the microphone check, so even
            // when the audio mode is not normal the next click goes to stopRecording.
            _taskRunable();
            if(isMicrophoneAvailable()) {
                try {
                    mRecorder.prepare();
                    mRecorder.start();
                    mPlayButton.setColorRes(R.color.divider);
                    mPlayButton.setEnabled(false);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "prepare() failed " + e.getMessage() + " " + e.toString());
                }
            }
        }


    }
    /**
     * Any audio mode other than MODE_NORMAL, such as an active call or communication session,
     * counts as the microphone being unavailable.
     */
    public boolean isMicrophoneAvailable(){
        AudioManager audioManager = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode() == AudioManager.MODE_NORMAL;
    }

    private void stopRecording() {
        // If stop or release throws, the output file is deleted so that play cannot pick up a
        // partial recording, and the recorder is released. MediaRecorder.stop throws
        // RuntimeException when no valid data was captured.
        try {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            mPlayButton.setColorRes(R.color.recordIcon);
            mPlayButton.setEnabled(true);
            if (helper.getIntPref("record_count")<4) {
                helper.toast("Audio is recorded, click on play icon to listen!");
            }
        }catch (Exception e){
            (new File(mFileName)).delete();
            mRecorder.release();
            mRecorder = null;
        }

    }
    private void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }
    /**
     * On an IOException the error is only logged and mPlayer stays non-null but idle. The flag
     * flip makes the next click a stop, which releases it.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        // When the clip ends, the player is released and the button is reset to its play state so
        // the next click starts playback again.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
                mPlayButton.setIcon(FontAwesome.Icon.faw_play_circle_o);
                mStartPlaying = true;
            }
        });
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    /**
     * Expects mPlayer to be non-null. Both the stop click and the completion callback reach it
     * only after startPlaying has created one.
     */
    private void stopPlaying() {
        mPlayer.release();
        mPlayer = null;
    }

    Handler handler ;
    Runnable blink ;
    ValueAnimator anim;
    boolean reversed =false;
    // Blinks the record icon between two colours while recording
    private void _taskRunable() {
        // The Handler binds to the calling thread's Looper, so recording must start on a thread
        // that has one, normally the UI thread.
        handler = new Handler();
        anim = new ValueAnimator();
        blink = new Runnable()
        {
            public void run()
            {

                // Each tick reverses the direction between the same two ARGB colours, so the icon
                // fades one way and back once per second.
                if(!reversed) {
                    anim.setIntValues(0xff1e88e5,0xffcddc39);
                }else
                    anim.setIntValues(0xffcddc39,0xff1e88e5);
                reversed= !reversed;
                _changeIconColorAnimation();
                // Reposts itself every 500 ms until the stop click removes blink from the handler.
                handler.postDelayed(this, 500);
            }
        };

        handler.postDelayed(blink, 0);

    }
    private void _changeIconColorAnimation() {
        // ArgbEvaluator blends each colour channel separately rather than interpolating the packed
        // integer. The update listener pushes each blended value onto the record icon over 300 ms.
        anim.setEvaluator(new ArgbEvaluator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mRecordButton.setColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        anim.setDuration(300);
        anim.start();
    }

    /**
     * Frees any recorder or player still held, for use when the owning screen goes away.
     */
    public void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


}
