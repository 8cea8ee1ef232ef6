/*
 * Wraps the Android BluetoothAdapter for the SDK and passes system Bluetooth events on to
 * registered IBluetoothEventListener objects. The adapter may be absent, so adapter calls are
 * guarded by null checks, and a few hidden framework methods are reached by reflection. Once
 * registerStateReceiver has been called, a BroadcastReceiver turns adapter, bond, UUID, ACL and
 * A2DP/HFP broadcasts into notify calls. Each notify call posts to the main handler and delivers
 * the event to a copy of the listener list. notifyConnection also updates the BluetoothDeviceInfo
 * held by the BluetoothEngineImpl it was given, and it cancels the single pending 60-second
 * connect timeout set up by startConnectTimeout. The phone's 4-byte virtual address is cached in
 * memory, while device virtual addresses are kept in preferences keyed by BLE address.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.PreferencesHelper;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothBase {
    private static final String TAG = "BluetoothBase";
    /**
     * Whether the phone declares FEATURE_BLUETOOTH_LE. It is fixed after construction and is sent
     * as the hasLE flag with every adapter-status notification in this class.
     */
    private boolean hasBleFeature;
    /**
     * Cached 4-byte phone virtual address. It is null until getPhoneVirtualAddress first fills it,
     * and every later call reuses that value.
     */
    private byte[] phoneVirtualAddress;
    /**
     * Null on hardware without Bluetooth. isBluetoothEnabled and getRemoteDevice try
     * getDefaultAdapter again while it is null. The other adapter methods only log and return
     * false, null or nothing.
     */
    protected BluetoothAdapter adapter;
    /**
     * Created lazily by addEventListener, so it stays null until the first non-null listener is
     * added. That is why every notifier checks it for null. The same listener may appear more than
     * once.
     */
    private ArrayList<IBluetoothEventListener> listeners;
    /**
     * Supplies the device-info manager, the profile manager and the config. These are used for
     * connection events, UUID results, timeouts and the fallback virtual address.
     */
    private BluetoothEngineImpl deviceManager;
    /**
     * Holds at most one pending timeout. startConnectTimeout replaces it, and cancelConnectTimeout
     * removes it and sets the field to null.
     */
    private ConnectTimeoutTask connectTimeoutTask;
    /**
     * Non-null exactly while a receiver is registered, which makes registering and unregistering
     * safe to repeat.
     */
    private BluetoothStateReceiver stateReceiver;

    static {
        // Runs once, when the class is initialized. If the native library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("xm_bluetooth");
    }

    public BluetoothBase(Context context, BluetoothEngineImpl manager) {
        hasBleFeature = false;
        phoneVirtualAddress = null;

        // This must come first, because most methods here, the receiver and the preference helpers
        // read the context back through CommonUtil.getMainContext.
        CommonUtil.setMainContext(context);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter is only logged. The object is still built, and later calls return
        // false, null or do nothing.
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
        }
        this.deviceManager = manager;
        hasBleFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Calls the hidden BluetoothAdapter.getConnectionState through reflection. It returns -1 when
     * the adapter is null or the reflective call fails, for example when the method is missing on
     * that platform, so callers must treat -1 as unknown.
     */
    private static int getAdapterConnectionState(BluetoothAdapter adapter) {
        int connectionState = -1;
        if (adapter != null) {
            try {
                Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
                method.setAccessible(true);
                connectionState = (int) method.invoke(adapter, (Object[]) null);
            } catch (Exception ex) {
                ex.printStackTrace();
                XLog.e(TAG, "invoke getConnectionState exception", ex);
            }
        }
        XLog.i(TAG, "BluetoothAdapter state : " + connectionState);
        return connectionState;
    }

    /**
     * Reads the hidden BluetoothDevice.isConnected through reflection. A null device or any
     * failure gives false instead of an exception.
     */
    private static boolean isDeviceConnected(BluetoothDevice device) {
        boolean connected = false;
        if (device != null) {
            try {
                Method method = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                method.setAccessible(true);
                connected = (boolean) method.invoke(device, (Object[]) null);
            } catch (Exception ex) {
                ex.printStackTrace();
                XLog.e(TAG, "invoke isConnected exception", ex);
            }
        }
        return connected;

    }

    /**
     * Returns the local adapter's MAC as text, or an empty string when there is no adapter or
     * reflection fails. From API 23 the public getAddress no longer reports the real address. For
     * that reason the code reads the adapter's private mService field and calls getAddress on that
     * service object.
     */
    private static String getBluetoothMacAddress() {
        String bluetoothMacAddress = "";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Field mServiceField = adapter.getClass().getDeclaredField("mService");
                    mServiceField.setAccessible(true);
                    Object mService = mServiceField.get(adapter);
                    // mService can be null, for example while the adapter service is not bound;
                    // the empty default is then kept.
                    if (mService != null) {
                        Method getAddress = mService.getClass().getMethod("getAddress");
                        bluetoothMacAddress = (String) getAddress.invoke(mService);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    XLog.e(TAG, "getAddress", ex);
                }
            } else {
                bluetoothMacAddress = adapter.getAddress();
            }

        }
        XLog.i(TAG, "-getBluetoothMacAddress- bluetoothMacAddress : " + bluetoothMacAddress);
        return bluetoothMacAddress;
    }

    @Override
    protected void finalize() throws Throwable {
        unregisterStateReceiver();
        super.finalize();
    }

    /**
     * Must be called explicitly, because the constructor does not register anything, and repeat
     * calls do nothing while a receiver is registered. Without it, no adapter, bond, UUID, ACL or
     * profile broadcast reaches the notify methods, so enableSystemBluetooth never reports the
     * adapter turning on.
     */
    public void registerStateReceiver() {
        if (stateReceiver == null) {
            stateReceiver = new BluetoothStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // ACTION_PAIRING_REQUEST is added only from API 19. onReceive has no case for it, so
            // these broadcasts fall to the default branch and are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            }
            filter.addAction(BluetoothDevice.ACTION_UUID);
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
            // The active-device actions are written as literal strings, not SDK constants. Only
            // the A2DP one leads to a listener callback; the HFP one is only logged.
            filter.addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED");
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction("android.bluetooth.hfp.profile.action.ACTIVE_DEVICE_CHANGED");
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // Registered without a Handler, so onReceive runs on the app's main thread.
            CommonUtil.getMainContext().registerReceiver(stateReceiver, filter);
        }
    }

    private void unregisterStateReceiver() {
        if (stateReceiver != null) {
            CommonUtil.getMainContext().unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * Removing the callback does no harm if the task has already run. Setting the field to null is
     * what stops notifyConnection from comparing later events against the old task.
     */
    private void cancelConnectTimeout() {
        if (connectTimeoutTask != null) {
            CommonUtil.getMainHandler().removeCallbacks(connectTimeoutTask);
            connectTimeoutTask = null;
            XLog.d(TAG, "stop connect timeout task.");
        }
    }

    /**
     * Tries getDefaultAdapter again on each call while the field is null. It also returns false
     * when the main context has not been set.
     */
    public boolean isBluetoothEnabled() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
        }
        return CommonUtil.getMainContext() != null && adapter != null && adapter.isEnabled();
    }

    /**
     * Uses the older callback-based LE scan and returns false without scanning when there is no
     * adapter.
     */
    public boolean startLeScan(BluetoothAdapter.LeScanCallback scanCallback) {
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return adapter.startLeScan(scanCallback);
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback scanCallback) {
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return;
        }
        adapter.stopLeScan(scanCallback);
    }

    /**
     * Returns null when there is no adapter and on any API level below 23, so callers must handle
     * null.
     */
    public BluetoothLeScanner getLeScanner() {
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return adapter.getBluetoothLeScanner();
        }
        return null;
    }

    /**
     * Returns null for a null or empty address, or when no adapter can be obtained. The adapter's
     * getRemoteDevice throws IllegalArgumentException for a malformed address; that exception is
     * caught, logged with the address and turned into null.
     */
    public BluetoothDevice getRemoteDevice(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (adapter == null) {
            return null;
        }
        try {
            return adapter.getRemoteDevice(address);
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "getRemoteDevice Exception " + e.getMessage() + "\n targetAddress:" + address, e);
            return null;
        }
    }


    /**
     * The proxy arrives later through the listener's onServiceConnected. A true result only means
     * the request was accepted.
     */
    public boolean getProfileProxy(BluetoothProfile.ServiceListener listener, int profile) {
        if (adapter == null || CommonUtil.getMainContext() == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return adapter.getProfileProxy(CommonUtil.getMainContext(), listener, profile);
    }

    public boolean isDiscovering() {
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return adapter.isDiscovering();
    }

    /**
     * registerStateReceiver adds no discovery actions, so devices found by startDiscovery do not
     * reach notifyDiscovery through this class's receiver.
     */
    public boolean startDiscovery() {
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return adapter.startDiscovery();
    }

    public boolean cancelDiscovery() {
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return false;
        }
        return adapter.cancelDiscovery();
    }

    /**
     * Returns null when there is no adapter, but an empty list when nothing is bonded. The list is
     * a new ArrayList, so changes to it do not affect the adapter's set.
     */
    public List<BluetoothDevice> getBondedDevices() {
        List<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return null;
        }
        if (adapter.getBondedDevices() != null) {
            bluetoothDevices.addAll(adapter.getBondedDevices());
        }
        return bluetoothDevices;
    }

    /**
     * Works like getBondedDevices but keeps only devices that report a classic or dual-mode type.
     */
    public List<BluetoothDevice> getBondedEdrDevices() {
        if (adapter == null) {
            XLog.e(TAG, "this device is not supported bluetooth.");
            return null;
        } else {
            List<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
            Set<BluetoothDevice> devices = adapter.getBondedDevices();

            for (BluetoothDevice device : devices) {
                // Keeps only bonded devices of type CLASSIC or DUAL; LE and UNKNOWN are skipped.
                int deviceType = device.getType();
                if (deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC || deviceType == BluetoothDevice.DEVICE_TYPE_DUAL)
                    bluetoothDevices.add(device);
            }
            return bluetoothDevices;
        }
    }

    /**
     * Built on getSystemConnectedDevices, so it has the same reflection and adapter-state limits.
     * The match uses List.contains, so BluetoothDevice.equals decides it.
     */
    public boolean isConnectedDevice(BluetoothDevice device) {
        List<BluetoothDevice> devices = getSystemConnectedDevices();
        return devices != null && devices.size() != 0 && devices.contains(device);
    }

    /**
     * Lists the bonded devices that the hidden isConnected reports as connected. It uses a fresh
     * default adapter, not the field.
     */
    public List<BluetoothDevice> getSystemConnectedDevices() {
        List<BluetoothDevice> currentDevices = new ArrayList<BluetoothDevice>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        try {
            int state = getAdapterConnectionState(adapter);
            // Bonded devices are scanned only when the adapter connection state is connected or
            // disconnected. When the state is connecting, disconnecting, or -1 because reflection
            // failed, nothing is scanned and the method returns null.
            if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_DISCONNECTED) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                XLog.i(TAG, "-getSystemConnectedBtDeviceList- devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    boolean isDeviceConnected = isDeviceConnected(device);
                    XLog.i(TAG, "-getSystemConnectedBtDeviceList- bound device:" + ((device == null) ? "null" : device.getName()) + ", isConnected : " + isDeviceConnected);

                    if (isDeviceConnected) {
                        currentDevices.add(device);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "getSystemConnectedBtDeviceList", e);
        }
        // Returns null, not an empty list, when no device qualifies; isConnectedDevice and
        // hasBleDeviceConnected check for both.
        return currentDevices.size() > 0 ? currentDevices : null;
    }

    /**
     * False when either device is null; otherwise an exact, case-sensitive comparison of the two
     * address strings.
     */
    public boolean isSameAddress(BluetoothDevice krtDevice, BluetoothDevice other) {
        return (null != krtDevice) && (null != other) && krtDevice.getAddress().equals(other.getAddress());
    }


    /**
     * Builds a 4-byte ID for this phone. It tries the cache first, then the last four bytes of the
     * adapter MAC, and finally the first four bytes of the config entry rcsp.ble.virtualAddress.
     * The chosen value is cached, so the MAC is not read again even when the config fallback was
     * used. Returns null only while the main context is unset.
     */
    public byte[] getPhoneVirtualAddress() {
        if (CommonUtil.getMainContext() == null) {
            XLog.w(TAG, "main context is null. error");
            return null;
        }
        if (phoneVirtualAddress != null && phoneVirtualAddress.length == 4) {
            XLog.i(TAG, "-getPhoneVirtualAddress- mVirtualAddr : " + CHexConver.byte2HexStr(phoneVirtualAddress, phoneVirtualAddress.length));
            return phoneVirtualAddress;
        }
        String btEdrAddr = getBluetoothMacAddress();
        // Android reports the fixed address 02:00:00:00:00:00 when the real MAC is hidden, so that
        // value is treated the same as an empty result.
        if (!TextUtils.isEmpty(btEdrAddr) && !btEdrAddr.equals("02:00:00:00:00:00")) {
            byte[] edrMac = CHexConver.addressCovertToByteArray(btEdrAddr);
            if (edrMac != null && edrMac.length >= 6) {
                phoneVirtualAddress = new byte[4];
                // Copies the bytes at indexes 2 to 5. If the conversion gives the bytes in written
                // order, AA:BB:CC:DD:EE:FF becomes CC DD EE FF.
                System.arraycopy(edrMac, 2, phoneVirtualAddress, 0, phoneVirtualAddress.length);
                XLog.i(TAG, "-getPhoneVirtualAddress- get edr mac addr : " + btEdrAddr + "virtual Addr: " + CHexConver.byte2HexStr(phoneVirtualAddress, phoneVirtualAddress.length));
            }
        }
        // Reached when the MAC was empty, hidden, or could not be converted to at least six bytes.
        // The config value must hold at least four bytes for the copy to succeed.
        if (phoneVirtualAddress == null || phoneVirtualAddress.length != 4) {
            phoneVirtualAddress = new byte[4];
            byte[] virtualAddress = deviceManager.getConfig().getBytes("rcsp.ble.virtualAddress");
            System.arraycopy(virtualAddress, 0, phoneVirtualAddress, 0, phoneVirtualAddress.length);
        }
        XLog.i(TAG, "-getCachePhoneVirtualAddress- mVirtualAddr : " + CHexConver.byte2HexStr(phoneVirtualAddress, phoneVirtualAddress.length));
        return phoneVirtualAddress;
    }

    /**
     * Stores the hex text of the device virtual address in preferences, with the BLE address as
     * key, and returns that text. A later save for the same key overwrites it. A null byte array
     * stores nothing and returns null.
     */
    public String saveDeviceVirtualAddress(String bleAddress, byte[] deviceVirtualAddress) {
        String sVirtualAddress = null;
        if (deviceVirtualAddress != null) {
            sVirtualAddress = CHexConver.byte2HexStr(deviceVirtualAddress, deviceVirtualAddress.length);
            XLog.i(TAG, "Set Device bleAddress:" + bleAddress + " sVirtualAddress:" + sVirtualAddress);
            PreferencesHelper.putStringValue(CommonUtil.getMainContext(), bleAddress, sVirtualAddress);
        }
        return sVirtualAddress;
    }

    /**
     * A null key is ignored. Otherwise the saved entry for that BLE address is deleted, so
     * getDeviceVirtualAddress returns null for it afterwards.
     */
    public void removeDeviceVirtualAddress(String bleAddress) {
        if (bleAddress != null) {
            XLog.i(TAG, "Remove DeviceVirtualAddress" + bleAddress);
            PreferencesHelper.remove(CommonUtil.getMainContext(), bleAddress);
        }
    }

    /**
     * The reverse of saveDeviceVirtualAddress: reads the hex text stored under bleAddress and
     * parses it with hexStringToByteArray. Returns null when nothing was saved for that key.
     */
    public byte[] getDeviceVirtualAddress(String bleAddress) {
        byte[] deviceVirtualAddress = null;
        SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(CommonUtil.getMainContext());
        String sVirtualAddress = sharedPreferences.getString(bleAddress, null);
        if (sVirtualAddress != null) {
            XLog.i(TAG, "Get Device bleAddress:" + bleAddress + " sVirtualAddress:" + sVirtualAddress);
            deviceVirtualAddress = CHexConver.hexStringToByteArray(sVirtualAddress);
        }
        return deviceVirtualAddress;
    }

    /**
     * Returns false for null. Otherwise it returns the result of ArrayList.add, which is always
     * true, so a listener added twice receives each event twice.
     */
    public boolean addEventListener(IBluetoothEventListener bluetoothEventListener) {
        boolean eventList = false;
        if (bluetoothEventListener != null) {
            if (this.listeners == null) {
                this.listeners = new ArrayList<>();
            }
            eventList = this.listeners.add(bluetoothEventListener);
        }
        return eventList;
    }

    /**
     * Removes only the first matching entry, compared by equals. Returns false when the listener
     * is null, absent, or no list exists yet.
     */
    public boolean removeEventListener(IBluetoothEventListener bluetoothEventListener) {
        boolean eventList = false;
        if (bluetoothEventListener != null && this.listeners != null) {
            eventList = this.listeners.remove(bluetoothEventListener);
        }
        return eventList;
    }

    /**
     * Asks for the adapter to be switched on, and returns false only when there is no adapter or
     * an exception is thrown. If the adapter is already on, it reports on. If enable() refuses, it
     * reports off but still returns true. If enable() accepts, nothing is reported here; the on
     * state arrives later through the receiver's ACTION_STATE_CHANGED case.
     */
    public boolean enableSystemBluetooth() {
        if (adapter == null) {
            XLog.i(TAG, "-enableSystemBluetooth- mBluetoothAdapter is null.");
            notifyAdapterStatus(false, hasBleFeature);
            return false;
        } else {
            try {
                if (adapter.isEnabled()) {
                    notifyAdapterStatus(true, hasBleFeature);
                } else if (!adapter.enable()) {
                    notifyAdapterStatus(false, hasBleFeature);
                }
                return true;
            } catch (Exception e) {
                XLog.e(TAG, "SaveFile IOException", e);
                return false;
            }
        }
    }

    /**
     * Returns false only when there is no adapter, or when the adapter is on and disable()
     * refuses. An adapter that is already off, or one that accepts disable(), returns true and
     * reports off at once. Listeners may therefore hear off a second time when the state broadcast
     * arrives.
     */
    public boolean disableSystemBluetooth() {
        if (adapter == null) {
            return false;
        }
        boolean isDisable = false;
        if (adapter.isEnabled() && !adapter.disable()) {
            isDisable = false;
        } else {
            isDisable = true;
            notifyAdapterStatus(false, hasBleFeature);
        }
        return isDisable;
    }

    /**
     * Gives 1 below Android 9 (API 28) and 2 from API 28 on.
     */
    public int getCompatLevel() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? 1 : 2;
    }

    /**
     * Cancels any earlier timeout first, so only the newest device is watched. After 60000 ms,
     * that is 60 seconds, ConnectTimeoutTask runs, unless notifyConnection cancels it first. That
     * happens for a device with the same EDR or BLE address and a status other than 1.
     */
    public void startConnectTimeout(BluetoothDeviceExt deviceExt) {
        cancelConnectTimeout();
        connectTimeoutTask = new ConnectTimeoutTask(deviceExt);
        CommonUtil.getMainHandler().postDelayed(connectTimeoutTask, 60000);
    }

    /**
     * Every listener notifier here follows one pattern. It posts to the main handler, so listeners
     * run there, after this call returns. When the post runs, it copies the current list, so a
     * listener that adds or removes listeners during its callback does not disturb the loop.
     * Listeners added after the post still get the event.
     */
    protected void notifyDeviceData(final BluetoothDeviceExt deviceExt, final byte[] data) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onDeviceData(deviceExt, data);
                    }
                }
            }
        });
    }

    /**
     * Public, unlike most notifiers. It delivers voice frames to onDeviceVoiceData with the same
     * post-and-copy pattern.
     */
    public void notifyDeviceVoiceData(final BluetoothDeviceExt deviceExt, final byte[] voice) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onDeviceVoiceData(deviceExt, voice);
                    }
                }
            }
        });
    }

    /**
     * Passes a parsed command on to every listener's onDeviceCommand; deviceExt and commandBase
     * are delivered as given, including null.
     */
    protected void notifyDeviceCommand(final BluetoothDeviceExt deviceExt, final CommandBase commandBase) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onDeviceCommand(deviceExt, commandBase);
                    }
                }
            }
        });
    }

    /**
     * Public entry for reporting a BaseError against a device; it is delivered the same way as the
     * other notifiers.
     */
    public void notifyError(final BluetoothDeviceExt deviceExt, final BaseError error) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onError(deviceExt, error);
                    }
                }
            }
        });
    }

    protected void notifyDiscovery(final BluetoothDeviceExt deviceExt) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onDiscovery(deviceExt);
                    }
                }
            }
        });
    }

    /**
     * Unlike the other notifiers, this one calls the device manager's profile manager instead of
     * the listeners. uuids may be null when the broadcast carried none.
     */
    protected void notifyDeviceUuids(final BluetoothDeviceInfo deviceInfo, final ParcelUuid[] uuids) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                deviceManager.getProfileManager().onDeviceUuidsDiscovery(deviceInfo, uuids);
            }
        });
    }

    /**
     * Reports whether discovery is running, together with the LE flag given by the caller.
     */
    protected void notifyDiscoveryStatus(final boolean discovering, final boolean hasLE) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onDiscoveryStatus(discovering, hasLE);
                    }
                }
            }
        });
    }

    /**
     * Logs on the caller's thread, then does all other work in one main-handler post. There it
     * fills in the name, saves the virtual address, updates the stored channel status and cancels
     * a matching timeout. Finally it notifies listeners, unless the event repeats the stored
     * state.
     */
    protected void notifyConnection(final BluetoothDeviceExt deviceExt, final int status) {
        XLog.e(TAG, "onConnection Find device :" + deviceExt + "status:" + status);
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                // For status 4 or 2, when no EDR name is set yet, copies the name from the EDR
                // BluetoothDevice.
                if ((status == 4 || status == 2)
                        && null != deviceExt
                        && TextUtils.isEmpty(deviceExt.getEdrName())
                        && null != deviceExt.getEdrDevice()) {
                    deviceExt.setEdrName(deviceExt.getEdrDevice().getName());
                }
                // For the same statuses, saves the device virtual address to preferences under the
                // BLE address so that getDeviceVirtualAddress can find it later.
                if ((status == 4 || status == 2)
                        && null != deviceExt
                        && deviceExt.getBleAddress() != null
                        && deviceExt.getDeviceVirtualAddress() != null) {
                    saveDeviceVirtualAddress(deviceExt.getBleAddress(), deviceExt.getDeviceVirtualAddress());
                }

                // An unknown device skips the channel update and the duplicate checks, but it
                // still reaches the listeners.
                BluetoothDeviceInfo btDeviceInfo = deviceManager.getDeviceInfoManager().findDeviceByExt(deviceExt);
                boolean alreadyConnected = false;
                boolean alreadyDisconnected = false;
                if (btDeviceInfo != null) {
                    // Compared against the stored channel status before updateChannelStatus runs.
                    // A stored 2 with an incoming 4 suppresses the callback, and so does a stored
                    // 0 with an incoming 0. Any other pair is passed on.
                    if (status == 4 && btDeviceInfo.getChannelStatus() == 2) {
                        alreadyConnected = true;
                    }
                    if (status == 0 && btDeviceInfo.getChannelStatus() == 0) {
                        alreadyDisconnected = true;
                    }
                    // The stored status is updated even when the listener callback is then
                    // suppressed.
                    btDeviceInfo.updateChannelStatus(status);
                    // Status 5 or 0 resets the auth stage to 0.
                    if (status == 5 || status == 0) {
                        btDeviceInfo.setAuthStage(0);
                    }
                } else {
                    XLog.e(TAG, "onConnection Find device :" + deviceExt + " failed.");
                }
                // Status 1 leaves the timeout running. Any other status for a device that shares
                // the watched device's EDR or BLE address cancels it. The timeout task's own
                // status-5 call also lands here and clears the field.
                if (connectTimeoutTask != null && deviceExt != null && status != 1) {
                    if (isSameAddress(deviceExt.getEdrDevice(), connectTimeoutTask.getDeviceExt().getEdrDevice())
                            || isSameAddress(deviceExt.getBleDevice(), connectTimeoutTask.getDeviceExt().getBleDevice()))
                        cancelConnectTimeout();
                }
                if (alreadyConnected) {
                    XLog.d(TAG, "onConnection: already connected, not handle callback.");
                } else if (alreadyDisconnected) {
                    XLog.d(TAG, "onConnection: already disconnected, not handle callback.");
                } else {
                    if (null != listeners) {
                        List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                        for (IBluetoothEventListener listener : listenerBackup) {
                            listener.onConnection(deviceExt, status);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the power mode on deviceExt straight away, on the caller's thread and before the
     * post, so deviceExt must not be null.
     */
    protected void notifyPowerMode(final BluetoothDeviceExt deviceExt, final int power) {
        deviceExt.setPowerMode(power);
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onPowerMode(deviceExt, power);
                    }
                }
            }
        });
    }

    /**
     * The receiver sends 4 on an ACL connect and 0 on an ACL disconnect, only for LE or dual-mode
     * devices.
     */
    protected void notifyBleStatus(final BluetoothDeviceExt deviceExt, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onBleStatus(deviceExt, status);
                    }
                }
            }
        });
    }

    /**
     * status is the raw BluetoothProfile state from the headset broadcast, or -1 when the extra is
     * missing.
     */
    protected void notifyHfpStatus(final BluetoothDeviceExt deviceExt, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onHfpStatus(deviceExt, status);
                    }
                }
            }
        });
    }

    /**
     * status is the raw BluetoothProfile state from the A2DP broadcast, or -1 when the extra is
     * missing.
     */
    protected void notifyA2dpStatus(final BluetoothDeviceExt deviceExt, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onA2dpStatus(deviceExt, status);
                    }
                }
            }
        });
    }


    /**
     * Delivers SPP status changes to every listener's onSppStatus in the same posted way.
     */
    protected void notifySppStatus(final BluetoothDeviceExt deviceExt, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onSppStatus(deviceExt, status);
                    }
                }
            }
        });
    }

    /**
     * From the receiver, status is the device's bond state read when the broadcast arrived, not a
     * value taken from the intent extra.
     */
    protected void notifyBondStatus(final BluetoothDeviceExt deviceExt, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onBondStatus(deviceExt, status);
                    }
                }
            }
        });
    }

    /**
     * Every call in this class passes hasBleFeature as the second argument.
     */
    protected void notifyAdapterStatus(final boolean openStatus, final boolean hasLE) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onAdapterStatus(openStatus, hasLE);
                    }
                }
            }
        });
    }

    /**
     * Fires for every device in a headset broadcast, including devices the device-info manager
     * does not know.
     */
    protected void notifySystemHfpStatus(final BluetoothDevice device, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onSystemHfpStatus(device, status);
                    }
                }
            }
        });
    }

    /**
     * Fires for every device in an A2DP broadcast, known or not, after any per-device
     * notifyA2dpStatus.
     */
    protected void notifySystemA2dpStatus(final BluetoothDevice device, final int status) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> listenerBackup = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : listenerBackup) {
                        listener.onSystemA2dpStatus(device, status);
                    }
                }
            }
        });
    }


    /**
     * Triggered only by the A2DP active-device broadcast, for any device, known or unknown.
     */
    protected void notifyActiveDeviceChanged(final BluetoothDevice device) {
        CommonUtil.getMainHandler().post(new Runnable() {
            public void run() {
                if (null != listeners) {
                    List<IBluetoothEventListener> copy = new ArrayList<>(listeners);
                    for (IBluetoothEventListener listener : copy) {
                        listener.onActiveDeviceChanged(device);
                    }
                }
            }
        });
    }

    /**
     * True when getSystemConnectedDevices lists at least one device that reports
     * DEVICE_TYPE_CLASSIC. Dual-mode and LE devices do not count.
     */
    public boolean hasBleDeviceConnected() {
        List<BluetoothDevice> connectedDevices = getSystemConnectedDevices();
        if (connectedDevices != null && connectedDevices.size() != 0) {
            for (BluetoothDevice device : connectedDevices) {
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Created only by registerStateReceiver. It turns each broadcast into the outer object's
     * notify calls and uses deviceManager to map a BluetoothDevice to its BluetoothDeviceInfo.
     */
    private class BluetoothStateReceiver extends BroadcastReceiver {
        private BluetoothStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    int state;
                    switch (action) {
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            if (BluetoothBase.this.adapter != null) {
                                try {
                                    // Reads the adapter's current state instead of the intent's
                                    // EXTRA_STATE. 10 and 12 are the values of
                                    // BluetoothAdapter.STATE_OFF and STATE_ON, so the turning-on
                                    // and turning-off states produce no callback.
                                    state = BluetoothBase.this.adapter.getState();
                                    XLog.i(BluetoothBase.TAG, "recv action : ACTION_STATE_CHANGED, state : " + state);
                                    if (10 == state) {
                                        notifyAdapterStatus(false, hasBleFeature);
                                    } else if (12 == state) {
                                        notifyAdapterStatus(true, hasBleFeature);
                                    }
                                } catch (Exception e) {
                                    XLog.e(BluetoothBase.TAG, "state changed exception:" + e);
                                }
                            }
                            break;
                        case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                int bondState = device.getBondState();
                                // Only devices known to the device-info manager are reported. The
                                // stored type is refreshed, and the bond reason comes from the
                                // reason extra, which defaults to 0 when it is missing.
                                BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(device);
                                if (deviceInfo != null) {
                                    deviceInfo.setType(device.getType());//update device type
                                    deviceInfo.setBondReason(intent.getIntExtra("android.bluetooth.device.extra.REASON", 0));
                                    XLog.d(TAG, "name: " + device.getName() + " type: " + device.getType() + " address: " + device.getAddress() + " bond state: " + bondState + " bond reason: " + deviceInfo.getBondReason());
                                    notifyBondStatus(deviceInfo.getDeviceExt(), bondState);
                                }
                            }
                        }
                        break;
                        case BluetoothDevice.ACTION_UUID: {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                                BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(device);
                                // An unknown device ends the handler early. A null UUID array is
                                // passed on as null, so the profile manager still receives a call
                                // for the device.
                                if (deviceInfo == null) {
                                    XLog.w(TAG, "onReceive: ACTION_UUID no device :" + device.getAddress() + "on list");
                                    return;
                                } else {
                                    deviceInfo.setType(device.getType());
                                }

                                if (uuids == null) {
                                    notifyDeviceUuids(deviceInfo, null);
                                    XLog.d(TAG, "onReceive: ACTION_UUID no uuids");
                                    return;
                                } else {
                                    ParcelUuid[] btUuids = new ParcelUuid[uuids.length];
                                    for (int i = 0; i < uuids.length; ++i) {
                                        // Rebuilds each entry as a ParcelUuid from its string
                                        // form, turning the generic Parcelable array into the
                                        // typed array that notifyDeviceUuids expects.
                                        btUuids[i] = ParcelUuid.fromString(uuids[i].toString());
                                        XLog.d(TAG, "onReceive: ACTION_UUID " + btUuids[i].toString());
                                    }
                                    notifyDeviceUuids(deviceInfo, btUuids);
                                }
                            }
                        }
                        break;
                        // Only logged; listeners are not told about playing-state changes.
                        case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED: {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                                XLog.w(TAG, "onReceive: ACTION_PLAYING_STATE_CHANGED, device:" + device.getName() + " state:" + state);
                            }
                        }
                        break;
                        case "android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED": {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                XLog.w(TAG, "onReceive: A2DP_ACTION_ACTIVE_DEVICE_CHANGED, device:" + device.getName() + " type:" + device.getType());
                                notifyActiveDeviceChanged(device);
                            }
                        }
                        break;

                        case "android.bluetooth.hfp.profile.action.ACTIVE_DEVICE_CHANGED": {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                XLog.w(TAG, "onReceive: HFP_ACTION_ACTIVE_DEVICE_CHANGED, device:" + device.getName() + " type:" + device.getType());
                            }
                        }
                        break;
                        case BluetoothDevice.ACTION_ACL_CONNECTED: {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(device);
                                // An unknown device gets a temporary BluetoothDeviceInfo, so an LE
                                // or dual-mode device still produces BLE status 4. That info is
                                // not stored here.
                                if (deviceInfo == null) {
                                    XLog.i(TAG, "onConnection Find device :" + device + " not exist.");
                                    deviceInfo = new BluetoothDeviceInfo(device);
                                }
                                XLog.i(TAG, "onReceive: ACTION_ACL_CONNECTED,  device : " + deviceInfo);
                                if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                                    notifyBleStatus(deviceInfo.getDeviceExt(), 4);
                                }
                            }
                        }
                        break;
                        case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                XLog.w(TAG, "onReceive: ACTION_ACL_DISCONNECTED, device:" + device.getName() + " type:" + device.getType());
                                BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(device);
                                // Unknown devices are ignored. A dual-mode device takes both
                                // branches: it reports BLE status 0 and has its connecting entry
                                // cleared in the profile manager.
                                if (deviceInfo != null) {
                                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                                        notifyBleStatus(deviceInfo.getDeviceExt(), 0);
                                    }
                                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                                        deviceManager.getProfileManager().clearConnectingDevice(deviceInfo.getDeviceExt());
                                    }
                                }
                            }
                        }
                        break;
                        case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                try {
                                    // The per-device callback needs a known device, while the
                                    // system-wide callback goes out for any device. Exceptions are
                                    // caught and logged so that they do not leave onReceive.
                                    state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                                    BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(device);
                                    if (deviceInfo != null) {
                                        XLog.i(TAG, "onReceive: hfp ACTION_CONNECTION_STATE_CHANGED device : " + deviceInfo.getDeviceName() + ", state : " + state);
                                        notifyHfpStatus(deviceInfo.getDeviceExt(), state);
                                    }
                                    notifySystemHfpStatus(device, state);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    XLog.e(TAG, "onReceive: hfp ACTION_CONNECTION_STATE_CHANGED " + e.getMessage(), e);
                                }
                            }
                        }
                        break;
                        case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (device != null) {
                                try {
                                    // Works the same way as the headset case above, but for A2DP.
                                    state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                                    BluetoothDeviceInfo deviceInfo = deviceManager.getDeviceInfoManager().findDeviceByDevice(device);
                                    if (deviceInfo != null) {
                                        XLog.i(TAG, "onReceive: a2dp ACTION_CONNECTION_STATE_CHANGED device : " + deviceInfo.getDeviceName() + ", state : " + state);
                                        notifyA2dpStatus(deviceInfo.getDeviceExt(), state);
                                    }
                                    notifySystemA2dpStatus(device, state);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    XLog.e(TAG, "onReceive: a2dp ACTION_CONNECTION_STATE_CHANGED " + e.getMessage(), e);
                                }
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Holds the device that a connect attempt is waiting for. Only the instance stored in
     * connectTimeoutTask can be cancelled by cancelConnectTimeout.
     */
    private class ConnectTimeoutTask implements Runnable {
        private BluetoothDeviceExt deviceExt;

        private ConnectTimeoutTask(BluetoothDeviceExt deviceExt) {
            this.deviceExt = deviceExt;
        }

        public BluetoothDeviceExt getDeviceExt() {
            return deviceExt;
        }

        @Override
        public void run() {
            // Marks the attempt as failed with reason 772 and status 5. Both this run and
            // notifyConnection's work go through CommonUtil.getMainHandler(). When that handler
            // serves a single looper thread, updateDeviceState and clearConnectingDevice finish
            // before listeners hear status 5 and before notifyConnection clears
            // connectTimeoutTask.
            if (deviceExt != null) {
                XLog.w(TAG, "-ConnectTaskTimeout- connect timeout, deviceExt : " + deviceExt.getName());
                deviceExt.setFailedReason(772);
                notifyConnection(deviceExt, 5);
                deviceManager.updateDeviceState(deviceExt);
                deviceManager.getProfileManager().clearConnectingDevice(deviceExt);
            }
        }
    }
}
