/*
 * Changes the device's countdown, but only while one is running. It first reads the current
 * countdown through ReadCountdownOperation. If that read yields a CountdownBuilder, the caller's
 * CountdownBuilder chooses the next step. That step is either recreating the countdown through
 * CreateCountdownOperation or sending the builder's operation code as an op-countdown command.
 * With nothing running, the stream emits CODE_NO_DATA and sends no command.
 */
package com.xiaomi.bluetooth.functions.alarm.operation;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmOpCountdownParam;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.modify.NoOpAlarmModifier;
import com.xiaomi.bluetooth.functions.builder.Builder;
import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;
import com.xiaomi.bluetooth.functions.operation.skill.BaseOperationSkill;
import com.xiaomi.bluetooth.functions.operation.status.CountdownDeviceStatus;
import com.xiaomi.bluetooth.functions.operation.status.DeviceStatus;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class UpdateCountdownOperation extends BaseOperationSkill {

    /**
     * Sends the given operation code as an op-countdown command. The reply's content is not
     * checked, so any reply maps to CODE_SUCCESS.
     */
    private Observable<DeviceStatus> updateOperation(XmBluetoothDeviceInfo bluetoothDeviceInfo, int operation) {
        LogManager.debug(TAG, "update : operation = " + operation);
        return new NoOpAlarmModifier().update(bluetoothDeviceInfo, new ZiMiAlarmOpCountdownParam(operation))
                .flatMap(new Function<AlarmResultInfo<CommandBase>, ObservableSource<DeviceStatus>>() {
                    @Override
                    public ObservableSource<DeviceStatus> apply(AlarmResultInfo<CommandBase> commandBaseAlarmResultInfo) {
                        return createStatusObserver(CODE_SUCCESS);
                    }
                });
    }

    /**
     * Hands the whole create sequence to CreateCountdownOperation, which sends its own
     * op-countdown command before writing the builder's countdown.
     */
    private Observable<DeviceStatus> recreateCountdown(XmBluetoothDeviceInfo bluetoothDeviceInfo, CountdownBuilder countdownBuild) {
        LogManager.debug(TAG, "reCreate : countdownBuild = " + countdownBuild);
        return new CreateCountdownOperation().operationDevice(bluetoothDeviceInfo, countdownBuild);
    }

    @Override
    public Observable<DeviceStatus> operationDevice(final XmBluetoothDeviceInfo bluetoothDeviceInfo, final Builder bluetoothFacadeBuild) {

        LogManager.debug(TAG, "operationDevice : bluetoothFacadeBuild = " + bluetoothFacadeBuild);

        return new ReadCountdownOperation().operationDevice(bluetoothDeviceInfo, null)
                .flatMap(new Function<CountdownDeviceStatus, ObservableSource<DeviceStatus>>() {
                    @Override
                    public ObservableSource<DeviceStatus> apply(CountdownDeviceStatus countdownDeviceStatus) {
                        LogManager.debug(TAG, "operationDevice : countdownDeviceStatus = " + countdownDeviceStatus);

                        // countdownBuild is set only when the read found an active countdown. A
                        // failed read, or a countdown status of 0, leaves it null and leads to
                        // CODE_NO_DATA below.
                        if (countdownDeviceStatus.countdownBuild != null) {
                            // The cast runs only when a countdown exists, so when nothing is
                            // running a non-CountdownBuilder argument is never checked.
                            CountdownBuilder countdownBuilder = (CountdownBuilder) bluetoothFacadeBuild;
                            if (countdownBuilder.isCreateCountDown()) {
                                return recreateCountdown(bluetoothDeviceInfo, countdownBuilder);
                            } else {
                                return updateOperation(bluetoothDeviceInfo, countdownBuilder.getOperation());
                            }
                        } else {
                            return createStatusObserver(CODE_NO_DATA);
                        }
                    }
                });
    }
}
