/*
 * Drives the SDK manager's public calls against the host: a single update from a Wi-Fi scan, and
 * one from cell and Bluetooth data when the Wi-Fi scan is empty. It also covers reverse geocoding
 * and periodic updates until they are removed. Every fix reaches the shared listener, which
 * appends it to fixes, and the tests wait on that list's size. Each test calls init itself, and
 * tearDown calls unInit before closing env.
 */
package com.xiaomi.location.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.xiaomi.location.LocationTestEnv;
import com.xiaomi.location.nlp.XiaomiLocationListener;
import com.xiaomi.location.nlp.online.ReqData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The SDK's jobs: a fix computed by the location server from the scans the phone makes. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiLocationManagerTest {
    private LocationTestEnv env;
    private final List<Location> fixes = new ArrayList<>();
    /**
     * Status changes are ignored; only delivered fixes are recorded.
     */
    private final XiaomiLocationListener listener = new XiaomiLocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            fixes.add(location);
        }

        @Override
        public void onStatusChange(boolean enabled) {
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new LocationTestEnv();
    }

    @After
    public void tearDown() {
        XiaomiLocationManager.getInstance().unInit();
        env.close();
    }

    @Test
    public void singleUpdateGivesTheFixComputedFromTheWifiScan() throws Exception {
        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        manager.init(env.app);
        manager.requestSingleUpdates(listener);
        // The short sleep lets the request be set up before the scan is announced.
        Thread.sleep(300);
        env.scan(LocationTestEnv.AP);
        assertTrue(LocationTestEnv.await(() -> !fixes.isEmpty(), 10000));
        Location fix = fixes.get(0);
        assertEquals(LocationTestEnv.LAT, fix.getLatitude(), 1e-6);
        assertEquals(LocationTestEnv.LON, fix.getLongitude(), 1e-6);
        assertEquals(30f, fix.getAccuracy(), 0f);
        // The locate request carries exactly the three scanned points.
        assertEquals(3, env.host.locateRequests.get(0).wifiList.size());
    }

    @Test
    public void cellAndBluetoothScansGoToTheServerWhenNoWifiIsKnown() throws Exception {
        // Telephony is turned on, and the SIM is ready on operator 46000, matching the cell's MCC
        // 460 and MNC 00.
        shadowOf(env.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager telephony = (TelephonyManager) env.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setNetworkOperator("46000");
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(4101)
                        .setCi(21504901).setPci(17).build()).build()));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // The beacon is placed at the second place's coordinates, so a fix there can only come
        // from Bluetooth.
        env.host.addBeacon("AA:BB:CC:DD:EE:01", 39.9139, 116.4103);

        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        manager.init(env.app);
        // The found-device broadcast is sent after init with an RSSI of −60, the value expected in
        // the request.
        env.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        manager.requestSingleUpdates(listener);
        Thread.sleep(300);
        // An empty scan gives the request no Wi-Fi points to send.
        env.scan();
        assertTrue(LocationTestEnv.await(() -> !fixes.isEmpty(), 10000));

        assertEquals(39.9139, fixes.get(0).getLatitude(), 1e-6);
        ReqData sent = env.host.locateRequests.get(0);
        assertEquals("AA:BB:CC:DD:EE:01", sent.btList.get(0).address);
        assertEquals(-60, (int) sent.btList.get(0).rssi);
        ReqData.CellInfo cell = sent.cellList.get(0);
        // The cell is sent with MCC 460, MNC 0, the TAC as lac and the CI as cid.
        assertEquals(Arrays.asList(460, 0, 4101, 21504901), Arrays.asList(cell.mcc, cell.mnc, cell.lac, cell.cid));
    }

    @Test
    public void reverseGeocodeGivesTheNearestPlacesFirst() throws Exception {
        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        manager.init(env.app);
        List<Address> addresses = new ArrayList<>();
        // getFromLocation fills the given list, so it is called again on each round of await until
        // the list holds something.
        assertTrue(LocationTestEnv.await(() -> {
            manager.getFromLocation(39.9138, 116.4100, 2, addresses);
            return !addresses.isEmpty();
        }, 10000));

        assertEquals(2, addresses.size());
        Address first = addresses.get(0);
        // The query point lies about 0.0003° from the second place but about 0.014° from the
        // first, so that place comes first. Its feature name is the street with the house number
        // appended directly.
        assertEquals("Wangfujing Street138", first.getFeatureName());
        assertEquals("Beijing", first.getAdminArea());
        assertEquals("Dongcheng", first.getLocality());
        assertEquals(39.9139, first.getLatitude(), 1e-9);
        assertEquals("Chang'an Avenue1", addresses.get(1).getFeatureName());
    }

    @Test
    public void periodicUpdatesRepeatUntilTheRequestIsRemoved() throws Exception {
        env.see(LocationTestEnv.AP);
        XiaomiLocationManager manager = XiaomiLocationManager.getInstance();
        manager.init(env.app);
        manager.requestLocationUpdates(2000, listener);
        // The first fix arrives without moving the clock, from the access points already set with
        // see.
        assertTrue(LocationTestEnv.await(() -> fixes.size() == 1, 10000));
        // Moving the shadow clock one 2000 ms interval forward gives the second fix.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        assertTrue(LocationTestEnv.await(() -> fixes.size() == 2, 10000));
        assertEquals(LocationTestEnv.LAT, fixes.get(1).getLatitude(), 1e-6);

        manager.removeRequest();
        // The sleep lets the removal settle before 6000 ms, three intervals, pass on the shadow
        // clock. Waiting 1 s must then show no third fix.
        Thread.sleep(200);
        ShadowSystemClock.advanceBy(Duration.ofMillis(6000));
        assertFalse(LocationTestEnv.await(() -> fixes.size() > 2, 1000));
    }
}
