package com.xiaomi.xiaoailite.ai.thirdparty.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Navigation: the cloud's Map instructions, handled by the session, drive the map app: route to a place, stop guidance (favourite places: MusicAndMapQueryTest, from the query). */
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

    /** The cloud's instruction, handled as AIRequestController hands an answer's instructions to its session. */
    private static void answer(String instruction) throws Exception {
        SessionTransaction session = new SessionTransaction(new NlpRequestParam.Builder().setQuery("navigate").setQueryOrigin("keyboard").build(), "r1");
        OperationManager.getInstance().init();
        session.createQueue(new InstructionsQueue());
        session.addInstruction(APIUtils.readInstruction(instruction));
        session.setInstructionEnd();
        session.handleInstruction();
        OperationManager.getInstance().processSession(session, new OperationManager.SessionTracker(session));
    }

    private static String planRoute(String endPoi) {
        return "{\"header\":{\"namespace\":\"Map\",\"name\":\"PlanRoute\",\"id\":\"i1\",\"dialog_id\":\"d1\"},"
                + "\"payload\":{\"pkg_name\":\"com.autonavi.minimap\","
                + "\"start_poi\":{\"type\":\"MY_LOCATION\",\"name\":\"\"},"
                + "\"end_poi\":" + endPoi + ",\"map_display_page\":\"NAVIGATION\",\"trip_mode\":\"DRIVING\"}}";
    }

    @Test
    public void planRouteStartsGuidanceToThePlace() throws Exception {
        VoiceService map = MapApp.install(app);
        answer(planRoute("{\"type\":\"MY_LOCATION\",\"name\":\"Central Station\",\"latitude\":39.9042,\"longitude\":116.4074}"));

        waitFor(map::isNavigating);
        assertEquals("drive", map.route().getString("mode"));
        assertEquals("Central Station", map.route().getJSONObject("endPoi").getString("poiName"));
        assertEquals(39.9042, map.route().getJSONObject("endPoi").getDouble("latitude"), 1e-6);
        // Guidance that was running is ended before the new route is asked for.
        assertTrue(map.received.get(map.received.size() - 2).startsWith("exitNavi|"));
    }

    /** Map.ExecuteDirective ends the running guidance and asks the map app where the user is. */
    @Test
    public void executeDirectiveStopsNavigation() throws Exception {
        VoiceService map = MapApp.install(app);
        answer(planRoute("{\"type\":\"MY_LOCATION\",\"name\":\"Central Station\",\"latitude\":39.9042,\"longitude\":116.4074}"));
        waitFor(map::isNavigating);

        // Maps.MapDirective names no values and nothing reads one: whatever directive the cloud names reads as
        // null, and the map app gets the same commands.
        answer("{\"header\":{\"namespace\":\"Map\",\"name\":\"ExecuteDirective\",\"id\":\"i2\",\"dialog_id\":\"d2\"},"
                + "\"payload\":{\"directive\":\"EXIT_NAVIGATION\"}}");
        waitFor(() -> map.received.get(map.received.size() - 1).startsWith("getCurrentLocationInfo|"));
        assertFalse(map.isNavigating());
        assertTrue(map.received.get(map.received.size() - 2).startsWith("exitNavi|"));
    }

    /** A map app still starting answers "not ready": it is asked again, and the route follows once it is ready. */
    @Test
    public void mapAppStillStartingIsAskedAgain() throws Exception {
        VoiceService map = MapApp.install(app);
        map.ready = false;
        answer(planRoute("{\"type\":\"MY_LOCATION\",\"name\":\"Central Station\",\"latitude\":39.9042,\"longitude\":116.4074}"));
        waitFor(() -> map.received.size() == 1);
        map.ready = true;
        waitFor(map::isNavigating);
        assertEquals("getAmapStatus|{}", map.received.get(1));
    }
}
