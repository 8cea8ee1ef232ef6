// Stand-in for the AutoNavi map app's voice service (package com.autonavi.minimap, action
// com.autonavi.minimap.action.voice), a separate program the assistant drives through the map
// data-service protocol. Not the project's code: a plain map app that keeps its own state (ready or
// starting, navigating, the route shown, favourite places, its location) and answers each command
// from the JSON it is sent, with the protocol's codes: 10000 done, 10003 not ready yet, 10001 bad
// request, 10012 / 10013 home / company not set.
package com.autonavi.minimap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.b.a.dataservice.DataProtocol;
import com.b.a.dataservice.MessageCallback;
import com.b.a.dataservice.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceService extends Service {
    public static final int POI_TYPE_MY_LOCATION = 0;
    public static final int POI_TYPE_HOME = 1;
    public static final int POI_TYPE_COMPANY = 2;
    private static final int CODE_DONE = 10000;
    private static final int CODE_BAD_REQUEST = 10001;
    private static final int CODE_NOT_READY = 10003;
    private static final int CODE_HOME_NOT_SET = 10012;
    private static final int CODE_COMPANY_NOT_SET = 10013;

    /** False while the map app is still starting: commands other than the status get 10003. */
    public volatile boolean ready = true;
    /** Every command received, as "method|param". */
    public final List<String> received = new ArrayList<>();
    public double longitude = 116.397128;
    public double latitude = 39.916527;

    private final Map<Integer, JSONObject> favourites = new HashMap<>();
    private JSONObject route;
    private boolean navigating;
    private MessageCallback messages;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public synchronized boolean isNavigating() {
        return navigating;
    }

    /** The route on screen: {"mode", "startPoi", "endPoi"}, or null. */
    public synchronized JSONObject route() {
        return route;
    }

    /** The user saves a favourite place (home or company) in the map app. */
    public synchronized void saveFavourite(int poiType, String name, double lon, double lat) throws JSONException {
        favourites.put(poiType, new JSONObject().put("poiType", poiType).put("poiName", name)
                .put("longitude", lon).put("latitude", lat));
    }

    /** The map app tells its listener whether it can serve requests. */
    public void announce() throws RemoteException, JSONException {
        MessageCallback target = messages;
        if (target != null) {
            target.onMessageCallback(new JSONObject().put("function", "amap_available")
                    .put("data", new JSONObject().put("status", ready ? 1 : 0)).toString());
        }
    }

    private static JSONObject reply(int code, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("data", data == null ? new JSONObject() : data);
    }

    /** A point with coordinates, the map's own location, a favourite place filled in, or the code that says why not. */
    private Object resolve(JSONObject poi) throws JSONException {
        if (poi == null) {
            return CODE_BAD_REQUEST;
        }
        int type = poi.optInt("poiType");
        if (!poi.has("longitude") || !poi.has("latitude")) {
            if (type == POI_TYPE_MY_LOCATION) {
                return here();
            }
            if (type == POI_TYPE_HOME || type == POI_TYPE_COMPANY) {
                JSONObject saved = favourites.get(type);
                return saved != null ? saved : (Object) (type == POI_TYPE_HOME ? CODE_HOME_NOT_SET : CODE_COMPANY_NOT_SET);
            }
            return CODE_BAD_REQUEST;
        }
        return poi;
    }

    private JSONObject showRoute(String mode, JSONObject start, JSONObject end, boolean navigate) throws JSONException {
        Object from = start == null ? here() : resolve(start);
        Object to = resolve(end);
        if (from instanceof Integer || to instanceof Integer) {
            return reply(from instanceof Integer ? (Integer) from : (Integer) to, null);
        }
        route = new JSONObject().put("mode", mode).put("startPoi", from).put("endPoi", to);
        navigating = navigate;
        return reply(CODE_DONE, route);
    }

    private JSONObject here() throws JSONException {
        return new JSONObject().put("poiName", "my_location").put("longitude", longitude).put("latitude", latitude);
    }

    private JSONObject command(String method, JSONObject p) throws JSONException {
        if ("getAmapStatus".equals(method)) {
            return reply(ready ? CODE_DONE : CODE_NOT_READY, null);
        }
        if (!ready) {
            return reply(CODE_NOT_READY, null);
        }
        switch (method) {
            case "exitNavi":
                navigating = false;
                route = null;
                return reply(CODE_DONE, null);
            case "getCurrentLocationInfo":
                return reply(CODE_DONE, here());
            case "requestRoute":
                return showRoute("drive", p.optJSONObject("startPoi"), p.optJSONObject("endPoi"), p.optInt("requestMode") == 1);
            case "requestRoutePlan":
                return showRoute("plan" + p.optInt("routeType"), p.optJSONObject("startPoi"), p.optJSONObject("endPoi"), false);
            case "requestRouteFootNavi":
                return showRoute("foot", null, p, true);
            case "requestRouteRideNavi":
                return showRoute("ride", null, p.optJSONObject("endPoi"), true);
            case "setFavoritePoi":
                JSONObject place = p.optJSONObject("favoritePoiModel");
                int type = p.optInt("poiType");
                if (place == null || (type != POI_TYPE_HOME && type != POI_TYPE_COMPANY)) {
                    return reply(CODE_BAD_REQUEST, null);
                }
                favourites.put(type, place);
                return reply(CODE_DONE, null);
            default:
                return reply(CODE_BAD_REQUEST, null);
        }
    }

    public final DataProtocol.DataProtocolStub binder = new DataProtocol.DataProtocolStub() {
        @Override
        public void sendCommandMessage(String module, String method, int token, String param, ResultCallBack cb) throws RemoteException {
            String answer;
            synchronized (VoiceService.this) {
                received.add(method + "|" + param);
                try {
                    answer = command(method, new JSONObject(param == null || param.isEmpty() ? "{}" : param)).toString();
                } catch (JSONException e) {
                    answer = "{\"code\":" + CODE_BAD_REQUEST + ",\"data\":{}}";
                }
            }
            cb.onJSONResultCallBack(token, answer);
        }

        @Override
        public void setProtocolMessageCallback(MessageCallback callback) {
            messages = callback;
        }
    };
}
