/*
 * Shows one toggle image that streams a lesson's audio. _init works out the address and wires the
 * click. The first tap creates a MediaPlayer and prepares it asynchronously, and later taps pause
 * or resume it. The player field is null before the first tap, after a failed start and after the
 * view is detached.
 */
package com.talronex.ielts.preparation.exam.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talronex.ielts.preparation.exam.R;
import com.talronex.ielts.preparation.exam.helper.AppConfig;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;
import com.talronex.ielts.preparation.exam.model.Article;

/**
 * Play/pause button for an article's audio, streamed with MediaPlayer on the first tap.
 */
public class PlayAudioView extends LinearLayout {
    private ImageView button;
    private MediaPlayer player;

    public PlayAudioView(Context context) {
        super(context);
        button = new ImageView(context);
        button.setImageResource(R.drawable.ic_audio_off);
        addView(button);
    }

    /**
     * Taps do nothing until this is called, because the constructor sets no click listener.
     */
    public void _init(final TrungstormsixHelper helper, Article article) {
        String audio = article.getAudio();
        // A name such as intro.mp3 becomes SERVER_LINK_APIV1 + "/audio/intro.mp3"; anything
        // starting with http is used unchanged.
        final String url = audio.startsWith("http") ? audio : AppConfig.SERVER_LINK_APIV1 + "/audio/" + audio;
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    start(helper, url);
                } else if (player.isPlaying()) {
                    player.pause();
                    button.setImageResource(R.drawable.ic_audio_off);
                } else {
                    // This branch also covers a finished track, since a completed player is
                    // neither null nor playing, and start then replays it from the beginning.
                    player.start();
                    button.setImageResource(R.drawable.ic_audio_on);
                }
            }
        });
    }

    private void start(TrungstormsixHelper helper, String url) {
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback and the on icon wait until preparation completes, because prepareAsync
                // returns before the stream is ready.
                mp.start();
                button.setImageResource(R.drawable.ic_audio_on);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                button.setImageResource(R.drawable.ic_audio_off);
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // Releasing and clearing the player on failure lets the next tap try the whole setup
            // again.
            player.release();
            player = null;
            helper.toast("Can not play this audio!");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stop the stream when the article page goes
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
