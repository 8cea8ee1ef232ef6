/*
 * Opens the alarm settings web page for a device, using a URL looked up from the device's model
 * info. It takes the Context and function id from a SkipBuilder and asks DeviceInfoRepository for
 * the model info matching the device's vid and pid. From that list it picks the extra URL of the
 * entry whose function id matches, and starts AlarmSettingWebActivity with it. The lookup is
 * subscribed inside this method, so the page opens as a side effect, and the method returns null
 * on both paths rather than a stream.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import android.content.Context;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.builder.SkipBuilder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.ui.activity.AlarmSettingWebActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class OpenSettingWebOperation extends BaseOperationSkill {

    @Override
    public <T extends DeviceStatus> Observable<T> operationDevice(final XmBluetoothDeviceInfo bluetoothDeviceInfo, Builder bluetoothFacadeBuild) {

        // The Builder must be a SkipBuilder, or this cast throws ClassCastException.
        final SkipBuilder skipBuilder = (SkipBuilder) bluetoothFacadeBuild;
        final Context context = skipBuilder.getContext();

        if (context == null || bluetoothDeviceInfo == null) {
            return null;
        } else {
            DeviceInfoRepository.getInstance().getDeviceModelInfo(bluetoothDeviceInfo.getVid(), bluetoothDeviceInfo.getPid(), 800)
                    .map(new Function<List<DeviceModelInfo>, String>() {
                        @Override
                        public String apply(List<DeviceModelInfo> list) {
                            // The first entry that has a matching function id and a non-null
                            // description wins, and later matches are ignored.
                            for (DeviceModelInfo info : list) {
                                if (info.getFunctionId() == skipBuilder.getFunctionId() &&
                                        info.getFunctionDescription() != null) {
                                    return info.getFunctionDescription().getExtraUrl();
                                }
                            }
                            // When nothing matches, the activity is still started, with an empty
                            // URL.
                            return "";
                        }
                    }).doOnSuccess(new Consumer<String>() {
                @Override
                public void accept(String url) {
                    // This runs only after a successful lookup and receives the URL produced by
                    // the map step.
                    AlarmSettingWebActivity.start(context, bluetoothDeviceInfo, url, "", skipBuilder.getFunctionId());
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String url) {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // A failed lookup opens nothing.
                }
            });
        }
        return null;
    }
}
