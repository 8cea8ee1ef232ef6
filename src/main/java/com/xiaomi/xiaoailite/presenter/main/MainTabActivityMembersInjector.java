/*
 * Lets a dependency-injection graph fill the three presenter fields of MainTabActivity. Each
 * instance keeps one Provider per presenter type. injectMembers takes a value from each provider
 * and passes it to the matching static setter, which writes it straight into the activity's field.
 * The static setters can also be called alone to set just one field.
 */
package com.xiaomi.xiaoailite.presenter.main;

import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract;
import com.xiaomi.xiaoailite.presenter.main.title.TopTitleContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainTabActivityMembersInjector implements MembersInjector<MainTabActivity> {
    /**
     * The providers are only queried inside injectMembers, never when they are stored.
     */
    private final Provider<MainContract.Presenter> mainPresenterProvider;
    private final Provider<TopTitleContract.Presenter> topTitlePresenterProvider;
    private final Provider<H5Contract.Presenter> h5PresenterProvider;

    public MainTabActivityMembersInjector(Provider<MainContract.Presenter> mainPresenterProvider,
            Provider<TopTitleContract.Presenter> topTitlePresenterProvider,
            Provider<H5Contract.Presenter> h5PresenterProvider) {
        this.mainPresenterProvider = mainPresenterProvider;
        this.topTitlePresenterProvider = topTitlePresenterProvider;
        this.h5PresenterProvider = h5PresenterProvider;
    }

    /**
     * Works the same as the constructor; none of the providers is called here.
     */
    public static MembersInjector<MainTabActivity> create(Provider<MainContract.Presenter> mainPresenterProvider,
            Provider<TopTitleContract.Presenter> topTitlePresenterProvider, Provider<H5Contract.Presenter> h5PresenterProvider) {
        return new MainTabActivityMembersInjector(mainPresenterProvider, topTitlePresenterProvider,
                h5PresenterProvider);
    }

    public static void injectMH5Presenter(MainTabActivity instance, H5Contract.Presenter h5Presenter) {
        instance.mH5Presenter = h5Presenter;
    }

    public static void injectMMainPresenter(MainTabActivity instance, MainContract.Presenter mainPresenter) {
        instance.mMainPresenter = mainPresenter;
    }

    public static void injectMTopTitlePresenter(MainTabActivity instance, TopTitleContract.Presenter topTitlePresenter) {
        instance.mTopTitlePresenter = topTitlePresenter;
    }

    @Override
    public void injectMembers(MainTabActivity instance) {
        // Fields are set in the order main, top title, then H5. Each get may return a new or a
        // shared instance, as the provider's binding decides.
        injectMMainPresenter(instance, this.mainPresenterProvider.get());
        injectMTopTitlePresenter(instance, this.topTitlePresenterProvider.get());
        injectMH5Presenter(instance, this.h5PresenterProvider.get());
    }
}
