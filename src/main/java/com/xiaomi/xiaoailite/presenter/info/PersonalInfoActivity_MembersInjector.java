/*
 * Sets the presenter field of a PersonalInfoActivity from a Dagger provider: injectMembers asks
 * the provider for a fresh presenter on each call and hands it to the static setter, which can
 * also be called directly with an existing presenter.
 */
package com.xiaomi.xiaoailite.presenter.info;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalInfoActivity_MembersInjector implements MembersInjector<PersonalInfoActivity> {
  private final Provider<PersonalInfoContract.Presenter> presenterProvider;

  public PersonalInfoActivity_MembersInjector(Provider<PersonalInfoContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PersonalInfoActivity> create(
      Provider<PersonalInfoContract.Presenter> presenterProvider) {
    return new PersonalInfoActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PersonalInfoActivity instance) {
    injectMPersonalInfoPresenter(instance, presenterProvider.get());
  }

  public static void injectMPersonalInfoPresenter(PersonalInfoActivity instance,
      PersonalInfoContract.Presenter mPersonalInfoPresenter) {
    // The activity's presenter field is written directly, so it must stay non-private and in this
    // package for the assignment to compile.
    instance.presenter = mPersonalInfoPresenter;
  }
}
