/*
 * Fills the pairing-success screen for the connected device. If the device can be updated, it
 * shows the firmware update text. Otherwise it shows the cached device model info and then
 * requests that info again over the network, and both results go to the same handler, which picks
 * a hint and a Lottie URL. It also copies connection-state events onto the shared device object
 * and registers the OTA hint manager again on destroy.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.pairsuccess;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceOtaUtils;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.NetWorkStateChecker;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.RequestParams;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.ota.OtaHintManager;
import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;

public class PairSuccessPresenter extends BasePresenterImpl<PairSuccessContract.PairSuccessContractView> implements PairSuccessContract.PairSuccessContractPresenter {
    private static final String TAG = "PairSuccessPresenter";

    /**
     * Read from the arguments in initBundle; the model requests use the device's own vid and pid
     * instead.
     */
    private int vid;
    private int pid;
    /**
     * The same object the fragment holds, so a state written here is seen when the fragment
     * launches the device detail page.
     */
    private XmBluetoothDeviceInfo device;

    @Override
    public void initData(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
        // initBundle reads the fragment arguments; handleDeviceInfo assigns device, which the
        // connection filter compares against on each event.
        initBundle();
        handleDeviceInfo(xmBluetoothDeviceInfo);
        observeConnectionState();
    }

    private void observeConnectionState() {
        addDisposable(ConnectionBus.getInstance().register()
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                        // Only events equal to the stored device pass; only the connection state
                        // is copied, so the other fields of the shared object are kept.
                        return xmBluetoothDeviceInfo.equals(device);
                    }
                }).subscribe(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                        device.setConnectionState(xmBluetoothDeviceInfo.getConnectionState());
                    }
                }));
    }

    /**
     * 处理设备的更新及型号信息
     */
    private void handleDeviceInfo(XmBluetoothDeviceInfo deviceInfo) {
        // A null device returns before it is assigned, so no info is shown and device stays null.
        if (deviceInfo == null) {
            return;
        }

        device = deviceInfo;

        if (DeviceActionManager.getInstance().getAction(deviceInfo).canUpdateDevice()) {
            //如果设备可更新，则显示更新提示
            DeviceOtaInfo deviceOtaInfo = deviceInfo.getDeviceOtaMessage();

            // Example: a version display name of 1.2.3 gives the single hint 发现新固件版本 1.2.3.
            mView.setUpdateInfo(
                    DeviceOtaUtils.getDeviceOtaMessage(deviceInfo),
                    "发现新固件版本 " + deviceOtaInfo.getVersionDisplayName()
            );
        } else {
            //否则直接显示成功提示
            addDisposable(
                    DeviceInfoRepository.getInstance().getCacheDeviceModelInfo(
                            RequestParams.intId2StringId(deviceInfo.getVid()),
                            RequestParams.intId2StringId(deviceInfo.getPid()),
                            700
                    ).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<DeviceModelInfo>>() {
                        @Override
                        public void accept(List<DeviceModelInfo> deviceModelInfos) throws Exception {
                            handleModelInfo(deviceModelInfos);
                        }
                    }));

            // The cached result and the network result each call handleModelInfo, so the cached
            // hint may show first and then be replaced when the network answer arrives; both
            // requests get the same 700.
            loadDeviceModelInfo();
        }
    }

    /**
     * 处理配对成功引导信息
     */
    private void handleModelInfo(List<DeviceModelInfo> deviceModelInfos) {
        // An empty or null list leaves the view as it was, so an earlier cached result is not
        // cleared.
        if (ObjectUtils.isEmpty(deviceModelInfos)) {
            return;
        }

        String hint = "";
        String lottie = "";

        // Entries are scanned in order. The last 7001 entry sets the hint, a 7003 entry sets
        // lottie only while lottie is still empty, and any 7004 entry that resolves a URL
        // overwrites lottie. Example: [7003 a, 7004 giving b] ends with b, and [7004 giving b,
        // 7003 a] also ends with b.
        for (DeviceModelInfo modelInfo : deviceModelInfos) {
            if (modelInfo.getFunctionId() == 7001) {
                hint = modelInfo.getDescription();
            }

            if (modelInfo.getFunctionId() == 7003
                    && TextUtils.isEmpty(lottie)) {
                lottie = modelInfo.getDescription();
            }

            if (modelInfo.getFunctionId() == 7004) {
                BaseModelDescription.ModelDescriptionConnectGuideFunction connectGuideFunction =
                        modelInfo.getDescriptionConnectGuideFunction();
                if (connectGuideFunction == null) {
                    continue;
                }

                HashMap<Integer, String> map =
                        modelInfo.getDescriptionConnectGuideFunction().getMoreSettingLotties();
                String colorLottie = null;
                if (ObjectUtils.isNotEmpty(map)) {
                    // The color map is keyed by the device's color type. A missing or empty entry
                    // falls back to the general setting animation, and only a non-empty result
                    // replaces lottie.
                    colorLottie = map.get(device.getBluetoothDeviceExt().getColorType());
                }
                if (TextUtils.isEmpty(colorLottie)) {
                    colorLottie = connectGuideFunction.getSettingLottie();
                }
                if (!TextUtils.isEmpty(colorLottie)) {
                    lottie = colorLottie;
                }
            }
        }

        mView.setSuccessInfo(hint, lottie, "");
    }

    /**
     * 获取设备的型号信息
     */
    private void loadDeviceModelInfo() {
        // Each call, including every retry, adds a new subscription; the request is wrapped by the
        // network-state checker together with the same ids, 700 and the view's error widget.
        addDisposable(
                NetWorkStateChecker.checkRequestStatus(
                        DeviceInfoRepository.getInstance().getDeviceModelInfo(
                                RequestParams.intId2StringId(device.getVid()),
                                RequestParams.intId2StringId(device.getPid()),
                                700
                        ),
                        device.getVid(),
                        device.getPid(),
                        700,
                        mView.getNetworkErrorView())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<DeviceModelInfo>>() {
                            @Override
                            public void accept(List<DeviceModelInfo> deviceModelInfos) throws Exception {
                                handleModelInfo(deviceModelInfos);
                            }
                        })
        );
    }

    @Override
    public void disposable() {
        // Clears every subscription, including the connection observer; the composite can still
        // take new subscriptions afterwards.
        mCompositeDisposable.clear();
    }

    private void initBundle() {
        Bundle bundle = mView.getViewBundle();
        vid = bundle.getInt("use_vid");
        pid = bundle.getInt("use_pid");
    }

    @Override
    public void retryServiceData() {
        loadDeviceModelInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        LogManager.e(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogManager.e(TAG, "onDestroy");

        // Registers the OTA hint manager again, after DoPairPresenter cleared its registration
        // when pairing succeeded.
        OtaHintManager.getInstance().register();
    }
}
