/*
 * Replaces the device's countdown with one described by a CountdownBuilder, and reports the
 * outcome as a DeviceStatus. The steps run in a fixed order through chained flatMaps. First an
 * op-countdown command with code 2 goes out. Only after its result arrives is a fresh
 * ZiMiCountdown filled from the builder and written with a set-countdown command. The emitted
 * status comes from the set command's reply alone, so the first command's reply is passed along
 * but never inspected.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiCountdown;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmOpCountdownParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSetCountdownParam;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.modify.NoOpAlarmModifier;
import com.xiaomi.bluetooth.functions.alarm.query.NullParamQuery;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class CreateCountdownOperation extends BaseOperationSkill {

    @Override
    public Observable<DeviceStatus> operationDevice(final XmBluetoothDeviceInfo bluetoothDeviceInfo, final Builder bluetoothFacadeBuild) {
        final CountdownBuilder countdownBuilder = (CountdownBuilder) bluetoothFacadeBuild;
        countdownBuilder.isCreateCountDown();

        LogManager.debug(TAG, "operationDevice : bluetoothFacadeBuild = " + bluetoothFacadeBuild);

        new NullParamQuery().getList(bluetoothDeviceInfo);

        // countdown operation 2 is sent before the new countdown is written
        ZiMiAlarmOpCountdownParam param = new ZiMiAlarmOpCountdownParam(2);
        return new NoOpAlarmModifier().update(bluetoothDeviceInfo, param)
                .flatMap(new Function<AlarmResultInfo<CommandBase>, ObservableSource<AlarmResultInfo<CommandBase>>>() {
                    @Override
                    public ObservableSource<AlarmResultInfo<CommandBase>> apply(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo) {
                        // The builder is read here, inside the flatMap, so it fills the countdown
                        // only once the first command has answered, not when operationDevice is
                        // called.
                        ZiMiCountdown ziMiCountdown = countdownBuilder.create(new ZiMiCountdown());
                        return new NoOpAlarmModifier().createAlarm(bluetoothDeviceInfo, new ZiMiAlarmSetCountdownParam(ziMiCountdown));
                    }
                })
                .flatMap(new Function<AlarmResultInfo<CommandBase>, ObservableSource<DeviceStatus>>() {
                    @Override
                    public ObservableSource<DeviceStatus> apply(final AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo) {
                        return Observable.create(new ObservableOnSubscribe<DeviceStatus>() {
                            @Override
                            public void subscribe(ObservableEmitter<DeviceStatus> e) {
                                // A reply with a nonzero status gives CODE_ERROR, while a zero
                                // status or a null reply gives CODE_SUCCESS, as decided in
                                // buildDeviceStatus.
                                e.onNext(buildDeviceStatus(commandBaseAlarmResultInfo));
                            }
                        });
                    }
                });
    }
}
