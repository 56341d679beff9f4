/*
 * Plays short right and wrong sounds from raw resources, using the context set by init. play stops
 * and releases every tracked player, then builds, prepares and starts a new MediaPlayer. A player
 * is tracked from a successful prepare until it completes or stop is called, and it is released at
 * completion. isPlaying is set by play and cleared on completion or stop, while soundPlayingId
 * keeps the last number asked for.
 */
package com.selvizo.dogquiz.context;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.collection.SparseArrayCompat;

import com.selvizo.dogquiz.R;
import com.selvizo.dogquiz.utils.LogUtils;

import java.io.IOException;
import java.util.HashSet;

public class SoundPlayer {

    //region -- fields --

    public static final Integer SOUND_RIGHT = 0;
    public static final Integer SOUND_WRONG = 1;

    private Context context;
    private MediaPlayer mp;
    private HashSet<MediaPlayer> mpSet = new HashSet<>();
    public boolean isPlaying;
    public int soundPlayingId;

    private SparseArrayCompat<Integer> soundMap = new SparseArrayCompat<>();

    //endregion

    //region -- ctor & init --

    public SoundPlayer() {
        this.soundPlayingId = 0;

        // Maps the public sound numbers to raw resource ids, which play turns into an
        // android.resource URI.
        soundMap.put(SOUND_RIGHT, R.raw.right);
        soundMap.put(SOUND_WRONG, R.raw.wrong);
    }

    public void init(Context context) {
        this.context = context;
    }

    //endregion

    //region -- public methods --

    public void stop() {
        // Each tracked player is stopped, reset and released, then the set is emptied so that none
        // is touched twice.
        for (MediaPlayer mp : mpSet) {
            if (mp != null) {
                mp.stop();
                mp.reset();
                mp.release();
            }
        }

        isPlaying = false;
        mpSet.clear();
    }

    public void play(int soundNum){
        this.soundPlayingId = soundNum;

        // A previous player is released by stop through the set, and the field is dropped before a
        // new player is built.
        if (mp!=null){
            try {
                stop();
                mp = null;
            } catch (IllegalStateException e) {
                LogUtils.e("mp play", e);
            }
        }

        isPlaying = true;
        mp = new MediaPlayer();
        try {
            mp.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + soundMap.get(soundNum)));
        } catch (IllegalArgumentException e) {
            LogUtils.e("mp IllegalArgumentException", e);
        } catch (SecurityException e) {
            LogUtils.e("mp SecurityException", e);
        } catch (IllegalStateException e) {
            LogUtils.e("mp IllegalStateException", e);
        } catch (IOException e) {
            LogUtils.e("mp IOException", e);
        }

        try {
            prepareAndPlay();
        } catch (IllegalStateException e) {
            LogUtils.e("mp IllegalStateException", e);
        } catch (IOException e) {
            LogUtils.e("mp IOException", e);
        } catch (NullPointerException e) {
            LogUtils.e("mp NullPointerException", e);
        }
    }

    //endregion

    //region -- private methods --

    private void prepareAndPlay() throws IOException {
        try {
            // prepare is synchronous, so start follows once the resource is loaded; the player
            // joins the set only after prepare succeeds.
            mp.prepare();
            mpSet.add(mp);
            mp.setLooping(false);
            mp.start();
        } catch (IllegalStateException e) {
            LogUtils.e("preapare play error", e);
        }

        // On completion the player leaves the set before it is released, so stop never reaches a
        // released player.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    mpSet.remove(mediaPlayer);
                    SoundPlayer.this.isPlaying = false;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                catch (IllegalStateException e) {
                    LogUtils.e("mp onCompletion", e);
                }
            }
        });
    }

    //endregion
}
