/*
 * Wraps a given WaveView's mRecorder field as a Kotlin mutable property reference; get returns the
 * recorder, and set replaces it on that view.
 */
package com.xiaomi.xiaoailite.ui.widget;

import com.xiaomi.xiaoailite.mp3recorder.MP3Recorder;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class RecorderRefProperty extends MutablePropertyReference0Impl {
     RecorderRefProperty(WaveView waveView) {
        super(waveView, WaveView.class, "mRecorder", "getMRecorder()Lcom/xiaomi/xiaoailite/mp3recorder/MP3Recorder;", 0);
     }

    @Override
     public Object get() {
        return ((WaveView) receiver).mRecorder;
     }

    /**
     * Anything other than an MP3Recorder makes the cast throw a ClassCastException.
     */
    @Override
     public void set(Object value) {
        ((WaveView) receiver).mRecorder = (MP3Recorder) value;
     }
}
