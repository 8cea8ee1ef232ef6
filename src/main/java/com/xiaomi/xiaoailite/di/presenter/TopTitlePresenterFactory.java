/*
 * Produces the top title presenter. It stores the PresenterModule and an AccountUseCase Provider.
 * Each get() resolves the use case and forwards both to provideTopTitlePresenter through the
 * static proxy, which throws NullPointerException on a null result.
 */
package com.xiaomi.xiaoailite.di.presenter;

import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.presenter.main.title.TopTitleContract;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A factory for PresenterModule.provideTopTitlePresenter.
 */
public final class TopTitlePresenterFactory implements Factory<TopTitleContract.Presenter> {
    private final PresenterModule module;
    /**
     * This Provider is read on every get(), so its scoping decides whether presenters share one
     * AccountUseCase.
     */
    private final Provider<AccountUseCase> accountUseCaseProvider;

    public TopTitlePresenterFactory(PresenterModule module,
        Provider<AccountUseCase> accountUseCaseProvider) {
        this.module = module;
        this.accountUseCaseProvider = accountUseCaseProvider;
    }

    public static TopTitlePresenterFactory create(PresenterModule module,
        Provider<AccountUseCase> accountUseCaseProvider) {
        return new TopTitlePresenterFactory(module, accountUseCaseProvider);
    }

    /** Proxies {@link PresenterModule#provideTopTitlePresenter(AccountUseCase)}. */
    public static TopTitleContract.Presenter proxyProvideTopTitlePresenter(PresenterModule instance,AccountUseCase accountUseCase) {
        return Preconditions.checkNotNull(instance.provideTopTitlePresenter(accountUseCase), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TopTitleContract.Presenter get() {
        // A new TopTitlePresenter is built on each call.
        return proxyProvideTopTitlePresenter(module, accountUseCaseProvider.get());
    }
}
