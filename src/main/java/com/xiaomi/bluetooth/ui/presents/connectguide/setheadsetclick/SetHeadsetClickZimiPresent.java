package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.CommonSetDeviceItemInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetKeyMappingFunction;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按键功能选项：0唤醒小爱 1播放暂停 2上一曲 3下一曲 4音量加 5音量减 7播放模式
 */
public class SetHeadsetClickZimiPresent extends SetHeadsetClickPresenter {
    private static final String TAG = "SetHeadsetClickZimiPresent";

    private XmBluetoothDeviceInfo deviceInfo;

    private final List<CommonSetDeviceItemInfo> chooseList = new ArrayList<>(Arrays.asList(
            new CommonSetDeviceItemInfo(StringUtils.getString(R.string.xm_connect_guide_play_pause), 1),
            new CommonSetDeviceItemInfo(StringUtils.getString(R.string.xm_connect_guide_wake_up_selteto), 0),
            new CommonSetDeviceItemInfo(StringUtils.getString(R.string.xm_connect_guide_prev), 2),
            new CommonSetDeviceItemInfo(StringUtils.getString(R.string.xm_connect_guide_next), 3),
            new CommonSetDeviceItemInfo(StringUtils.getString(R.string.xm_connect_guide_volume_add), 4),
            new CommonSetDeviceItemInfo(StringUtils.getString(R.string.xm_connect_guide_volume_sub), 5),
            new CommonSetDeviceItemInfo(StringUtils.getString(R.string.xm_connect_guide_play_model), 7)
    ));

    /**
     * -1 means the device has not reported this key yet. updateDeviceInfo sends nothing until both
     * values are set.
     */
    private int primaryKeyExtend = -1;
    private int secondaryKeyExtend = -1;

    @Override
    public List<CommonSetDeviceItemInfo> getChooseList() {
        return chooseList;
    }

    private void requestDeviceInfo() {
        AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
    }

    /**
     * A null or empty key list leaves the view and both extend values unchanged.
     */
    private void applyFunctionKeys(ZiMiAlarmGetDeviceInfoResponse response) {
        List<ZimiFunctionKey> functionKeys = response.getFunctionKeys();
        LogManager.d(TAG, "parseData : " + functionKeys);
        if (ObjectUtils.isEmpty(functionKeys)) {
            return;
        }

        for (ZimiFunctionKey functionKey : functionKeys) {
            // Only entries with operation 2 are read, which is the same operation updateDeviceInfo
            // writes.
            if (functionKey.getKeyOperation() != 2) {
                continue;
            }
            // Type 0 fills the primary (isLeft true) slot and type 1 the secondary slot. Any other
            // type is skipped.
            if (functionKey.getKeyType() == 0) {
                view.setClickConfig(functionKey.getKeyDefinition(), true);
                primaryKeyExtend = functionKey.getKeyExtend();
            } else if (functionKey.getKeyType() == 1) {
                view.setClickConfig(functionKey.getKeyDefinition(), false);
                secondaryKeyExtend = functionKey.getKeyExtend();
            }
        }
    }

    private void loadDeviceFromBundle() {
        // The bundle must hold "bluetooth_device". init dereferences deviceInfo right after this
        // call.
        deviceInfo = (XmBluetoothDeviceInfo) view.getViewBundle().get("bluetooth_device");
    }

    @Override
    public void init() {
        loadDeviceFromBundle();

        // Replies are handled on the main thread because they update the view. A missing result
        // only shows the retry message.
        addDisposable(AlarmInfoFunction.getInstance().register(deviceInfo.getBluetoothDeviceExt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
                    @Override
                    public void accept(AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> response) {
                        if (response == null || response.getResult() == null) {
                            ToastUtils.showShort(com.xiaomi.bluetooth.R.string.xm_get_fail_please_retry);
                        } else {
                            ZiMiAlarmGetDeviceInfoResponse data = response.getResult();
                            applyFunctionKeys(data);
                        }
                    }
                }));

        addDisposable(ConnectionBus.getInstance().register()
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        // Only events equal to the current deviceInfo pass. The match then
                        // replaces it, so later sends use the newest state.
                        return xmBluetoothDeviceInfo.equals(deviceInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo device) {
                        deviceInfo = device;
                        // After a reconnect the keys are read again, so the view matches the
                        // device.
                        if (DeviceStateUtils.isConnection(device.getConnectionState())) {
                            AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
                        }
                    }
                })
                .subscribe());
        // The first request goes out only after both subscriptions exist, so its reply already has
        // a subscriber.
        requestDeviceInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.d(TAG, "onDestroy");
    }

    @Override
    public void updateDeviceInfo(final int newKeyDefineVal, final boolean isLeft) {
        if (primaryKeyExtend == -1 || secondaryKeyExtend == -1) {
            ToastUtils.showShort(com.xiaomi.bluetooth.R.string.xm_get_fail_please_retry);
            return;
        }
        // Must match the operation filtered in applyFunctionKeys, or the reply would not refresh
        // this key.
        final int keyOperation = 2;
        final int keyType = isLeft ? 0 : 1;
        // Keeps the extend value the device last reported. For example, setting the left key to 3
        // sends type 0, operation 2, definition 3 and primaryKeyExtend unchanged.
        int keyExtend = isLeft ? primaryKeyExtend : secondaryKeyExtend;
        addDisposable(new SetKeyMappingFunction().update(deviceInfo, keyType, keyOperation, newKeyDefineVal, keyExtend).subscribe(new Consumer<AlarmResultInfo<CommandBase>>() {
            @Override
            public void accept(AlarmResultInfo<CommandBase> result) {
                // On success the keys are read back from the device, so the view shows the stored
                // setting rather than the requested one.
                if (result.getResult() != null) {
                    AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
                } else {
                    ToastUtils.showShort(com.xiaomi.bluetooth.R.string.xm_get_fail_please_retry);
                }
            }
        }));
    }

}
