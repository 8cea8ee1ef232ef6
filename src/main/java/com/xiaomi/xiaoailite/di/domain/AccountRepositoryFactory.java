/*
 * Supplies AccountService objects by delegating to DomainModule.provideAccountRepository, throwing
 * NullPointerException with the given message if it ever returns null.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.account.repository.AccountService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A factory for DomainModule.provideAccountRepository.
 */
public final class AccountRepositoryFactory implements Factory<AccountService> {
    /**
     * The factory is stateless, so create() hands out this single shared instance.
     */
    private static final AccountRepositoryFactory INSTANCE = new AccountRepositoryFactory();

    public static AccountRepositoryFactory create() {
        return INSTANCE;
    }

    /** Proxies {@link DomainModule#provideAccountRepository()}. */
    public static AccountService proxyProvideAccountRepo() {
        return Preconditions.checkNotNull(DomainModule.provideAccountRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AccountService get() {
        // Every get() yields a new AccountServiceImpl, since the module constructs one per call.
        return proxyProvideAccountRepo();
    }
}
