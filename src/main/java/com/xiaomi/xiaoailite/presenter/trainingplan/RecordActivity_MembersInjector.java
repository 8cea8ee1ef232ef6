/*
 * Fills the injected presenter field of a RecordActivity: injectMembers takes a RecordPresenter
 * from the provider on each call and stores it through injectMRecordPresenter.
 */
package com.xiaomi.xiaoailite.presenter.trainingplan;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordActivity_MembersInjector implements MembersInjector<RecordActivity> {
    private final Provider<RecordPresenter> recordPresenterProvider;

    public RecordActivity_MembersInjector(Provider<RecordPresenter> recordPresenterProvider) {
        this.recordPresenterProvider = recordPresenterProvider;
    }

    public static MembersInjector<RecordActivity> create(Provider<RecordPresenter> recordPresenterProvider) {
        return new RecordActivity_MembersInjector(recordPresenterProvider);
    }

    /**
     * Writes the public field directly; until this runs the field stays null, and RecordActivity
     * then skips every presenter call.
     */
    public static void injectMRecordPresenter(RecordActivity recordActivity, RecordPresenter recordPresenter) {
        recordActivity.mRecordPresenter = recordPresenter;
    }

    @Override
    public void injectMembers(RecordActivity recordActivity) {
        injectMRecordPresenter(recordActivity, this.recordPresenterProvider.get());
    }
}
