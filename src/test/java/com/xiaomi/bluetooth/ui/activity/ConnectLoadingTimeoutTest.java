/*
 * Swaps RxJava's computation scheduler for a TestScheduler, so the loading screen's timeout runs
 * on a virtual clock instead of real time. The clock is stepped to 14 s to show the screen still
 * waits, then one more second to show it closes and starts the device list. The headset is never
 * set playing.
 */
package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The waiting screen of a headset the system never connects gives up after 15 s and opens
 * the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectLoadingTimeoutTest {

    @After
    public void resetSchedulers() {
        // Removes the scheduler handler so the virtual clock does not reach other tests in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void aHeadsetThatNeverConnectsEndsInTheDeviceListAfter15Seconds() throws Exception {
        TestScheduler clock = new TestScheduler();
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset();
            HeadsetApp app = new HeadsetApp();
            app.loadDeviceService();
            // Installed before the route starts the waiting screen, so that screen's timer is
            // scheduled on the virtual clock.
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);

            ConnectLoadingTest.moreSettings(app, headset);
            ConnectLoadingActivity loading = app.open(ConnectLoadingActivity.class);
            clock.advanceTimeBy(14, TimeUnit.SECONDS);
            // Runs the work queued by the 14 s step, so an early close would already be visible.
            HeadsetApp.idle();
            assertFalse(loading.isFinishing());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            assertTrue(StandinHeadset.await(loading::isFinishing));
            assertTrue(app.started(DeviceManagerLiteActivity.class));
        }
    }

}
