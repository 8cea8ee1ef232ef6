/*
 * Reads and writes the single or double click action of each earbud through the shared device
 * config channel. functionId is fixed at construction and picks single-click fields for 13017 and
 * double-click fields otherwise, for both reads and writes. Reading is split in two:
 * initClickOperationChange subscribes to config results of type 2 and getDeviceConfig triggers the
 * request, so the subscription should come first. Writes go through ConfigCommandSender and report
 * for each side whether they failed.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.config.ConfigCommandSender;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.command.KeyConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HeadsetClickOperator implements HeadsetClickModel {

    private int functionId;

    public HeadsetClickOperator(int functionId) {
        this.functionId = functionId;
    }

    /**
     * Builds the operation for one side from the key config, e.g. functionId 13017 with isLeft
     * false takes getSingleRight.
     */
    private ClickOperation buildClickResult(KeyConfig keyConfig, boolean isLeft) {
        ClickOperation result;
        // 13017 is the single click setting, the rest are double click
        if (functionId == 13017) {
            result = new ClickOperation(isLeft ? keyConfig.getSingleLeft() : keyConfig.getSingleRight(), isLeft);
        } else {
            result = new ClickOperation(isLeft ? keyConfig.getDoubleLeft() : keyConfig.getDoubleRight(), isLeft);
        }
        return result;
    }

    @Override
    public void getDeviceConfig(XmBluetoothDeviceInfo deviceInfo) {
        DeviceConfigManager.getInstance()
                .updateDeviceConfig(deviceInfo, 2);
    }

    @Override
    public Observable<List<ClickOperation>> initClickOperationChange(XmBluetoothDeviceInfo deviceInfo) {
        return DeviceConfigManager.getInstance().register(deviceInfo, 2)
                .map(new Function<ConfigResult, List<ClickOperation>>() {
                    @Override
                    public List<ClickOperation> apply(ConfigResult result) throws Exception {
                        // A failed result, or one with no type 2 entry, maps to an empty list, so
                        // subscribers set neither side. A success always yields two entries, left
                        // then right.
                        BaseConfig config = result.getConfigByType(2);
                        if (result.isSuccess() && config != null) {
                            KeyConfig keyConfig = (KeyConfig) config;
                            List<ClickOperation> clickOps = new ArrayList<>();
                            clickOps.add(buildClickResult(keyConfig, true));
                            clickOps.add(buildClickResult(keyConfig, false));
                            return clickOps;
                        } else {
                            return new ArrayList<>();
                        }

                    }
                });
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> initConnect(XmBluetoothDeviceInfo deviceInfo) {
        // Emits the given device unchanged; this model has no separate connect step.
        return Observable.just(deviceInfo);
    }

    @Override
    public Observable<ClickOperation> updateClickChange(final int clickFunction, final boolean isLeft, XmBluetoothDeviceInfo deviceInfo) {
        // Only the chosen side carries a value and the other side gets -1, e.g. setting the left
        // double click to 4 gives setDoubleSet(4, -1). The byte cast wraps values above 127.
        KeyConfig keyConfig = new KeyConfig();
        if (functionId == 13017) {
            keyConfig.setSingleSet(isLeft ? (byte) clickFunction : (byte) -1, isLeft ? (byte) -1 : (byte) clickFunction);
        } else {
            keyConfig.setDoubleSet(isLeft ? (byte) clickFunction : (byte) -1, isLeft ? (byte) -1 : (byte) clickFunction);
        }
        return new ConfigCommandSender().updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), keyConfig)
                .map(new Function<DeviceCmdResult<CommandBase>, ClickOperation>() {
                    @Override
                    public ClickOperation apply(DeviceCmdResult<CommandBase> pair) throws Exception {
                        // A null result shows a retry toast and sets the operation's second flag;
                        // any non-null result clears it.
                        if (pair.getResult() != null) {
                            return new ClickOperation(isLeft, false);
                        } else {
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                            return new ClickOperation(isLeft, true);
                        }

                    }
                }).toObservable();
    }
}
