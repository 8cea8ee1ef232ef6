/*
 * Plays one fixed audio URL in a loop under transient audio focus; the URL is set once, in the
 * constructor.
 */
package com.xiaomi.bluetooth.functions.media;

import android.media.AudioManager;

public class CompactnessCheckPlayer extends BaseMediaPlayer {

    public CompactnessCheckPlayer() {
        super();
        setUrlData("https://cdn.example/audio/check_compactness_music.wav");
    }

    @Override
    boolean isLooping() {
        return true;
    }

    @Override
    int getStreamType() {
        return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
    }
}
