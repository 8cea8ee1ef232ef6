/*
 * Creates an alarm on a Bluetooth device after checking how many alarms the device already holds.
 * It casts the given builder to AlarmBuilder, fills a new ZiMiAlarm from it, and wraps that alarm
 * in a create-alarm parameter. It then runs AlarmListOperation to fetch the device's current
 * alarms. If that list holds exactly 30 entries, it emits status 1004 through
 * createStatusObserver. Otherwise it sends the create command through AlarmCreator and maps the
 * command result to a DeviceStatus with buildDeviceStatus.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmCreateAlarmParam;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.modify.AlarmCreator;
import com.xiaomi.bluetooth.functions.builder.AlarmBuilder;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.AlarmDeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class AlarmCreateOperation extends BaseOperationSkill {

    @Override
    public Observable<DeviceStatus> operationDevice(final XmBluetoothDeviceInfo info, Builder bluetoothFacadeBuild) {
        LogManager.debug(TAG, "operationDevice : bluetoothFacadeBuild = " + bluetoothFacadeBuild);
        // Any other Builder type fails here with a ClassCastException. A null builder passes the
        // cast and then fails at create on the next line.
        AlarmBuilder builder = (AlarmBuilder) bluetoothFacadeBuild;
        // The alarm and parameter are built at call time, before anything subscribes, so the
        // builder's values are fixed when operationDevice is called.
        final ZiMiAlarm alarm = builder.create(new ZiMiAlarm());
        final ZiMiAlarmCreateAlarmParam param = new ZiMiAlarmCreateAlarmParam(alarm);
        // AlarmListOperation uses its builder argument only for logging, so passing null is enough
        // to get the device's current alarm list.
        return new AlarmListOperation().operationDevice(info, null).flatMap(new Function<AlarmDeviceStatus, ObservableSource<DeviceStatus>>() {

            @Override
            public ObservableSource<DeviceStatus> apply(AlarmDeviceStatus alarmDeviceStatus) {
                // the device holds at most 30 alarms
                if (alarmDeviceStatus.alarms != null && alarmDeviceStatus.alarms.size() == 30) {
                    return createStatusObserver(1004);
                }

                // A null alarm list reaches this point, so creation is still attempted;
                // AlarmListOperation leaves the list null when its query returned no response.
                // Only a size of exactly 30 is rejected, so lists of 29 or 31 also get here.
                return new AlarmCreator().createAlarm(info, param)
                        .flatMap(new Function<AlarmResultInfo<CommandBase>, ObservableSource<DeviceStatus>>() {
                            @Override
                            public ObservableSource<DeviceStatus> apply(final AlarmResultInfo<CommandBase> info) {
                                return Observable.create(new ObservableOnSubscribe<DeviceStatus>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DeviceStatus> emitter) throws Exception {
                                        emitter.onNext(buildDeviceStatus(info));
                                    }
                                });
                            }
                        });
            }
        });
    }
}
