/*
 * Declares how the account storage, service and use case are built, each tagged with
 * DomainQualifier so that only injection points carrying the same qualifier receive them.
 */
package com.xiaomi.xiaoailite.di.domain;

import com.xiaomi.xiaoailite.data.account.AccountCacheSpImpl;
import com.xiaomi.xiaoailite.data.account.AccountServiceImpl;
import com.xiaomi.xiaoailite.di.qualifier.DomainQualifier;
import com.xiaomi.xiaoailite.domain.account.repository.AccountService;
import com.xiaomi.xiaoailite.domain.account.repository.AccountStorage;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;

import dagger.Module;
import dagger.Provides;

@Module
public class DomainModule {

    @DomainQualifier
    @Provides
    static AccountStorage provideAccountCache() {
        // There is no scope annotation, so each request gets a new instance.
        return new AccountCacheSpImpl();
    }

    @DomainQualifier
    @Provides
    static AccountService provideAccountRepository() {
        return new AccountServiceImpl();
    }

    @DomainQualifier
    @Provides
    static AccountUseCase provideAccountUseCase(
        ThreadExecutor threadExecutor,
        PostExecutionThread postExecutionThread,
        AccountService service,
        AccountStorage accountStorage
    ) {
        // Dependencies reach the constructor in the same order in which they are declared here.
        return new AccountUseCase(threadExecutor, postExecutionThread, service, accountStorage);
    }
}
