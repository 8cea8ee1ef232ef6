/*
 * Reads the device's current countdown and wraps it in a CountdownDeviceStatus. A NullParamQuery
 * fetches the read-countdown response. Each result is then mapped to exactly one status of three
 * kinds: an error, a success with no countdown, or a success carrying a CountdownBuilder rebuilt
 * from the device's data. UpdateCountdownOperation relies on countdownBuild being non-null only
 * when a countdown is active.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmReadCountdownResponse;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.query.NullParamQuery;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.CountdownDeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ReadCountdownOperation extends BaseOperationSkill {

    @Override
    public Observable<CountdownDeviceStatus> operationDevice(final XmBluetoothDeviceInfo bluetoothDeviceInfo, Builder bluetoothFacadeBuild) {

        LogManager.debug(TAG, "operationDevice : bluetoothFacadeBuild = " + bluetoothFacadeBuild);

        // The type argument fixes the response type that the query's result is read as.
        return new NullParamQuery().<ZiMiAlarmReadCountdownResponse>getList(bluetoothDeviceInfo)
                .flatMap(new Function<AlarmResultInfo<ZiMiAlarmReadCountdownResponse>, ObservableSource<CountdownDeviceStatus>>() {
                    @Override
                    public ObservableSource<CountdownDeviceStatus> apply(final AlarmResultInfo<ZiMiAlarmReadCountdownResponse> resultInfo) {
                        return Observable.create(new ObservableOnSubscribe<CountdownDeviceStatus>() {
                            @Override
                            public void subscribe(ObservableEmitter<CountdownDeviceStatus> e) {

                                ZiMiAlarmReadCountdownResponse result = resultInfo.getResult();
                                LogManager.debug(TAG, "operationDevice : result = " + result);
                                CountdownDeviceStatus countdownDeviceStatus = new CountdownDeviceStatus();

                                // A missing response is the only error case, and any response that
                                // is present gives CODE_SUCCESS.
                                if (result == null) {
                                    countdownDeviceStatus.status = CODE_ERROR;
                                } else if (result.getZiMiCountdown() == null ||
                                        result.getZiMiCountdown().getCountdownStatus() == 0) {
                                    // A countdown status of 0, or no countdown object at all,
                                    // counts as nothing running, so countdownBuild stays null. For
                                    // example, status 0 gives CODE_SUCCESS with no builder, while
                                    // any other status gives CODE_SUCCESS plus a builder.
                                    countdownDeviceStatus.status = CODE_SUCCESS;
                                } else {
                                    countdownDeviceStatus.status = CODE_SUCCESS;
                                    countdownDeviceStatus.countdownBuild = (CountdownBuilder) new CountdownBuilder().build(result.getZiMiCountdown());
                                }

                                e.onNext(countdownDeviceStatus);
                            }
                        });
                    }
                });
    }
}
