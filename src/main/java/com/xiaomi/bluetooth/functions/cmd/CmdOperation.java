/*
 * Sends one command's settings to a Bluetooth device and returns a Maybe holding a single
 * CmdResult. The command object is serialized to JSON with GsonUtils and passed to BluetoothProxy
 * under its own key, together with a callback. The callback turns either device reply into a
 * CmdResult. A three-second timer races that reply, and the caller gets the result on the io
 * scheduler.
 */
package com.xiaomi.bluetooth.functions.cmd;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.GsonUtils;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.functions.cmd.model.BaseCmdInfo;
import com.xiaomi.bluetooth.functions.cmd.model.CmdResult;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CmdOperation {
    private static final String TAG = "MIUICmdSetOperation";

    // Whichever comes first wins: the device's answer or a timeout result after three seconds.
    public Maybe<CmdResult> setOperation(BaseCmdInfo baseInfo, BluetoothDevice device) {
        // Maybe.merge yields a Flowable, and firstElement keeps only the first item and cancels
        // the other source, so a device reply after the timeout is dropped.
        return Maybe.merge(Maybe.timer(3, TimeUnit.SECONDS).map(new Function<Long, CmdResult>() {
                    @Override
                    public CmdResult apply(Long aLong) {
                        // error code 4: no answer in time
                        return new CmdResult(device, "", 4);
                    }
                }), Maybe.create(new MaybeOnSubscribe<CmdResult>() {
                    @Override
                    public void subscribe(final MaybeEmitter<CmdResult> emitter) {
                        // The command travels as JSON from baseInfo, and its key names the
                        // function, so the key must be set before calling.
                        BluetoothProxy.getInstance().setFunctionStatus(baseInfo.getKey(), GsonUtils.toJson(baseInfo), device, new IMMAServiceFunctionStatusCallback.Stub() {
                            @Override
                            public void functionError(BluetoothDevice device, String cmdFunctionName, int errCode) {
                                LogManager.d(TAG, "functionError : errorCode = " + errCode);
                                // A device error is still emitted as a success value carrying
                                // errCode, so subscribers must check getErrorCode rather than rely
                                // on onError.
                                emitter.onSuccess(new CmdResult(device, cmdFunctionName, errCode));
                            }

                            @Override
                            public void functionSuccess(BluetoothDevice device, String cmdFunctionName, String json) {
                                LogManager.d(TAG, "functionSuccess : json = " + json);
                                // The JSON constructor parses the reply into a typed info object
                                // and leaves the error code at 0.
                                emitter.onSuccess(new CmdResult(json, cmdFunctionName, device));
                            }
                        });
                    }
                })
        ).firstElement().observeOn(Schedulers.io());
    }

}
