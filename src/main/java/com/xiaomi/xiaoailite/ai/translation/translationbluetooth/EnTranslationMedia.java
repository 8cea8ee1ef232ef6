/*
 * Turns the speakerphone on and switches to communication mode before the first text plays,
 * restores normal mode and the earpiece route on release, and reports player source -1.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import android.media.AudioManager;

import com.xiaomi.xiaoailite.utils.log.Logger2;

public class EnTranslationMedia extends BaseTranslationMedia {

    private static final String TAG = "EnTranslationMedia";

    @Override
    protected void onPreparePlay() {
        Logger2.logError(TAG, "onPreparePlay");
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

    }

    @Override
    protected void onReleaseAudio() {
        Logger2.logError(TAG, "releaseAudio");
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    protected int getPlayerSource() {
        return -1;
    }
}
