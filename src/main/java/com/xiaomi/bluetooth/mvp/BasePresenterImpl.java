package com.xiaomi.bluetooth.mvp;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the screens' presenters. The screen attaches itself as the view and registers the
 * presenter on its lifecycle, so the lifecycle hooks below follow the screen. Subscriptions added
 * through addDisposable end when the screen is destroyed.
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    /**
     * The attached view; the presenters read it under each of these names.
     */
    protected V view;
    protected V mView;
    protected V baseView;

    /**
     * One set of subscriptions, cleared when the view goes; the presenters use each name.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected final CompositeDisposable compositeDisposable = disposables;
    protected final CompositeDisposable mCompositeDisposable = disposables;

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void attachView(V view) {
        this.view = view;
        this.mView = view;
        this.baseView = view;
    }

    @Override
    public void detachView() {
        disposables.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        disposables.clear();
    }

    /**
     * Creates the presenter: the second type argument given on the way from type up to base (a
     * screen may extend an intermediate generic base, such as a guide page base).
     */
    @SuppressWarnings("unchecked")
    static <T> T createFor(Class<?> type, Class<?> base) {
        for (; type != base; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
            Type arg = args.length < 2 ? null : args[1];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class) {
                try {
                    Constructor<?> constructor = ((Class<?>) arg).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return (T) constructor.newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create presenter " + arg, e);
                }
            }
        }
        throw new IllegalStateException("no presenter type given by " + type);
    }
}
