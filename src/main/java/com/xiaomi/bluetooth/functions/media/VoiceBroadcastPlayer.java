/*
 * Non-looping player for voice announcements that lets other audio duck. A static flag, set by
 * setPlayInfo and cleared by stopPlay, lets only one announcement claim playback across all
 * instances. On start it saves the music stream volume and lowers it to 30% of the maximum when it
 * is higher and no music is active; stopPlay writes the saved value back. Both volume steps are
 * skipped when the first connected device has the SOUNDBOX_REMAINING_BATTERY type.
 */
package com.xiaomi.bluetooth.functions.media;

import android.media.AudioManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import java.util.ArrayList;

/**
 * Only one voice broadcast playback is supported at a time
 */
public class VoiceBroadcastPlayer extends BaseMediaPlayer {

    private static final String TAG = "VoiceBroadcastMedia";
    private int savedVolume;
    private static volatile boolean playingVoiceBroadcast;

    public VoiceBroadcastPlayer() {
        super();
    }

    private boolean isRemainingBatteryDevice() {
        ArrayList<XmBluetoothDeviceInfo> value = ConnectionListLiveData.getInstance().getValue();
        if (ObjectUtils.isNotEmpty(value)) {
            // Only the first entry in the connection list is checked.
            return StringUtils.equals(DeviceInfoUtils.getDeviceType(value.get(0)), "SOUNDBOX_REMAINING_BATTERY");
        }
        return false;
    }


    public static boolean isPlayingVoiceBroadCast() {
        return playingVoiceBroadcast;
    }

    @Override
    boolean isLooping() {
        return false;
    }

    @Override
    int getStreamType() {
        return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    }

    @Override
    public void onStartPlay() {
        super.onStartPlay();
        if (audioManager == null || isRemainingBatteryDevice()) {
            LogManager.d(TAG, "onStartPlay : no need set volume");
            return;
        }
        // Saved original playback volume
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogManager.d(TAG, "onStartPlay :mStreamVolume =  " + savedVolume);
        LogManager.d(TAG, "onStartPlay :isMusicActive =  "  + audioManager.isMusicActive());
        // Example: a maximum of 15 gives (int) 4.5 = 4.
        int broadcastVolume = (int) (maxVolume * 0.3);

        if (savedVolume > broadcastVolume) {
            if (!audioManager.isMusicActive()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, broadcastVolume, AudioManager.FLAG_PLAY_SOUND);
            }
        }
    }


    public boolean setPlayInfo(String url) {
        // While the flag is set, a second call is refused and its url is ignored.
        if (playingVoiceBroadcast) {
            LogManager.d(TAG, "setPlayInfo : voice broadcast is playing");
            return false;
        }
        playingVoiceBroadcast = true;
        setUrlData(url);
        return true;
    }

    @Override
    public void stopPlay() {
        playingVoiceBroadcast = false;
        // Writes savedVolume back whenever the audio manager exists, even if onStartPlay left the
        // volume untouched.
        if (audioManager == null || isRemainingBatteryDevice()) {
            LogManager.d(TAG, "stopPlay : no need set volume");
        } else {
             // Reset volume
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
        }
        // Must come after the restore because the base stopPlay sets audioManager to null.
        super.stopPlay();
    }
}
