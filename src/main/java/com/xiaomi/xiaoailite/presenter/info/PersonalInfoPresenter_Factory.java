/*
 * Dagger factory that builds a PersonalInfoPresenter from three providers, one for each
 * constructor argument. get() pulls a fresh value from each provider on every call and returns a
 * new presenter each time.
 */
package com.xiaomi.xiaoailite.presenter.info;

import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.download.DownloadUseCase;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonalInfoPresenter_Factory implements Factory<PersonalInfoPresenter> {
  private final Provider<AccountUseCase> accountRepositoryProvider;

  /**
   * Despite the field name, this provider supplies the DownloadUseCase that becomes the
   * presenter's second constructor argument.
   */
  private final Provider<DownloadUseCase> deviceRepositoryProvider;

  private final Provider<ResourceRepo> resourceRepositoryProvider;

  public PersonalInfoPresenter_Factory(Provider<AccountUseCase> accountRepositoryProvider,
      Provider<DownloadUseCase> deviceRepositoryProvider,
      Provider<ResourceRepo> resourceRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.resourceRepositoryProvider = resourceRepositoryProvider;
  }

  @Override
  public PersonalInfoPresenter get() {
    // Argument order must match the constructor: account use case, download use case, then
    // resource repository.
    return new PersonalInfoPresenter(accountRepositoryProvider.get(), deviceRepositoryProvider.get(), resourceRepositoryProvider.get());
  }

  public static PersonalInfoPresenter_Factory create(
      Provider<AccountUseCase> accountRepositoryProvider,
      Provider<DownloadUseCase> deviceRepositoryProvider,
      Provider<ResourceRepo> resourceRepositoryProvider) {
    return new PersonalInfoPresenter_Factory(accountRepositoryProvider, deviceRepositoryProvider, resourceRepositoryProvider);
  }

  /**
   * Builds a presenter directly from ready instances without going through providers; it is used
   * where the caller already has the dependencies.
   */
  public static PersonalInfoPresenter newPersonalInfoPresenter(AccountUseCase accountRepository,
      DownloadUseCase deviceRepository, ResourceRepo resourceRepository) {
    return new PersonalInfoPresenter(accountRepository, deviceRepository, resourceRepository);
  }
}
