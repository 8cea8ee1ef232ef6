/*
 * Broadcasts device configuration results to listeners through a lazily created singleton.
 * notifyConfig wraps pushed configs in a ConfigResult and publishes it on a PublishSubject. The
 * register methods return filtered Observables, either for every result of one device or only for
 * results about one config type. Because the subject is a PublishSubject, a listener receives only
 * results published after it subscribes.
 */
package com.xiaomi.bluetooth.functions.config;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public class ConfigNotifier {

    private PublishSubject<ConfigResult> configSubject;

    private ConfigNotifier() {
        configSubject = PublishSubject.create();
    }

    public static ConfigNotifier getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null or empty arrays are dropped, so listeners never receive a result without configs.
     */
    public void notifyConfig(final BluetoothDeviceExt ext, CommonConfig[] configs) {
        if (ObjectUtils.isNotEmpty(configs)) {
            ConfigResult result = new ConfigResult(ext, configs);
            configSubject.onNext(result);
        }
    }

    public Observable<ConfigResult> register(final XmBluetoothDeviceInfo deviceInfo) {
        return configSubject.filter(new Predicate<ConfigResult>() {
            @Override
            public boolean test(ConfigResult configResult) throws Exception {
                return ObjectUtils.equals(configResult.getBluetoothDeviceExt(), deviceInfo.getBluetoothDeviceExt());
            }
        });
    }

    /**
     * Results for other devices are rejected first. A successful result passes only if it holds a
     * config of configType. A failed result passes only if configType is among its attached ids: a
     * failure for ids {3, 5} reaches a listener for type 5 but not one for type 4.
     */
    public Observable<ConfigResult> register(final XmBluetoothDeviceInfo deviceInfo, final int configType) {
        return configSubject.filter(new Predicate<ConfigResult>() {
            @Override
            public boolean test(ConfigResult configResult) throws Exception {
                if (!ObjectUtils.equals(configResult.getBluetoothDeviceExt(), deviceInfo.getBluetoothDeviceExt())) {
                    return false;
                }

                if (configResult.isSuccess()) {
                    BaseConfig config = configResult.getConfigByType(configType);
                    return config != null;
                } else if (!configResult.isSuccess()) {
                    final int[] configs = configResult.getConfigs();
                    if (ObjectUtils.isEmpty(configs)) {
                        return false;
                    }
                    for (int c : configs) {
                        if (c == configType) {
                            return true;
                        }
                    }
                }
                return false;

            }
        });
    }

    private static class InstanceHolder {
        static ConfigNotifier instance = new ConfigNotifier();
    }

}
