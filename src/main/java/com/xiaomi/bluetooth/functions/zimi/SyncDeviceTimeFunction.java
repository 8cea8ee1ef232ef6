/*
 * Sends command 20 to push the phone's current local time to the device. buildParam ignores its
 * values and reads the clock each time it runs, so the time sent is the one at subscription. The
 * added update takes a BluetoothDeviceExt directly, unlike the inherited one that takes the device
 * info. Each callback emits one AlarmResultInfo and writes a debug line.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.blankj.utilcode.util.TimeUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiLocalTime;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmSyncTimeParam;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.functions.alarm.ZimiCmdUtils;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SyncDeviceTimeFunction extends ZimiCommandFunction {

    private static final String TAG = "SyncDeviceTimeFunction";

    @Override
    int getCommandId() {
        return 20;
    }

    /**
     * Formats the current time with colon separators, so one split yields seven numeric fields in
     * year-to-millisecond order. For example, a time part of 09:05:07:045 gives hour 9, minute 5,
     * second 7 and millisecond 45, since parseInt drops leading zeros. HH always gives a 0–23
     * hour, whatever time format the device is set to.
     */
    @Override
    BaseParam buildParam(int... value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss:SSS", Locale.getDefault());
        String date = TimeUtils.date2String(TimeUtils.getNowDate(), sdf);
        String[] dateStr = date.split(":");
        ZiMiLocalTime ziMiLocalTime = new ZiMiLocalTime();
        ziMiLocalTime.setYear(Integer.parseInt(dateStr[0]));
        ziMiLocalTime.setMonth(Integer.parseInt(dateStr[1]));
        ziMiLocalTime.setDay(Integer.parseInt(dateStr[2]));
        ziMiLocalTime.setHour(Integer.parseInt(dateStr[3]));
        ziMiLocalTime.setMinute(Integer.parseInt(dateStr[4]));
        ziMiLocalTime.setSecond(Integer.parseInt(dateStr[5]));
        ziMiLocalTime.setMilliSecond(Integer.parseInt(dateStr[6]));
        LogManager.debug(TAG, "createZiMiLocalTime : ziMiLocalTime = " + ziMiLocalTime);
        return new ZiMiAlarmSyncTimeParam(ziMiLocalTime);
    }

    /**
     * Passes buildParam(0) because the value is ignored. A response is emitted with a null second
     * argument. A device error emits a result built from null, and the error is written to the
     * log.
     */
    public Observable<AlarmResultInfo<CommandBase>> update(final BluetoothDeviceExt deviceExt) {
        return Observable.create(new ObservableOnSubscribe<AlarmResultInfo<CommandBase>>() {
            @Override
            public void subscribe(ObservableEmitter<AlarmResultInfo<CommandBase>> emitter) {
                ZimiCmdUtils.sendZimiCmd(deviceExt, getCommandId(), buildParam(0), new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                        emitter.onNext(new AlarmResultInfo<>(command, null));
                        LogManager.debug(TAG, "onCommandResponse : commandBase =" + command);
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError error) {
                        emitter.onNext(new AlarmResultInfo<CommandBase>(null));
                        LogManager.debug(TAG, "onErrCode : baseError =" + error);
                    }
                });
            }
        });

    }

}
