/*
 * Wraps callback-based vendor commands, sent through ZimiCmdUtils.sendZimiCmd, in RxJava
 * Observables for creating, updating and deleting records on a device. Subclasses supply the
 * command type numbers and, for creation, how to read a fresh id from a response and write it into
 * the request param. createAlarm chains two commands: the id request emits one integer, and
 * flatMap then sends the create command carrying that id. Success and failure are both emitted
 * through onNext as AlarmResultInfo values; none of these Observables call onComplete or onError.
 */
package com.xiaomi.bluetooth.functions.alarm.modify;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.ZimiCmdUtils;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public abstract class AlarmModifierBase {
    protected final static String logTag = "a";

    /**
     * These hooks are package-private, so every implementation must live in this package.
     */
    abstract int getNextIdType();
    abstract int parseNextId(CommandBase command);
    abstract BaseParam updateParamId(BaseParam param, int newId);
    abstract int getCreateType();
    abstract int getUpdateType();
    abstract int getDeleteType();

    // Requests the next free id first (-1 on failure), then sends the create command with that id.
    public <T extends BaseParam> Observable<AlarmResultInfo<CommandBase>> createAlarm(XmBluetoothDeviceInfo deviceInfo, T param) {
        // The Observable is cold: nothing is sent until subscription, and each new subscription
        // sends both commands again.
        return Observable.create(new ObservableOnSubscribe<Integer>()
        {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getNextIdType(), null, new CommandCallback()
                {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                        LogManager.debug(logTag, "createAlarm : getAlarmId = " + command);
                        emitter.onNext(parseNextId(command));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError baseError) {
                        LogManager.debug(logTag, "createAlarm : getAlarmId fail = " + baseError);
                        // A failed id request still emits a value, so flatMap goes on to send the
                        // create command with -1 written into the param.
                        emitter.onNext(-1);
                    }
                });
            }
        }).flatMap(new Function<Integer, ObservableSource<AlarmResultInfo<CommandBase>>>() {

            @Override
            public ObservableSource<AlarmResultInfo<CommandBase>> apply(Integer alarmId) {
                // The inner Observable is built per emitted id; because neither emitter completes,
                // the flattened stream stays open after the result arrives.
                return Observable.create(new ObservableOnSubscribe<AlarmResultInfo<CommandBase>>()
                {
                    @Override
                    public void subscribe(ObservableEmitter<AlarmResultInfo<CommandBase>> emitter) {
                        // updateParamId is evaluated only here, after the id arrives; for the
                        // alarm and remind subclasses it mutates the param the caller passed in.
                        ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getCreateType(), updateParamId(param, alarmId), new CommandCallback()
                        {
                            @Override
                            public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                                LogManager.debug(logTag, "createAlarm : createAlarm = " + command);
                                // A success result carries the response command and a null second
                                // field.
                                emitter.onNext(new AlarmResultInfo(command, null));
                            }

                            @Override
                            public void onErrCode(BluetoothDeviceExt device, BaseError baseError) {
                                LogManager.debug(logTag, "createAlarm : createAlarm  fail = " + baseError);
                                // Failure is reported as a value built from the BaseError, so
                                // subscribers inspect the AlarmResultInfo rather than rely on an
                                // error callback.
                                emitter.onNext(new AlarmResultInfo(baseError));
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends one command of getDeleteType with the param as given, with no id lookup.
     */
    public <T extends BaseParam> Observable<AlarmResultInfo<CommandBase>> delete(XmBluetoothDeviceInfo deviceInfo, T param) {
        return Observable.create(new ObservableOnSubscribe<AlarmResultInfo<CommandBase>>()
        {
            @Override
            public void subscribe(ObservableEmitter<AlarmResultInfo<CommandBase>> emitter) {
                ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getDeleteType(), param, new CommandCallback()
                {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                        emitter.onNext(new AlarmResultInfo(command, null));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError baseError) {
                        emitter.onNext(new AlarmResultInfo(baseError));
                    }
                });
            }
        });
    }

    /**
     * Like delete, a single command of getUpdateType with the unmodified param.
     */
    public <T extends BaseParam> Observable<AlarmResultInfo<CommandBase>> update(XmBluetoothDeviceInfo deviceInfo, T param) {
        return Observable.create(new ObservableOnSubscribe<AlarmResultInfo<CommandBase>>()
        {
            @Override
            public void subscribe(ObservableEmitter<AlarmResultInfo<CommandBase>> emitter) {
                ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), getUpdateType(), param, new CommandCallback()
                {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase command) {
                        emitter.onNext(new AlarmResultInfo(command, null));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError baseError) {
                        emitter.onNext(new AlarmResultInfo(baseError));
                    }
                });
            }
        });
    }
}
