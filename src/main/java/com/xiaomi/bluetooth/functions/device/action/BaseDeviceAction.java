/*
 * Default DeviceAction built around one XmBluetoothDeviceInfo, which updateDeviceInfo swaps and
 * each method reads at call time. Version queries compare the device's target-info version with
 * the server OTA info. getDeviceStateInfo turns a raw connection state into a display state and
 * label, and getDeviceButtonStateInfo maps that result again into a button state. setActive and
 * wakeupDevice return Rx streams that do proxy work on the io scheduler and deliver on the main
 * thread; clearBlePair runs on a single background thread. OTA hooks default to permissive answers
 * and forward to the callback only when it is non-null.
 */
package com.xiaomi.bluetooth.functions.device.action;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.DeviceConnectStateInfo;
import com.xiaomi.bluetooth.beans.bean.OtaErrorHintInfo;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.functions.operation.DeleteChannelOperation;
import com.xiaomi.bluetooth.functions.operation.DisconnectChannelOperation;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.functions.connect.SwitchConnectManage;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.CommandSendUtils;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceModel;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BaseDeviceAction implements DeviceAction {

    private final static String TAG = "BaseDeviceActionImpl";

    /**
     * Mutable: replaced by updateDeviceInfo, and read directly by subclasses.
     */
    protected XmBluetoothDeviceInfo deviceInfo;

    public BaseDeviceAction(XmBluetoothDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Looks the message up in the cached OTA hint table, keyed by the error code and this device's
     * VID/PID.
     */
    protected String getOtaErrorMessage(int errCode) {
        return OtaErrorHintInfo.getOtaHintCacheInfo().getErrorMessage(errCode, deviceInfo.getVidPid());
    }

    @Override
    public boolean canUpdateDevice() {
        // The -1 sentinel comes from getVersionCode when the device has sent no target info.
        final int deviceVersionCode = getVersionCode();
        if (deviceVersionCode == -1) {
            // 无法获取当前设备的版本号，暂无法判断是否需要更新
            LogManager.d(TAG, "isDeviceNeedUpdate : deviceVersionCode == -1");
            return false;
        }
        DeviceOtaInfo deviceOtaInfo = deviceInfo.getDeviceOtaMessage();
        if (deviceOtaInfo == null) {
            return false;
        }
        // Strictly greater only: device 10 against server 12 allows an update, while 12 against
        // 12, or a device newer than the server, gives false.
        int versionCode = DeviceOtaUtils.getDeviceVersionFromServer(deviceOtaInfo);
        // 判断服务器版本号不大于设备的版本号时，不会去更新
        if (versionCode > deviceVersionCode) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkCanOta(OtaCallback otaCallback) {
        // Default allows OTA unconditionally; OtaDeviceAction overrides this with
        // LowPowerCheckFunction.
        return true;
    }

    /**
     * The default action needs no OTA setup and ignores the callback.
     */
    @Override
    public void initOta(OtaCallback otaCallback) {

    }

    @Override
    public boolean isOtaMainDevice() {
        return true;
    }

    @Override
    public void updateDeviceInfo(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        this.deviceInfo = xmBluetoothDeviceInfo;
    }


    @Override
    public void reconnectDevice(Context context) {
        // Builds a fresh SwitchConnectManage from the current device info on every call and starts
        // it immediately.
        final SwitchConnectManage connectManage = new SwitchConnectManage(context, deviceInfo);
        connectManage.connect();
    }

    @Override
    public Maybe<Boolean> setActive() {
        // When the setting holds this device's classic address, the filter shows a toast and the
        // Maybe completes empty without calling setActiveDevice. An empty or missing setting never
        // blocks. The lookup and the proxy call run on the io scheduler, and the Boolean is
        // delivered on the main thread.
        return Maybe.just(deviceInfo).filter(new Predicate<XmBluetoothDeviceInfo>() {
            @Override
            public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                // 设备正在音频分享时，不能设置为活跃设备
                String value = Settings.Secure.getString(Utils.getApp().getContentResolver(), "miui_store_audio_share_device_address");
                if (!TextUtils.isEmpty(value) && TextUtils.equals(xmBluetoothDeviceInfo.getClassicAddress(), value)) {
                    ToastUtils.showShort(StringUtils.getString(R.string.xm_device_audio_shareing));
                    return false;
                }
                return true;
            }
        }).map(new Function<XmBluetoothDeviceInfo, Boolean>() {
            @Override
            public Boolean apply(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                return BluetoothProxy.getInstance().setActiveDevice(xmBluetoothDeviceInfo.getBluetoothDeviceExt());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void clearBlePair() {
        // Calls are serialised on the single-thread executor. Every LE-only paired device that
        // isResetDevice matches against this device's BLE address is unpaired, not just the first;
        // classic and dual-mode pairings are left untouched.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<XmBluetoothDeviceInfo>() {
            @Override
            public XmBluetoothDeviceInfo doInBackground() {
                LogManager.d(TAG, "clearBlePair start");
                // 判断当前系统是否有该设备的ble绑定，有就清理掉
                final List<BluetoothDevice> systemPairedDevices = BluetoothProxy.getInstance().getSystemPairedDevices();
                for (BluetoothDevice device : systemPairedDevices) {
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                        if (DeviceCompareUtils.isResetDevice(device.getAddress(), deviceInfo.getBleAddress())) {
                            LogManager.d(TAG, "clearBlePair : need clearBle = " + device);
                            BluetoothProxy.getInstance().unPair(new BluetoothDeviceExt(device));
                        }
                    }
                }
                LogManager.d(TAG, "clearBlePair finish");
                return deviceInfo;
            }

            @Override
            public void onSuccess(XmBluetoothDeviceInfo result) {
                LogManager.d(TAG, "clearBlePair onSuccess");
            }
        });
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> wakeupDevice() {
        // 已连接数达到上限且当前设备未连接时，直接提示
        final List<BluetoothDevice> connectedDevice = BluetoothProxy.getInstance().getSystemConnectedBtDeviceList();
        // 安卓9及以下的版本才进行该处逻辑的处理
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && connectedDevice.size() >= BluetoothProxy.getInstance().getMaxConnectedAudioDevices() && !connectedDevice.contains(deviceInfo.getClassicBluetoothDevice())) {
            // This branch still emits deviceInfo, so subscribers cannot tell it from a successful
            // wake-up by onNext alone. It sends no command and skips the profile reconnect chained
            // below.
            return Observable.just(deviceInfo).doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                @Override
                public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                    ToastUtils.showShort(StringUtils.getString(R.string.xm_wakeup_error_please_disconnect_device));
                }
            });
        }
        // Each subscription sends the wake-up command. The device info is emitted only from
        // onCommandResponse, and the success report is sent after that emission.
        return Observable.create(new ObservableOnSubscribe<XmBluetoothDeviceInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<XmBluetoothDeviceInfo> emitter) {
                // On error the stream completes without emitting, after a toast and a report.
                CommandSendUtils.sendWakeUpDevice(deviceInfo.getBluetoothDeviceExt(), new CommandCallback() {
                    @Override
                    public void onCommandResponse(BluetoothDeviceExt device, CommandBase baseResp) {
                        LogManager.d(TAG, " wakeUpDevice :  onCommandResponse = " + device);
                        // 唤醒成功
                        emitter.onNext(deviceInfo);
                        ReportV3.reportWakeupDevice(device, true);
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt device, BaseError baseError) {
                        LogManager.d(TAG, " wakeUpDevice :  baseError = " + baseError);
                        // 唤醒失败
                        ToastUtils.showShort(StringUtils.getString(R.string.xm_wakeup_error_fail));
                        //唤醒失败数据上报
                        ReportV3.reportWakeupDevice(device, false);
                        emitter.onComplete();
                    }
                });
            }
        }).doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                // 唤醒成功后，重新发起所有profile的链接
                BluetoothProxy.getInstance().startConnectByBreProfiles(xmBluetoothDeviceInfo.getBluetoothDeviceExt());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> delete() {
        // 删除设备
        return new DeleteChannelOperation().operation(deviceInfo);
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> disconnect() {
        return new DisconnectChannelOperation().operation(deviceInfo);
    }

    @Override
    public boolean subDeviceNeedOta() {
        return false;
    }

    /**
     * The forced-OTA decision lives in DeviceStateUtils.needOta; getDeviceStateInfo gives it top
     * priority.
     */
    @Override
    public boolean needForceOta() {
        return DeviceStateUtils.needOta(deviceInfo);
    }

    @Override
    public boolean currentDeviceIsOtaing() {
        return OtaManager.getInstance().isOta(deviceInfo);
    }

    @Override
    public int getVersionCode() {
        // Returns -1 when no target info has been received; canUpdateDevice relies on this
        // sentinel.
        final GetTargetInfoResponse getTargetInfoResponse = deviceInfo.getGetTargetInfoResponse();
        if (getTargetInfoResponse == null) {
            return -1;
        }
        return getTargetInfoResponse.getVersionCode();
    }

    @Override
    public String getVersionName() {
        // Returns an empty string when target info is missing, which isSameVersion treats as
        // unknown.
        final GetTargetInfoResponse getTargetInfoResponse = deviceInfo.getGetTargetInfoResponse();
        if (getTargetInfoResponse == null) {
            return "";
        }
        return getTargetInfoResponse.getVersionName();
    }

    @Override
    public boolean haveSubDevice() {
        return false;
    }

    @Override
    public Maybe<Boolean> needUpdateApp() {
        return DeviceInfoUtils.isAppNeedUpdate(deviceInfo);
    }


    @Override
    public boolean isActive() {
        return deviceInfo.isActive();
    }

    @Override
    public boolean isSameVersion() {
        final String versionName = getVersionName();
        if (TextUtils.isEmpty(versionName)) {
            // 无法获取当前设备的版本名字，暂时无法判断是否一致
            LogManager.w(TAG, "isSameVersion : versionName is empty");
            return false;
        }
        final DeviceOtaInfo deviceOtaInfo = deviceInfo.getDeviceOtaMessage();
        if (deviceOtaInfo == null) {
            return false;
        }
        // Exact string comparison with the server's version name; missing OTA info also gives
        // false, so false means either different or unknown.
        final String deviceVersionFromServer = DeviceOtaUtils.getDeviceVersionNameFromServer(deviceOtaInfo);
        return versionName.equals(deviceVersionFromServer);
    }

    @Override
    public int getConnectState() {
        return deviceInfo.getConnectionState();
    }

    @Override
    public DeviceConnectStateInfo getDeviceButtonStateInfo() {
        // Maps the display state from getDeviceStateInfo, not the raw connection state. For
        // example, raw state 7 gives display state 4, which becomes button state 6 with the
        // wake-up label; an active device in display states 1–3 gets button state 5. The base
        // getDeviceStateInfo yields only 0–4, so the default branch, which returns a result with
        // no message, is reached only through an override returning other values.
        final DeviceConnectStateInfo deviceConnectStateInfo = getDeviceStateInfo(deviceInfo.getConnectionState());
        final int connectState = deviceConnectStateInfo.getConnectState();
        DeviceConnectStateInfo result = new DeviceConnectStateInfo();
        String deviceStatus = "";
        switch (connectState) {
            case 4:
                result.setConnectState(6);
                deviceStatus = StringUtils.getString(R.string.xm_wake_up);
                break;
            case 1:
            case 2:
            case 3:
                if (deviceInfo.isActive()) {
                    result.setConnectState(5);
                    deviceStatus = "停用";
                } else {
                    result.setConnectState(6);
                    deviceStatus = StringUtils.getString(R.string.xm_useing);
                }
                break;
            case 0:
                // 设备已离线 未连接
                result.setConnectState(0);
                deviceStatus = StringUtils.getString(R.string.xmbluetooth_connect);
                break;
            default:
                return result;
        }
        result.setConnectMessage(deviceStatus);
        return result;
    }


    @Override
    public DeviceConnectStateInfo getDeviceStateInfo(int connectState) {
        String deviceStatus;
        int state = 0;
        // Raw states 2 and 4 count as connected, 7 as waiting, and anything else as disconnected.
        // Connected devices are checked in priority order: forced OTA, then low battery, then an
        // available update, then the battery text if electric info exists or the connect-success
        // label otherwise. For example, a low-battery device with an optional update shows state
        // 2, but one needing forced OTA shows state 3.
        switch (connectState) {
            case 2:
            case 4:
                // Fetched before the branches because both the low-battery check and the fallback
                // label use it; it may be null.
                final XmElectricInfo info = ElectricLiveData.getInstance().getInfo(deviceInfo.getBluetoothDeviceExt());
                if (needForceOta()) {
                    deviceStatus = StringUtils.getString(R.string.can_upgrade);
                    state = 3;
                } else if (info != null && info.isLowBattery()) {
                    //电量低提示
                    state = 2;
                    deviceStatus = StringUtils.getString(R.string.low_battery);
                } else if (canUpdateDevice()) {
                    deviceStatus = StringUtils.getString(R.string.can_upgrade);
                    state = 3;
                } else {
                    deviceStatus = info != null ? getElectric(info) : StringUtils.getString(R.string.xm_connect_success);
                    state = 1;
                }
                break;
            case 7:
                deviceStatus = StringUtils.getString(R.string.xm_connect_wait);
                state = 4;
                break;
            default:
                deviceStatus = StringUtils.getString(R.string.xm_connect_disconnect);
                state = 0;
                break;
        }
        return new DeviceConnectStateInfo(state, deviceStatus);
    }


    @Override
    public boolean haveMoreSetting() {
        // Shows a toast on the false path, so each call with a disconnected device produces one.
        if (!DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
            // 未连接，不允许进入详情页，给友好提示
            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
            return false;
        }
        return true;

    }

    @Override
    public void showConfirmationDialog(OtaCallback otaCallback) {
        // Each OTA hook below returns silently for a null callback.
        if (otaCallback == null) {
            return;
        }
        otaCallback.showConfirmation();
    }

    @Override
    public void onOtaStart(OtaCallback otaCallback) {
        if (otaCallback == null) {
            return;
        }
        otaCallback.showOtaStart();
    }

    @Override
    public void onOtaProgress(int progress, OtaCallback otaCallback) {
        if (otaCallback == null) {
            return;
        }
        otaCallback.showOtaProgress(progress);
    }

    @Override
    public void onOtaEnd(OtaCallback otaCallback) {
        if (otaCallback == null) {
            return;
        }
        // The success event is reported before the callback is shown, and only when a callback is
        // supplied.
        OnetrackReporter.getInstance().reportOtaStateEvent(deviceInfo, "success");
        otaCallback.showOtaEnd();
    }

    @Override
    public void onOtaError(int errCode, OtaCallback otaCallback) {
        if (otaCallback == null) {
            return;
        }
        otaCallback.showOtaError(getOtaErrorMessage(errCode), errCode);
    }


    @Override
    public String getElectric(XmElectricInfo electricInfo) {
        return ElectricLiveData.getInstance().getElectricMessage(electricInfo);
    }

    @Override
    public List<VoltageInfo> getVoltageList() {
        // Returns null, not an empty list, when no electric info is cached for this device.
        final XmElectricInfo info = ElectricLiveData.getInstance().getInfo(deviceInfo.getBluetoothDeviceExt());
        if (info == null) {
            return null;
        }
        return info.getVoltageInfos();
    }

    /**
     * Not part of DeviceAction. A missing device info gives true; the result is false only when
     * one of the four DeviceModel checks matches its VID/PID.
     */
    public boolean shouldDisconnectCompletely() {
        if (deviceInfo == null) {
            return true;
        }
        final int vid = deviceInfo.getVid();
        final int pid = deviceInfo.getPid();
        if (DeviceModel.isAir2(vid, pid) || DeviceModel.isAir2SP(vid, pid) || DeviceModel.isAir2SE(vid, pid) || DeviceModel.isAir2Pro(vid, pid)) {
            return false;
        }
        return true;
    }
}
