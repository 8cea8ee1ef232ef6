/*
 * Tracks whether a hands-free headset is connected and whether the SCO audio link is up, and opens
 * or closes that link through AudioManager. The headsetConnected and scoOn flags are shared
 * between the broadcast receiver and any calling thread, so both are volatile. register sets the
 * headset flag once from the adapter and then keeps both flags current from broadcasts. Until
 * register is called, canBluetooth stays false.
 */
package com.xiaomi.xiaoailite.ai.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * The assistant's use of a hands-free (HFP) headset: whether one is connected, and the SCO audio
 * link that carries the microphone when a query comes from the headset.
 */
public final class BluetoothManager {
    private static final String TAG = "AiBluetoothManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile BluetoothManager instance;

    private final Context context;
    private final AudioManager audioManager;
    private volatile boolean headsetConnected;
    private volatile boolean scoOn;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                // Any state other than connected, including connecting or disconnecting, counts as
                // not connected.
                headsetConnected = state == BluetoothProfile.STATE_CONNECTED;
                if (!headsetConnected) {
                    // Losing the headset also closes SCO routing, so a later query does not try to
                    // record from a link that is gone.
                    setBluetoothOn(false);
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                scoOn = state == AudioManager.SCO_AUDIO_STATE_CONNECTED;
            }
            Logger2.d(TAG, "onReceive: " + action + ", headset = " + headsetConnected + ", sco = " + scoOn);
        }
    };

    private BluetoothManager(Context context) {
        // The singleton outlives any activity passed in, so it holds the application context when
        // one exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the first caller's context is used; later calls get the same object whatever context
     * they pass.
     */
    public static BluetoothManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothManager.class) {
                if (instance == null) {
                    instance = new BluetoothManager(context);
                }
            }
        }
        return instance;
    }

    /** Starts following headset connections and the SCO link. */
    public synchronized void register() {
        // Repeated calls return early, so the receiver is registered only once.
        if (registered) {
            return;
        }
        registered = true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Broadcasts report only changes, so the state at registration is read from the
            // adapter. If the app lacks Bluetooth permission the call throws SecurityException,
            // and the headset then counts as disconnected until a broadcast says otherwise.
            headsetConnected = adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            headsetConnected = false;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(receiver, filter);
    }

    /** A hands-free headset is connected and the phone can route audio to it. */
    public boolean canBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Joins the broadcast-fed flag with live checks of the adapter and of SCO support outside
        // calls, so a flag left stale by a missed broadcast alone cannot route audio.
        return headsetConnected && adapter != null && adapter.isEnabled()
                && audioManager != null && audioManager.isBluetoothScoAvailableOffCall();
    }

    public boolean isScoOn() {
        // scoOn is only set when the link-up broadcast arrives; AudioManager's own flag covers the
        // time after setBluetoothScoOn(true) and before that broadcast.
        return scoOn || (audioManager != null && audioManager.isBluetoothScoOn());
    }

    /** Opens or closes the SCO link to the headset. */
    public void setBluetoothOn(boolean on) {
        if (audioManager == null) {
            return;
        }
        Logger2.d(TAG, "setBluetoothOn: " + on);
        // Opening starts the link first and then routes audio to it; closing does the reverse.
        // scoOn is cleared at once rather than waiting for the broadcast.
        if (on) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            scoOn = false;
        }
    }
}
