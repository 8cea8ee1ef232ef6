/*
 * A Dagger-style factory that builds PersonalInfoPresenter through PersonalInfoModule. It keeps
 * the module and one provider per dependency, and on each get() it asks every provider for a value
 * at that moment and passes the values to the module's provider method, so no presenter is cached
 * here. The static proxy method does the module call and null check and can also be used without a
 * factory instance.
 */
package com.xiaomi.xiaoailite.di.info;

import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.domain.download.DownloadUseCase;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersonalInfoPresenterFactory implements Factory<PersonalInfoPresenter> {
    private final PersonalInfoModule module;
    private final Provider<AccountUseCase> accountUseCaseProvider;
    /**
     * Supplies the DownloadUseCase, the second argument to providePresenter.
     */
    private final Provider<DownloadUseCase> deviceInfoUseCaseProvider;
    /**
     * Supplies the ResourceRepo, the third argument.
     */
    private final Provider<ResourceRepo> userInfoUseCaseProvider;
    private final Provider<GetBluetoothInfoUserCase> repositoryProvider;

    public PersonalInfoPresenterFactory(PersonalInfoModule module, Provider<AccountUseCase> accountUseCaseProvider,
                                        Provider<DownloadUseCase> deviceInfoUseCaseProvider,
                                        Provider<ResourceRepo> userInfoUseCaseProvider,
                                        Provider<GetBluetoothInfoUserCase> repositoryProvider) {
        this.module = module;
        this.accountUseCaseProvider = accountUseCaseProvider;
        this.deviceInfoUseCaseProvider = deviceInfoUseCaseProvider;
        this.userInfoUseCaseProvider = userInfoUseCaseProvider;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Static creator matching the constructor; it does not call any provider, so dependencies stay
     * unresolved until get().
     */
    public static PersonalInfoPresenterFactory create(PersonalInfoModule module, Provider<AccountUseCase> accountUseCaseProvider,
                                                      Provider<DownloadUseCase> deviceInfoUseCaseProvider,
                                                      Provider<ResourceRepo> userInfoUseCaseProvider,
                                                      Provider<GetBluetoothInfoUserCase> repositoryProvider) {
        return new PersonalInfoPresenterFactory(module, accountUseCaseProvider,
                deviceInfoUseCaseProvider, userInfoUseCaseProvider, repositoryProvider);
    }

    public static PersonalInfoPresenter proxyProvidePresenter(PersonalInfoModule instance, AccountUseCase accountUseCase,
                                                              DownloadUseCase downloadUseCase,
                                                              ResourceRepo resourceRepo,
                                                              GetBluetoothInfoUserCase repository) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null, enforcing that the provider method never yields null.
        return Preconditions.checkNotNull(instance.providePresenter(accountUseCase, downloadUseCase, resourceRepo, repository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PersonalInfoPresenter get() {
        // Provider order must match providePresenter's parameters: account, download, resource,
        // then bluetooth.
        return proxyProvidePresenter(module, accountUseCaseProvider.get(),
                deviceInfoUseCaseProvider.get(), userInfoUseCaseProvider.get(), repositoryProvider.get());
    }
}
