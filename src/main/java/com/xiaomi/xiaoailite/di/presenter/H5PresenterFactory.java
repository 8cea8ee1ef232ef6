/*
 * Builds the H5 screen's presenter. Unlike the stateless factories, it holds a PresenterModule
 * instance, because the module's provider methods are instance methods. It also holds Providers
 * for an AccountUseCase and a GetBluetoothInfoUserCase. Each get() resolves both Providers and
 * passes them with the module to the static proxy, which calls provideH5Presenter and rejects a
 * null result.
 */
package com.xiaomi.xiaoailite.di.presenter;

import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A factory for PresenterModule.provideH5Presenter.
 */
public final class H5PresenterFactory implements Factory<H5Contract.Presenter> {
    /**
     * This is the module instance whose provideH5Presenter is invoked; it must be supplied because
     * that method is not static.
     */
    private final PresenterModule module;
    private final Provider<AccountUseCase> accountUseCaseProvider;
    /**
     * Supplies the GetBluetoothInfoUserCase argument.
     */
    private final Provider<GetBluetoothInfoUserCase> interactorProvider;

    public H5PresenterFactory(
        PresenterModule module,
        Provider<AccountUseCase> accountUseCaseProvider,
        Provider<GetBluetoothInfoUserCase> interactorProvider) {
        this.module = module;
        this.accountUseCaseProvider = accountUseCaseProvider;
        this.interactorProvider = interactorProvider;
    }

    public static H5PresenterFactory create(
        PresenterModule module,
        Provider<AccountUseCase> accountUseCaseProvider,
        Provider<GetBluetoothInfoUserCase> interactorProvider) {
        return new H5PresenterFactory(module, accountUseCaseProvider, interactorProvider);
    }

    /** Proxies {@link PresenterModule#provideH5Presenter(AccountUseCase, GetBluetoothInfoUserCase)}. */
    public static H5Contract.Presenter proxyProvideH5Presenter(PresenterModule instance, AccountUseCase accountUseCase, GetBluetoothInfoUserCase interactor) {
        return Preconditions.checkNotNull(instance.provideH5Presenter(accountUseCase, interactor), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public H5Contract.Presenter get() {
        // The account use case goes first and the Bluetooth use case second, matching
        // provideH5Presenter's parameters; each call yields a new H5Presenter.
        return proxyProvideH5Presenter(module, accountUseCaseProvider.get(), interactorProvider.get());
    }
}
