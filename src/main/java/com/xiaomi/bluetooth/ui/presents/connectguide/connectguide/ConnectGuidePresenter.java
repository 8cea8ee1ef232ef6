/*
 * Drives the connect-guide screen. On creation it reads the device, the setting mode and the
 * setting type from the view's launch intent and reports the page view. It then loads model info
 * for either the connect-guide module or the device-setting module. The request goes through
 * NetWorkStateChecker together with the view's error widget, and results are handled on the main
 * thread, where each usable entry becomes one guide fragment. onCreated must run before
 * retryRequestNetWorkData, because the retry reuses the fields read from the intent and does not
 * read it again.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.connectguide;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.functions.connectguide.fragment.GuideFragmentDispatcher;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ConnectGuidePresenter extends BasePresenterImpl<ConnectGuideContract.View> implements ConnectGuideContract.Presenter {
    private static final String TAG = "ConnectGuidePresenter";

    private XmBluetoothDeviceInfo device;//当前的设备
    /**
     * True when the screen was opened for device settings; it decides which module ID initData
     * loads.
     */
    private boolean isDeviceSetting;
    /**
     * Setting type from the intent, -1 when absent; only 3034 and 3007 lead to a load.
     */
    private int deviceSettingType;

    private void initData() {
        // Without a device there is nothing to request, so the screen is closed instead of showing
        // an empty guide.
        if (device == null) {
            LogManager.e(TAG, "init : error data");
            view.finishActivity();
            return;
        }
        if (isDeviceSetting)
            initDeviceSetting();
        else
            loadModelInfo(1300);//连接引导
    }

    private void loadModelInfo(int moduleId) {
        // The checker receives the request plus the same vid, pid and module ID and the view's
        // error widget. Results are switched to the main thread because updateGuidePages updates
        // the view.
        addDisposable(NetWorkStateChecker.checkRequestStatus(DeviceInfoRepository.getInstance().getDeviceModelInfo(device.getVid(), device.getPid(), moduleId, 500), device.getVid(), device.getPid(), moduleId, view.getNetWorkErrorView())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        updateGuidePages(deviceModelInfos);
                    }
                }).subscribe());
    }

    private void updateGuidePages(List<DeviceModelInfo> datas) {
        // A null or empty list leaves the current pages untouched, and view.update is not called.
        if (ObjectUtils.isEmpty(datas)) {
            LogManager.d(TAG, "operationData datas is empty");
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        // position counts only fragments actually built, so skipped entries leave no gaps; e.g.
        // entries [A, null, B] give A position 0 and B position 1.
        int position = 0;
        for (DeviceModelInfo model : datas) {
            if (model == null)
                continue;
            BaseModelDescription.ModelDescriptionConnectGuideFunction guideFunction = model.getDescriptionConnectGuideFunction();
            if (guideFunction == null)
                continue;
            // The model's function ID selects the dispatcher, which builds the page for this
            // device and description.
            Fragment fragment = new GuideFragmentDispatcher(model.getFunctionId()).getGuideFragment(device, guideFunction, position++);
            fragments.add(fragment);
        }
        view.update(fragments);
    }

    private void initDeviceSetting() {
        // Any other type, including the -1 default, only logs, and the screen stays as it is.
        switch (deviceSettingType) {
            case 3034:
            case 3007:
                loadModelInfo(1400);//设备设置
                break;
            default:
                LogManager.d(TAG, "initDeviceSetting functionId not support");
                break;
        }
    }

    private void readIntentExtras() {
        Intent intent = view.getViewIntent();
        // May be null when the extra is missing; initData checks it and closes the screen.
        device = intent.getParcelableExtra("bluetooth_device");
        isDeviceSetting = intent.getBooleanExtra("is_device_setting", false);
        deviceSettingType = intent.getIntExtra("device_setting_type", -1);
        String from = intent.getStringExtra("connect_guide_onetrack_from");
        //上报事件
        OnetrackReporter.getInstance().reportConnectGuideView(device, from);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // Extras must be read first, because initData depends on device and the setting fields.
        readIntentExtras();
        initData();
    }

    @Override
    public void retryRequestNetWorkData() {
        // Reruns the same load with the values read at creation.
        initData();
    }
}
