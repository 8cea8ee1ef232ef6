/*
 * Tracks whether the first connected Bluetooth device supports face-to-face translation and
 * announces changes as TranslationMode events on TranslationEventBus. onCreated fetches the remote
 * support list, and handleNetConfig then checks the first device right away. While resumed,
 * connection-list updates and device input-state events are handled. ModeTwo and ModeOne are
 * posted when a supported device appears or goes away, and ModeThree and ModeFour when that device
 * starts or stops input. currentDevice is the state shared by all handlers. onPause unregisters
 * the listeners and onDestroy disposes both subscription containers.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.DeviceInfoRepository;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceSupportFaca2FaceBean;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.NetJsonConfig;
import com.xiaomi.bluetooth.functions.events.EventBus;
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.model.TranslationMode;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class BluetoothFace2Fac2Lifecycle implements LifecycleObserver {

    public static final String FACE_2_FACE_KEY = "bluetooth_face_2_face";

    private static final String TAG = "BluetoothFace2Fac2Lifecycle";

    /**
     * Static, so any code reading it sees true between this observer's onCreated and onDestroy.
     */
    public static boolean running = false;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    private CompositeDisposable mConfigDisposable = new CompositeDisposable();

    /**
     * Support list taken from the remote config. It is null until handleNetConfig runs, and while
     * it is null isSupported rejects every device.
     */
    private List<DeviceSupportFaca2FaceBean> supportBeans;

    private BluetoothFacade faceManager;

    /**
     * The supported device in use, or null. handleConnectionList posts ModeTwo or ModeOne only
     * when this changes; handleNetConfig posts ModeTwo without comparing.
     */
    private XmBluetoothDeviceInfo currentDevice;

    /**
     * Kept in a field so onPause removes the same observer instance that onResume added.
     */
    private Observer<ArrayList<XmBluetoothDeviceInfo>> connectionObserver = this::handleConnectionList;


    private void handleEvent(BaseBluetoothEvent event) {
        if (event instanceof BaseBluetoothEvent.OnBluetoothFace2FaceStatue) {
            BaseBluetoothEvent.OnBluetoothFace2FaceStatue stateEvent = (BaseBluetoothEvent.OnBluetoothFace2FaceStatue) event;
            BluetoothDeviceExt bluetoothDeviceExt = stateEvent.getBluetoothDeviceExt();
            // Input events count only for the tracked device, and only while it still passes the
            // support check.
            if (currentDevice != null && currentDevice.getBluetoothDeviceExt().equals(bluetoothDeviceExt)
                    && isSupported(currentDevice)) {
                Logger2.logDebug(TAG, "onStateChange : " + stateEvent.isStartInput());
                if (stateEvent.isStartInput()) {
                    TranslationEventBus.getInstance().postData(new TranslationMode.TranslationModeThree());
                } else {
                    TranslationEventBus.getInstance().postData(new TranslationMode.TranslationModeFour());
                }
            } else {
                // The toast appears only when an unsupported device starts input; a stop from such
                // a device is only logged.
                if (stateEvent.isStartInput()) {
                    ToastUtils.showShort(R.string.face_2_face_bluetooth_not_support);
                }
                Logger2.logDebug(TAG, "onStateChange : device is not support face 2 face");

            }
        }
    }

    private void handleConnectionList(ArrayList<XmBluetoothDeviceInfo> list) {
        // Only the first entry of the connection list is considered.
        boolean isF2FL = ObjectUtils.isNotEmpty(list) && isSupported(list.get(0));
        if (isF2FL) {
            XmBluetoothDeviceInfo device = list.get(0);
            // Repeated list emissions for the same device return here, so ModeTwo is not posted
            // again.
            if (device.equals(currentDevice)) {
                return;
            }
            currentDevice = device;
            TranslationEventBus.getInstance().postData(new TranslationMode.TranslationModeTwo());
        } else {
            // Posting ModeOne only when a device was tracked keeps repeated empty or unsupported
            // lists from resending it.
            if (currentDevice == null) {
                return;
            }
            currentDevice = null;
            TranslationEventBus.getInstance().postData(new TranslationMode.TranslationModeOne());
        }
    }

    private void handleNetConfig(List<NetJsonConfig> netJsonConfigs) {
        // An empty config leaves supportBeans unchanged, so if no config arrived before, no device
        // is ever supported.
        if (ObjectUtils.isNotEmpty(netJsonConfigs)) {
            NetJsonConfig netJsonConfig = netJsonConfigs.get(0);
            supportBeans = netJsonConfig.getDeviceSupportFace2FaceBeans();
            // The config may arrive after a device is already connected, so the facade's first
            // device is checked immediately.
            XmBluetoothDeviceInfo zh = faceManager.getFirstDevice();
            currentDevice = zh;
            if (isSupported(zh)) {
                TranslationEventBus.getInstance().postData(new TranslationMode.TranslationModeTwo());
            } else {
                // The toast is shown only when this unsupported device is really connected, not
                // merely known to the facade.
                if (currentDevice != null && DeviceStateUtils.isReallyConnection(currentDevice.getConnectionState())) {
                    ToastUtils.showShort(R.string.face_2_face_bluetooth_not_support);
                }
                currentDevice = null;
            }
        }
    }

    private boolean isSupported(XmBluetoothDeviceInfo deviceInfo) {
        if (deviceInfo != null && !ObjectUtils.isEmpty(supportBeans) && deviceInfo.isActive()) {
            for (DeviceSupportFaca2FaceBean face2faceBean : supportBeans) {
                // The device id is lowercased but the config value is compared as-is, so only
                // lowercase entries can match. Example: an entry with version 5 matches a device
                // reporting version code 7, but not one reporting 4.
                if (TextUtils.equals(face2faceBean.getVidpid(), deviceInfo.getVidPid().toLowerCase()) &&
                        face2faceBean.getDeviceVersion() <= deviceInfo.getGetTargetInfoResponse().getVersionCode()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null whenever no supported device is tracked.
     */
    public BluetoothDeviceExt getBluetoothExt() {
        if (currentDevice == null) {
            return null;
        }
        return currentDevice.getBluetoothDeviceExt();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated() {
        faceManager = BluetoothFacade.getInstance(FACE_2_FACE_KEY);
        running = true;
        // This fetch is held in its own container, so onPause's clear() does not drop it while
        // it is still pending; it is released in onDestroy.
        mConfigDisposable.add(
                DeviceInfoRepository.getInstance().getDeviceNetJsonConfig("device_support_face_to_face", 500)
                        .doOnSuccess(this::handleNetConfig)
                        .subscribe(configs -> { },
                                throwable -> Logger2.logDebug(TAG, "getDeviceNetJsonConfig failed : " + throwable))
        );
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The facade's face-to-face state is on only while resumed; onPause turns it off.
        faceManager.setBluetoothFaca2FaceTranslateState(true);
        mDisposable.add(
                EventBus.getInstance().register("OnBluetoothFace2FaceStatues")
                        .subscribe(this::handleEvent)
        );
        // observeForever is not tied to a lifecycle, so onPause must remove it. LiveData delivers
        // its latest list right after registration, so the current connection is evaluated on
        // every resume.
        ConnectionListLiveData.getInstance().observeForever(connectionObserver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        faceManager.setBluetoothFaca2FaceTranslateState(false);
        ConnectionListLiveData.getInstance().removeObserver(connectionObserver);
        // clear() rather than dispose() keeps the container usable for the next onResume.
        mDisposable.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        running = false;
        // Disposing here also cancels a config fetch that has not finished yet.
        mDisposable.dispose();
        mConfigDisposable.dispose();
    }


}
