/*
 * Completes a successful connection: the device is renamed, its cached target info feeds the
 * voltage data and a connect report, and it is saved into history with state 7 or 4. The chain
 * then fetches OTA info and model info twice, using the results only for logging. Between those
 * fetches it calls clearBlePair, reports success and may activate the device. The last step runs
 * on the main thread, where it emits the device, sets ConnectionLiveData and refreshes the list. A
 * failure in any step ends the chain, so nothing is emitted for that connection.
 */
package com.xiaomi.bluetooth.functions.connect.strategy;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.beans.bean.TargetResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.util.DeviceFactory;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.DeviceNameUtils;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceOtaInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.connect.DisconnectedDeviceCache;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ConnectionLiveData;
import com.xiaomi.bluetooth.functions.livedata.ElectricLiveData;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class SuccessStrategy implements ConnectStateStrategy {
    private static final String TAG = "DeviceConnectSuccessStrategy";

    /**
     * Reads the target info that ext already holds rather than requesting it, and wraps it with a
     * null second field. There is no subscribeOn, so the body runs on the thread that calls
     * onConnectStateChange, while observeOn moves every later step onto the single scheduler
     * thread.
     */
    private Single<TargetResponseWrap> fetchTargetInfo(final BluetoothDeviceExt ext){
        return Single.create(new SingleOnSubscribe<TargetResponseWrap>() {
            @Override
            public void subscribe(SingleEmitter<TargetResponseWrap> emitter) {
                GetTargetInfoResponse getTargetInfoResponse = ext.getTargetInfoResponse();
                //获取设备电量
                ElectricLiveData.getInstance().emmitDeviceVoltage(ext, getTargetInfoResponse);
                TargetResponseWrap value = new TargetResponseWrap(getTargetInfoResponse, null);
                // Success is signalled before the voltage request and report below. Because of
                // observeOn, the downstream work is queued on the single scheduler, so these calls
                // are not held up by it.
                emitter.onSuccess(value);
                LogManager.debug(TAG, "getTargetObserver : success");
                //更新设备电量
                ElectricLiveData.getInstance().requestDeviceVoltage(ext);
                // A missing response is reported with an empty version name instead of failing.
                String versionName = getTargetInfoResponse == null ? "" : getTargetInfoResponse.getVersionName();
                /**
                 * 上报连接信息
                 */
                ReportV3.reportConnectResult(ext,versionName,true);
            }
        }).observeOn(Schedulers.single());
    }

    @Override
    public void onConnectStateChange(final BluetoothDeviceExt ext, final int connectState, final PublishSubject<XmBluetoothDeviceInfo> emitter) {
        LogManager.debug(TAG , "onConnectStateChange");
        // Renaming runs synchronously on the calling thread before any step of the chain.
        DeviceNameUtils.changeName(ext,Utils.getApp());
        fetchTargetInfo(ext)
                .map(new Function<TargetResponseWrap, XmHistoryDeviceInfo>() {
                    @Override
                    public XmHistoryDeviceInfo apply(TargetResponseWrap targetResponseWrap) {
                        // The wrapped response is not used here: the history entry is built from
                        // ext alone, and the entry returned by HistoryDataManager flows on.
                        XmHistoryDeviceInfo xmHistoryDeviceInfo = DeviceFactory.createHistoryDeviceInfoByBluetoothWrap(ext);
                        return HistoryDataManager.getInstance().addHistoryDeviceInfoInThread(xmHistoryDeviceInfo);
                    }
                })
                .map(new Function<XmHistoryDeviceInfo, XmBluetoothDeviceInfo>() {
                    @Override
                    public XmBluetoothDeviceInfo apply(XmHistoryDeviceInfo xmHistoryDeviceInfo) {
                        XmBluetoothDeviceInfo xmBluetoothDeviceInfo = xmHistoryDeviceInfo.getMXmBluetoothDeviceInfo();
                        // Power mode 1 gives state 7 and any other mode gives 4, so mode 0 becomes
                        // 4. The state is set on the object held by the history entry.
                        xmBluetoothDeviceInfo.setConnectionState(xmBluetoothDeviceInfo.getBluetoothDeviceExt().getPowerMode() == 1 ? 7 : 4);
                        return xmBluetoothDeviceInfo;
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, SingleSource<XmBluetoothDeviceInfo>>() {
                    @Override
                    public SingleSource<XmBluetoothDeviceInfo> apply(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        GetTargetInfoResponse getTargetInfoResponse = xmBluetoothDeviceInfo.getGetTargetInfoResponse();
                        // Without target info, the OTA lookup is made with version code -1.
                        int versionCode = -1;
                        if (null != getTargetInfoResponse) {
                            versionCode = getTargetInfoResponse.getVersionCode();
                        }
                        // The OTA list is only logged and the same device object is passed on. If
                        // the lookup yields no value, toSingle() turns that into an error that
                        // ends the chain.
                        return DeviceInfoRepository.getInstance()
                                .getDeviceOtaInfo(xmBluetoothDeviceInfo.getVid(), xmBluetoothDeviceInfo.getPid(), versionCode, 500)
                                .map(new Function<List<DeviceOtaInfo>, XmBluetoothDeviceInfo>() {
                                    @Override
                                    public XmBluetoothDeviceInfo apply(List<DeviceOtaInfo> deviceOtaInfos) {
                                        LogManager.debug(TAG, "requestOtaSuccess : deviceOtaInfos = " + deviceOtaInfos);
                                        return xmBluetoothDeviceInfo;
                                    }
                                }).toSingle();
                    }
                })
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        //将断开的清除
                        DeviceActionManager.getInstance().updateDeviceAction(xmBluetoothDeviceInfo).clearBlePair();
                        DisconnectedDeviceCache.getInstance().removeDisConnect(xmBluetoothDeviceInfo);
                        //上报连接成功
                         OnetrackReporter.getInstance().reportConnectState(xmBluetoothDeviceInfo,true);
                    }
                })
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        // Activation is skipped while the device is waiting, when it needs an
                        // update, or when it is already active. setActive() is subscribed on its
                        // own, so the chain does not wait for its result.
                        if(DeviceStateUtils.isWaiting(xmBluetoothDeviceInfo.getConnectionState()) || DeviceStateUtils.needOta(xmBluetoothDeviceInfo)){
                            // 设备等待中或需要升级 跳过激活
                            LogManager.debug(TAG, "onConnectStateChange : device is waiting");
                        }else{
                            if(!xmBluetoothDeviceInfo.isActive()){
                                DeviceActionManager.getInstance().getAction(xmBluetoothDeviceInfo).setActive().subscribe();
                            }
                        }
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, SingleSource<XmBluetoothDeviceInfo>>() {
                    @Override
                    public SingleSource<XmBluetoothDeviceInfo> apply(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        // This model info lookup with 800 acts only as a step in the chain: its
                        // list is dropped and the device passes on.
                        return DeviceInfoRepository.getInstance()
                                .getDeviceModelInfo(xmBluetoothDeviceInfo.getVid(),xmBluetoothDeviceInfo.getPid(),800)
                                .map(new Function<List<DeviceModelInfo>, XmBluetoothDeviceInfo>() {
                                    @Override
                                    public XmBluetoothDeviceInfo apply(List<DeviceModelInfo> deviceModelInfos) {
                                        return xmBluetoothDeviceInfo;
                                    }
                                }).toSingle();
                    }
                })
                .flatMap(new Function<XmBluetoothDeviceInfo, SingleSource<XmBluetoothDeviceInfo>>() {
                    @Override
                    public SingleSource<XmBluetoothDeviceInfo> apply(final XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        // A second model info lookup, with the arguments 900 and 500, follows the
                        // first; its list is only logged.
                        return DeviceInfoRepository.getInstance()
                                .getDeviceModelInfo(xmBluetoothDeviceInfo.getVid(),xmBluetoothDeviceInfo.getPid(),900,500)
                                .map(new Function<List<DeviceModelInfo>, XmBluetoothDeviceInfo>() {
                                    @Override
                                    public XmBluetoothDeviceInfo apply(List<DeviceModelInfo> deviceModelInfos) {
                                        LogManager.debug(TAG, "requestSuccess : deviceModelInfos = " + deviceModelInfos);
                                        return xmBluetoothDeviceInfo;
                                    }
                                }).toSingle();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) {
                        LogManager.debug(TAG, "onConnectStateChange : xmBluetoothDeviceInfo =" + xmBluetoothDeviceInfo);
                        // The subject receives the device only here, at the end of the chain, so
                        // subscribers see it after the history, OTA and model steps have finished.
                        emitter.onNext(xmBluetoothDeviceInfo);
                        ConnectionLiveData.getInstance().setValue(xmBluetoothDeviceInfo);
                        //更新连接列表
                        ConnectionListLiveData.getInstance().refreshConnectList();
                    }
                });
    }
}
