/*
 * Reads and writes the left and right earbud click settings through the alarm info channel, as one
 * implementation of the headset click model. getDeviceConfig asks for the device info, and
 * initClickOperationChange turns each reply into a list of ClickOperation values for both sides.
 * While parsing it stores each side's key extend value, and updateClickChange needs those values,
 * so a reply must be parsed before any write can go out. After a successful write it requests the
 * info again, so the registered stream sends out the new settings. initConnect sends a new request
 * each time a connection event for the device reports it connected.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetKeyMappingFunction;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AlarmHeadsetClickModelImpl implements HeadsetClickModel {

    /**
     * Extend values echoed back in key mapping writes; -1 means no reply has set that side yet,
     * and they keep their last value if a later reply lacks a side.
     */
    private int leftExtend = -1;
    private int rightExtend = -1;

    /**
     * Returns an empty list when the reply has no keys; keys of any other type are skipped, and if
     * a side appears twice both are listed but the later extend value wins.
     */
    private List<ClickOperation> parseFunctionKeys(ZiMiAlarmGetDeviceInfoResponse response) {
        List<ZimiFunctionKey> functionKeys = response.getFunctionKeys();
        if (ObjectUtils.isEmpty(functionKeys)) {
            return new ArrayList<>();
        }
        List<ClickOperation> clickOperations = new ArrayList<>();
        // Only keys with operation 2 carry the click setting; key type 0 is the left side, 1 the right side
        for (ZimiFunctionKey key : functionKeys) {
            if (key.getKeyOperation() != 2) {
                continue;
            } else if (key.getKeyType() == 0) {
                clickOperations.add(new ClickOperation(key.getKeyDefinition(), true));
                leftExtend = key.getKeyExtend();
            } else if (key.getKeyType() == 1) {
                clickOperations.add(new ClickOperation(key.getKeyDefinition(), false));
                rightExtend = key.getKeyExtend();
            }
        }
        return clickOperations;
    }

    @Override
    public void getDeviceConfig(XmBluetoothDeviceInfo info) {
        AlarmInfoFunction.getInstance().requestInfo(info);
    }

    @Override
    public Observable<List<ClickOperation>> initClickOperationChange(XmBluetoothDeviceInfo info) {
        // The mapping runs on the main thread because of observeOn, so the toast for a null result
        // is shown there and an empty list goes downstream.
        return AlarmInfoFunction.getInstance().register(info.getBluetoothDeviceExt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(resultInfo -> {
                    if (resultInfo.getResult() != null) {
                        ZiMiAlarmGetDeviceInfoResponse response = resultInfo.getResult();
                        return parseFunctionKeys(response);
                    } else {
                        ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        return new ArrayList<>();
                    }
                });
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> initConnect(XmBluetoothDeviceInfo device) {
        // Passes on every event for this device whatever its state, but triggers a new info
        // request only for connected states.
        return ConnectionBus.getInstance().register()
                .filter(bluetoothDeviceInfo -> bluetoothDeviceInfo.equals(device))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bluetoothDeviceInfo -> {
                    if (DeviceStateUtils.isConnection(bluetoothDeviceInfo.getConnectionState())) {
                        AlarmInfoFunction.getInstance().requestInfo(bluetoothDeviceInfo);
                    }
                });
    }

    @Override
    public Observable<ClickOperation> updateClickChange(int clickFunctionValue, boolean left, XmBluetoothDeviceInfo info) {

        // Without both extend values no write is sent; the returned ClickOperation uses the
        // (isLeft, setFail) constructor and reports failure.
        if (leftExtend == -1 || rightExtend == -1) {
            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
            return Observable.just(new ClickOperation(left, true));
        }
        // Key type 0 for left or 1 for right, operation 2, the chosen definition, and that side's
        // cached extend value.
        return new SetKeyMappingFunction().update(info,
                left ? 0 : 1,
                2,
                clickFunctionValue,
                left ? leftExtend : rightExtend)
                .map(commandAlarmResultInfo -> {
                    if (commandAlarmResultInfo.getResult() != null) {
                        // A fresh request makes the stream from initClickOperationChange emit the
                        // settings now stored on the device.
                        AlarmInfoFunction.getInstance().requestInfo(info);
                        return new ClickOperation(left, false);
                    } else {
                        ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        return new ClickOperation(left, true);
                    }
                });
    }
}
