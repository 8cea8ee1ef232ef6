/*
 * Follows a new headset from its first connection into the connection guide and checks that the
 * guide's hot-word switch writes through to the headset. After the headset connects, the
 * first-connection popup appears and its confirm button comes to read "更多设置". Clicking it starts
 * the details screen as well as the guide. The guide's ViewPager must hold two pages before its
 * texts are read; clicking the switch must then show up in the headset's run vendor data under key
 * 2.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.functions.scandialog.LiteScanDialogActivity;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new headset whose service info offers the connection guide (9001 in its details group,
 * guide pages in group 1300) gets the guide after "more settings" of its first-connection popup,
 * on top of its details; the hot-word page's switch sends the setting to the headset and shows
 * what the headset then reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectGuideTest {

    @Test
    public void theGuideFollowsTheFirstConnectionAndItsChoiceReachesTheHeadset() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            headset.peer.productId = 0x501B;
            HeadsetApp app = new HeadsetApp();
            app.connect(headset);

            assertTrue(StandinHeadset.await(() -> app.peek(LiteScanDialogActivity.class)));
            LiteScanDialogActivity popup = app.open(LiteScanDialogActivity.class);
            // The label is awaited rather than read once, because it is only set after the popup's
            // data arrives asynchronously.
            assertTrue(StandinHeadset.await(() -> "更多设置".contentEquals(
                    ((android.widget.TextView) popup.findViewById(R.id.confirm_bt)).getText())));
            popup.findViewById(R.id.confirm_bt).performClick();

            // The details screen must have been started as well as the guide.
            assertTrue(app.peek(DeviceDetailsActivity.class));
            ConnectGuideActivity guide = app.open(ConnectGuideActivity.class);
            ViewPager pager = guide.findViewById(R.id.view_pager);
            // The adapter is set asynchronously, so null is ruled out before its two guide pages
            // are counted.
            assertTrue(StandinHeadset.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
            // Drains pending main-thread work so the pages' views exist before their texts are
            // read.
            HeadsetApp.idle();
            assertTrue(HeadsetApp.texts(pager).toString(), HeadsetApp.texts(pager).contains("免唤醒词"));

            View hotWordSwitch = pager.findViewById(R.id.iv_status);
            hotWordSwitch.performClick();
            assertTrue(StandinHeadset.await(() -> headset.peer.runVendorData.containsKey(2)));
            // One click writes the single byte 1 under key 2.
            assertArrayEquals(new byte[]{1}, headset.peer.runVendorData.get(2));
            // The guide was started for this headset: its intent carries device info whose classic
            // address is the headset's EDR address.
            assertEquals(StandinHeadset.EDR, guide.getIntent()
                    .<com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo>getParcelableExtra("bluetooth_device").getClassicAddress());
        }
    }
}
