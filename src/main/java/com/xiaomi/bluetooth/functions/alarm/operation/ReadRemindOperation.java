/*
 * Reads the reminds stored on the device and turns them into a RemindDeviceStatus holding one
 * RemindBuilder per remind. A RemindsListQuery fetches the get-reminds response, and the mapping
 * step sets the status and fills the list. After a successful read reminds is never null, and an
 * empty list stands for no reminds, so callers such as CreateRemindOperation can count it
 * directly. After a failed read it stays null.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetRemindsResponse;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.query.RemindsListQuery;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.builder.RemindBuilder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.RemindDeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ReadRemindOperation extends BaseOperationSkill {

    @Override
    public Observable<RemindDeviceStatus> operationDevice(XmBluetoothDeviceInfo bluetoothDeviceInfo, Builder bluetoothFacadeBuild) {
        // The builder is only logged and never used, which is why callers pass null.
        LogManager.debug(TAG, "operationDevice : bluetoothFacadeBuild = " + bluetoothFacadeBuild);

        return new RemindsListQuery().<ZiMiAlarmGetRemindsResponse>getList(bluetoothDeviceInfo)
                .flatMap(new Function<AlarmResultInfo<ZiMiAlarmGetRemindsResponse>, ObservableSource<RemindDeviceStatus>>() {
                    @Override
                    public ObservableSource<RemindDeviceStatus> apply(final AlarmResultInfo<ZiMiAlarmGetRemindsResponse> ziMiAlarmGetRemindsResponseAlarmResultInfo) {
                        return Observable.create(new ObservableOnSubscribe<RemindDeviceStatus>() {
                            @Override
                            public void subscribe(ObservableEmitter<RemindDeviceStatus> e) {
                                ZiMiAlarmGetRemindsResponse result = ziMiAlarmGetRemindsResponseAlarmResultInfo.getResult();
                                LogManager.debug(TAG, "operationDevice : result = " + result);

                                RemindDeviceStatus zimiAlarmDeviceStatus = new RemindDeviceStatus();
                                // A null response gives CODE_ERROR and leaves reminds null.
                                if (result == null) {
                                    zimiAlarmDeviceStatus.status = CODE_ERROR;
                                } else {
                                    int number = result.getNumber();
                                    zimiAlarmDeviceStatus.status = CODE_SUCCESS;
                                    // The reported number takes precedence over the list: a count
                                    // of 0 yields an empty list even if the response also carries
                                    // reminds.
                                    if (number == 0) {
                                        zimiAlarmDeviceStatus.reminds = new ArrayList<>();
                                    } else {
                                        // When the count is nonzero but the list is null, reminds
                                        // still becomes an empty list rather than null.
                                        List<ZiMiRemind> ziMiReminds = result.getRemindList();

                                        ArrayList<RemindBuilder> reminds = new ArrayList<>();
                                        if (ziMiReminds != null) {
                                            // Each device remind becomes a new RemindBuilder, in
                                            // list order. The final size follows the list, not the
                                            // count; for example, a count of 2 with two reminds
                                            // yields two builders.
                                            for (ZiMiRemind alarm : ziMiReminds) {
                                                reminds.add((RemindBuilder) new RemindBuilder().build(alarm));
                                            }
                                        }
                                        zimiAlarmDeviceStatus.reminds = reminds;
                                    }
                                }
                                LogManager.debug(TAG, "operationDevice : zimiAlarmDeviceStatus = " + zimiAlarmDeviceStatus);
                                e.onNext(zimiAlarmDeviceStatus);
                            }
                        });
                    }
                });
    }
}
