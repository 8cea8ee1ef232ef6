/*
 * Fetches device model info for a vid/pid pair and pushes the not-found hint messages to the view.
 * initData reads the ids, subscribes to the cached lookup and then starts the remote load, so the
 * view can be filled twice: first from the cache, then again from the fresh result.
 * retryUpdateData repeats only the remote load. Both streams deliver on the main thread, are
 * registered through addDisposable, and subscribe with a success consumer only.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanerror;

import android.os.Bundle;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ScanErrorPresenter extends BasePresenterImpl<ScanErrorContract.View2> implements ScanErrorContract.Presenter {

    private static final String TAG = "ScanErrorPresenter";

    /**
     * vid and pid stay 0 until initData reads them from the view bundle. Both loads send them as
     * strings converted by RequestParams.intId2StringId.
     */
    private int vid;
    private int pid;


    private void loadDeviceModelInfo() {
        addDisposable(DeviceInfoRepository.getInstance().getDeviceModelInfo(
                RequestParams.intId2StringId(vid), RequestParams.intId2StringId(pid),
                600)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        handleDeviceModelInfos(deviceModelInfos);
                    }
                })
        );
    }

    /**
     * A null or empty result leaves the view unchanged. Only the first entry with function id 6001
     * is used: its message list replaces the view's rows, and the loop then stops, so any later
     * matching entries are ignored.
     */
    private void handleDeviceModelInfos(List<DeviceModelInfo> deviceModelInfos) {
        LogManager.d(TAG, "updateUi : deviceModelInfos = " + deviceModelInfos);
        if (ObjectUtils.isEmpty(deviceModelInfos)) {
            return;
        }
        for (DeviceModelInfo deviceModelInfo : deviceModelInfos) {
            if (deviceModelInfo.getFunctionId() == 6001) { // 未找到设备时的提示信息
                view.setNoFoundMessage(deviceModelInfo.getMessageListDescription().getMessege());
                break;
            }
        }
    }


    @Override
    public void initData() {
        // Bundle.getInt returns 0 for a missing key.
        Bundle viewBundle = view.getViewBundle();
        vid = viewBundle.getInt("use_vid");
        pid = viewBundle.getInt("use_pid");

        addDisposable(DeviceInfoRepository.getInstance().getCacheDeviceModelInfo(
                RequestParams.intId2StringId(vid), RequestParams.intId2StringId(pid),
                600)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceModelInfo>>() {
                    @Override
                    public void accept(List<DeviceModelInfo> deviceModelInfos) {
                        handleDeviceModelInfos(deviceModelInfos);
                    }
                })
        );
        // The remote load starts right after the cache subscription, and whichever result comes
        // later decides the final rows.
        loadDeviceModelInfo();
    }

    @Override
    public void retryUpdateData() {
        loadDeviceModelInfo();
    }
}
