/*
 * Carries out one voice command on a phone setting, chosen by the TYPE_ code passed to operate.
 * Each operation either changes the setting directly or, when the app may not, opens the matching
 * system screen. operate returns true when the setting was changed or was already as requested,
 * and false when the user was sent to a screen, the change is still pending, a service is missing
 * or the code is unknown. Exceptions: the vibrate codes always give true, and flashlight results
 * come from FlashlightManager. Asking for Do Not Disturb access registers a one-shot receiver that
 * speaks a confirmation when access is granted and then removes itself; releaseLastResource
 * removes it and frees the flashlight.
 */
package com.xiaomi.xiaoailite.ai.operations;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.operations.flashlight.FlashlightManager;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Operate system settings, Do Not Disturb, wlan, bluetooth, gps, flashlight.
 *
 */
public final class SystemSettingManager {
    /**
     * Codes come in threes per setting (toggle, turn on, turn off); operate treats any other value
     * as a no-op and returns false.
     */
    public static final int TYPE_VIBRATE_SWITCH = 0; /* Phone vibrate mode toggle */
    public static final int TYPE_VIBRATE_ON = 1; /* Phone vibrate mode turn on */
    public static final int TYPE_VIBRATE_OFF = 2; /* Phone vibrate mode turn off */
    public static final int TYPE_MUTE_SWITCH = 3; /* Phone silent mode toggle */
    public static final int TYPE_MUTE_ON = 4; /* Phone silent mode turn on */
    public static final int TYPE_MUTE_OFF = 5; /* Phone silent mode turn off */
    public static final int TYPE_WLAN_SWITCH = 6; /* WLAN mode toggle*/
    public static final int TYPE_WLAN_ON = 7; /* WLAN mode turn on */
    public static final int TYPE_WLAN_OFF = 8; /* WLAN mode turn off */
    public static final int TYPE_BLUETOOTH_SWITCH = 9; /* Bluetooth mode toggle */
    public static final int TYPE_BLUETOOTH_ON = 10; /* Bluetooth mode turn on */
    public static final int TYPE_BLUETOOTH_OFF = 11; /* Bluetooth mode turn off */
    public static final int TYPE_FLASHLIGHT_SWITCH = 12; /* Flashlight mode toggle*/
    public static final int TYPE_FLASHLIGHT_ON = 13; /* Flashlight mode turn on*/
    public static final int TYPE_FLASHLIGHT_OFF = 14; /* Flashlight mode turn off*/
    public static final int TYPE_GPS_SWITCH = 15; /* Gps switch */
    public static final int TYPE_GPS_ON = 16; /* Gps mode turn on */
    public static final int TYPE_GPS_OFF = 17; /* Gps mode turn off */
    private static final String TAG = "SystemSettingManager";
    /**
     * Guards against registering the receiver twice and against unregistering it when it is not
     * registered, which Android rejects with an exception.
     */
    private volatile boolean receiverRegistered = false;
    /**
     * Obtained once in the constructor with the application context and released in
     * releaseLastResource.
     */
    private FlashlightManager flashLightManager;

    private static class SystemSettingHolder {
        private static final SystemSettingManager INSTANCE = new SystemSettingManager();
    }

    private class DoNotDisturbReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            // Speaks only when access was granted; the receiver removes itself either way, so it
            // handles a single change.
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                String message =
                        context.getString(R.string.set_mute_do_not_disturb_granted);
                LocalBroadcastHelper.sendTtsSpeakBroadcast(message, message);
            }
            unregisterDoNotDisturbReceiver();
        }
    }

    private DoNotDisturbReceiver doNotDisturbReceiver = new DoNotDisturbReceiver();

    private SystemSettingManager() {
        flashLightManager = FlashlightManager.getInstance(VAApplication.getContext());
    }

    public static SystemSettingManager getInstance() {
        return SystemSettingHolder.INSTANCE;
    }

    /**
     * 注册系统免打扰广播监听器.
     */
    private void registerDoNotDisturbReceiver() {
        // Called only after the policy access screen was opened, and registers at most once until
        // the receiver fires or releaseLastResource runs.
        if (receiverRegistered) {
            return;
        }
        Logger2.d(TAG, "registerDoNotDisturb");
        receiverRegistered = true;
        IntentFilter dndFilter = new IntentFilter();
        dndFilter.addAction(NotificationManager.ACTION_NOTIFICATION_POLICY_ACCESS_GRANTED_CHANGED);
        VAApplication.getContext().registerReceiver(doNotDisturbReceiver, dndFilter);
    }

    private void adjustRingerMode(final int type) {
        AudioManager audioManager = (AudioManager) (VAApplication.getContext().getSystemService(Context.AUDIO_SERVICE));
        // Only ringer mode 1 counts as vibrating; every other mode counts as not vibrating.
        boolean vibrating = (audioManager.getRingerMode() == 1);
        // Toggle example: silent is not vibrating, so it becomes vibrate, and vibrate goes back to
        // normal. On and off return early when already in that state; any other type value changes
        // nothing.
        if (type == SystemSettingManager.TYPE_VIBRATE_SWITCH) {
            if (!vibrating) {
                setRingerModeOrRequestAccess(audioManager, AudioManager.RINGER_MODE_VIBRATE);
            } else {
                setRingerModeOrRequestAccess(audioManager, AudioManager.RINGER_MODE_NORMAL);
            }
        } else if (type == SystemSettingManager.TYPE_VIBRATE_ON) {
            if (vibrating) {
                return;
            }
            setRingerModeOrRequestAccess(audioManager, AudioManager.RINGER_MODE_VIBRATE);
        } else if (type == SystemSettingManager.TYPE_VIBRATE_OFF) {
            if (!vibrating) {
                return;
            }
            setRingerModeOrRequestAccess(audioManager, AudioManager.RINGER_MODE_NORMAL);
        }
    }

    private void setRingerModeOrRequestAccess(AudioManager audioManager, int mode) {
        try {
            // Without Do Not Disturb policy access this throws SecurityException. The user is then
            // sent to the access screen, and the receiver is registered only if that screen
            // opened; the caller is not told that the change failed.
            audioManager.setRingerMode(mode);
        } catch (SecurityException e) {
            Logger2.d(TAG, "set ringer mode , Do Not Disturb state  not granted.");
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            if (ActivityUtils.startActivity(intent)) {
                registerDoNotDisturbReceiver();
            }
        }
    }

    /**
     * 解注册系统免打扰广播监听器.
     */
    private void unregisterDoNotDisturbReceiver() {
        if (!receiverRegistered) {
            return;
        }
        Logger2.d(TAG, "unregisterDoNotDisturb");
        receiverRegistered = false;
        VAApplication.getContext().unregisterReceiver(doNotDisturbReceiver);
    }

    /**
     * 调整系统免打扰模式.
     *
     * @param value 操作类型
     */
    private boolean adjustDoNotDisturbMode(final int value) {
        NotificationManager notificationManager = (NotificationManager) (VAApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        AudioManager audioManager;
        // 检测系统免打扰是否可用
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && !notificationManager
                .isNotificationPolicyAccessGranted()) {
            Logger2.d(TAG, "set mute mode , Do Not Disturb state  not granted.");
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            if (ActivityUtils.startActivity(intent)) {
                registerDoNotDisturbReceiver();
                return false;
            } else {
                return false;
            }

        } else {
            audioManager =
                    (AudioManager) VAApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager == null) {
            return false;
        }
        boolean silent = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        // The toggle goes to silent from normal or vibrate, and from silent back to normal. On and
        // off return true without a change when already in that state; any other value changes
        // nothing and still returns true.
        if (value == SystemSettingManager.TYPE_MUTE_SWITCH) {
            if (!silent) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } else if (value == SystemSettingManager.TYPE_MUTE_ON) {
            if (silent) {
                return true;
            }
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (value == SystemSettingManager.TYPE_MUTE_OFF) {
            if (!silent) {
                return true;
            }
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        return true;
    }

    /**
     * 调整手机WLAN模式.
     */
    private boolean toggleWlan() {
        WifiManager wifiManager =
                (WifiManager) VAApplication.getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        // Enabled or enabling counts as on, and disabled or disabling as off, so a state in
        // transition is flipped away from its target. An unknown state returns false without a
        // call.
        int state = wifiManager.getWifiState();
        Logger2.d(TAG, "switchWLAN: state = " + state);
        boolean result;
        if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {
            result = wifiManager.setWifiEnabled(false);
        } else if (state == WifiManager.WIFI_STATE_DISABLED
                || state == WifiManager.WIFI_STATE_DISABLING) {
            result = wifiManager.setWifiEnabled(true);
        } else {
            return false;
        }
        return result;
    }

    /**
     * Location cannot be switched from here, so the settings page opens whenever a change is
     * needed and false is returned; true means it was already in the requested state.
     * TYPE_GPS_SWITCH, and any other value, always opens the page.
     */
    private boolean handleGpsMode(int value) {
        boolean result;
        if (value == TYPE_GPS_ON) {
            if (isGpsEnabled()) {
                result = true;
            } else {
                openLocationSettings();
                result = false;
            }
        } else if (value == TYPE_GPS_OFF) {
            if (isGpsEnabled()) {
                openLocationSettings();
                result = false;
            } else {
                result = true;
            }
        } else {
            openLocationSettings();
            result = false;
        }
        return result;
    }

    /**
     * 打开手机WLAN模式.
     */
    private boolean turnOnWlan() {
        WifiManager wifiManager =
                (WifiManager) VAApplication.getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        int state = wifiManager.getWifiState();
        Logger2.d(TAG, "turnOnWLAN: state = " + state);
        // Already on, or coming on, counts as success without a call.
        if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) {
            return true;
        }
        return wifiManager.setWifiEnabled(true);
    }

    /**
     * 关闭手机WLAN模式.
     */
    private boolean turnOffWlan() {
        WifiManager wifiManager =
                (WifiManager) VAApplication.getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        int state = wifiManager.getWifiState();
        Logger2.d(TAG, "turnOffWLAN: state = " + state);
        // Already off, or going off, counts as success without a call.
        if (state == WifiManager.WIFI_STATE_DISABLED
                || state == WifiManager.WIFI_STATE_DISABLING) {
            return true;
        }
        return wifiManager.setWifiEnabled(false);
    }

    /**
     * 调整手机蓝牙模式.
     */
    private boolean toggleBluetooth() {
        // Always returns false: turning off happens later on a worker thread, and turning on waits
        // for the user to confirm the system request. A missing adapter leads to the enable
        // request.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            disableBluetoothAsync();
        } else {
            requestEnableBluetooth();
        }
        return false;
    }

    /**
     * 打开手机蓝牙模式.
     */
    private boolean turnOnBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only when the adapter is already on; otherwise the system asks the user and false
        // is returned.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        } else {
            requestEnableBluetooth();
            return false;
        }
    }

    /**
     * 关闭手机蓝牙模式.
     */
    private boolean turnOffBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only when an adapter exists and is already off. A missing adapter goes to
        // disableBluetoothAsync, which then finds none and does nothing.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            return true;
        } else {
            disableBluetoothAsync();
        }
        return false;
    }

    /**
     * 请求打开手机蓝牙模式.
     */
    private void requestEnableBluetooth() {
        // Shows the system request to turn Bluetooth on; whether it opened or what the user chose
        // is not reported back.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        ActivityUtils.startActivity(intent);
    }

    /**
     * 请求关闭手机蓝牙模式.
     */
    private void disableBluetoothAsync() {
        HandlerUtils2.postOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is looked up again on the worker thread, and the outcome of disable
                // is not passed back to the caller.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.disable();
                }
            }
        });
    }

    /**
     * 判断是否打开GPS.
     *
     * @return true: 打开, false: 关闭
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager =
                (LocationManager) VAApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing location service reads as GPS off, so a GPS-on command then opens the settings
        // page.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开定位设置页.
     */
    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Operate system settings.
     * Do Not Disturb, wlan, bluetooth, gps, flashlight.
     */
    public boolean operate(int type) {
        Logger2.d(TAG, "operate type: " + type);
        boolean result = false;
        // Vibrate codes report true even when the ringer change failed for lack of access.
        if (type == TYPE_VIBRATE_SWITCH) {
            adjustRingerMode(TYPE_VIBRATE_SWITCH);
            result = true;
        } else if (type == TYPE_VIBRATE_ON) {
            adjustRingerMode(TYPE_VIBRATE_ON);
            result = true;
        } else if (type == TYPE_VIBRATE_OFF) {
            adjustRingerMode(TYPE_VIBRATE_OFF);
            result = true;
        } else if (type == TYPE_MUTE_SWITCH) {
            result = adjustDoNotDisturbMode(TYPE_MUTE_SWITCH);
        } else if (type == TYPE_MUTE_ON) {
            result = adjustDoNotDisturbMode(TYPE_MUTE_ON);
        } else if (type == TYPE_MUTE_OFF) {
            result = adjustDoNotDisturbMode(TYPE_MUTE_OFF);
        } else if (type == TYPE_WLAN_SWITCH) {
            result = toggleWlan();
        } else if (type == TYPE_WLAN_ON) {
            result = turnOnWlan();
        } else if (type == TYPE_WLAN_OFF) {
            result = turnOffWlan();
        } else if (type == TYPE_BLUETOOTH_SWITCH) {
            result = toggleBluetooth();
        } else if (type == TYPE_BLUETOOTH_ON) {
            result = turnOnBluetooth();
        } else if (type == TYPE_BLUETOOTH_OFF) {
            result = turnOffBluetooth();
        } else if (type == TYPE_FLASHLIGHT_SWITCH) {
            result = flashLightManager.switchFlashLight();
        } else if (type == TYPE_FLASHLIGHT_ON) {
            result = flashLightManager.setFlashLight(true);
        } else if (type == TYPE_FLASHLIGHT_OFF) {
            result = flashLightManager.setFlashLight(false);
        } else if (type == TYPE_GPS_SWITCH
                || type == TYPE_GPS_ON
                || type == TYPE_GPS_OFF) {
            result = handleGpsMode(type);
        }
        return result;
    }

    public void releaseLastResource() {
        // Removes the receiver only if it is still registered, then frees the flashlight.
        unregisterDoNotDisturbReceiver();
        flashLightManager.release();
    }
}
