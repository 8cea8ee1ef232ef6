/*
 * Bound, writable Kotlin property reference to one MainTabActivity's mH5Presenter, forwarding each
 * read and write to that activity's getter and setter.
 */
package com.xiaomi.xiaoailite.presenter.main;

import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0Impl;

/**
 * MainTabActivity 的 mH5Presenter 属性引用
 */
@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 1})
final class MH5PresenterProperty extends MutablePropertyReference0Impl {
    // The activity given here is stored as the receiver that get and set act on.
    MH5PresenterProperty(MainTabActivity mainTabActivity) {
        // The name and signature string must match the mH5Presenter getter on MainTabActivity.
        super(mainTabActivity, MainTabActivity.class, "mH5Presenter", "getMH5Presenter()Lcom/xiaomi/xiaoailite/presenter/main/h5/H5Contract$Presenter;", 0);
    }

    @Override
    public Object get() {
        // The receiver is cast back to MainTabActivity before the getter is called.
        return ((MainTabActivity) this.receiver).getMH5Presenter();
    }

    // A value that is not an H5Contract.Presenter makes this cast throw ClassCastException.
    @Override
    public void set(Object value) {
        ((MainTabActivity) this.receiver).setMH5Presenter((H5Contract.Presenter) value);
    }
}
