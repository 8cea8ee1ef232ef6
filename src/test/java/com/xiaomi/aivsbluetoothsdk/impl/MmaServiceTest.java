/*
 * Makes a MmaService the answer to the engine's bind intent, then exercises the engine against it.
 * The first test reads a function state before the main looper runs, then sets one, reads it back
 * and registers a device. The second test connects a headset marked to use the service. It then
 * disconnects every bound ServiceConnection and checks that disconnect still ends with status 0.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;

import com.xiaomi.bluetooth.mma.IMMAServiceFunctionStatusCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.headset.HeadsetPeer;
import standin.mma.MmaService;

/**
 * Function states through the system MMA service (its stand-in), which the engine binds at start.
 */
@RunWith(RobolectricTestRunner.class)
public class MmaServiceTest {

    @Test
    public void functionStatusGoesThroughTheMmaService() {
        MmaService service = Robolectric.setupService(MmaService.class);
        // Robolectric answers a bindService for an intent equal to this one with service.binder.
        Intent intent = new Intent("com.xiaomi.bluetooth.mma.MiuiMMAService").setPackage("com.xiaomi.bluetooth");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.xiaomi.bluetooth", "MiuiMMAService"), service.binder);
        // Taken from the same default adapter the rig uses, before the rig exists.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HeadsetRig.EDR);
        HeadsetRig rig = new HeadsetRig();
        // Read before the main looper has run, so a posted service connection has not been
        // delivered yet.
        assertNull(rig.engine.getFunctionStatus(device, "anc"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> done = new ArrayList<>();
        // The assertion right after expects the callback to have run already, so in this setup the
        // call completes before returning.
        rig.engine.setFunctionStatus(device, "anc", "2", new IMMAServiceFunctionStatusCallback.Stub() {
            @Override
            public void functionSuccess(BluetoothDevice d, String function, String data) {
                done.add(function + "=" + data);
            }

            @Override
            public void functionError(BluetoothDevice d, String function, int errCode) {
                done.add(function + " failed " + errCode);
            }
        });
        assertEquals("[anc=2]", done.toString());
        assertEquals("2", rig.engine.getFunctionStatus(device, "anc"));
        // Zeros for the three numeric arguments; the assertion only needs a registration under the
        // EDR address.
        rig.engine.registerMmaService(device, 0, 0, 0);
        assertTrue(service.registrations.containsKey(HeadsetRig.EDR));
    }

    @Test
    public void disconnectAfterTheMmaServiceWentAwayStillClosesTheChannel() throws Exception {
        // Written before the rig is built, so the setting is already there whenever the engine
        // reads it.
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "mi_mma_service_enable", "true");
        MmaService service = Robolectric.setupService(MmaService.class);
        Intent intent = new Intent("com.xiaomi.bluetooth.mma.MiuiMMAService").setPackage("com.xiaomi.bluetooth");
        ComponentName name = new ComponentName("com.xiaomi.bluetooth", "MiuiMMAService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, name, service.binder);
        HeadsetRig rig = new HeadsetRig();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDeviceExt ext = rig.playingHeadset(new HeadsetPeer(HeadsetRig.EDR, HeadsetRig.BLE));
        // Set before connect, so the connection attempt already sees it.
        ext.setUseMmaService(true);

        assertEquals(0, rig.engine.connect(ext));
        assertTrue(HeadsetRig.await(() -> service.registrations.containsKey(HeadsetRig.EDR)));
        // Drives the registration's callback with state 2, as the service would.
        service.registrations.get(HeadsetRig.EDR).onStateChanged(rig.edrDevice, 2);
        // Calling onServiceDisconnected on every bound connection makes the engine lose the
        // service before the disconnect below.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(name);
        }

        rig.engine.disconnect(ext);
        // Only the latest recorded connection status is checked; it must become 0.
        assertTrue(HeadsetRig.await(() -> rig.events.connection.get(rig.events.connection.size() - 1) == 0));
    }
}
