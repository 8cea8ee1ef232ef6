/*
 * Adds a remind to the device unless its list is already full. The remind and its create param are
 * built from the caller's Builder up front, before any device traffic. The current reminds are
 * then read through ReadRemindOperation, and the list's size decides whether a create command is
 * sent at all. When the command is sent, the device's reply becomes the emitted DeviceStatus, so
 * the stream carries either CODE_FULL or the create result.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmCreateRemindParam;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.modify.RemindCreator;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.RemindDeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class CreateRemindOperation extends BaseOperationSkill {

    @Override
    public Observable<DeviceStatus> operationDevice(final XmBluetoothDeviceInfo bluetoothDeviceInfo, Builder bluetoothFacadeBuild) {

        LogManager.debug(TAG, "operationDevice : bluetoothFacadeBuild = " + bluetoothFacadeBuild);

        // Any exception from create is thrown straight out of operationDevice rather than
        // delivered as a stream error, since it runs before the stream exists.
        final ZiMiRemind ziMiRemind = bluetoothFacadeBuild.create(new ZiMiRemind());
        final ZiMiAlarmCreateRemindParam ziMiAlarmCreateRemindParam = new ZiMiAlarmCreateRemindParam(ziMiRemind);

        // ReadRemindOperation only logs its builder, so null is passed here.
        return new ReadRemindOperation().operationDevice(bluetoothDeviceInfo, null)
                .flatMap(new Function<RemindDeviceStatus, ObservableSource<DeviceStatus>>() {
                    @Override
                    public ObservableSource<DeviceStatus> apply(RemindDeviceStatus remindDeviceStatus) {
                        // three stored reminds count as a full list
                        if (remindDeviceStatus.reminds != null &&
                                remindDeviceStatus.reminds.size() == 3) {
                            // A failed read leaves reminds null, which skips this branch and still
                            // sends the create. For example, two stored reminds lead to a create
                            // command, while three give CODE_FULL with nothing written.
                            return createStatusObserver(CODE_FULL);
                        }
                        return new RemindCreator().createAlarm(bluetoothDeviceInfo, ziMiAlarmCreateRemindParam)
                                .flatMap(new Function<AlarmResultInfo<CommandBase>, ObservableSource<DeviceStatus>>() {
                                    @Override
                                    public ObservableSource<DeviceStatus> apply(final AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo) {
                                        return Observable.create(new ObservableOnSubscribe<DeviceStatus>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<DeviceStatus> e) {
                                                // The reply's status field decides the result: 0 or
                                                // a null reply gives CODE_SUCCESS, and anything else
                                                // gives CODE_ERROR.
                                                e.onNext(buildDeviceStatus(commandBaseAlarmResultInfo));
                                            }
                                        });
                                    }
                                });
                    }
                });
    }
}
