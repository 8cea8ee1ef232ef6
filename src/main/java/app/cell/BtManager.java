/*
 * Keeps the Bluetooth data in the shared LocationInfo's btStatus. start registers a receiver and
 * reads the adapter, and startScan launches discoveries, rescheduling itself on a main-thread
 * handler while started. The receiver clears the found list when a discovery starts, fills it as
 * devices are found, and rereads the adapter and its bonded devices when the adapter state
 * changes. getInstance returns null until init has run, and stop undoes start.
 */
package app.cell;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.location.cache.BtDevice;
import app.location.cache.BtStatus;
import app.location.cache.LocationInfo;
import app.location.log.AppLog;
import app.locator.NlpConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that keeps the Bluetooth part of the shared LocationInfo: this adapter, its paired
 * devices and the devices found by discovery. While started it rediscovers every
 * NlpConfig.getUpdateInterval().
 */
public class BtManager {
    private static final String TAG = "BtManager";
    private static BtManager instance;

    private final Context context;
    private final LocationInfo state;
    private final BluetoothAdapter adapter;
    /**
     * Uses the main looper, so scheduled rescans run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    /**
     * Scheduled rescans are forced, so they ignore the age of the found list.
     */
    private final Runnable rescan = new Runnable() {
        @Override
        public void run() {
            startScan(true);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Each discovery gets a new map, so the list holds only the latest discovery's
                // devices. The old map is replaced rather than cleared.
                state.btStatus.deviceList = new ConcurrentHashMap<String, BtDevice>();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // When the intent has no RSSI extra, rssi is Short.MIN_VALUE, the same value
                    // that readAdapter gives paired devices.
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    BtDevice found = toBtDevice(device, rssi);
                    found.setInScan(true);
                    // The map is keyed by address, so a device found twice keeps its latest
                    // reading. updateListTime moves only when a device is found, so a discovery
                    // that finds nothing leaves the list's age unchanged.
                    state.btStatus.deviceList.put(found.address, found);
                    state.btStatus.updateListTime = SystemClock.elapsedRealtime();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                readAdapter();
            }
        }
    };

    private BtManager(Context context, LocationInfo state) {
        this.context = context;
        this.state = state;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Only the first call creates the instance.
     */
    public static void init(Context context, LocationInfo state) {
        if (instance == null) {
            instance = new BtManager(context, state);
        }
    }

    public static BtManager getInstance() {
        return instance;
    }

    public boolean isAvailable() {
        return adapter != null;
    }

    public boolean isBtEnabled() {
        try {
            return adapter != null && adapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized void start() {
        // Calling start again while started does nothing. The first call also runs an unforced
        // scan, which schedules the first rescan.
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        readAdapter();
        startScan(false);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Removing the pending rescan stops the periodic loop. Otherwise startScan would keep
        // posting it.
        handler.removeCallbacks(rescan);
        context.unregisterReceiver(receiver);
        try {
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        } catch (Exception e) {
            AppLog.error(TAG, "cancel discovery e:" + e);
        }
    }

    /**
     * Starts a discovery when Bluetooth is on and, unless forced, the found list is older than
     * the update interval. Returns whether a discovery was started.
     */
    public boolean startScan(boolean force) {
        // Removing before posting keeps at most one rescan pending. The post comes before the
        // enabled and age checks, so rescans keep being scheduled while Bluetooth is off.
        handler.removeCallbacks(rescan);
        if (started) {
            handler.postDelayed(rescan, NlpConfig.getUpdateInterval());
        }
        if (!isBtEnabled()) {
            return false;
        }
        long age = SystemClock.elapsedRealtime() - state.btStatus.updateListTime;
        // An updateListTime of 0 means no device has been found yet, so a scan runs. Example: with
        // a 60000 ms interval and a list 20000 ms old, an unforced call returns false, while a
        // forced one starts discovery.
        if (!force && state.btStatus.updateListTime > 0 && age < NlpConfig.getUpdateInterval()) {
            return false;
        }
        try {
            return adapter.startDiscovery();
        } catch (Exception e) {
            AppLog.error(TAG, "discovery e:" + e);
            return false;
        }
    }

    /**
     * Reads this adapter and its paired devices.
     */
    private void readAdapter() {
        BtStatus status = state.btStatus;
        // btEnabled is written even when there is no adapter.
        status.btEnabled = isBtEnabled();
        if (adapter == null) {
            return;
        }
        try {
            // Describes this adapter itself with rssi -1 and 7936 in both class fields, the same
            // values toBtDevice uses for a device without a class.
            BtDevice self = new BtDevice(status.btEnabled, adapter.getName(), adapter.getAddress(), -1,
                    7936, 7936, 0, null, 0);
            self.setState(adapter.getState());
            status.selfDevice = self;
            // The paired list is built in a new map and assigned whole, so a failure part-way
            // through keeps the previous map.
            Map<String, BtDevice> paired = new ConcurrentHashMap<String, BtDevice>();
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    BtDevice pairedDevice = toBtDevice(device, Short.MIN_VALUE);
                    paired.put(pairedDevice.address, pairedDevice);
                }
            }
            status.pairedDevices = paired;
            status.updateSelfTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            AppLog.error(TAG, "read adapter e:" + e);
        }
    }

    private static BtDevice toBtDevice(BluetoothDevice device, int rssi) {
        BluetoothClass btClass = device.getBluetoothClass();
        // Both class fields fall back to 7936 when the device reports no class.
        int major = btClass != null ? btClass.getMajorDeviceClass() : 7936;
        int deviceClass = btClass != null ? btClass.getDeviceClass() : 7936;
        String name = device.getName();
        // A null name becomes "". The state holds the raw bond state, and paired is true only for
        // BOND_BONDED.
        BtDevice result = new BtDevice(true, name == null ? "" : name, device.getAddress(), device.getType(),
                major, deviceClass, rssi, device.getUuids(), device.describeContents());
        result.setState(device.getBondState());
        result.setPaired(device.getBondState() == BluetoothDevice.BOND_BONDED);
        return result;
    }
}
