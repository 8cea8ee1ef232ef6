/*
 * Builds AccountUseCase objects from four dependencies: a ThreadExecutor, a PostExecutionThread,
 * an AccountService and an AccountStorage. The caller supplies a Provider for each at
 * construction. get() pulls one value from every Provider in that fixed order and hands them to
 * DomainModule.provideAccountUseCase through the static proxy. The proxy can also be called
 * directly with ready-made arguments, bypassing the Providers. A null from the module raises
 * NullPointerException instead of being returned.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.account.repository.AccountService;
import com.xiaomi.xiaoailite.domain.account.repository.AccountStorage;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountUseCaseFactory implements Factory<AccountUseCase> {
    /**
     * The Providers themselves are stored rather than their values, so each get() asks them afresh
     * and keeps whatever scoping they apply.
     */
    private final Provider<ThreadExecutor> threadExecutorProvider;
    private final Provider<PostExecutionThread> postExecutionThreadProvider;
    private final Provider<AccountService> accountRepositoryProvider;

    private final Provider<AccountStorage> accountCacheProvider;

    public AccountUseCaseFactory(
            Provider<ThreadExecutor> threadExecutorProvider,
            Provider<PostExecutionThread> postExecutionThreadProvider,
            Provider<AccountService> accountRepositoryProvider,
            Provider<AccountStorage> accountCacheProvider
    ) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
        this.accountRepositoryProvider = accountRepositoryProvider;
        this.accountCacheProvider = accountCacheProvider;
    }

    /**
     * Static counterpart of the constructor; unlike the stateless factories, it returns a new
     * instance on each call because each instance carries these Providers.
     */
    public static AccountUseCaseFactory create(
            Provider<ThreadExecutor> threadExecutorProvider,
            Provider<PostExecutionThread> postExecutionThreadProvider,
            Provider<AccountService> accountRepositoryProvider,
            Provider<AccountStorage> accountCacheProvider) {
        return new AccountUseCaseFactory(
                threadExecutorProvider,
                postExecutionThreadProvider,
                accountRepositoryProvider,
                accountCacheProvider);
    }

    /** Proxies {@link DomainModule#provideAccountUseCase(ThreadExecutor, PostExecutionThread, AccountService, AccountStorage)}. */
    public static AccountUseCase proxyProvideAccountUserCase(
            ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread,
            AccountService accountRepo,
            AccountStorage accountCache
    ) {
        // The arguments pass straight through to the module, which hands them to the
        // AccountUseCase constructor in the same order.
        return Preconditions.checkNotNull(
                DomainModule.provideAccountUseCase(
                        threadExecutor,
                        postExecutionThread,
                        accountRepo,
                        accountCache
                ),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    @Override
    public AccountUseCase get() {
        // Argument order must match the proxy's parameters; all four types differ, so a swapped
        // pair would fail to compile rather than miswire.
        return proxyProvideAccountUserCase(
                threadExecutorProvider.get(),
                postExecutionThreadProvider.get(),
                accountRepositoryProvider.get(),
                accountCacheProvider.get()
        );
    }
}
