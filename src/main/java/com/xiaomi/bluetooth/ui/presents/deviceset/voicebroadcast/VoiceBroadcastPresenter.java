/*
 * Loads the voice broadcast rows for the device named in the view's intent. loadData subscribes to
 * cached model info and then starts the server request at once. Each non-empty result is converted
 * by DeviceDetailsFunctionDispatcher and pushed to the view, so a later result replaces the rows
 * shown. Both results are observed on the Android main thread, and both subscriptions go to
 * addDisposable. initDeviceInfo must run before either request, because both read deviceInfo's vid
 * and pid.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
import com.xiaomi.bluetooth.functions.devicedetails.DeviceDetailsFunctionDispatcher;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class VoiceBroadcastPresenter extends BasePresenterImpl<VoiceBroadcastContract.View>
        implements VoiceBroadcastContract.Presenter {

    /**
     * Set once in initDeviceInfo; retryServiceData depends on it already being set.
     */
    private XmBluetoothDeviceInfo deviceInfo;

    @Override
    public void onCreated() {
        super.onCreated();
        this.loadData();
    }

    @Override
    public void retryServiceData() {
        this.fetchDeviceModels();
    }

    private void loadData() {
        // Must come first, because both requests below read deviceInfo.
        initDeviceInfo();
        // 先展示缓存，再请求服务端
        DeviceInfoRepository repository = DeviceInfoRepository.getInstance();
        // The cache lookup converts vid and pid with intId2StringId, while fetchDeviceModels
        // passes the raw ints.
        addDisposable(repository.getCacheDeviceModelInfo(RequestParams.intId2StringId(deviceInfo.getVid()),
                RequestParams.intId2StringId(deviceInfo.getPid()), 1100)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        // An empty cache leaves the list untouched, so the server result fills it.
                        if (ObjectUtils.isNotEmpty(deviceModelInfos)) {
                            showDeviceModels(deviceModelInfos);
                        }
                    }
                }));
        // Issued right after subscribing to the cache, not after it answers, so whichever
        // non-empty list arrives last is the one shown.
        this.fetchDeviceModels();
    }

    private void initDeviceInfo() {
        this.deviceInfo = view.getViewIntent().getParcelableExtra("bluetooth_device");
        boolean fromGuideDialog = view.getViewIntent().getBooleanExtra("from_guide_dialog", false);
        ReportV3.reportVoiceBroadcastClick(deviceInfo.getVidPid(), deviceInfo.getClassicAddress(), fromGuideDialog);
    }

    private void showDeviceModels(List<DeviceModelInfo> deviceModelInfos) {
        // Null or empty lists are ignored, so an empty server answer does not clear rows already
        // shown from the cache.
        if (ObjectUtils.isNotEmpty(deviceModelInfos)) {
            // 转换成 服务信息
            DeviceDetailsFunctionDispatcher dispatcher = new DeviceDetailsFunctionDispatcher(3);
            List<DeviceDetailsItemData> deviceDetailsFunctions = dispatcher.createUseFunction(deviceModelInfos, deviceInfo);
            view.update(deviceDetailsFunctions);
        }
    }


    private void fetchDeviceModels() {
        DeviceInfoRepository repository = DeviceInfoRepository.getInstance();
        int checkType = 1100;
        // The view's error widget goes to NetWorkStateChecker along with the same vid, pid and
        // check type. The widget's retry button comes back here through retryServiceData.
        addDisposable(NetWorkStateChecker.checkRequestStatus(
                repository.getDeviceModelInfo(this.deviceInfo.getVid(), this.deviceInfo.getPid(), checkType),
                deviceInfo.getVid(),
                deviceInfo.getPid(),
                checkType,
                view.getNetworkErrorView()
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        showDeviceModels(deviceModelInfos);
                    }
                }));
    }
}
