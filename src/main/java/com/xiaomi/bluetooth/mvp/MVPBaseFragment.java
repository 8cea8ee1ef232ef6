package com.xiaomi.bluetooth.mvp;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

/**
 * Fragment counterpart of MVPBaseActivity: the presenter named by the second type argument is
 * created in onCreate, gets the fragment as its view and follows the fragment's lifecycle. The
 * view bundle is the fragment's arguments.
 */
public abstract class MVPBaseFragment<V extends BaseView, T extends BasePresenterImpl<V>> extends Fragment
        implements BaseView {

    protected T presenter;
    protected T mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BasePresenterImpl.createFor(getClass(), MVPBaseFragment.class);
        mPresenter = presenter;
        presenter.attachView((V) this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public Bundle getViewBundle() {
        return getArguments();
    }

    @Override
    public Intent getViewIntent() {
        return getActivity() == null ? null : getActivity().getIntent();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
