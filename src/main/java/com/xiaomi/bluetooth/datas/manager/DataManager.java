/*
 * Outside production builds, prefetches the beta device configuration list from
 * DeviceInfoRepository and logs when it arrives. One instance serves the whole process; init takes
 * a Context but does nothing with it.
 */
package com.xiaomi.bluetooth.datas.manager;

import android.content.Context;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.config.ConfigHelper;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.functions.Consumer;

import java.util.List;

public class DataManager {

    private static final String TAG = "DataManager";

    private DataManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, on the first
     * getInstance call, and class initialization runs once, so concurrent first callers get the
     * same object.
     */
    private static final class SingletonHolder {
        private static final DataManager INSTANCE = new DataManager();
    }

    public static DataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
    }

    public void initTestingCache() {
        // Returns early when the config cannot be used or the build is production, so only
        // non-production builds with usable config make the request.
        if (!ConfigHelper.canUseConfig() || ConfigHelper.isProduction()) {
            return;
        }

        // subscribe() starts the request; this method keeps no reference to the returned list and
        // only logs on success.
        DeviceInfoRepository.getInstance()
                .getDeviceNetJsonConfig("device_beta", 1000)
                .doOnSuccess(new Consumer<List<NetJsonConfig>>() {
                    @Override
                    public void accept(List<NetJsonConfig> netJsonConfigs) {
                        LogManager.d(TAG, "initTestingCache success");
                    }
                })
                .subscribe();
    }
}
