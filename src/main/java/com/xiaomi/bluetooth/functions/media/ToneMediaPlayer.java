/*
 * Singleton non-looping player for connection tones that rotates through a list of URLs, storing
 * the last index used per device address in a named data store. setUrls picks the next URL and
 * records the device, stopMedia stops only for that same device, and onReleased forgets the device
 * after a stop. Resuming just starts the existing player again, without prepare.
 */
package com.xiaomi.bluetooth.functions.media;

import android.media.AudioManager;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import java.util.List;

public class ToneMediaPlayer extends BaseMediaPlayer {

    private static final String TAG = "PlayToneMedia";
    private BluetoothDeviceExt currentDevice;

    private ToneMediaPlayer() {
        super();
    }

    public static ToneMediaPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    void onReleased() {
        currentDevice = null;
    }

    @Override
    boolean isLooping() {
        return false;
    }

    @Override
    int getStreamType() {
        return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
    }

    @Override
    public void rePlay() {
        if (mediaPlayer == null)
            return;
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            LogManager.e(TAG, "rePlay : e = " + e.getMessage());
        }
    }


    public boolean setUrls(List<String> urlList, BluetoothDeviceExt device) {
        // Refuses while a tone is playing, so the current tone is never replaced and the stored
        // index does not advance.
        if (getPlayState() == MediaPlayerControl.STATE_PLAYING) {
            LogManager.d(TAG, "tone is playing");
            return false;
        }
        this.currentDevice = device;
        final String key = BluetoothUtils.createConnectTonesKeys(device.getAddress());
        int index = NamedDataStore.getInstance("connect_finish_tone").getInt(key, -1);
        int id = index + 1;
        // Example: stored index 2 with three URLs gives id 3, which wraps to 0; a missing key
        // reads -1 and gives 0. An empty list fails at get(0).
        if (urlList.size() <= id) {
            id = 0;
        }
        setUrlData(urlList.get(id));

        // The index is saved before playback, so the next call moves on even if this tone never
        // plays.
        NamedDataStore.getInstance("connect_finish_tone").put(key, id);
        return true;
    }


    public void stopMedia(BluetoothDeviceExt device) {
        if (device != null && device.equals(currentDevice)) {
            stopPlay();
        }
    }

    private static class InstanceHolder {
        private static final ToneMediaPlayer INSTANCE = new ToneMediaPlayer();
    }
}
