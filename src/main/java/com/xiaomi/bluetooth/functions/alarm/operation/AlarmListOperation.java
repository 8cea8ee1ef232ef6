/*
 * Reads a device's alarm list and turns it into an AlarmDeviceStatus. AlarmsListQuery.getList
 * queries the given device, and each result it emits is mapped to a new Observable that unpacks
 * the ZiMiAlarmGetAlarmsResponse. A null response yields status 1002 and leaves the alarms field
 * unset. Any other response yields status 1000 and one AlarmBuilder per returned ZiMiAlarm. The
 * builder argument is used only for logging, which is why AlarmCreateOperation passes null.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetAlarmsResponse;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.query.AlarmsListQuery;
import com.xiaomi.bluetooth.functions.builder.AlarmBuilder;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.AlarmDeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AlarmListOperation extends BaseOperationSkill {

    @Override
    public Observable<AlarmDeviceStatus> operationDevice(final XmBluetoothDeviceInfo info, Builder bluetoothFacadeBuild) {
        LogManager.debug(TAG, "operationDevice : bluetoothFacadeBuild = " + bluetoothFacadeBuild);
        final AlarmsListQuery alarmsListQuery = new AlarmsListQuery();
        return alarmsListQuery.<ZiMiAlarmGetAlarmsResponse>getList(info).flatMap(
                new Function<AlarmResultInfo<ZiMiAlarmGetAlarmsResponse>, ObservableSource<AlarmDeviceStatus>>() {
                    @Override
                    public ObservableSource<AlarmDeviceStatus> apply(final AlarmResultInfo<ZiMiAlarmGetAlarmsResponse> resultInfo) {
                        return Observable.create(new ObservableOnSubscribe<AlarmDeviceStatus>() {
                            @Override
                            public void subscribe(ObservableEmitter<AlarmDeviceStatus> emitter) throws Exception {
                                // The response is read only when the inner Observable is
                                // subscribed. It is read once for each result that getList emits.
                                ZiMiAlarmGetAlarmsResponse result = resultInfo.getResult();
                                LogManager.debug(TAG, "operationDevice : result = " + result);
                                AlarmDeviceStatus alarmDeviceStatus = new AlarmDeviceStatus();
                                // With no response, alarms stays null rather than empty. Callers
                                // must tell a null list apart from an empty one;
                                // AlarmCreateOperation's null check, for example, treats it as not
                                // full.
                                if (result == null) {
                                    alarmDeviceStatus.status = 1002;
                                } else {
                                    int number = result.getNumber();
                                    alarmDeviceStatus.status = 1000;
                                    // The reported count is checked before the list is read. A
                                    // count of zero gives an empty list even if the response also
                                    // carries entries.
                                    if (number == 0) {
                                        alarmDeviceStatus.alarms = new ArrayList<>();
                                    } else {
                                        // The count is not checked against the list. For example,
                                        // a count of 3 with a list of 2 alarms yields 2 builders.
                                        // A null list with a nonzero count yields an empty list,
                                        // still with status 1000.
                                        List<ZiMiAlarm> alarmList = result.getalarmList();
                                        ArrayList<AlarmBuilder> builders = new ArrayList<>();
                                        if (alarmList != null) {
                                            for (ZiMiAlarm alarm : alarmList) {
                                                // Each device alarm gets its own fresh AlarmBuilder.
                                                // The cast throws if build returns something other
                                                // than an AlarmBuilder.
                                                builders.add((AlarmBuilder) new AlarmBuilder().build(alarm));
                                            }
                                        }
                                        alarmDeviceStatus.alarms = builders;
                                    }
                                }
                                // Exactly one status object is emitted per query result.
                                emitter.onNext(alarmDeviceStatus);
                            }
                        });
                    }
                });
    }
}
