/*
 * Reports whether any music stream is active by querying the system AudioManager through the
 * application context.
 */
package com.xiaomi.bluetooth.functions.media.audio;

import android.content.Context;
import android.media.AudioManager;

import com.blankj.utilcode.util.Utils;

public class AudioUtils {
    public static boolean isMusicPlay() {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isMusicActive();
    }
}
