/*
 * Loads the device service, creates LiteScanService and waits for it to register an LE scan
 * callback. That callback is then given a scan result built from the headset peer's fast-connect
 * advertisement at its BLE address. This must start LiteScanDialogActivity naming the headset,
 * with a 连接 button. Clicking the button shows the connect hint and opens a GATT connection to the
 * BLE device. After the headset serves GATT, the peer must report itself authenticated.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.view.View;
import android.widget.TextView;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A new headset near the phone is seen by the background scan service and offered in the
 * popup; "connect" opens the link to it and the two authenticate. (The popup of a headset that
 * has connected is ConnectedPopupTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class NewDevicePopupTest {

    @Test
    public void aNearbyHeadsetIsOfferedAndConnectCallsIt() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            // The headset starts unpaired, because the popup here is for a device not yet
            // connected.
            StandinHeadset headset = new StandinHeadset().unpaired();
            HeadsetApp app = new HeadsetApp();
            app.loadDeviceService();
            // the system creates the scan service the part binds at start
            Robolectric.buildService(LiteScanService.class).create();

            // The scan callback is registered some time after the service is created, so wait
            // until the scanner holds one.
            assertTrue(StandinHeadset.await(() -> !shadowOf(headset.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
            // iterator().next() would throw on an empty set, which the wait above rules out.
            ScanCallback scan = shadowOf(headset.adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
            BluetoothDevice ble = headset.adapter.getRemoteDevice(StandinHeadset.BLE);
            // -40 is the signal strength and 0 the timestamp given to ScanResult. The record is
            // parsed from the raw advertisement bytes the peer supplies.
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(ble, ScanRecord.parseFromBytes(headset.peer.fastConnectAdvertisement()), -40, 0));
            assertTrue(StandinHeadset.await(() -> app.peek(LiteScanDialogActivity.class)));
            LiteScanDialogActivity popup = app.open(LiteScanDialogActivity.class);
            assertEquals("发现 Standin Buds", ((TextView) popup.findViewById(R.id.tv_device_name)).getText().toString());
            TextView confirm = popup.findViewById(R.id.confirm_bt);
            assertEquals("连接", confirm.getText().toString());

            confirm.performClick();
            assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_connect_hint).getVisibility());
            // The connection appears in the BLE device's shadow list of GATT clients only after
            // the click's connect has run, so it is awaited.
            assertTrue(StandinHeadset.await(() -> !shadowOf(ble).getBluetoothGatts().isEmpty()));
            // serveGatt comes after the GATT client exists, so the headset answers on that
            // connection. Authentication then completes later, which is why it is awaited.
            headset.serveGatt();
            assertTrue(StandinHeadset.await(headset.peer::isAuthenticated));
        }
    }
}
