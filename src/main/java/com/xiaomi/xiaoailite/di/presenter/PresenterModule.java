/*
 * Declares how the three presenters are built, each from its domain-layer dependencies; the
 * methods are instance methods, so the factories must hold a PresenterModule object to call them.
 */
package com.xiaomi.xiaoailite.di.presenter;

import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.presenter.main.MainContract;
import com.xiaomi.xiaoailite.presenter.main.MainPresenter;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Presenter;
import com.xiaomi.xiaoailite.presenter.main.title.TopTitleContract;
import com.xiaomi.xiaoailite.presenter.main.title.TopTitlePresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class PresenterModule {

    @Provides
    MainContract.Presenter provideMainPresenter(
        ResourceRepo resourceRepo
    ) {
        // There is no scope annotation, so every request gets a new MainPresenter.
        return new MainPresenter(resourceRepo);
    }

    @Provides
    H5Contract.Presenter provideH5Presenter(
        AccountUseCase accountUseCase,
        GetBluetoothInfoUserCase bluetoothInfoUseCase
    ) {
        // Both use cases go to the H5Presenter constructor in the order they are declared.
        return new H5Presenter(accountUseCase, bluetoothInfoUseCase);
    }

    @Provides
    TopTitleContract.Presenter provideTopTitlePresenter(
        AccountUseCase accountUseCase
    ) {
        // This uses the same AccountUseCase type as the H5 presenter, but whether the two get the
        // same object depends on how that binding is scoped.
        return new TopTitlePresenter(accountUseCase);
    }
}
