/*
 * Property reference bound to one MainTabActivity for its mMainPresenter. Reads and writes go
 * through the activity's getter and setter.
 */
package com.xiaomi.xiaoailite.presenter.main;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

/**
 * MainTabActivity 的 mMainPresenter 属性引用
 */
@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 1})
final class MMainPresenterProperty extends MutablePropertyReference1Impl {
    MMainPresenterProperty(MainTabActivity mainTabActivity) {
        super(mainTabActivity, MainTabActivity.class, "mMainPresenter", "getMMainPresenter()Lcom/xiaomi/xiaoailite/presenter/main/MainContract$Presenter;", 0);
    }

    @Override
    public Object get() {
        return ((MainTabActivity) this.receiver).getMMainPresenter();
    }

    // A value that is not a MainContract.Presenter fails the cast with ClassCastException.
    @Override
    public void set(Object value) {
        ((MainTabActivity) this.receiver).setMMainPresenter((MainContract.Presenter) value);
    }
}
