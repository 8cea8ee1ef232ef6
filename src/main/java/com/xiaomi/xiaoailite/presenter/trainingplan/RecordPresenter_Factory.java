/*
 * Builds RecordPresenter objects for Dagger, each wrapping a RecordContract.View.
 */
package com.xiaomi.xiaoailite.presenter.trainingplan;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordPresenter_Factory implements Factory<RecordPresenter> {
    private final Provider<RecordContract.View> contractViewProvider;

    public RecordPresenter_Factory(Provider<RecordContract.View> contractViewProvider) {
        this.contractViewProvider = contractViewProvider;
    }

    public static RecordPresenter_Factory create(Provider<RecordContract.View> contractViewProvider) {
        return new RecordPresenter_Factory(contractViewProvider);
    }

    /**
     * Static path for callers that already hold the view, bypassing the provider.
     */
    public static RecordPresenter newRecordPresenter(RecordContract.View recordView) {
        return new RecordPresenter(recordView);
    }

    @Override
    public RecordPresenter get() {
        // Constructs a new presenter on every call, since the factory keeps no instance of its
        // own.
        return new RecordPresenter(this.contractViewProvider.get());
    }
}
