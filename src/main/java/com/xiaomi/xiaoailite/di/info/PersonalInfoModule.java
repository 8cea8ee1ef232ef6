/*
 * Supplies the personal info presenter to Dagger, building it by hand from the account, download
 * and resource dependencies, and pulls in DownloadModule's bindings so the download use case can
 * be resolved.
 */
package com.xiaomi.xiaoailite.di.info;

import com.xiaomi.xiaoailite.di.domain.DownloadModule;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.bluetooth.GetBluetoothInfoUserCase;
import com.xiaomi.xiaoailite.domain.download.DownloadUseCase;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoPresenter;

import dagger.Module;
import dagger.Provides;

/**
 * 个人中心模块
 */
@Module(includes = DownloadModule.class)
public class PersonalInfoModule {

    /**
     * Each call makes a new presenter; the resource repository fills its third constructor
     * argument.
     */
    @Provides
    PersonalInfoPresenter providePresenter(AccountUseCase accountUseCase,
                                           DownloadUseCase downloadUseCase,
                                           ResourceRepo userInfoUseCase,
                                           GetBluetoothInfoUserCase repository) {
        return new PersonalInfoPresenter(accountUseCase, downloadUseCase, userInfoUseCase);
    }
}
