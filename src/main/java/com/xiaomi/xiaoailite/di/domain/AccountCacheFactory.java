/*
 * Supplies AccountStorage objects to the injection graph by delegating to
 * DomainModule.provideAccountCache and rejecting a null result.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.domain.account.repository.AccountStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A factory for DomainModule.provideAccountCache.
 */
public final class AccountCacheFactory implements Factory<AccountStorage> {
    /**
     * The factory holds no state, so one shared instance serves every create() call.
     */
    private static final AccountCacheFactory INSTANCE = new AccountCacheFactory();

    public static AccountCacheFactory create() {
        return INSTANCE;
    }

    /** Proxies {@link DomainModule#provideAccountCache()}. */
    public static AccountStorage proxyProvideAccountCache() {
        return Preconditions.checkNotNull(DomainModule.provideAccountCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AccountStorage get() {
        // Each call builds a fresh AccountCacheSpImpl through the module, and nothing is cached
        // here.
        return proxyProvideAccountCache();
    }
}
