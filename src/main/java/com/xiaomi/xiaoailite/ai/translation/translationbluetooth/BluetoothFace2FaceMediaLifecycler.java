/*
 * Holds transient audio focus on the music stream while a supported face-to-face device is
 * connected. While resumed it listens to TranslationEventBus: ModeTwo requests focus, ModeOne
 * abandons it, and other modes are ignored. onPaused gives up focus and the subscription.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.translation.model.TranslationMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class BluetoothFace2FaceMediaLifecycler implements AudioManager.OnAudioFocusChangeListener, LifecycleObserver {

    private static final String TAG = "BluetoothFace2FaceMediaLifecycler";

    private final AudioManager audioManager;

    private CompositeDisposable disposable = new CompositeDisposable();

    public BluetoothFace2FaceMediaLifecycler() {
        audioManager = (AudioManager) VAApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogManager.debug(TAG, "onAudioFocusChange : " + focusChange);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumed() {
        disposable.add(TranslationEventBus.getInstance().register().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(translationMode -> handleMediaEvent(translationMode))
                .subscribe());
        LogManager.debug(TAG, "onResumed");
    }

    private void handleMediaEvent(TranslationMode mode) {
        if (mode instanceof TranslationMode.TranslationModeTwo) {
            LogManager.debug(TAG, "onResumed : " + "OnDeviceConnect");
            // Transient gain is requested again on each ModeTwo; the same listener instance is
            // passed so abandonAudioFocus can release it.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else if (mode instanceof TranslationMode.TranslationModeOne) {
            audioManager.abandonAudioFocus(this);
            LogManager.debug(TAG, "onResumed : " + "OnDeviceDisconnect");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPaused() {
        // Focus is abandoned on every pause, even if it was never requested.
        LogManager.debug(TAG, "onPaused : " + audioManager.abandonAudioFocus(this));
        // clear() lets onResumed subscribe again. Because the bus is a PublishSubject, modes
        // posted while paused are not replayed on resume.
        disposable.clear();
    }
}
