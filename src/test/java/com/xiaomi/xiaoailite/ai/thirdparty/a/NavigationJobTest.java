package com.xiaomi.xiaoailite.ai.thirdparty.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.Looper;

import com.autonavi.minimap.VoiceService;
import com.b.a.a.g.a_2;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.device.OperationManager;
import com.xiaomi.xiaoailite.ai.operations.queue.InstructionsQueue;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Navigation: the cloud's Map.PlanRoute to a place, handled by the session, starts guidance in the map app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class NavigationJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        a_2.getInstance().destory(app);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // the map commands follow each other on the work thread after short delays
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private VoiceService installMapApp() {
        VoiceService map = Robolectric.setupService(VoiceService.class);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.autonavi.minimap";
        info.serviceInfo.name = VoiceService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.autonavi.minimap.action.voice"), info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), map.binder);
        return map;
    }

    @Test
    public void planRouteStartsGuidanceToThePlace() throws Exception {
        VoiceService map = installMapApp();
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        String planRoute = "{\"header\":{\"namespace\":\"Map\",\"name\":\"PlanRoute\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
                + "\"payload\":{\"pkg_name\":\"com.autonavi.minimap\","
                + "\"start_poi\":{\"type\":\"MY_LOCATION\",\"name\":\"\"},"
                + "\"end_poi\":{\"type\":\"MY_LOCATION\",\"name\":\"Central Station\",\"latitude\":39.9042,\"longitude\":116.4074},"
                + "\"map_display_page\":\"NAVIGATION\",\"trip_mode\":\"DRIVING\"}}";
        SessionTransaction session = new SessionTransaction(new NlpRequestParam.Builder().setQuery("navigate to central station").setQueryOrigin("keyboard").build(), "r1");
        // As AIRequestController, once started, hands an answer's instructions to its session.
        OperationManager.getInstance().init();
        session.createQueue(new InstructionsQueue());
        session.addInstruction(APIUtils.readInstruction(planRoute));
        session.setInstructionEnd();
        session.handleInstruction();
        OperationManager.getInstance().processSession(session, new OperationManager.SessionTracker(session));

        waitFor(map::isNavigating);
        assertEquals("drive", map.route().getString("mode"));
        assertEquals("Central Station", map.route().getJSONObject("endPoi").getString("poiName"));
        assertEquals(39.9042, map.route().getJSONObject("endPoi").getDouble("latitude"), 1e-6);
        // Guidance that was running is ended before the new route is asked for.
        assertTrue(map.received.get(map.received.size() - 2).startsWith("exitNavi|"));
    }
}
