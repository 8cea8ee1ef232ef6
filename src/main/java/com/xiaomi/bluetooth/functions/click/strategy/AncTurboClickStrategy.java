/*
 * Toggles a device's ANC turbo setting when its detail item is tapped. onClick builds a one-shot
 * Maybe that first checks that the device's action reports more settings. It then sends
 * SetAncTurboFunction.update with the inverse of the cached value from toAncTurboMode. On a
 * non-null result it asks AlarmInfoFunction to refresh info for the device, and otherwise shows a
 * retry toast. The returned Disposable is this subscription, so the caller can dispose it while
 * the command is pending.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetAncTurboFunction;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class AncTurboClickStrategy implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int functionId) {
        // Maybe.just emits the device once. If the filter rejects it, the chain completes empty,
        // so no command is sent and no toast is shown.
        return Maybe.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        return DeviceActionManager.getInstance()
                                .getAction(deviceInfo)
                                .haveMoreSetting();
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, MaybeSource<DeviceCmdResult<CommandBase>>>() {
                    @Override
                    public MaybeSource<DeviceCmdResult<CommandBase>> apply(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        // The mode is read from the cache at the moment of the tap. The command's
                        // Single is turned into a Maybe so it fits the chain, and its success
                        // value reaches doOnSuccess below.
                        return new SetAncTurboFunction().update(deviceInfo,toAncTurboMode(deviceInfo)).toMaybe();
                    }
                })
                .doOnSuccess(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) throws Exception {
                        // A null result counts as failure. The refresh uses the deviceInfo
                        // captured from onClick, which is the same object Maybe.just emitted.
                        if(commandBaseDeviceCmdResult.getResult() != null) {
                            AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
                        }else{
                            ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                        }
                    }
                }).subscribe();
    }


    /**
     * Returns the opposite of the cached flag. A cached 1 gives 0, and any other cached value,
     * such as 0, gives 1.
     */
    private int toAncTurboMode(XmBluetoothDeviceInfo deviceInfo) {
        int ancTurboMode;
        // 取反当前缓存的 AncTurbo 状态
        if(DeviceInfoUtils.getCacheZimiDeviceInfo(deviceInfo.getClassicAddress()).getAncTurbo() == 1){
            ancTurboMode = 0;
        }else{
            ancTurboMode = 1;
        }
        return ancTurboMode;
    }
}
