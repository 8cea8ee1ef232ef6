/*
 * Contract for presenters that observe a lifecycle: attachView and detachView bind a BaseView, and
 * addDisposable collects subscriptions.
 */
package com.xiaomi.bluetooth.mvp;

import androidx.lifecycle.LifecycleObserver;

import io.reactivex.disposables.Disposable;

public interface BasePresenter<V extends BaseView> extends LifecycleObserver {

    void addDisposable(Disposable disposable);

    void attachView(V view);

    void detachView();
}
