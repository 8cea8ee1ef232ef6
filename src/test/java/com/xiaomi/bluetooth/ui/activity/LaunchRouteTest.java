/*
 * Follows three links through the route screen while a headset is connected: a details link naming
 * the headset's classic address, a device-list link, and the same host under https. The first two
 * go through follow, which fails unless the manifest maps the link to the route, and the route's
 * close is checked after each link. The headset is connected before any link so the details link
 * has a device to open.
 */
package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The part's links (xmbluetooth://...) resolve to the route screen through the manifest;
 * it opens the connected headset's details or the device list and closes, and a link of another
 * scheme opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRouteTest {

    @Test
    public void linksOpenTheirScreensThroughTheRoute() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            HeadsetApp app = new HeadsetApp();
            // The details link names the headset by its classic address, so the headset must
            // already be connected.
            app.connect(headset);

            LaunchRouteTransferActivity route = follow(app, "xmbluetooth://device.details?device=" + StandinHeadset.EDR);
            DeviceDetailsActivity details = app.open(DeviceDetailsActivity.class);
            // The device reaches the details screen as the current_bluetooth parcel, and its
            // classic address matches the link's device parameter.
            assertEquals(StandinHeadset.EDR, details.getIntent().<XmBluetoothDeviceInfo>getParcelableExtra("current_bluetooth").getClassicAddress());
            assertTrue(route.isFinishing());

            route = follow(app, "xmbluetooth://device.manage");
            assertTrue(app.started(DeviceManagerLiteActivity.class));
            assertTrue(route.isFinishing());

            // Built directly, without resolving; the route still closes and must start no device
            // list.
            route = Robolectric.buildActivity(LaunchRouteTransferActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://device.manage"))).setup().get();
            assertTrue(route.isFinishing());
            assertFalse(app.started(DeviceManagerLiteActivity.class));
        }
    }

    /** Resolves the link as the system does and starts the screen it names. */
    private static LaunchRouteTransferActivity follow(HeadsetApp app, String link) {
        // The system adds BROWSABLE to links opened from a browser, and only intent filters that
        // declare that category match them; adding it here tests the manifest filter as a real
        // link would.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(LaunchRouteTransferActivity.class.getName(), target.activityInfo.name);
        LaunchRouteTransferActivity route = Robolectric.buildActivity(LaunchRouteTransferActivity.class, intent).setup().get();
        // Lets the route's start of the next screen and its own finish run before the caller
        // checks them.
        HeadsetApp.idle();
        return route;
    }
}
