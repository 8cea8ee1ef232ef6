/*
 * Runs the details screen for one Bluetooth device. It reads the device from the launching intent
 * and loads the device's model description, from cache first and then from the network. From that
 * description it builds the view's function list and attaches a listener for each function the
 * view reports. It also drives the firmware upgrade: a connection check, an app-update check, a
 * download through FileLoadBus, an MD5 check, a confirmation step and the OtaManager start. OTA
 * events come back through handleOtaEvent and the device's DeviceAction, which calls the
 * OtaCallback methods here. Upgrade state lives in upgradeProgressInfo: state changes go through
 * setUpgradeState and progress through showOtaProgress.
 */
package com.xiaomi.bluetooth.ui.presents.devicedetails;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.NightMode;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.config.BluetoothConfig2;
import com.xiaomi.bluetooth.report.ReportHelper;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.UpdateProgressInfo;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmElectricInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseDownLoadEvent;
import com.xiaomi.bluetooth.beans.event.OtaEvent;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.DeviceFileUtils;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.ActivityStackManager;
import com.xiaomi.bluetooth.util.NetworkUtils2;
import com.xiaomi.bluetooth.datas.store.DataChangeListener;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
import com.xiaomi.bluetooth.functions.zimi.SetScreenBrightnessFunction;
import com.xiaomi.bluetooth.functions.zimi.SetVolumeFunction;
import com.xiaomi.bluetooth.functions.zimi.SetNightModeFunction;
import com.xiaomi.bluetooth.functions.device.alarm.command.SetZmIndicatorFunction;
import com.xiaomi.bluetooth.functions.devicedetails.strategy.DeviceDetailsFunction;
import com.xiaomi.bluetooth.functions.devicedetails.strategy.PowerModeFunctionStrategy;
import com.xiaomi.bluetooth.functions.devicedetails.strategy.NotificationFunctionStrategy;
import com.xiaomi.bluetooth.functions.devicedetails.DeviceDetailsFunctionDispatcher;
import com.xiaomi.bluetooth.functions.click.strategy.ClickStrategyContext;
import com.xiaomi.bluetooth.functions.device.DeviceInfoManager;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.device.action.OtaCallback;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.connect.ActiveDeviceNotificationManager;
import com.xiaomi.bluetooth.functions.connect.ConnectedGuideManager;
import com.xiaomi.bluetooth.functions.connect.VoiceBroadcastManager;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.functions.ota.OtaSourceReporter;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.functions.events.FileLoadBus;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;
import com.xiaomi.bluetooth.ui.notification.guide.ConnectGuideNotification;
import com.xiaomi.bluetooth.ui.notification.ota.OtaNotification;
import com.xiaomi.bluetooth.ui.presents.connectguide.ConnectGuideActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OtaCallback so the DeviceAction for the device, which receives this presenter in
 * checkCanOta, onOtaStart, onOtaProgress, onOtaEnd, onOtaError and showConfirmationDialog, can
 * call back into the show* methods below to drive the view.
 */
public class DeviceDetailsPresenter extends BasePresenterImpl<DeviceDetailsContract.View2>
        implements OtaCallback, DeviceDetailsContract.Presenter {
    private static final String TAG = "DeviceDetailsPresenter";
    /**
     * Device shown on this screen, set from the intent in initValue; stays null when the extra is
     * missing, and most methods dereference it without a check, so they rely on onCreated having
     * got past its null check.
     */
    private XmBluetoothDeviceInfo bluetoothDevice;
    /**
     * Last active flag seen for the device; the connection listener compares incoming events
     * against it to skip events that change nothing.
     */
    private boolean deviceActive;
    /**
     * vid and pid are copied from the device in initValue and passed on by addAuxiliaryDevice.
     */
    private int vid;
    private int pid;
    /**
     * Source tag sent with every report map; initValue sets it to "other" when the extra_from
     * extra is missing or empty.
     */
    private String fromSource;
    /**
     * Set when OnOtaStart arrives; handleOtaEnd subtracts it from the current time to report the
     * OTA duration.
     */
    private long otaStartTime;
    /**
     * When true, confirmOtaStart skips the confirmation dialog for a main OTA device. It is set by
     * onReCreate from the intent and by initOta when the device needs OTA, and cleared once that
     * direct start happens.
     */
    private boolean immediateUpdate;
    /**
     * Guards downloadDeviceFirmware while its app-update check is pending, so a second call in
     * that window returns early instead of starting a parallel download.
     */
    private volatile boolean otaPreparing;
    /**
     * Current upgrade state and progress. It is created in initValue, so canDeleteDevice and
     * isUpgrading need initValue to have run first.
     */
    private UpdateProgressInfo upgradeProgressInfo;
    private DataChangeListener dataChangeListener;
    /**
     * Config ids collected by initConfigFunctions and resent by updateDeviceFunctions after each
     * connection change; stays null when no config function is present.
     */
    private int[] deviceConfigIds;

    public void onActivityResult() {
        // Re-reads notification support and rewrites the notification key, which lets the data
        // change listener show or cancel the notification.
        refreshCheckBoxState();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        LogManager.debug(TAG, "onCreated");
        // initDevice leaves bluetoothDevice null, and initValue has already finished the view,
        // when the intent carries no device; the check below then stops the rest of setup.
        initDevice();
        if (bluetoothDevice == null) {
            LogManager.error(TAG, "init : error data");
            return;
        }
        handleConnectGuide();
        // Reacts only to this device's notification key. When no value is stored, the default is
        // on only if both app notifications and the notification channel are enabled.
        dataChangeListener = new DataChangeListener() {
            @Override
            public void onChange(String key) {
                if (bluetoothDevice == null) {
                    return;
                }
                if (BluetoothUtils.createNotificationKeyWithDevice(bluetoothDevice.getClassicAddress()).equals(key)) {
                    boolean notificationsEnabled = CommonUtils.areNotificationsEnabled();
                    boolean nofChannelEnable = ActiveDeviceNotificationManager.getInstance().isNofChannelEnable();
                    boolean isOpen = NamedDataStore.getInstance("common_file")
                            .getBoolean(key, notificationsEnabled && nofChannelEnable);
                    LogManager.debug(TAG, "onChange switchValue: " + isOpen);
                    // Shows the notification only when the switch is on and the device is active.
                    // For example, an inactive device with the switch on still cancels it.
                    if (isOpen && bluetoothDevice != null && bluetoothDevice.isActive()) {
                        ActiveDeviceNotificationManager.getInstance().showNotification(bluetoothDevice);
                    } else {
                        ActiveDeviceNotificationManager.getInstance().cancelNotification();
                    }
                }
            }
        };
        // Registered with the same per-device key that onDestroy uses to unregister, so both must
        // build the key from the same classic address.
        NamedDataStore.getInstance("common_file").registerOnDataChangeListener(dataChangeListener,
                BluetoothUtils.createNotificationKeyWithDevice(bluetoothDevice.getClassicAddress()));
        MacSupportUtils.updateCacheInDevice();
    }

    @Override
    public void onDestroy() {
        LogManager.debug(TAG, "onDestroy");
        super.onDestroy();
        // The listener is only registered when onCreated found a device, so unregistering is
        // skipped in the same case.
        if (bluetoothDevice != null) {
            NamedDataStore.getInstance("common_file").unregisterOnDataChangeListener(dataChangeListener,
                    BluetoothUtils.createNotificationKeyWithDevice(bluetoothDevice.getClassicAddress()));
            dataChangeListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.debug(TAG, "onResume");
        // Refreshes the notification checkbox on each resume without writing to the store, so no
        // notification is shown or cancelled from here.
        updateNotificationCheckState();
        ActivityStackManager.getInstance().clearConnectGuideActivity();
    }

    @Override
    public void onReCreate(Intent intent) {
        boolean canDownload = intent.getBooleanExtra("start_upgrade", false);
        // Stored before the download starts so that confirmOtaStart, which runs later, can see the
        // immediate-update request.
        immediateUpdate = intent.getBooleanExtra("need_immediate_update", false);
        if (canDownload) {
            downloadDeviceFirmware();
        }
    }

    @Override
    public void retryServiceData() {
        // Repeats the network request for model info, for example after the network error view
        // offers a retry.
        requestDeviceModelInfo();
    }

    @Override
    public void otaReloadHeader() {
        view.onOtaReloadHeader();
    }

    @Override
    public boolean canDeleteDevice() {
        // Deletion is allowed only in upgrade states 0, 1, 2, 4 and 11. State 3, which isUpgrading
        // treats as upgrading, or any other value returns false, and deleteDevice then shows the
        // "unable" toast.
        int state = upgradeProgressInfo.getUpdateState();
        LogManager.debug(TAG, "canDeleteDevice : upgradeState = " + state);
        return state == 0 || state == 1 || state == 4
                || state == 2 || state == 11;
    }

    @Override
    public void setVolume(int alarmVolume, int deviceVolume) {
        LogManager.debug(TAG, "setVolume : alarmVolume =" + alarmVolume + " , deviceVolume = " + deviceVolume);
        // Results go to updateAlarmFunction with isRequest false, so alarm info is not re-read
        // after a volume change, unlike the indicator and night mode setters.
        addDisposable(new SetVolumeFunction().update(bluetoothDevice, alarmVolume, deviceVolume)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> resultInfo) {
                        updateAlarmFunction(resultInfo, false);
                    }
                }));
    }

    @Override
    public void setZmIndicators() {
        // Does nothing unless the device action reports more settings are available.
        if (!DeviceActionManager.getInstance().getAction(bluetoothDevice).haveMoreSetting()) {
            return;
        }
        // The light indicator mode comes from the cached device info for this address. Modes 1 to
        // 3 send status 0 and uncheck item 3013. Mode 0 runs the click strategy for 3013 and
        // checks it. Any other mode sends the default status 2 and leaves the checkbox as it is.
        // For example, mode 2 sends status 0.
        int lightMode = DeviceInfoUtils.getCacheZimiDeviceInfo(bluetoothDevice.getClassicAddress()).getLightIndicators();
        int status = 2;
        // The item for 3013 must exist and carry a CheckBoxManagementFunction, since both branches
        // below cast and write to it.
        DeviceDetailsItemData data = view.getAdapter().getItemByKey(3013);
        switch (lightMode) {
            case 1:
            case 2:
            case 3:
                status = 0;
                ((DeviceDetailsItemFunction.CheckBoxManagementFunction) data.getDeviceDetailsItemFunction()).mIsCheck = false;
                break;
            case 0:
                addDisposable(new ClickStrategyContext(3013, true)
                        .onClick(bluetoothDevice, data, 3013));
                ((DeviceDetailsItemFunction.CheckBoxManagementFunction) data.getDeviceDetailsItemFunction()).mIsCheck = true;
                break;
            default:
                break;
        }
        // Sends the chosen status whatever the branch; with isRequest true, alarm info is
        // requested again after the reply.
        addDisposable(new SetZmIndicatorFunction().update(bluetoothDevice, status)
                .subscribe(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> resultInfo) {
                        updateAlarmFunction(resultInfo, true);
                    }
                }));
    }

    @Override
    public void setNightMode(int status, int startTime, int endTime) {
        LogManager.debug(TAG, "startTime = " + startTime + " , endTime = " + endTime);
        // Night mode replies also trigger a fresh alarm info request so the view picks up the
        // device's new state.
        addDisposable(new SetNightModeFunction().update(bluetoothDevice, status, startTime, endTime)
                .subscribe(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> resultInfo) {
                        updateAlarmFunction(resultInfo, true);
                    }
                }));
    }

    @Override
    public void setBrightness(int brightness) {
        LogManager.debug(TAG, "brightness = " + brightness);
        // Handled like setVolume: errors show a toast and no alarm info is re-read.
        addDisposable(new SetScreenBrightnessFunction().update(bluetoothDevice, brightness)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AlarmResultInfo<CommandBase>>() {
                    @Override
                    public void accept(AlarmResultInfo<CommandBase> resultInfo) {
                        updateAlarmFunction(resultInfo, false);
                    }
                }));
    }

    @Override
    public void addAuxiliaryDevice() {
        ConnectActivity.startActivity(view.getContext(), vid, pid, 1);
    }

    @Override
    public void cancelDelete() {
        // Reports the cancelled delete popup; the confirm path reports the same event from
        // performDelete.
        ReportV3.reportDeleteDeviceManualPopup(bluetoothDevice, 0, "cancel");
    }

    @Override
    public void showConfirmation() {
        // The OTA message text comes from DeviceOtaUtils for this device and is shown in the
        // confirm dialog; startOta is called after the user confirms.
        String otaMessage = DeviceOtaUtils.getDeviceOtaMessage(bluetoothDevice);
        view.showAffirmDeviceOta(otaMessage);
    }

    @Override
    public void startOta() {
        startOtaIfNeed();
    }

    @Override
    public void affirmDelete() {
        performDelete();
    }

    @Override
    public String getDeviceVersionName() {
        // The version name comes from the device action, not from the stored device info.
        return DeviceActionManager.getInstance().getAction(bluetoothDevice).getVersionName();
    }

    @Override
    public XmBluetoothDeviceInfo getCurrentDeviceInfo() {
        return bluetoothDevice;
    }

    @Override
    public void deleteDevice() {
        // The manual delete click is reported before the state check, so it is reported even when
        // deletion is refused.
        ReportV3.reportDeleteDeviceManual(bluetoothDevice);
        if (!canDeleteDevice()) {
            ToastUtils.showShort(R.string.xmbluetooth_device_details_delete_unable);
            return;
        }
        view.showAffirmDeleteDevice();
    }

    @Override
    public void changeNightMode() {
        // Does nothing until alarm info has been received for the device.
        ZiMiAlarmGetDeviceInfoResponse alarmInfo = AlarmInfoFunction.getInstance().getAlarmInfo(bluetoothDevice);
        if (alarmInfo == null) {
            return;
        }
        NightMode nightMode = alarmInfo.getNightMode();
        // Toggles the status and keeps the stored start and end times: status 1 sends 0, any other
        // value sends 1.
        if (nightMode.getStatus() == 1) {
            setNightMode(0, nightMode.getStartTime(), nightMode.getEndTime());
        } else {
            setNightMode(1, nightMode.getStartTime(), nightMode.getEndTime());
        }
        // The reported flag is the new state, worked out from the old one. For example, an old
        // status of 0 reports true, because night mode is being turned on.
        OnetrackReporter.getInstance().reportDeviceDetailsClick(3010
                , "", nightMode.getStatus() != 1, true, bluetoothDevice);
    }

    @Override
    public void changeDeviceName() {
        // Renaming is refused while OtaManager reports an OTA for this device.
        if (OtaManager.getInstance().isOta(bluetoothDevice)) {
            ToastUtils.showShort(R.string.ota_change_name);
            return;
        }
        // The first argument is a fixed label passed to the click report as it stands.
        OnetrackReporter.getInstance().reportDeviceFunctionClick("更改名称",
                true, bluetoothDevice);
        view.showModifyDeviceName();
    }

    @Override
    public ArrayList<VoltageInfo> getDeviceVoltage() {
        // Returns null when no electric info has arrived yet for the device's current
        // BluetoothDeviceExt, so callers must handle null.
        XmElectricInfo electricInfo = ElectricLiveData.getInstance().getInfo(bluetoothDevice.getBluetoothDeviceExt());
        if (electricInfo == null) {
            return null;
        }
        return electricInfo.getVoltageInfos();
    }

    @Override
    public boolean isOtaing() {
        return isOtaInProgress();
    }

    @Override
    public boolean isConnected() {
        // Uses the connection state cached on bluetoothDevice, which initValue and the connection
        // listener keep up to date.
        return DeviceStateUtils.isConnection(bluetoothDevice.getConnectionState());
    }

    @Override
    public boolean isWaiting() {
        return DeviceStateUtils.isWaiting(bluetoothDevice.getConnectionState());
    }

    @Override
    public boolean isUpgrading() {
        // Only state 3 counts as upgrading. changeUpgradeState uses this to decide whether an OTA
        // must be stopped when the device drops.
        int state = upgradeProgressInfo.getUpdateState();
        LogManager.debug(TAG, "isUpgrading: state = " + state);
        return state == 3;
    }

    @Override
    public void showNeedOtaSupDevice() {
        view.showHideOtaAuxiliaryDevice();
    }

    @Override
    public void showOtaStart() {
        // The OTA message is also saved under the device's OTA message key in the
        // device_statues_data store, alongside opening the progress dialog.
        String otaMessage = DeviceOtaUtils.getDeviceOtaMessage(bluetoothDevice);
        view.showProgressDialog(true, otaMessage);
        NamedDataStore.getInstance("device_statues_data")
                .put(BluetoothUtils.createOtaMessageKey(bluetoothDevice.getClassicAddress()), otaMessage);
    }

    @Override
    public void showOtaProgress(int progress) {
        // Progress is merged into upgradeProgressInfo without changing its state and also shown as
        // formatted text in the dialog.
        upgradeProgressInfo = UpdateProgressInfo.updateProgress(upgradeProgressInfo, progress);
        view.updateDialogProgress(progress, StringUtils.getString(R.string.xmbluetooth_ota_progress, progress));
    }

    @Override
    public void showOtaError(String xiaideError, int errorCode) {
        // Only the message reaches the view; the error code is not used here.
        view.showOtaError(xiaideError);
    }

    @Override
    public void showWaitSynDialog() {
        // Opens the progress dialog reset to 0 with empty text, then replaces the content with the
        // syncing string while the device syncs.
        String otaMessage = DeviceOtaUtils.getDeviceOtaMessage(bluetoothDevice);
        view.showProgressDialog(true, otaMessage);
        view.updateDialogProgress(0, "");
        view.updateOtaProgressContent(StringUtils.getString(R.string.xm_device_syning));
    }

    @Override
    public void showSuccessSynOtaDialog() {
        view.showOtaResultSuccess();
    }

    @Override
    public void showFailSynOtaDialog(String errorMsg) {
        view.showOtaError(errorMsg);
    }

    @Override
    public void showOtaEnd() {
        // Shows success, then reports the upgrade-succeeded exposure with the source tag and
        // vid/pid.
        view.showOtaResultSuccess();
        ArrayMap<String, Object> paramsMap = new ArrayMap<>(2);
        paramsMap.put("from", fromSource);
        paramsMap.put("vidpid", bluetoothDevice.getVidPid());
        ReportV3.report("EXPOSE", "device_detail_upgrade_succeeded", paramsMap);
    }

    @Override
    public void modifyDeviceName(String name) {
        LogManager.debug(TAG, "modifyDeviceName: name = " + name);
        // An empty or null name only shows a toast, and nothing is changed.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.xmbluetooth_device_details_modify_name_empty);
            return;
        }
        // The in-memory device and the view are updated at once, before the history record is
        // saved; the connect list is refreshed only after the save emits.
        bluetoothDevice.setName(name);
        view.setDeviceName(name);
        addDisposable(HistoryDataManager.getInstance().updateDeviceInfo(bluetoothDevice, name)
                .subscribe(new Consumer<XmHistoryDeviceInfo>() {
                    @Override
                    public void accept(XmHistoryDeviceInfo xmHistoryDeviceInfo) {
                        LogManager.debug(TAG, "modifyDeviceName : xmHistoryDeviceInfo = " + xmHistoryDeviceInfo);
                        ConnectionListLiveData.getInstance().refreshConnectList();
                    }
                }));
        // The notification is shown again so it carries the new name.
        ActiveDeviceNotificationManager.getInstance().showNotification(bluetoothDevice);
    }

    @Override
    public void upgradeDevice() {
        // The click is reported even when downloadDeviceFirmware returns early, for example when
        // the device is disconnected or offline.
        downloadDeviceFirmware();
        ArrayMap<String, Object> paramsMap = new ArrayMap<>(2);
        paramsMap.put("from", fromSource);
        paramsMap.put("vidpid", bluetoothDevice.getVidPid());
        ReportV3.report("CLICK", "homepage_device_list_detail_upgrade", paramsMap);
    }

    /**
     * A base error only shows a generic toast. With isRequest true, alarm info is requested even
     * after an error so the view reflects the device's real state.
     */
    private void updateAlarmFunction(AlarmResultInfo<CommandBase> resultInfo, boolean isRequest) {
        LogManager.debug(TAG, "updateAlarmFunction: info = " + resultInfo);
        if (resultInfo.getBaseError() != null) {
            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
        }
        if (isRequest) {
            AlarmInfoFunction.getInstance().requestInfo(bluetoothDevice);
        }
    }

    /**
     * Called on every handled connection change to re-request data for each supported function id.
     * For example, having 1002 or 3021 requests run info, and 3017 requests device info.
     */
    private void updateDeviceFunctions() {
        if (view.haveFunction(3013)
                || view.haveFunction(3001)
                || view.haveFunction(3023)) {
            LogManager.debug(TAG, "device support Alarm");
            AlarmInfoFunction.getInstance().requestInfo(bluetoothDevice);
        }
        if (view.haveFunction(1002)
                || view.haveFunction(3021)) {
            LogManager.debug(TAG, "device support power save");
            RunInfoManager.getInstance().requestRunInfo(bluetoothDevice.getBluetoothDeviceExt());
        }
        if (view.haveFunction(3017)) {
            LogManager.debug(TAG, "device support auto play");
            DeviceInfoManager.getInstance().updateDeviceInfo(bluetoothDevice.getBluetoothDeviceExt());
        }
        // Resends the same config ids gathered at setup; skipped when initConfigFunctions found
        // none.
        if (ObjectUtils.isNotEmpty(deviceConfigIds)) {
            DeviceConfigManager.getInstance().updateDeviceConfig(bluetoothDevice.getBluetoothDeviceExt(), deviceConfigIds);
        }
    }

    /**
     * Recomputes the upgrade state after a connection change. An upgrade on a connected device is
     * left alone. An upgrade on a disconnected device is stopped, and the code then falls through
     * to set state 0.
     */
    private void changeUpgradeState() {
        if (isUpgrading() && isConnected()) {
            LogManager.debug(TAG, "changeUpgradeState: isUpgrading");
            return;
        } else if (isUpgrading() && !isConnected()) {
            LogManager.debug(TAG, "changeUpgradeState: disconnect");
            stopOta();
        }
        boolean isConnected = isConnected();
        LogManager.debug(TAG, "changeUpgradeState: connected = " + isConnected);
        if (isConnected) {
            // When an update is available, the state depends on whether firmware for the OTA URL
            // is already downloaded: 11 with a local file, 2 without one. When no update is
            // available, the state is 1.
            if (DeviceActionManager.getInstance().getAction(bluetoothDevice).canUpdateDevice()) {
                LogManager.debug(TAG, "changeUpgradeState : need update");
                boolean localFile = DeviceFileUtils.haveDeviceFirmware(DeviceOtaUtils.getDeviceOtaUrl(bluetoothDevice));
                if (localFile) {
                    LogManager.debug(TAG, "changeUpgradeState : have device ota file");
                    setUpgradeState(11, "");
                } else {
                    LogManager.debug(TAG, "changeUpgradeState :  no have device ota file");
                    setUpgradeState(2, "");
                }

            } else {
                setUpgradeState(1, "");
            }
            // Loading firmware from the SD card forces state 11 even when no update is available,
            // so the view is updated twice in that case.
            if (BluetoothConfig2.getInstance().isOTAFromSDCard()) {
                setUpgradeState(11, "");
            }
        } else {
            setUpgradeState(0, "");
        }

    }

    /**
     * Checks run in this order: the device action may veto and receives this callback, an OTA
     * already running for the device is skipped, and a disconnected device is skipped.
     */
    private void startOtaIfNeed() {
        if (!DeviceActionManager.getInstance().getAction(bluetoothDevice).checkCanOta(this)) {
            return;
        }
        if (OtaManager.getInstance().isOta(bluetoothDevice)) {
            LogManager.debug(TAG, "[startOtaIfNeed]: Already in OTA, skip OTA");
            return;
        }
        if (!isConnected()) {
            LogManager.debug(TAG, "startOtaIfNeed: device is not connected");
            return;
        }
        // The action is told that OTA is starting before OtaManager starts, so its callbacks can
        // set up the view first.
        DeviceActionManager.getInstance().getAction(bluetoothDevice).onOtaStart(this);

        String filePath;
        // The SD card path from config replaces the download path for the OTA URL when the SD card
        // option is on.
        if (BluetoothConfig2.getInstance().isOTAFromSDCard()) {
            filePath = BluetoothConfig2.getInstance().getDeviceSDcardOTA();
        } else {
            filePath = DeviceFileUtils.getDeviceDownloadPath(DeviceOtaUtils.getDeviceOtaUrl(bluetoothDevice));
        }

        // The File is built only to log whether it exists; OtaManager is started with the path
        // whether or not the file is there.
        File file = new File(filePath);
        LogManager.debug(TAG, "startOtaIfNeed: file is exist = " + file.exists() + ", filePath = " + file.getPath());
        OtaManager.getInstance().startOta(bluetoothDevice, filePath);
    }

    private void stopOta() {
        // Stops the firmware download bus and the OTA itself; changeUpgradeState calls this when
        // an upgrade loses its connection.
        FileLoadBus.getInstance().stop();
        OtaManager.getInstance().stopOta();
    }

    private void initDeviceStateListener() {
        if (!view.haveFunction(1002)) {
            LogManager.debug(TAG, "device not power save");
            return;
        }
        // Only set up when the view has function 1002; the strategy updates the adapter when
        // device info changes.
        addDisposable(new DeviceDetailsFunction(1002)
                .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
    }

    private void initOta() {
        // Nothing happens unless the device is connected. When DeviceStateUtils says OTA is
        // needed, immediateUpdate is set before downloading, so a main device skips the
        // confirmation dialog.
        if (DeviceStateUtils.isConnection(bluetoothDevice.getConnectionState())) {
            if (DeviceStateUtils.needOta(bluetoothDevice)) {
                immediateUpdate = true;
                downloadDeviceFirmware();
            }
            // The device action gets its OTA setup call on every connected pass, whether or not a
            // download was started.
            DeviceActionManager.getInstance().getAction(bluetoothDevice).initOta(this);
        }
    }

    private void initBatteryListener() {
        // The observer is tied to the view's lifecycle. Each change re-reads this device's entry
        // and ignores it when the device is disconnected, has no data, or is in OTA, so battery
        // values don't overwrite the OTA display.
        ElectricLiveData.getInstance().observe(view.getLifecycleOwner(), new Observer<HashMap<BluetoothDeviceExt, XmElectricInfo>>() {
            @Override
            public void onChanged(HashMap<BluetoothDeviceExt, XmElectricInfo> xmElectricInfoHashMap) {
                XmElectricInfo xmElectricInfo = ElectricLiveData.getInstance().getInfo(bluetoothDevice.getBluetoothDeviceExt());
                LogManager.debug(TAG, "initBatteryListener : xmElectricInfo = " + xmElectricInfo);
                if (DeviceStateUtils.isDisconnect(bluetoothDevice.getConnectionState())) {
                    LogManager.debug(TAG, "initBatteryListener : device is disconnect");
                    return;
                }
                if (xmElectricInfo == null || OtaManager.getInstance().isOta(bluetoothDevice)) {
                    return;
                }
                view.setBatteryValue(xmElectricInfo.getVoltageInfos());
            }
        });
        // Requests a voltage reading once at setup; later readings arrive through the observer
        // above.
        ElectricLiveData.getInstance().requestDeviceVoltage(bluetoothDevice.getBluetoothDeviceExt());
        LogManager.debug(TAG, "requestDeviceVoltage == 3");
    }

    private void initValue() {
        Intent intent = view.getViewIntent();
        // The device comes from the intent's parcelable extra. Without it the view is finished and
        // every later field stays unset.
        bluetoothDevice = intent.getParcelableExtra("current_bluetooth");
        if (bluetoothDevice == null) {
            LogManager.debug(TAG, "initValue: CURRENT_BLUETOOTH null!!!");
            view.viewFinish();
            return;
        }
        // A device that is not in the proxy's connected list gets connection state 0, so a
        // connected state carried in the intent is not trusted.
        if (!BluetoothProxy.getInstance().getConnectedDevice().contains(bluetoothDevice.getBluetoothDeviceExt())) {
            bluetoothDevice.setConnectionState(0);
        }
        deviceActive = bluetoothDevice.isActive();
        String from = intent.getStringExtra("extra_from");
        // A missing or empty extra_from becomes "other".
        fromSource = TextUtils.isEmpty(from) ? "other" : from;
        pid = bluetoothDevice.getPid();
        vid = bluetoothDevice.getVid();
        // Upgrade info starts fresh here; restoreOtaState sets the first real state after model
        // info arrives.
        upgradeProgressInfo = new UpdateProgressInfo();
        LogManager.debug(TAG, "initValue: mBluetooth = " + bluetoothDevice
                + ", mBluetoothDeviceExt = " + bluetoothDevice.getBluetoothDeviceExt());
        // The OTA source type defaults to -1 when the intent has no ota_from_type extra.
        OtaSourceReporter.otaSource(intent.getIntExtra("ota_from_type", -1), bluetoothDevice);
    }

    private void performDelete() {
        // Reports the confirm click, then asks the device action to delete.
        ReportV3.reportDeleteDeviceManualPopup(bluetoothDevice, 1, "confirm");
        addDisposable(DeviceActionManager.getInstance().getAction(bluetoothDevice).delete()
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        VoiceBroadcastManager.getInstance().deleteDevice(bluetoothDevice);
                        String sharedKey = BluetoothUtils.createNewGuideKey(bluetoothDevice.getClassicAddress());
                        NamedDataStore.getInstance("device_info_data")
                                .put(sharedKey, true);
                    }
                })
                .subscribe(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        // The view is finished only for a non-null emitted device; deleteFinish
                        // runs before viewFinish.
                        if (xmBluetoothDeviceInfo == null) {
                            return;
                        }

                        view.deleteFinish();

                        view.viewFinish();
                    }
                }));
    }

    private void handleConnectGuide() {
        Intent intent = view.getViewIntent();
        // A null intent skips all guide handling, including cancelling the notifications below.
        if (intent == null) {
            return;
        }
        boolean isStartConnectGuide = intent.getBooleanExtra("start_connect_guide", false);
        boolean isFromConnectGuide = intent.getBooleanExtra("from_connect_guide_push", false);
        // Starts the connect guide with the intent's source and a fixed label passed as it stands.
        if (isStartConnectGuide) {
            String from = intent.getStringExtra("connect_guide_from");
            ConnectGuideActivity.startGuide(view.getContext(), bluetoothDevice, from, "连接功能push");

        }
        if (isFromConnectGuide) {
            ReportV3.reportConnectGuidePushClick();
        }
        // Opening this screen clears a pending connected-guide notification and resets its flag,
        // and cancels an OTA notification if one is showing.
        if (ConnectedGuideManager.getInstance().isShowNotify()) {
            ConnectedGuideManager.getInstance().setShowNotify(false);
            new ConnectGuideNotification().cancel();
        }
        if (OtaNotification.isShowing) {
            new OtaNotification().cancel();
        }
    }

    private void handleOtaError(int code, String msg) {
        int totalCode = code;
        // For code 1011 the downloaded firmware for the OTA URL is deleted and the state is set to
        // 2, the state used when no local file exists, so the next attempt downloads again.
        if (totalCode == 1011) {
            FileUtils.delete(DeviceFileUtils.getDeviceDownloadPath(DeviceOtaUtils.getDeviceOtaUrl(bluetoothDevice)));
            setUpgradeState(2, "");
        }
        LogManager.debug(TAG, "mOtaListener: onOtaError code = " + code + ", msg = " + msg);
        // Failure is reported with a duration of -1 and the code, then the device action handles
        // the error with this callback.
        ReportHelper.otaResult(-1L, code);
        DeviceActionManager.getInstance().getAction(bluetoothDevice).onOtaError(code, this);
        OnetrackReporter.getInstance().reportOtaStateEvent(bluetoothDevice, "fail");
    }

    private void handleOtaEnd(OtaEvent.OnOtaEnd event) {
        LogManager.debug(TAG, "mOtaListener: onOtaEnd");
        // The duration is measured from otaStartTime, set when OnOtaStart arrived.
        ReportHelper.otaResult(System.currentTimeMillis() - otaStartTime, true);
        DeviceActionManager.getInstance().getAction(bluetoothDevice).onOtaEnd(this);
    }

    private void handleOtaEvent(OtaEvent event) {
        // Dispatches on the event subtype; any other OtaEvent type is ignored.
        if (event instanceof OtaEvent.OnOtaStart) {
            LogManager.debug(TAG, "mOtaListener: onOtaStart");
            // Sets connect state 2 on the view and records the start time for handleOtaEnd.
            view.setConnectState(2);
            otaStartTime = System.currentTimeMillis();
        } else if (event instanceof OtaEvent.OnOtaProgress) {
            int progress = ((OtaEvent.OnOtaProgress) event).getProgress();
            LogManager.debug(TAG, "mOtaListener: onOtaProgress: progress = " + progress);
            // Progress goes to the device action, which may call showOtaProgress on this callback.
            DeviceActionManager.getInstance().getAction(bluetoothDevice).onOtaProgress(progress, this);
        } else if (event instanceof OtaEvent.OnOtaEnd) {
            handleOtaEnd((OtaEvent.OnOtaEnd) event);
        } else if (event instanceof OtaEvent.OnOtaError) {
            OtaEvent.OnOtaError onOtaError = (OtaEvent.OnOtaError) event;
            handleOtaError(onOtaError.getCode(), onOtaError.getMsg());
        }
    }

    /**
     * Verifies a downloaded firmware file against the MD5 expected for the device.
     */
    private void checkFileMd5(String filePath) {
        addDisposable(Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                // Hashing the file runs on the io scheduler, set by subscribeOn below, which
                // applies to this source even though it is placed after the filter.
                String fileMD5String = FileUtils.getFileMD5ToString(filePath);
                LogManager.debug(TAG, "checkFileMd5 :fileMD5String = " + fileMD5String);
                LogManager.debug(TAG, "checkFileMd5 :otafileMd5 = " + DeviceOtaUtils.getDeviceOtaMd5(bluetoothDevice).toUpperCase());
                emitter.onSuccess(fileMD5String);
            }
        }).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<String>() {
            @Override
            public boolean test(String fileMd5) {
                // The expected MD5 is upper-cased before a case-sensitive comparison. On a
                // mismatch the progress dialog is cancelled, state 4 is set, and the filter drops
                // the value so OTA does not start.
                boolean isCheckMd5Success = TextUtils.equals(fileMd5, DeviceOtaUtils.getDeviceOtaMd5(bluetoothDevice).toUpperCase());
                if (!isCheckMd5Success) {
                    view.cancelDialogProgress();
                    setUpgradeState(4, "");
                }
                return isCheckMd5Success;
            }
        }).subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        // A match sets state 11, the local-file state, and continues to
                        // confirmOtaStart.
                        setUpgradeState(11, "");
                        confirmOtaStart();
                    }
                })
                .subscribe());
    }

    private void initDevice() {
        initValue();
        if (bluetoothDevice == null) {
            LogManager.error(TAG, "init : error data");
            return;
        }
        // Model info is loaded first from cache and then from the network; reportExpose does not
        // wait for either.
        loadDeviceModelFromCache();
        reportExpose();
    }

    private void applyDeviceModelInfo(List<DeviceModelInfo> list) {
        LogManager.debug(TAG, "updateDeviceInfo : deviceModelInfos = " + list);
        // An empty or null list changes nothing, so the screen stays without functions until a
        // later load succeeds.
        if (ObjectUtils.isEmpty(list)) {
            return;
        }
        String title = bluetoothDevice.getName();
        // The function list is built from the model info and given to the view first;
        // restoreOtaState and initFunctionModules then consult view.haveFunction and
        // view.getAdapter.
        view.setBaseDeviceInfo(title, "", "", new DeviceDetailsFunctionDispatcher(1).createUseFunction(list, bluetoothDevice));
        restoreOtaState();
        initFunctionModules();
        // The download listener is registered last, keyed by this device's address and OTA URL,
        // before any download started from here can emit.
        registerDownloadListener();
    }

    private void loadDeviceModelFromCache() {
        // vid and pid are converted to string ids for the cache lookup.
        addDisposable(DeviceInfoRepository.getInstance()
                .getCacheDeviceModelInfo(RequestParams.intId2StringId(bluetoothDevice.getVid())
                        , RequestParams.intId2StringId(bluetoothDevice.getPid())
                        , 800)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        // A non-empty cache result is used directly; an empty one falls back to
                        // the network request.
                        if (ObjectUtils.isNotEmpty(deviceModelInfos)) {
                            applyDeviceModelInfo(deviceModelInfos);
                        } else {
                            requestDeviceModelInfo();
                        }
                    }
                }));
    }

    private void requestDeviceModelInfo() {
        // The network request is wrapped by NetWorkStateChecker together with the view's network
        // error view. An empty result is ignored, and retryServiceData can run the request again.
        addDisposable(NetWorkStateChecker.checkRequestStatus(DeviceInfoRepository.getInstance()
                .getDeviceModelInfo(bluetoothDevice.getVid(), bluetoothDevice.getPid(), 800, 1000)
                , bluetoothDevice.getVid(), bluetoothDevice.getPid(), 800, view.getNetworkErrorView())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        if (ObjectUtils.isNotEmpty(deviceModelInfos)) {
                            applyDeviceModelInfo(deviceModelInfos);
                        }
                    }
                }));
    }

    private void reportExpose() {
        // Guard kept for callers that run before or without a device.
        if (bluetoothDevice == null) {
            return;
        }
        ArrayMap<String, Object> paramsMap = new ArrayMap<>(2);
        paramsMap.put("from", fromSource);
        paramsMap.put("vidpid", bluetoothDevice.getVidPid());
        ReportV3.report("EXPOSE", "homepage_device_detail", paramsMap);
    }


    private void registerDownloadListener() {
        addDisposable(FileLoadBus.getInstance().register(bluetoothDevice.getClassicAddress()
                        , DeviceOtaUtils.getDeviceOtaUrl(bluetoothDevice))
                .subscribe(new Consumer<BaseDownLoadEvent>() {
                    @Override
                    public void accept(BaseDownLoadEvent baseDownLoadEvent) {
                        // Download start opens the progress dialog with the OTA message, and
                        // progress updates it. Finish hands the file path to checkFileMd5. An
                        // error cancels the dialog and sets state 4, the same state as an MD5
                        // mismatch.
                        if (baseDownLoadEvent instanceof BaseDownLoadEvent.OnDownLoadStart) {
                            view.showProgressDialog(false, DeviceOtaUtils.getDeviceOtaMessage(bluetoothDevice));
                        } else if (baseDownLoadEvent instanceof BaseDownLoadEvent.OnDownLoadFinish) {
                            LogManager.debug(TAG, "FileLoadBusEvents: OnDownLoadFinish");
                            BaseDownLoadEvent.OnDownLoadFinish event = (BaseDownLoadEvent.OnDownLoadFinish) baseDownLoadEvent;
                            checkFileMd5(event.getFilePath());
                        } else if (baseDownLoadEvent instanceof BaseDownLoadEvent.OnDownLoadError) {
                            LogManager.debug(TAG, "FileLoadBusEvents: OnDownLoadError");
                            view.cancelDialogProgress();
                            setUpgradeState(4, "");
                        } else if (baseDownLoadEvent instanceof BaseDownLoadEvent.OnDownLoadProgress) {
                            int progress = ((BaseDownLoadEvent.OnDownLoadProgress) baseDownLoadEvent).getProgress();
                            LogManager.debug(TAG, "FileLoadBusEvents: onProgress = " + progress);
                            view.updateDialogProgress(progress, StringUtils.getString(R.string.xmbluetooth_download_progress,
                                    progress));
                        }
                    }
                }));
    }

    /**
     * Attaches a listener or refresh for each function the view reports. Most are skipped when
     * their function id is absent, while the battery, clock lock, connection, OTA and
     * function-event listeners are set up for every device.
     */
    private void initFunctionModules() {
        initBatteryListener();
        initDeviceStateListener();
        initAlarmListener();
        initAutoPlayListener();
        initEarDetectionListener();
        restoreClockLockState();
        initPowerSaveListener();
        initWearStateListener();
        initConfigFunctions();
        registerConnectionListener();
        registerOtaListener();
        initCheckBoxListener();
        registerFunctionEventListener();
    }

    /**
     * Maps view function ids to device config ids: 3039 to 3, 3044 to 4, 3046 to 7 and 3047 to 36.
     * For example, a view with 3039 and 3047 gives [3, 36].
     */
    private void initConfigFunctions() {
        ArrayList<Integer> configIds = new ArrayList<>();
        if (view.haveFunction(3039)) {
            configIds.add(3);
            addDisposable(new DeviceDetailsFunction(3039)
                    .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
        }
        if (view.haveFunction(3044)) {
            configIds.add(4);
            addDisposable(new DeviceDetailsFunction(3044)
                    .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
            // Function 3044 gets the power mode strategy as well as its own listener.
            addDisposable(new PowerModeFunctionStrategy()
                    .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
        }
        if (view.haveFunction(3046)) {
            configIds.add(7);
            addDisposable(new DeviceDetailsFunction(3046)
                    .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
        }
        if (view.haveFunction(3047)) {
            configIds.add(36);
            addDisposable(new DeviceDetailsFunction(3047)
                    .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
        }

        if (ObjectUtils.isNotEmpty(configIds)) {
            // The list is copied into the field so updateDeviceFunctions can resend the same ids
            // after reconnecting.
            deviceConfigIds = new int[configIds.size()];
            for (int i = 0; i < configIds.size(); i++) {
                deviceConfigIds[i] = configIds.get(i);
            }
            DeviceConfigManager.getInstance().updateDeviceConfig(bluetoothDevice.getBluetoothDeviceExt(), deviceConfigIds);
        }
    }

    private void initWearStateListener() {
        if (!view.haveFunction(3040)) {
            return;
        }
        // Added only when the view has function 3040.
        addDisposable(new DeviceDetailsFunction(3040)
                .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
    }

    private void registerFunctionEventListener() {
        addDisposable(FunctionEventBus.getInstance().register()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FunctionEventBus.FunctionEvent>() {
                    @Override
                    public void accept(FunctionEventBus.FunctionEvent functionEvent) {
                        // Each event is matched by id. 3022 refreshes that adapter item, 3015
                        // re-reads the clock lock flag with a default of true, and 1002 asks the
                        // view to show that the device needs OTA.
                        if (functionEvent.getFunctionId() == 3022) {
                            view.getAdapter().updateItem(3022);
                        }
                        if (functionEvent.getFunctionId() == 3015) {
                            boolean isCheck = NamedDataStore.getInstance().getBoolean("clock_lock_state", true);
                            view.setClockLockScreenFunction(isCheck);
                        }
                        if (functionEvent.getFunctionId() == 1002) {
                            view.showDeviceNeedOta();
                        }
                    }
                }));
    }

    private void initCheckBoxListener() {
        if (!view.haveFunction(3022)) {
            return;
        }
        // Added only when the view has function 3022; the notification strategy updates that item
        // when device info changes.
        addDisposable(new NotificationFunctionStrategy()
                .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
    }

    private void refreshCheckBoxState() {
        if (!view.haveFunction(3022)) {
            return;
        }
        // Each step below stops quietly when the adapter, the 3022 item or the device is missing.
        DeviceDetailsFragment adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        DeviceDetailsItemData item = adapter.getItemByKey(3022);
        if (item == null) {
            return;
        }
        // A default checkbox function is attached before the device check, so the item has one
        // even when the method stops at the next check.
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.CheckBoxManagementFunction());
        }
        if (bluetoothDevice == null) {
            return;
        }
        DeviceDetailsItemFunction.CheckBoxManagementFunction function = (DeviceDetailsItemFunction.CheckBoxManagementFunction) item.getDeviceDetailsItemFunction();
        ActiveDeviceNotificationManager activeDeviceNotificationManager = ActiveDeviceNotificationManager.getInstance();
        // Support sets the checkbox on. The other branch turns it off and writes nothing to the
        // store, so the notification is not touched.
        if (activeDeviceNotificationManager.isSupport(bluetoothDevice)) {
            function.mIsCheck = true;
            String key = BluetoothUtils.createNotificationKeyWithDevice(bluetoothDevice.getClassicAddress());
            // Rewrite the key so the registered data change listener is notified
            NamedDataStore.getInstance("common_file")
                    .put(key, false);
            NamedDataStore.getInstance("common_file")
                    .put(key, true);
        } else {
            function.mIsCheck = false;
        }
        // The adapter item is redrawn after mIsCheck changes.
        adapter.updateItem(3022);
    }

    private void updateNotificationCheckState() {
        if (!view.haveFunction(3022)) {
            return;
        }
        DeviceDetailsFragment adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        DeviceDetailsItemData item = adapter.getItemByKey(3022);
        if (item == null) {
            return;
        }
        if (item.getDeviceDetailsItemFunction() == null) {
            item.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.CheckBoxManagementFunction());
        }
        if (bluetoothDevice == null) {
            return;
        }
        // Unlike refreshCheckBoxState, only the checkbox is set from support; nothing is written
        // to the store, so no listener fires.
        boolean isSupport = ActiveDeviceNotificationManager.getInstance().isSupport(bluetoothDevice);
        ((DeviceDetailsItemFunction.CheckBoxManagementFunction) item.getDeviceDetailsItemFunction()).mIsCheck = isSupport;
        adapter.updateItem(3022);
    }

    private void initPowerSaveListener() {
        if (!view.haveFunction(3021)) {
            return;
        }
        // Added only when the view has function 3021.
        addDisposable(new DeviceDetailsFunction(3021)
                .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
    }

    private void initAutoPlayListener() {
        if (!view.haveFunction(3017)) {
            LogManager.debug(TAG, "device not auto play");
            return;
        }
        addDisposable(new DeviceDetailsFunction(3017)
                .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
        // Device info is requested once here so the listener gets a first value, and again from
        // updateDeviceFunctions after each connection change.
        DeviceInfoManager.getInstance().updateDeviceInfo(bluetoothDevice.getBluetoothDeviceExt());
    }

    private void initEarDetectionListener() {
        if (!view.haveFunction(3038)) {
            LogManager.debug(TAG, "device not ear detection");
            return;
        }
        // Added only when the view has function 3038; requestEarDetectionInfo requests run info
        // for it when the device connects.
        addDisposable(new DeviceDetailsFunction(3038)
                .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
    }

    private void registerOtaListener() {
        // Every OtaEvent for this device goes through handleOtaEvent.
        addDisposable(OtaManager.getInstance().register(bluetoothDevice)
                .subscribe(new Consumer<OtaEvent>() {
                    @Override
                    public void accept(OtaEvent otaEvent) {
                        handleOtaEvent(otaEvent);
                    }
                }));
    }

    private void restoreClockLockState() {
        // The clock lock switch defaults to true when nothing is stored; the function event for
        // 3015 re-reads it the same way.
        boolean isCheck = NamedDataStore.getInstance().getBoolean("clock_lock_state", true);
        view.setClockLockScreenFunction(isCheck);
    }

    private void initAlarmListener() {
        // Any one of the four ids enables alarm handling, and the single strategy is created with
        // id 3001 whichever id matched.
        if (!view.haveFunction(3001)
                && !view.haveFunction(3013)
                && !view.haveFunction(3023)
                && !view.haveFunction(3037)) {
            LogManager.debug(TAG, "device not Alarm");
            return;
        }
        addDisposable(new DeviceDetailsFunction(3001)
                .onDeviceInfoChange(bluetoothDevice, view.getAdapter()));
        AlarmInfoFunction.getInstance().requestInfo(bluetoothDevice);
    }

    private void restoreOtaState() {
        // Sets the first upgrade state when the function list arrives. It follows
        // changeUpgradeState, and adds initOta and a download when start_upgrade is present.
        boolean isConnected = isConnected();
        LogManager.debug(TAG, "restoreOtaState: connected = " + isConnected);
        if (isConnected) {
            initOta();
            if (DeviceActionManager.getInstance().getAction(bluetoothDevice).canUpdateDevice()) {
                boolean startUpgrade = view.getViewIntent().getBooleanExtra("start_upgrade", false);
                boolean localFile = DeviceFileUtils.haveDeviceFirmware(DeviceOtaUtils.getDeviceOtaUrl(bluetoothDevice));
                if (localFile) {
                    setUpgradeState(11, "");
                } else {
                    setUpgradeState(2, "");
                }
                // The start_upgrade download is skipped when the action needs forced OTA. If
                // initOta already started a download whose app-update check is still pending,
                // otaPreparing makes this call return early.
                if (startUpgrade && !DeviceActionManager.getInstance().getAction(bluetoothDevice).needForceOta()) {
                    downloadDeviceFirmware();
                }
            } else {
                setUpgradeState(1, "");
            }
            // As in changeUpgradeState, the SD card option forces state 11 last.
            if (BluetoothConfig2.getInstance().isOTAFromSDCard()) {
                setUpgradeState(11, "");
            }
        } else {
            setUpgradeState(0, "");
        }
    }

    private void downloadDeviceFirmware() {
        DeviceAction action = DeviceActionManager.getInstance().getAction(bluetoothDevice);
        // A disconnected device returns without any message to the user.
        if (!isConnected()) {
            LogManager.debug(TAG, "downloadDeviceFirmware device no connect");
            return;
        }
        // The network check is skipped when the action reports its device is already in OTA;
        // otherwise being offline shows a toast and stops.
        if (!action.currentDeviceIsOtaing() && !NetworkUtils2.isNetworkAvailable(view.getContext())) {
            ToastUtils.showShort(R.string.no_network);
            LogManager.debug(TAG, "downloadDeviceFirmware no_network");
            return;
        }

        if (otaPreparing) {
            LogManager.debug(TAG, "downloadDeviceFirmware OtaPrepare");
            return;
        }
        // Set before subscribing and cleared on the first signal of the app-update check; see the
        // comment in doOnEvent.
        otaPreparing = true;
        addDisposable(checkAppNeedUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent(new BiConsumer<Boolean, Throwable>() {
                    @Override
                    public void accept(Boolean aBoolean, Throwable throwable) {
                        // The flag is cleared on the first signal, ahead of the filter. So it
                        // resets on success, completion or error, whether or not the app needs an update.
                        otaPreparing = false;
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean isAppNeedUpDate) {
                        LogManager.debug(TAG, "downloadDeviceFirmware : need update App = " + isAppNeedUpDate);
                        // When the app itself needs an update, the view is asked to show that, and
                        // the filter stops the firmware flow.
                        if (isAppNeedUpDate) {
                            view.showAppNeedUpgrade();
                        }
                        return !isAppNeedUpDate;
                    }
                })
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // The SD card option starts OTA directly with no download or MD5 check. A
                        // local firmware file goes straight to confirmation. Otherwise the
                        // download starts, and its finish event reaches checkFileMd5 through the
                        // listener registered in applyDeviceModelInfo.
                        if (BluetoothConfig2.getInstance().isOTAFromSDCard()) {
                            startOtaIfNeed();
                        } else {
                            boolean localFile = DeviceFileUtils.haveDeviceFirmware(DeviceOtaUtils.getDeviceOtaUrl(bluetoothDevice));
                            if (localFile) {
                                confirmOtaStart();
                            } else {
                                FileLoadBus.getInstance().startLoad(DeviceOtaUtils.getDeviceOtaUrl(bluetoothDevice)
                                        , bluetoothDevice.getClassicAddress());
                            }
                        }

                    }
                }).subscribe(new Consumer<Boolean>() {
                    // All work happens in doOnSuccess, so the success consumer is empty; an empty
                    // Maybe does nothing and errors are only logged.
                    @Override
                    public void accept(Boolean aBoolean) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogManager.error(TAG, "downloadDeviceFirmware : check app update failed " + throwable);
                    }
                }));
    }

    private void confirmOtaStart() {
        // Immediate mode comes from the field or the intent extra. Only a main OTA device starts
        // without the dialog, and only then is the field cleared. The intent extra stays set, so
        // later calls also skip the dialog. Example: field false, extra true, main device leads to
        // startOtaIfNeed.
        if (immediateUpdate || view.getViewIntent().getBooleanExtra("need_immediate_update", false)) {
            if (DeviceActionManager.getInstance().getAction(bluetoothDevice).isOtaMainDevice()) {
                immediateUpdate = false;
                startOtaIfNeed();
                return;
            }
        }
        // Non-main devices, or calls without immediate mode, go through the action's confirmation
        // dialog, which receives this callback.
        DeviceActionManager.getInstance().getAction(bluetoothDevice).showConfirmationDialog(this);
    }

    private io.reactivex.Maybe<Boolean> checkAppNeedUpdate() {
        // Emits whether the app must be updated before the device can be upgraded;
        // downloadDeviceFirmware filters on this value.
        return DeviceInfoUtils.isAppNeedUpdate(bluetoothDevice);
    }

    private boolean isOtaInProgress() {
        // Reads OtaManager's OTA flag for this device.
        boolean isOta = OtaManager.getInstance().isOta(bluetoothDevice);
        LogManager.debug(TAG, "isOTA : " + isOta);
        return isOta;
    }

    private void registerConnectionListener() {
        addDisposable(ConnectionBus.getInstance()
                .register(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        LogManager.debug(TAG, "initConnection: xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
                        LogManager.debug(TAG, "initConnection: mBluetooth = " + bluetoothDevice);
                        // Events for other devices, or null events, are ignored.
                        if (xmBluetoothDeviceInfo == null) {
                            return;
                        }
                        if (!xmBluetoothDeviceInfo.equals(bluetoothDevice)) {
                            LogManager.debug(TAG, " initConnection : no same device change");
                            return;
                        }
                        // A not-connected event is skipped only when both the connection state and
                        // the active flag match what is cached. Connected events are always
                        // handled, even when nothing changed.
                        if (!DeviceStateUtils.isConnection(xmBluetoothDeviceInfo.getConnectionState())
                                && bluetoothDevice.getConnectionState() == xmBluetoothDeviceInfo.getConnectionState()
                                && deviceActive == xmBluetoothDeviceInfo.isActive()) {
                            LogManager.debug(TAG, "initConnection: status do not change!");
                            return;
                        }
                        deviceActive = xmBluetoothDeviceInfo.isActive();
                        // Cached state is updated before the follow-up calls, since isConnected
                        // and isUpgrading read it. On connection the device's BluetoothDeviceExt
                        // is replaced with the one from the event.
                        bluetoothDevice.setConnectionState(xmBluetoothDeviceInfo.getConnectionState());
                        if (DeviceStateUtils.isConnection(xmBluetoothDeviceInfo.getConnectionState())) {
                            bluetoothDevice.setBluetoothDeviceExt(xmBluetoothDeviceInfo.getBluetoothDeviceExt());
                            requestEarDetectionInfo();
                        }
                        // Refreshes function data, then OTA setup, then the upgrade state. For
                        // example, a disconnect during state 3 stops the OTA and ends in state 0.
                        updateDeviceFunctions();
                        initOta();
                        changeUpgradeState();
                    }
                }));
    }

    private void requestEarDetectionInfo() {
        // Run info is requested when the view has 3038 or 3040; called only when the device
        // connects.
        if (view.haveFunction(3038) || view.haveFunction(3040)) {
            LogManager.debug(TAG, "device support ear detection");
            RunInfoManager.getInstance().requestRunInfo(bluetoothDevice.getBluetoothDeviceExt());
        }
    }

    private void setUpgradeState(int state, String msg) {
        // Each call builds a new info from the previous one with UpdateProgressInfo.updateState,
        // and the view sets its visibility from the result; every caller here passes an empty
        // message.
        LogManager.debug(TAG, "setUpgradeState: state = " + state + ", errorMsg = " + msg);
        upgradeProgressInfo = UpdateProgressInfo.updateState(upgradeProgressInfo, state, msg);
        view.setViewVisibility(upgradeProgressInfo);
    }
}
