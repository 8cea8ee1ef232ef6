/*
 * Base for presenters that observe a lifecycle. Subclasses register use cases through
 * addDisposable, and on ON_DESTROY each registered use case is disposed.
 */
package com.xiaomi.xiaoailite.presenter.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.xiaomi.xiaoailite.domain.usecase.UseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter基类
 * @param <T> UI
 */
public abstract class BasePresenter<T> implements LifecycleObserver {
    public abstract void setView(T view);

    private List<UseCase> disposables = new ArrayList<>();

    protected void addDisposable(UseCase d) {
        this.disposables.add(d);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        for (UseCase disposable : disposables) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
        // Subclass cleanup runs after every non-null use case is disposed, and the view is
        // detached last with setView(null), so every setView implementation must accept null.
        onRelease();
        setView(null);
    }

    protected void onRelease() {
        // release resource
    }

}
