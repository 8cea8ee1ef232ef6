/*
 * Declares, through Dagger's ContributesAndroidInjector, one injector entry for each of the three
 * activities, so each screen can be injected with its own dependencies looked up by its class.
 */
package com.xiaomi.xiaoailite.di;

import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
abstract class ActivityInjectorsModule {
    @ContributesAndroidInjector
    abstract MainTabActivity contributeMainTabActivity();

    @ContributesAndroidInjector
    abstract PersonalInfoActivity contributePersonalInfoActivity();

    @ContributesAndroidInjector
    abstract RecordActivity contributeRecordActivity();

}
