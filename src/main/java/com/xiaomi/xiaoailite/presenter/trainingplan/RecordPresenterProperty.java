/*
 * Exposes one RecordActivity's mRecordPresenter as a Kotlin mutable property reference; get and
 * set go through the activity's getter and setter.
 */
package com.xiaomi.xiaoailite.presenter.trainingplan;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0Impl;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 1})
final class RecordPresenterProperty extends MutablePropertyReference0Impl {
    RecordPresenterProperty(RecordActivity recordActivity) {
        super(recordActivity, RecordActivity.class, "mRecordPresenter", "getMRecordPresenter()Lcom/xiaomi/xiaoailite/presenter/trainingplan/RecordPresenter;", 0);
    }

    @Override
    public Object get() {
        // Throws if read before injection has filled the field.
        return ((RecordActivity) this.receiver).getMRecordPresenter();
    }

    @Override
    public void set(Object value) {
        ((RecordActivity) this.receiver).setMRecordPresenter((RecordPresenter) value);
    }
}
