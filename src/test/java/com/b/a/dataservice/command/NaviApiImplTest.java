/*
 * Runs the navigation command protocol against an in-process map service. installMapApp registers
 * a service for the map app's voice action and binds its component to MapService. connect then
 * initialises the a_2 singleton and idles the main looper until it reports a connection. Each test
 * sends commands through getServiceAPI, then checks what MapService received and what reached the
 * shared callback as "token json". The singleton is torn down before and after every test, so no
 * binding carries over between tests.
 */
package com.b.a.dataservice.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import com.b.a.a.g.a_2;
import com.b.a.a.h.b_2;
import com.b.a.a.h.c_2;
import com.b.a.dataservice.DataProtocol;
import com.b.a.dataservice.MessageCallback;
import com.b.a.dataservice.ResultCallBack;
import com.welmevex.sdk.dataservice.json.JsonUtils2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The navigation command protocol: NaviApiImpl over ServiceConnector to the map app's bound service. */
@RunWith(RobolectricTestRunner.class)
public class NaviApiImplTest {
    /** The map app's voice service as a test peer: records each command and answers with code 10000. */
    static class MapService extends DataProtocol.DataProtocolStub {
        /**
         * Each command is stored as module, method and JSON parameter joined by "|", and the tests
         * split the string back on that character.
         */
        final List<String> received = new ArrayList<>();
        MessageCallback messages;
        /**
         * When set, every command throws RemoteException, the way a binder call to a dead map app
         * would.
         */
        boolean fail;

        @Override
        public void sendCommandMessage(String module, String method, int token, String param, ResultCallBack cb) throws RemoteException {
            if (fail) {
                throw new RemoteException("map app died");
            }
            received.add(module + "|" + method + "|" + param);
            // The reply gives back the caller's token unchanged and echoes the method name under
            // data, so a test can match a reply to its command.
            cb.onJSONResultCallBack(token, "{\"code\":10000,\"data\":{\"method\":\"" + method + "\"}}");
        }

        @Override
        public void setProtocolMessageCallback(MessageCallback callback) {
            // The map side's callback is kept, so a test can push messages from the map app into
            // the client.
            messages = callback;
        }
    }

    private Application app;
    private final MapService map = new MapService();
    private final List<String> results = new ArrayList<>();
    /**
     * Each result is recorded as token, a space and the JSON reply, in the order they arrive.
     */
    private final JsonResultCallback callback = (token, json) -> results.add(token + " " + json);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a_2 is a singleton, so it is torn down first and each test starts unbound.
        a_2.getInstance().destory(app);
    }

    @After
    public void tearDown() {
        a_2.getInstance().destory(app);
    }

    private void installMapApp(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = packageName;
        info.serviceInfo.name = packageName + ".VoiceService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.autonavi.minimap.action.voice"), info);
        // Binding to this component name returns MapService as the bound service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(packageName, info.serviceInfo.name), map);
    }

    private void connect() {
        installMapApp("com.autonavi.minimap");
        a_2.getInstance().init(app);
        // The bind and its connection callback are queued on the main looper, and idling runs them
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a_2.getInstance().isServiceConnected());
    }

    @Test
    public void routeRequestReachesTheMapAppAndItsReplyComesBack() throws Exception {
        connect();
        c_2 route = new c_2();
        route.a = 1;
        route.b = 4;
        route.d = new b_2();
        route.d.a = 2;
        route.d.c = "Home";
        route.d.d = 116.397128;
        // Only the end point is filled in. Field a maps to requestMode, b to params, d to endPoi,
        // d.c to poiName and d.e to latitude.
        route.d.e = 39.916527;

        int token = a_2.getInstance().getServiceAPI().requestRoute(route, callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, map.received.size());
        String[] sent = map.received.get(0).split("\\|");
        assertEquals("voice", sent[0]);
        assertEquals("requestRoute", sent[1]);
        JSONObject param = new JSONObject(sent[2]);
        assertEquals(1, param.getInt("requestMode"));
        assertEquals(4, param.getInt("params"));
        // Fields that were never set are left out of the payload, so there is no startPoi and no
        // poiId.
        assertFalse(param.has("startPoi"));
        JSONObject end = param.getJSONObject("endPoi");
        assertEquals("Home", end.getString("poiName"));
        assertEquals(39.916527, end.getDouble("latitude"), 1e-9);
        assertFalse(end.has("poiId"));
        assertEquals(token + " {\"code\":10000,\"data\":{\"method\":\"requestRoute\"}}", results.get(0));
    }

    @Test
    public void pairPayloadsUseTheProtocolKeys() throws Exception {
        connect();
        NaviApi api = a_2.getInstance().getServiceAPI();
        api.getHistoryRoutes(3, 10, callback);
        api.moveMapView(-5, 7, callback);
        api.exitNavi(callback);

        // Pair-valued commands use the protocol's key names, and a command with no arguments still
        // sends an empty JSON object.
        assertEquals("voice|getHistoryRoutes|{\"type\":3,\"max\":10}", map.received.get(0));
        assertEquals("voice|moveMapView|{\"offsetX\":-5,\"offsetY\":7}", map.received.get(1));
        assertEquals("voice|exitNavi|{}", map.received.get(2));
    }

    @Test
    public void withoutTheMapAppRequestsGetTheTimeoutCode() {
        // No map app is installed, so init finds no service to bind and every command goes out
        // with no peer to receive it.
        a_2.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a_2.getInstance().isServiceConnected());

        int token = a_2.getInstance().getServiceAPI().getAmapStatus(callback);
        shadowOf(Looper.getMainLooper()).idle();

        // The answer carries an empty data object, code 9000 and the same token that the call
        // returned.
        assertEquals(token + " {\"data\":{},\"code\":9000}", results.get(0));
    }

    @Test
    public void aServiceFromAnotherPackageIsNotBound() {
        // The service answers the map app's action, but its package is not the map app's, so the
        // client does not bind it.
        installMapApp("com.example.fakemap");
        a_2.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a_2.getInstance().isServiceConnected());
    }

    @Test
    public void aFailingServiceCallGivesTheTimeoutCode() {
        connect();
        map.fail = true;
        int token = a_2.getInstance().getServiceAPI().startNavi(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token + " {\"data\":{},\"code\":9000}", results.get(0));
    }

    @Test
    public void mapMessagesReachTheProtocolCallbackButEmptyOnesAreDropped() throws Exception {
        List<String> messages = new ArrayList<>();
        // The callback is registered before connecting, so it is already set when the service
        // receives its MessageCallback.
        a_2.getInstance().setProtocolMessageCallback(messages::add);
        connect();
        // The empty message is dropped, and only the non-empty JSON reaches the list.
        map.messages.onMessageCallback("");
        map.messages.onMessageCallback("{\"function\":\"amap_available\",\"data\":{\"status\":1}}");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).contains("amap_available"));
    }

    @Test
    public void modelsWithoutTheAnnotationAreRejected() {
        try {
            JsonUtils2.toJsonString(new Object());
            throw new AssertionError("expected a RuntimeException");
        } catch (RuntimeException expected) {
            // the serializer only takes annotated models
        }
        // null is written as "{}" instead of being rejected.
        assertEquals("{}", JsonUtils2.toJsonString(null));
    }
}
