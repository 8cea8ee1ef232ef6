/*
 * Drives three add-device paths through HeadsetApp: the debug page's backend buttons, the web
 * action that opens the add page, and a search that finds no headset. The debug test checks
 * backends through marker files under the external storage's aiupdate folder. The search test
 * swaps RxJava's computation scheduler for a TestScheduler, so the two-minute search can be jumped
 * over in virtual time. It then follows the error page's "问问小爱" button to the query listener.
 * resetSchedulers undoes the swap after each test.
 */
package com.xiaomi.bluetooth.ui.presents.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.functions.xmb.OpenAddDeviceAction;
import com.xiaomi.bluetooth.nlp.NlpManager;
import com.xiaomi.bluetooth.ui.activity.ConnectActivity;
import com.xiaomi.bluetooth.ui.activity.XmDebugActivity;
import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Adding a headset from the catalogue when none is near: the search runs its two minutes,
 * then the scan-error page offers to ask the assistant, whose query goes to the app's registered
 * query listener. The add page's debug page chooses the backend the app starts with.
 */
@RunWith(RobolectricTestRunner.class)
// The search runs first: the headset part's singletons keep the first test's Bluetooth adapter.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddDeviceScanErrorTest {

    /**
     * Runs after every test. Without it, the TestScheduler stays the computation scheduler, and
     * timed work in later tests would only fire when that clock was advanced.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theDebugPagesButtonsChooseTheBackend() throws Exception {
        new HeadsetApp();
        XmDebugActivity debug = Robolectric.buildActivity(XmDebugActivity.class).setup().get();
        // Each backend is recorded as a marker file: staging and preview have their own files, and
        // production has none.
        File staging = new File(AndroidRHelper.Storage.getExternalStorageDirectory(), "aiupdate/staging_on");
        File preview = new File(AndroidRHelper.Storage.getExternalStorageDirectory(), "aiupdate/preview_on");
        debug.findViewById(R.id.set_staging).performClick();
        assertTrue(staging.exists());
        // Choosing preview removes the staging file and production removes both, so at most one
        // marker exists after each click.
        debug.findViewById(R.id.set_preview).performClick();
        assertTrue(preview.exists() && !staging.exists());
        debug.findViewById(R.id.set_production).performClick();
        assertFalse(preview.exists() || staging.exists());
    }

    @Test
    public void theWebPagesAddDeviceActionOpensTheAddPage() throws Exception {
        HeadsetApp app = new HeadsetApp();
        // A null first argument and an empty JSON object are enough for the action to start the
        // add page.
        new OpenAddDeviceAction().handleAction(null, new JSONObject());
        assertTrue(app.started(AddDeviceActivity.class));
    }

    @Test
    public void noHeadsetFoundEndsInTheScanErrorPageAndItsQuestion() throws Exception {
        // A virtual clock: timers on the computation scheduler only advance when advanceTimeBy is
        // called.
        TestScheduler clock = new TestScheduler();
        // Try-with-resources closes the device-service server at the end, even when an assertion
        // fails.
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset pairedButAway = new StandinHeadset();
            HeadsetApp app = new HeadsetApp();
            List<String> queries = new CopyOnWriteArrayList<>();
            // Every query the assistant button sends is collected here; a CopyOnWriteArrayList can
            // be read here safely even if the listener is called from another thread.
            NlpManager.getInstance().setNlpQueryListener(queries::add);
            app.loadDeviceService();
            // Installed after loadDeviceService, so only schedulers requested from here on use the
            // virtual clock.
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);

            ActivityUtils.startAddActivity(app.home, "test", "", "");
            AddDeviceActivity add = app.open(AddDeviceActivity.class);
            // Advances virtual time one second and drains the main looper, so timer-driven work
            // due before the click has run.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            HeadsetApp.idle();
            HeadsetApp.click(add.getWindow().getDecorView(), "Standin Buds");
            ConnectActivity connect = app.open(ConnectActivity.class);
            View page = connect.getWindow().getDecorView();
            // The guide text comes from the device-service info the page fetches from the server.
            assertTrue(HeadsetApp.texts(page).toString(), StandinHeadset.await(() -> HeadsetApp.texts(page).contains("打开充电盒，长按功能键 3 秒")));
            // Waits until a BLE scan callback is registered on the headset's adapter, so the
            // search is running before the clock jumps.
            assertTrue(StandinHeadset.await(() -> !shadowOf(pairedButAway.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));

            // 120 seconds is the whole two-minute search, so the search ends with nothing found.
            clock.advanceTimeBy(120, TimeUnit.SECONDS);
            assertTrue(HeadsetApp.texts(page).toString(), StandinHeadset.await(() -> HeadsetApp.texts(page).contains("耳机在充电盒中吗")
                    && HeadsetApp.texts(page).contains("在其他手机上断开耳机后重试")));
            // The page shown must be the no-headset one, not the network-error view.
            assertEquals(View.GONE, connect.findViewById(R.id.network_error).getVisibility());

            HeadsetApp.click(page, "问问小爱");
            // Exactly one query, so a single click sends the question exactly once.
            assertEquals(Collections.singletonList("我的耳机怎么用"), queries);
        }
    }
}
