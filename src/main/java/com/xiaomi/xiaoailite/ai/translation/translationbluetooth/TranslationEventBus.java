/*
 * Process-wide relay of TranslationMode values built on a PublishSubject. Subscribers receive only
 * the modes posted after they subscribe. The holder class creates the single instance on first
 * use.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import com.xiaomi.xiaoailite.ai.translation.model.TranslationMode;

import io.reactivex.Observable;

public class TranslationEventBus {

    private io.reactivex.subjects.PublishSubject<TranslationMode> subject = io.reactivex.subjects.PublishSubject.create();

    private TranslationEventBus() {
    }

    public static TranslationEventBus getInstance() {
        return TranslationEventBus.SingletonHolder.INSTANCE;
    }

    public void postData(TranslationMode mode) {
        // Delivered synchronously on the posting thread to every current subscriber.
        subject.onNext(mode);
    }

    public Observable<TranslationMode> register() {
        return subject;
    }

    private static class SingletonHolder {
        private static TranslationEventBus INSTANCE = new TranslationEventBus();
    }
}
