/*
 * Property reference bound to one MainTabActivity for its mTopTitlePresenter. get and set call the
 * activity's getter and setter rather than touching the field.
 */
package com.xiaomi.xiaoailite.presenter.main;

import com.xiaomi.xiaoailite.presenter.main.title.TopTitleContract;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

/**
 * MainTabActivity 的 mTopTitlePresenter 属性引用
 */
@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 1})
final class MTopTitlePresenterProperty extends MutablePropertyReference1Impl {
    MTopTitlePresenterProperty(MainTabActivity mainTabActivity) {
        super(mainTabActivity, MainTabActivity.class, "mTopTitlePresenter", "getMTopTitlePresenter()Lcom/xiaomi/xiaoailite/presenter/main/title/TopTitleContract$Presenter;", 0);
    }

    @Override
    public Object get() {
        // receiver is the activity given to the constructor, so this cast always holds.
        return ((MainTabActivity) this.receiver).getMTopTitlePresenter();
    }

    @Override
    public void set(Object value) {
        ((MainTabActivity) this.receiver).setMTopTitlePresenter((TopTitleContract.Presenter) value);
    }
}
