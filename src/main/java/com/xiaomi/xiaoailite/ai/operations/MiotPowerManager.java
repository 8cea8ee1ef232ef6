/*
 * Wakes a nearby device over Bluetooth LE by advertising a service UUID built from its MAC
 * address. bootWithMac checks the adapter, the platform level and advertiser support, then starts
 * a connectable advertisement with a 10-second timeout. The callback only logs the outcome, so the
 * returned state tells whether advertising was requested, not whether it began.
 */
package com.xiaomi.xiaoailite.ai.operations;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Build;
import android.os.ParcelUuid;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 用于米家设备开关相关的功能
 */
public class MiotPowerManager {
    private static final String TAG = "MiotPowerManager";
    public static final String DEVICE_MAC = "50:A0:09:6A:7E:74";

    /**
     * Advertisement settings: connectable as asked and stopping by itself after timeout
     * milliseconds; the mode and power values are fixed.
     */
    private static AdvertiseSettings buildAdvertiseSettings(final boolean connectable, final int timeout) {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(1);
        builder.setConnectable(connectable);
        builder.setTimeout(timeout);
        builder.setTxPowerLevel(3);
        AdvertiseSettings build = builder.build();
        if (build == null) {
            Logger2.e(TAG, "mAdvertiseSettings == null");
        }
        return build;
    }

    /**
     * Builds the UUID from the six colon-separated octets, in order, placed among fixed digits.
     * Example: "AA:BB:CC:DD:EE:FF" gives "00AABBCC-DDEE-FF01-00ff-030501020100". A null MAC or
     * fewer than six parts gives ""; octets past the sixth are ignored, and letter case is kept as
     * given.
     */
    private static String uuidFromMac(String mac) {
        if (mac == null) {
            return "";
        }
        String[] parts = mac.split(":");
        if (parts == null || parts.length < 6) {
            return "";
        }
        return String.format("00%s%s%s-%s%s-%s01-00ff-030501020100", parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
    }


    /**
     * The parameter takes the MAC, not a UUID; uuidFromMac turns it into the service UUID, which
     * is the only content of the advertisement.
     */
    private static AdvertiseData buildAdvertiseData(String serviceUuid) {
        ParcelUuid uuid = ParcelUuid.fromString(uuidFromMac(serviceUuid));
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addServiceUuid(uuid);
        AdvertiseData build = builder.build();
        Logger2.d(TAG, "mAdvertiseData: " + build.toString());
        return build;
    }

    /**
     * Returns STATE_SUCCESS as soon as advertising is requested, before the callback reports
     * success or failure. STATE_FAIL comes back when the adapter is missing or off, the platform
     * is older than Lollipop, or no LE advertiser exists; only the last two cases also show a
     * toast.
     */
    public static BaseOperation.State bootWithMac(final String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            String advertising;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
                if (advertiser != null) {
                    // Advertising is connectable and ends after 10000 ms. No reference to the
                    // callback is kept, so nothing here stops it early.
                    advertiser.startAdvertising(buildAdvertiseSettings(true, 10000), buildAdvertiseData(mac), new AdvertiseCallback() {
                        /**
                         * Callback reporting start failure
                         * @param errorCode startAdvertising onStartFailure -> errorCode = 1~5
                         * ADVERTISE_FAILED_DATA_TOO_LARGE -> 1
                         * ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> 2
                         * ADVERTISE_FAILED_ALREADY_STARTED -> 3
                         * ADVERTISE_FAILED_INTERNAL_ERROR -> 4
                         * ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> 5
                         */
                        @Override
                        public void onStartFailure(int errorCode) {
                            super.onStartFailure(errorCode);
                            String message = "";
                            if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE) {
                                message = "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes.";
                            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS) {
                                message = "Failed to start advertising because no advertising instance is available.";
                            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED) {
                                message = "Failed to start advertising as the advertising is already started";
                            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR) {
                                message = "Operation failed due to an internal error";
                            } else if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED) {
                                message = "This feature is not supported on this platform";
                            } else {
                                // Codes outside the listed ones are logged by number.
                                message = "startAdvertising onStartFailure - > errorCode = " + errorCode;
                            }
                            Logger2.e(MiotPowerManager.TAG, message);
                        }

                        @Override // android.bluetooth.le.AdvertiseCallback
                        public void onStartSuccess(AdvertiseSettings advertiseSettings) {
                            super.onStartSuccess(advertiseSettings);
                            Logger2.d(MiotPowerManager.TAG, "startAdvertising onStartSuccess");
                        }
                    });
                    return BaseOperation.State.STATE_SUCCESS;
                }
                advertising = "BluetoothLeAdvertiser is null";
            } else {
                advertising = "BUILD VERSION IS LOW, NOT SUPPORT";
            }
            Logger2.w(TAG, advertising);
            ToastUtils2.showLong(R.string.not_support_assistant);
        } else {
            Logger2.d(TAG, "BTAdapter is disable");
        }
        return BaseOperation.State.STATE_FAIL;
    }
}
