/*
 * Binds to a fast-connect service in another package and reacts to the broadcasts that service
 * sends, through one lazily created instance for the whole process. bindService sends an intent
 * with a fixed action and target package; when the connection callback fires, the binder proxy is
 * stored in mService, and queryDeviceSupportFastConnect reads it. MiUiScanReceive calls
 * connectBleDevice and moreSetting. connectBleDevice checks the top bit of the fifth data byte
 * before starting a connection through SynchronizationBluetoothManage, and moreSetting opens
 * LaunchRouteTransferActivity. mIsBindService makes repeated binds return early until
 * unBindService clears it.
 */
package com.xiaomi.bluetooth.functions.miui.miuiscan;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.fastconnect.FastConnectApiService;
import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.activity.LaunchRouteTransferActivity;

public class MiUiScanManager {

    private static final String TAG = "MiUiScanManage";

    /**
     * Stays null until onServiceConnected runs, which happens asynchronously some time after
     * bindService returns, so every reader must handle null.
     */
    private FastConnectApiService mService;
    // 标识当前服务是否被绑定
    private boolean mIsBindService;

    /**
     * The same connection object is passed to both bindService and unbindService, because the
     * framework matches an unbind to the exact instance that was bound.
     */
    private ServiceConnection mServiceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mService = FastConnectApiService.FastConnectApiStub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private MiUiScanManager(){
    }

    /**
     * Returns false both when the service is not connected yet and when the remote call throws, so
     * a false result cannot tell "unsupported" apart from "unavailable".
     */
    private  boolean queryDeviceSupportFastConnect(){
        if (mService == null) {
            LogManager.debug(TAG,"isDeviceSupportFastConnect : mIFastConnectApiService = null");
            return false;
        }
        try {
            return mService.isDeviceSupportFastConnect();
        } catch (RemoteException e) {
            LogManager.error(TAG,"isDeviceSupportFastConnect： e = "+e.getMessage());
            return false;
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * guarantees that it is created once even under concurrent first calls.
     */
    private static class InstanceHolder {
        static MiUiScanManager INSTANCE = new MiUiScanManager();
    }

    public static MiUiScanManager getInstance () {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 绑定快连服务
     */
    public boolean bindService(Context context) {
        // The flag records what the last bindService call returned, not whether onServiceConnected
        // has fired yet.
        if (mIsBindService) {
            LogManager.debug(TAG,"scan Service already open");
            return mIsBindService;
        } else {
            // The support check only writes a log line; the bind below runs either way.
            if (!supportFastConnect(context)) {
                LogManager.debug(TAG,"no support miui scan ");
            }
            Intent intent = new Intent();
            intent.setAction("miui.bluetooth.mible.FastConnectApiService");
            intent.setPackage("com.xiaomi.bluetooth");
            // bindService returns false when no matching service resolves; the flag then stays
            // false, so a later call tries to bind again.
            mIsBindService = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            return mIsBindService;
        }
    }

    public void unBindService(Context context) {
        // Guarded because unbindService throws IllegalArgumentException for a connection that is
        // not bound.
        if (mIsBindService) {
            context.unbindService(mServiceConnection);
            mIsBindService = false;
        }
    }

    /**
     * 连接传过来的蓝牙设备
     */
    public void connectBleDevice(BluetoothDevice bluetoothBleDevice, byte[] fastConnectData) {
        LogManager.debug(TAG,"connectBleDevice : bluetoothBleDevice= " + bluetoothBleDevice
                + ", fastConnectData =" + ConvertUtils.bytes2HexString(fastConnectData));

        // Index 4 is read below, so at least five bytes are needed; null or shorter data is
        // silently ignored.
        if (fastConnectData == null || fastConnectData.length < 5) {
            return;
        }
        // bytes2Bits writes the byte most significant bit first. For example, 0x7F gives
        // "01111111", which starts with '0', so the connection goes ahead; 0x80 gives "10000000",
        // which is skipped.
        String bits = ConvertUtils.bytes2Bits(new byte[]{fastConnectData[4]});
        LogManager.debug(TAG,"connectBleDevice : bytes2Bits = " + bits);
        // 第 5 个字节的首位为 0 时才连接
        if (bits.length() == 8 && TextUtils.equals(String.valueOf(bits.charAt(0)), "0")) {
            SynchronizationBluetoothManage.getInstance()
                    .connectAssignDevice(bluetoothBleDevice, bluetoothBleDevice);
        }
    }

    /**
     * 更多设置
     */
    public void moreSetting(String classicMac, BluetoothDevice bleDevice, byte[] selteToData, byte[] fastConnectData) {
        LogManager.debug(TAG,"moreSetting : address = " + classicMac + " , bleDevice = " + bleDevice + ", mIsBindService = " + mIsBindService);
        LogManager.debug(TAG,"miuiData = " + ConvertUtils.bytes2HexString(selteToData));
        // Only the classic MAC, the BLE device and the selteTo bytes are forwarded to the
        // activity.
        LaunchRouteTransferActivity.start(classicMac, bleDevice, selteToData);
    }

    /**
     * 注册广播
     */
    public void  registerMiUiReceive(Context context) {
        // Each call registers a fresh receiver, so calling this twice handles every broadcast
        // twice. Of the four actions, only CONNECT_SUCCESS leads to work in MiUiScanReceive; the
        // other three are only logged there.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.bluetooth.FAST_CONNECT_DEVICE_CLICK_IGNORE");
        intentFilter.addAction("com.android.bluetooth.FAST_CONNECT_DEVICE_CONNECT_FAIL");
        intentFilter.addAction("com.android.bluetooth.FAST_CONNECT_DEVICE_CONNECT_SUCCESS");
        intentFilter.addAction("com.android.bluetooth.FAST_CONNECT_DEVICE_DIALOG_DISMISS");
        context.registerReceiver(new MiUiScanReceive(), intentFilter);
    }

    /**
     * When the global setting is missing, the default of -1 applies, so only a stored value of
     * exactly 1 counts as supported; 0 or 2 both return false.
     */
    public boolean supportFastConnect(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                "fast_connect_support_mode", -1) == 1;
    }
}
