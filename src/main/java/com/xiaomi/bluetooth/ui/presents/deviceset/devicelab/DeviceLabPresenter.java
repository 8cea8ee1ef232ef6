/*
 * Drives the lab screen for one device. init reads the device and origin from the view's intent.
 * loadDeviceModels then fetches model info, and handleDeviceModels turns it into items for the
 * view. Only after items exist does initFunctions bind each function that the view reports through
 * haveFunction. deviceInfo is shared by every step and by the remind-lost listener, which stays
 * registered with the device_info_data store from syncRemindLostState until onDestroy.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.devicelab;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.datas.store.DataChangeListener;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.connect.RemindLostManager;
import com.xiaomi.bluetooth.functions.devicedetails.DeviceDetailsFunctionDispatcher;
import com.xiaomi.bluetooth.functions.devicedetails.strategy.DeviceDetailsFunction;
import com.xiaomi.bluetooth.functions.events.FunctionEventBus;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.cmd.CmdStatusManager;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DeviceLabPresenter extends BasePresenterImpl<DeviceLabContract.DeviceLabViewContract>
        implements DeviceLabContract.DeviceLabPresenterContract {
    private static final String TAG = "DeviceLabPresenter";
    private XmBluetoothDeviceInfo deviceInfo;
    private boolean fromMoreSetting;
    private int[] functionIds;
    /**
     * Acts only on this device's remind-lost key. It copies the stored flag, which defaults to
     * false, into item 4006. It then calls addRemindLostConnect when the flag is true and
     * remindLostDisconnect when it is false.
     */
    private DataChangeListener remindLostListener = new DataChangeListener() {
        @Override
        public void onChange(String key) {
            String showKey = BluetoothUtils.createRemindLostKey(deviceInfo.getClassicAddress());
            if (TextUtils.equals(showKey, key)) {
                boolean showValue = NamedDataStore.getInstance("device_info_data").getBoolean(showKey, false);
                LogManager.d(TAG, "onChange key = " + showValue);
                view.getAdapter().updateCheckStatus(4006, showValue);
                if (showValue) {
                    RemindLostManager.addRemindLostConnect(deviceInfo);
                } else {
                    RemindLostManager.remindLostDisconnect(deviceInfo);
                }
            }
        }
    };

    private void loadDeviceModels() {
        // Mode passed to both the repository and the checker: 1200 by default, 1500 when opened
        // from more setting.
        int updateMode = 1200;
        if (fromMoreSetting) {
            updateMode = 1500;
        }

        // The repository request is wrapped by NetWorkStateChecker with the same vid, pid and
        // mode. Success results are observed on the main thread because handleDeviceModels updates
        // the view.
        addDisposable(NetWorkStateChecker.checkRequestStatus(
                        DeviceInfoRepository.getInstance().getDeviceModelInfo(
                                deviceInfo.getVid(), deviceInfo.getPid(), updateMode),
                        deviceInfo.getVid(), deviceInfo.getPid(), updateMode, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfoList) {
                        handleDeviceModels(deviceModelInfoList);
                    }
                })
                .subscribe());
    }

    private void handleDeviceModels(List<DeviceModelInfo> deviceModelInfoList) {
        // A null or empty list leaves the screen unchanged and binds no functions.
        if (ObjectUtils.isNotEmpty(deviceModelInfoList)) {
            DeviceDetailsFunctionDispatcher functionDispatcher = new DeviceDetailsFunctionDispatcher(1);
            List<DeviceDetailsItemData> itemDataList = functionDispatcher.createUseFunction(deviceModelInfoList, deviceInfo);
            // Items reach the view before initFunctions, so the haveFunction checks inside it can
            // see them.
            view.updateDeviceData(itemDataList);
            initFunctions();
        }
    }

    /**
     * Each step checks haveFunction on its own, so functions the device lacks are skipped.
     */
    private void initFunctions() {
        bindAlarmFunctions();
        bindPlayModelFunction();
        registerFunctionEvents();
        bindAudioAndConfigFunctions();
        bindFunction3045();
        syncRemindLostState();
    }

    private void bindFunction3045() {
        if (view.haveFunction(3045)) {
            DeviceDetailsFunction detailsFunction = new DeviceDetailsFunction(3045);
            addDisposable(detailsFunction.onDeviceInfoChange(deviceInfo, view.getAdapter()));
        }
    }

    private void syncRemindLostState() {
        // Seeds the 4006 check state from the stored flag before registering, so the item is
        // correct even if the value never changes. onDestroy unregisters the same key under the
        // same condition.
        if (view.haveFunction(4006)) {
            final String showKey = BluetoothUtils.createRemindLostKey(deviceInfo.getClassicAddress());
            boolean remoteIsOpen = NamedDataStore.getInstance("device_info_data")
                    .getBoolean(showKey, false);
            view.getAdapter().updateCheckStatus(4006, remoteIsOpen);
            NamedDataStore.getInstance("device_info_data")
                    .registerOnDataChangeListener(remindLostListener, showKey);
        }
    }

    private void bindAudioAndConfigFunctions() {
        // Collects command ids for the functions present. 4005 adds 1 and 4, 4009 adds 4, 4010
        // adds 13, and 4008 adds none. Duplicates are kept, so with 4005 and 4009 present the
        // array is {1, 4, 4}.
        List<Integer> supportCmds = new ArrayList<>();
        if (view.haveFunction(4005)) {
            supportCmds.add(1);
            supportCmds.add(4);
            DeviceDetailsFunction detailsFunction = new DeviceDetailsFunction(4005);
            addDisposable(detailsFunction.onDeviceInfoChange(deviceInfo, view.getAdapter()));
        }
        if (view.haveFunction(4008)) {
            DeviceDetailsFunction detailsFunction = new DeviceDetailsFunction(4008);
            addDisposable(detailsFunction.onDeviceInfoChange(deviceInfo, view.getAdapter()));
            // Only 4008 also refreshes the hd_audio status for the classic device; onResume
            // repeats this.
            CmdStatusManager.getInstance().updateInfo("hd_audio", deviceInfo.getClassicBluetoothDevice());
        }
        if (view.haveFunction(4009)) {
            supportCmds.add(4);
            DeviceDetailsFunction detailsFunction = new DeviceDetailsFunction(4009);
            addDisposable(detailsFunction.onDeviceInfoChange(deviceInfo, view.getAdapter()));
        }
        if (view.haveFunction(4010)) {
            supportCmds.add(13);
            DeviceDetailsFunction detailsFunction = new DeviceDetailsFunction(4010);
            addDisposable(detailsFunction.onDeviceInfoChange(deviceInfo, view.getAdapter()));
        }
        // If 4005, 4009 and 4010 are all absent, the device config is not updated and functionIds
        // keeps its prior value.
        if (ObjectUtils.isNotEmpty(supportCmds)) {
            // Copies the boxed list into the int[] that updateDeviceConfig takes.
            functionIds = new int[supportCmds.size()];
            for (int i = 0; i < supportCmds.size(); i++) {
                functionIds[i] = supportCmds.get(i);
            }
            DeviceConfigManager.getInstance().updateDeviceConfig(deviceInfo.getBluetoothDeviceExt(), functionIds);
        }
    }

    private void registerFunctionEvents() {
        // A single subscription handles both kinds of event. doOnNext first applies EnableFunction
        // events to the adapter's enabled state. The subscriber then reacts to 4003 and dialog
        // events.
        addDisposable(FunctionEventBus.getInstance().register()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<FunctionEventBus.FunctionEvent>() {
                    @Override
                    public void accept(FunctionEventBus.FunctionEvent functionEvent) {
                        if (functionEvent instanceof FunctionEventBus.EnableFunction) {
                            view.getAdapter().updateEnableFunction(functionEvent.getFunctionId(),
                                    ((FunctionEventBus.EnableFunction) functionEvent).isEnable());
                        }
                    }
                })
                .subscribe(new Consumer<FunctionEventBus.FunctionEvent>() {
                    @Override
                    public void accept(FunctionEventBus.FunctionEvent functionEvent) {
                        if (functionEvent.getFunctionId() == 4003) {
                            // Rebinds play model on any 4003 event; bindPlayModelFunction rechecks
                            // haveFunction and only logs if the item is absent.
                            bindPlayModelFunction();
                        }
                        if (functionEvent instanceof FunctionEventBus.DialogFunction) {
                            boolean isUseDialog = ((FunctionEventBus.DialogFunction) functionEvent).isUseDialog();
                            // Only DialogFunction events from 4008 or 3045 toggle the hint dialog;
                            // other ids are ignored here.
                            if (functionEvent.getFunctionId() == 4008
                                    || functionEvent.getFunctionId() == 3045) {
                                if (isUseDialog) {
                                    view.showHintDialog(functionEvent.getFunctionId());
                                } else {
                                    view.dismissHintDialog(functionEvent.getFunctionId());
                                }
                            }
                        }
                    }
                }));
    }

    private void bindPlayModelFunction() {
        if (!view.haveFunction(4003)) {
            LogManager.d(TAG, "device not play model");
            return;
        }
        DeviceDetailsFunction deviceDetailsFunction = new DeviceDetailsFunction(4003);
        addDisposable(deviceDetailsFunction.onDeviceInfoChange(deviceInfo, view.getAdapter()));
    }

    private void bindAlarmFunctions() {
        // Any one of 3001, 3013, 3023 or 4002 being present binds a single function built with id
        // 3001 and requests alarm info once.
        if (view.haveFunction(3001) || view.haveFunction(3013)
                || view.haveFunction(3023) || view.haveFunction(4002)) {
            DeviceDetailsFunction deviceDetailsFunction = new DeviceDetailsFunction(3001);
            addDisposable(deviceDetailsFunction.onDeviceInfoChange(deviceInfo, view.getAdapter()));
            AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
        } else {
            LogManager.d(TAG, "device not Alarm");
        }
    }

    @Override
    public XmBluetoothDeviceInfo getCurrentDeviceInfo() {
        return deviceInfo;
    }

    private void readIntentExtras() {
        // Keys match startLab; a missing flag reads as false. The title is set here, before any
        // items are loaded.
        deviceInfo = (XmBluetoothDeviceInfo) view.getViewIntent().getParcelableExtra("bluetooth_device");
        fromMoreSetting = view.getViewIntent().getBooleanExtra("lab_is_from_more_setting", false);
        view.updateTitle(fromMoreSetting);
    }

    @Override
    public void init() {
        readIntentExtras();
        loadDeviceModels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same haveFunction(4006) condition and key as syncRemindLostState, so it unregisters
        // exactly what was registered there.
        if (view.haveFunction(4006)) {
            NamedDataStore.getInstance("device_info_data")
                    .unregisterOnDataChangeListener(remindLostListener, BluetoothUtils.createRemindLostKey(deviceInfo.getClassicAddress()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when no view is set; otherwise repeats the hd_audio refresh made when 4008 was
        // bound.
        if (view != null && view.haveFunction(4008)) {
            CmdStatusManager.getInstance().updateInfo("hd_audio", deviceInfo.getClassicBluetoothDevice());
        }
    }
}
