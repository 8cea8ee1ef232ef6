package com.xiaomi.bluetooth.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.xiaomi.bluetooth.ui.activity.BaseActivity;


/**
 * Base of the headset screens that have a presenter. The presenter class is the second type
 * argument the screen gives; it is created with its no-argument constructor before the screen's
 * own onCreate body runs, gets the screen as its view and follows the screen's lifecycle.
 */
public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenterImpl<V>> extends BaseActivity
        implements BaseView {

    protected T presenter;
    protected T mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BasePresenterImpl.createFor(getClass(), MVPBaseActivity.class);
        mPresenter = presenter;
        presenter.attachView((V) this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * The screens lay out and set up their own toolbars; this flag defaults to on.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Bundle getViewBundle() {
        return getIntent().getExtras();
    }

    @Override
    public Intent getViewIntent() {
        return getIntent();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
