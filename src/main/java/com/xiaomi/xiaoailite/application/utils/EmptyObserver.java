/*
 * A CompletableObserver whose three callbacks do nothing, so completion and any error are silently
 * ignored.
 */
package com.xiaomi.xiaoailite.application.utils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public final class EmptyObserver implements CompletableObserver {
    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onComplete() {

    }
}
