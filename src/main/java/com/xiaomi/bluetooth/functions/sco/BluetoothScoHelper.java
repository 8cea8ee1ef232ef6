/*
 * Manages the Bluetooth headset SCO audio link as a process-wide singleton. register requests a
 * headset profile proxy when a headset is connected and SCO is usable off-call. It also registers
 * a receiver that records the headset audio state. The proxy arrives later through
 * serviceListener. setBluetoothOn picks a target device and starts or stops voice recognition on
 * it to open or close the audio link. If the proxy is not there yet, it records an on request,
 * which onServiceConnected replays. unregister closes the link, removes the receiver and releases
 * the proxy. Only instance and mHasPendingRequest are volatile; the other state is shared between
 * callers and these callbacks as plain fields.
 */
package com.xiaomi.bluetooth.functions.sco;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.bluetooth.log.LogManager;

import java.util.List;

public class BluetoothScoHelper {

    private static final String TAG = "BluetoothSCOHelper";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile BluetoothScoHelper instance;

    private AudioManager audioManager;
    private BluetoothAdapter bluetoothAdapter;
    private Context context;
    /**
     * Set true as soon as a proxy is requested, before onServiceConnected delivers it. It
     * therefore stops repeated getProfileProxy calls; it does not mean headset is non-null.
     */
    private boolean headsetConnected = false;
    private BluetoothHeadset headset;
    private BluetoothDevice device;
    /**
     * Last EXTRA_STATE from an ACTION_AUDIO_STATE_CHANGED broadcast. It is -1 until the first
     * broadcast, so isBlueToothConnected returns false before then.
     */
    private int adapterState = -1;

    /**
     * Records an on request made while the proxy was missing. It is read and cleared on the
     * proxy's callback.
     */
    private volatile boolean mHasPendingRequest;

    private BluetoothScoHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // If getDefaultAdapter throws, the adapter stays null. canBluetooth then returns false,
        // and every method that checks it first does nothing.
        try {
            bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
        } catch (RuntimeException e) {
            LogManager.warning(TAG, "Cant get default bluetooth adapter ", e);
        }
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static BluetoothScoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothScoHelper.class) {
                if (instance == null) {
                    instance = new BluetoothScoHelper(context);
                }
            }
        }
        return instance;
    }

    // 监听SCO和耳机音频状态的变化,记录耳机音频状态
    private BroadcastReceiver scoStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogManager.debug(TAG, ">>> BT SCO state changed !!! action = " + action);
            if (TextUtils.isEmpty(action)) {
                LogManager.error(TAG, "action must be right!!!");
                return;
            }
            // Only the headset audio state is stored. The SCO state is just logged, and other
            // registered actions match no case.
            switch (action) {
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    int scoState = intent.getIntExtra(
                            AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    LogManager.debug(TAG, "status = " + scoState);
                    break;
                case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
                    int deviceState = intent.
                            getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                    LogManager.debug(TAG, "status = " + deviceState);
                    adapterState = deviceState;
                    break;
            }
        }
    };

    public boolean canBluetooth() {
        if (bluetoothAdapter == null) {
            return false;
        }
        boolean hasConnectedDevice = false;
        // All three checks must pass: the adapter is enabled, the HEADSET profile reports
        // STATE_CONNECTED, and AudioManager reports SCO usable off-call.
        if (bluetoothAdapter.isEnabled()
                && BluetoothAdapter.STATE_CONNECTED == bluetoothAdapter
                .getProfileConnectionState(BluetoothHeadset.HEADSET)) {
            hasConnectedDevice = true;
            LogManager.debug(TAG, "hasConnectedDevice true");
        }
        return hasConnectedDevice
                && audioManager.isBluetoothScoAvailableOffCall();
    }

    public BluetoothHeadset getBluetoothHeadset() {
        return headset;
    }

    /**
     * 描述：获取连接在手机上蓝牙设备的蓝牙MAC地址.
     *
     * @return the bluetooth address
     */
    public String getBluetoothMacAddress() {
        return device == null ? null : device.getAddress();
    }

    /**
     * 描述：获取连接在手机上蓝牙设备的蓝牙名称.
     *
     * @return the bluetooth name
     */
    public String getBluetoothName() {
        return device == null ? null : device.getName();
    }

    /**
     * 描述：判断蓝牙耳机音频是否处于连接状态.
     *
     * @return true, 已经连接, false 未连接.
     */
    public boolean isBlueToothConnected() {
        // Based on the broadcast-fed adapterState, so it can differ from isScoOn, which asks the
        // proxy directly.
        return adapterState == BluetoothHeadset.STATE_AUDIO_CONNECTED;
    }

    /**
     * 描述：判断SCO连接是否已经打开.
     *
     * @return true, 已经打开, false 未打开.
     */
    public boolean isScoOn() {
        return headset != null && headset.isAudioConnected(device);
    }

    public void register() {
        LogManager.debug(TAG, "Register BT media receiver");
        // The proxy is requested only when canBluetooth passes. The receiver is registered either
        // way.
        if (canBluetooth()) {
            LogManager.debug(TAG, "Register BT media receiver success");
            bluetoothAdapter.getProfileProxy(context, serviceListener,
                    BluetoothProfile.HEADSET);
            headsetConnected = true;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        intentFilter
                .addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter
                .addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter
                .addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        context.registerReceiver(scoStateReceiver, intentFilter);
    }

    // 通过耳机语音识别打开或关闭蓝牙SCO,耳机代理未就绪时先记录请求
    public void setBluetoothOn(boolean onOff) {
        long t = System.currentTimeMillis();
        LogManager.verbose(TAG, "BluetoothSCOHelper(" + onOff + ")");
        // 当前蓝牙不可用 不继续进行
        if (!canBluetooth()) {
            LogManager.debug(TAG, "can't bluetooth");
            return;
        }
        // The proxy is delivered asynchronously, so headset is usually still null right after this
        // request. That case takes the pending path below.
        if (!headsetConnected) {
            LogManager.verbose(TAG, "getProfileProxy ok ");
            bluetoothAdapter.getProfileProxy(context, serviceListener,
                    BluetoothProfile.HEADSET);
            headsetConnected = true;
        }

        // 获取连接的蓝牙设备的信息
        if (headset != null) {
            // From API 28 the active device is looked up by reflection. A null result or any
            // exception keeps the previously chosen device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LogManager
                    .error(TAG, "build version = " + Build.VERSION.SDK_INT);
                Class<? extends BluetoothHeadset> headsetClass =
                        headset.getClass();
                try {
                    BluetoothDevice newActiveDevice = (BluetoothDevice)
                            (headsetClass.getMethod("getActiveDevice")
                            .invoke(headset));
                    if (newActiveDevice != null) {
                        device = newActiveDevice;
                    }
                } catch (Exception e) {
                    LogManager.error(TAG, "get getActiveDevice error", e);
                }
            } else {
                    // Below API 28 the current device is kept while it is still connected. A null
                    // device is filled in here with the first connected device.
                    List<BluetoothDevice> list = headset.getConnectedDevices();
                    if (list != null && list.size() > 0) {
                        if (device == null || !list.contains(device)) {
                            // if current connected not in
                            // connected list,choose first connected
                            // device
                            device = list.get(0);
                        }
                    }
                }

            // Device can still be null here if no connected device was found.
            boolean headsetAudioState = headset.isAudioConnected(device);
            // Voice recognition starts only if audio is not already connected, and stops only if
            // it is. For example, an on request while audio is already up falls to the last branch
            // and just logs.
            if (onOff && !headsetAudioState) {
                // 开启蓝牙语音识别
                boolean result = headset.startVoiceRecognition(device);
                LogManager.debug(TAG, result ? "start success"
                        : "start fail already");
            } else if (!onOff && headsetAudioState) {
                LogManager.debug(TAG, "stop success");
                headset.stopVoiceRecognition(device);
            } else {
                LogManager.debug(TAG, "setBluetoothOn  "
                        + "failed  dst=" + onOff
                        + " state=" + headsetAudioState);
            }
        } else {
            // An off request clears any earlier on request. So on followed by off before the proxy
            // arrives leaves nothing to replay.
            if (onOff) {
                LogManager.debug(TAG, "set mHasPendingRequest true");
                mHasPendingRequest = true;
            } else {
                mHasPendingRequest = false;
            }
        }

        LogManager.debug(TAG, "setBluetoothOn take time =" + (System.currentTimeMillis() - t));

    }

    public void unregister() {
        try {
            LogManager.debug(TAG, "Unregister BT media receiver");
            // Any open audio link is closed before the receiver is removed. If either step throws,
            // for example because the receiver was never registered, the error is logged and proxy
            // release still runs.
            setBluetoothOn(false);
            context.unregisterReceiver(scoStateReceiver);
        } catch (Exception e) {
            LogManager.warning(TAG,
                    "Failed to unregister media state receiver",
                    e);
        }
        // headsetConnected can be true while headset is still null, if the proxy was requested but
        // its callback has not yet arrived.
        if (headsetConnected) {
            // 关闭耳机代理连接
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET,
                    headset);
            headsetConnected = false;
        }
    }

    // check BluetoothHeadset Connected
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // From here on setBluetoothOn can act directly instead of recording a pending request.
            headset = (BluetoothHeadset) proxy;
            LogManager.debug(TAG, "onServiceConnected ： profile = " + profile);
            List<BluetoothDevice> btHeadsetDevices = headset
                    .getConnectedDevices();
            // With no connected devices, the pending request is kept and headsetConnected is not
            // changed.
            if (btHeadsetDevices.size() > 0) {
                // An already chosen device is kept, and only a null device is filled with the
                // first connected one.
                if (device == null) {
                    device = btHeadsetDevices.get(0);
                    LogManager.debug(TAG, "onServiceConnected ：mBtDevice = " + device);
                }
                headsetConnected = true;

                // The replay finds headset set, so it acts on the device directly. The flag is
                // cleared after the call, because setBluetoothOn does not touch it on that path.
                if (mHasPendingRequest) {
                    LogManager.debug(TAG, "mHasPendingRequest, set sco on");
                    setBluetoothOn(true);
                    mHasPendingRequest = false;
                }

                LogManager.debug(TAG, "onServiceConnected ："
                    + "finish ");
            } else {
                LogManager.debug(TAG, "onServiceConnected size"
                        + btHeadsetDevices.size());
            }

        }

        @Override
        public void onServiceDisconnected(int profile) {
            LogManager.debug(TAG, "onServiceDisconnected profile" + profile);
            // Clearing headsetConnected lets the next setBluetoothOn or register request a fresh
            // proxy.
            if (profile == BluetoothProfile.HEADSET) {
                LogManager.debug(TAG, "onServiceDisconnected");
                headsetConnected = false;
                headset = null;
            }
        }
    };


}
