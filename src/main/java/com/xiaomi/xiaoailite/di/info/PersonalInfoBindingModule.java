/*
 * Dagger bindings that let code asking for the personal info presenter or view interfaces receive
 * PersonalInfoPresenter and the PersonalInfoActivity instance without writing provider methods.
 */
package com.xiaomi.xiaoailite.di.info;

import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoContract;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoPresenter;

import dagger.Binds;
import dagger.Module;

/**
 * 个人中心 binding 模块
 */
@Module
public abstract class PersonalInfoBindingModule {

    @Binds
    abstract PersonalInfoContract.Presenter bindPresenter(PersonalInfoPresenter presenter);

    @Binds
    abstract PersonalInfoContract.PersonalInfoView bindView(PersonalInfoActivity personalInfoActivity);
}
