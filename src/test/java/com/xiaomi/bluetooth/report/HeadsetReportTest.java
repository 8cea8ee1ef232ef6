package com.xiaomi.bluetooth.report;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.ui.activity.DeviceManagerLiteActivity;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The app's start sets up the headset part's reporting; the events the device list records
 * (its opening, and its add button: ReportV3's page events and ReportManager's records) reach the
 * track server's stand-in through the app's event tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetReportTest {

    @Test
    public void theDeviceListsEventsReachTheTrackServer() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            AfterGuide.start();
            // The app's start-up runs its steps on the single work thread: wait for their end.
            ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.SINGLE)
                    .submit(() -> { }).get(60, TimeUnit.SECONDS);
            Robolectric.buildActivity(Activity.class).setup();
            ActivityUtils.onlyStartDeviceManage("profile_my_device");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            DeviceManagerLiteActivity list = Robolectric.buildActivity(DeviceManagerLiteActivity.class, intent).setup().get();
            list.findViewById(R.id.add_device).performClick();
            HeadsetApp.idle();

            assertTrue(server.requests.toString(), StandinHeadset.await(() -> tracked(server, "profile_my_device_page")
                    && tracked(server, "homepage_add_device_page") && tracked(server, "add_action_origin")));
        }
    }

    private static boolean tracked(DeviceServiceServer server, String event) {
        return server.requests.stream().anyMatch(request -> request.startsWith("/track/v2 ") && request.contains(event));
    }
}
