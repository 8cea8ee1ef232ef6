/*
 * Wraps a given WaveView's mQueue field as a Kotlin mutable property reference; get returns the
 * field, and set stores a new queue into it.
 */
package com.xiaomi.xiaoailite.ui.widget;

import com.google.common.collect.EvictingQueue;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class QueueRefProperty extends MutablePropertyReference0Impl {
     QueueRefProperty(WaveView waveView) {
        super(waveView, WaveView.class, "mQueue", "getMQueue()Lcom/google/common/collect/EvictingQueue;", 0);
     }

    @Override
     public Object get() {
        return ((WaveView) receiver).mQueue;
     }

    /**
     * Anything other than an EvictingQueue makes the cast throw a ClassCastException.
     */
    @Override
     public void set(Object value) {
        ((WaveView) receiver).mQueue = (EvictingQueue) value;
     }
}
