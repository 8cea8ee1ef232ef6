/*
 * Starts a SwitchConnectManage reconnect with the adapter disabled, then publishes an adapter-on
 * status on the EventBus and waits for the connecting dialog to show. The manager is destroyed
 * before the four-second delay ends, and the dialog must then no longer be showing.
 */
package com.xiaomi.bluetooth.functions.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.functions.events.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reconnecting a headset while Bluetooth is off: the adapter comes on, the connecting dialog
 * shows, and the first scan waits four seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchConnectManageTest {

    @Test
    public void aManagerDestroyedBeforeItsFirstScanStartsNone() throws Exception {
        HeadsetApp app = new HeadsetApp();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter disabled, connect() cannot proceed until the adapter status event
        // arrives.
        shadowOf(adapter).setEnabled(false);
        XmBluetoothDeviceInfo device = new XmBluetoothDeviceInfo();
        device.setBluetoothDeviceExt(new BluetoothDeviceExt(adapter.getRemoteDevice(StandinHeadset.EDR)));
        SwitchConnectManage manage = new SwitchConnectManage(app.app, device);
        manage.connect();
        // The pause gives connect() time to set itself up before the adapter status is published
        // on the bus.
        Thread.sleep(200);
        EventBus.getInstance().getPublishSubject().onNext(new BaseBluetoothEvent.OnAdapterStatus(true, true));
        assertTrue(StandinHeadset.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));

        // the attempt ends (the device connected, say) within the four seconds
        manage.destroy();
        HeadsetApp.idle();
        // 4.5 seconds outlasts the four-second delay, so a scan still scheduled after destroy
        // would have had time to fire. The idle call then runs any main-looper work it left
        // behind.
        Thread.sleep(4500);
        HeadsetApp.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
