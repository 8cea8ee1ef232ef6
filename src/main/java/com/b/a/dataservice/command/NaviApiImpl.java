/*
 * Implements NaviApi by turning each call into a single request on a shared ServiceConnector. The
 * NaviCommand constant names the remote method, and a JSON string built by JsonUtils2 carries the
 * arguments. Calls with no arguments send emptyJson, a single scalar becomes one pair through
 * pairToJson, and several scalars are collected into a list of pairs for pairsToJson. Model
 * objects are serialized whole with toJsonString, or with toJsonObject when they must be nested.
 * The callback goes straight to sendRequest and its int is returned unchanged, so request
 * tracking, delivery and failures are handled in the connector; the connector reference is the
 * only state kept.
 */
package com.b.a.dataservice.command;

import android.util.Pair;

import com.welmevex.sdk.dataservice.connection.ServiceConnector;
import com.mapsdk.client.dataservice.model.FavoritePoi;
import com.mapsdk.client.dataservice.model.RideRouteRequest;
import com.mapsdk.client.dataservice.model.RoutePlanRequest;
import com.mapsdk.client.dataservice.model.RoutePoint;
import com.mapsdk.client.dataservice.model.RouteRequest;
import com.welmevex.sdk.dataservice.json.JsonUtils2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NaviApiImpl implements NaviApi {
    /**
     * Assigned once in the constructor and used by every method; a null connector makes each call
     * throw NullPointerException.
     */
    private ServiceConnector channel = null;

    public NaviApiImpl(ServiceConnector connector) {
        this.channel = connector;
    }

    @Override
    public int requestRoute(RouteRequest route, JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.REQUEST_ROUTE, JsonUtils2.toJsonString(route), cb);
    }

    @Override
    public int requestTruckRoute(RouteRequest route, JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.REQUEST_TRUCK_ROUTE, JsonUtils2.toJsonString(route), cb);
    }

    @Override
    public int switchRoute(int id, JsonResultCallback cb) {
        // Pairs the key index with the id; for example, switchRoute(2, cb) builds the pair
        // ("index", 2).
        return this.channel.sendRequest(NaviCommand.SWITCH_ROUTE, JsonUtils2.pairToJson(new Pair<String, Object>("index", Integer.valueOf(id))), cb);
    }

    @Override
    public int switchRouteWay(int type, JsonResultCallback cb) {
        // The route way type travels under the key mode.
        return this.channel.sendRequest(NaviCommand.SWITCH_ROUTE_WAY, JsonUtils2.pairToJson(new Pair<String, Object>("mode", Integer.valueOf(type))), cb);
    }

    @Override
    public int swapStartEndPoi(JsonResultCallback cb) {
        // Takes no arguments, so the command alone identifies the action and emptyJson is the
        // payload.
        return this.channel.sendRequest(NaviCommand.SWAP_START_END_POI, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int refreshRoute(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.REFRESH_ROUTE, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int exitNavi(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.EXIT_NAVI, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int previewMap(boolean enable, JsonResultCallback cb) {
        // The boolean is boxed under the key open; for example, previewMap(true, cb) builds
        // ("open", true).
        return this.channel.sendRequest(NaviCommand.PREVIEW_MAP, JsonUtils2.pairToJson(new Pair<String, Object>("open", Boolean.valueOf(enable))), cb);
    }

    @Override
    public int requestGuideInfo(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.REQUEST_GUIDE_INFO, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int adjustVolume(int type, JsonResultCallback cb) {
        // The volume type travels under the key type.
        return this.channel.sendRequest(NaviCommand.ADJUST_VOLUME, JsonUtils2.pairToJson(new Pair<String, Object>("type", Integer.valueOf(type))), cb);
    }

    @Override
    public int setRouteParams(int preference, JsonResultCallback cb) {
        // The preference int is sent under the key params.
        return this.channel.sendRequest(NaviCommand.SET_ROUTE_PARAMS, JsonUtils2.pairToJson(new Pair<String, Object>("params", Integer.valueOf(preference))), cb);
    }

    @Override
    public int searchAlong(int type, JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.SEARCH_ALONG, JsonUtils2.pairToJson(new Pair<String, Object>("type", Integer.valueOf(type))), cb);
    }

    @Override
    public int hasTruckInfo(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.HAS_TRUCK_INFO, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int setTraffic(boolean enable, JsonResultCallback cb) {
        // Uses the same open key as previewMap, carrying the traffic on/off flag.
        return this.channel.sendRequest(NaviCommand.SET_TRAFFIC, JsonUtils2.pairToJson(new Pair<String, Object>("open", Boolean.valueOf(enable))), cb);
    }

    @Override
    public int setFavoritePoi(int type, FavoritePoi poi, JsonResultCallback cb) {
        // Converts the favorite to a JSONObject first so it can be nested as a value beside
        // poiType, rather than being sent as the top-level payload.
        JSONObject favoriteJson = JsonUtils2.toJsonObject(poi);
        List<Pair<String, Object>> list = new ArrayList<>();
        list.add(new Pair("poiType", Integer.valueOf(type)));
        list.add(new Pair("favoritePoiModel", favoriteJson));
        // Pairs are added type first, then the model; for type 1 the list is ("poiType", 1)
        // followed by ("favoritePoiModel", the converted object).
        return this.channel.sendRequest(NaviCommand.SET_FAVORITE_POI, JsonUtils2.pairsToJson(list), cb);
    }

    @Override
    public int openFavoritePage(int page, JsonResultCallback cb) {
        // The page int is sent under the key tabMode.
        return this.channel.sendRequest(NaviCommand.OPEN_FAVORITE_PAGE, JsonUtils2.pairToJson(new Pair<String, Object>("tabMode", Integer.valueOf(page))), cb);
    }

    @Override
    public int operateMap(int type, JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.OPERATE_MAP, JsonUtils2.pairToJson(new Pair<String, Object>("type", Integer.valueOf(type))), cb);
    }

    @Override
    public int getCurrentLocationInfo(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.GET_CURRENT_LOCATION_INFO, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int requestTrafficMessage(String message, JsonResultCallback cb) {
        // The message string is passed as-is under the key requestMessage, and a null message is
        // handed to pairToJson unchanged.
        return this.channel.sendRequest(NaviCommand.REQUEST_TRAFFIC_MESSAGE, JsonUtils2.pairToJson(new Pair<String, Object>("requestMessage", message)), cb);
    }

    @Override
    public int startNavi(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.START_NAVI, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int getHistoryRoutes(int offset, int size, JsonResultCallback cb) {
        // The offset goes under type and the size under max; for example, getHistoryRoutes(0, 10,
        // cb) builds ("type", 0) and then ("max", 10).
        List<Pair<String, Object>> list = new ArrayList<>();
        list.add(new Pair("type", Integer.valueOf(offset)));
        list.add(new Pair("max", Integer.valueOf(size)));
        return this.channel.sendRequest(NaviCommand.GET_HISTORY_ROUTES, JsonUtils2.pairsToJson(list), cb);
    }

    @Override
    public int getAmapStatus(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.GET_AMAP_STATUS, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int requestRoutePlan(RoutePlanRequest route, JsonResultCallback cb) {
        // The plan model is serialized whole, like requestRoute.
        return this.channel.sendRequest(NaviCommand.REQUEST_ROUTE_PLAN, JsonUtils2.toJsonString(route), cb);
    }

    @Override
    public int requestRouteRideNavi(RideRouteRequest route, JsonResultCallback cb) {
        // The ride request model is serialized whole as the payload.
        return this.channel.sendRequest(NaviCommand.REQUEST_ROUTE_RIDE_NAVI, JsonUtils2.toJsonString(route), cb);
    }

    @Override
    public int requestRouteFootNavi(RoutePoint point, JsonResultCallback cb) {
        // Walking navigation sends only a single point, serialized whole.
        return this.channel.sendRequest(NaviCommand.REQUEST_ROUTE_FOOT_NAVI, JsonUtils2.toJsonString(point), cb);
    }

    @Override
    public int searchBusLine(String busStationName, String cityName, JsonResultCallback cb) {
        // busStationName is sent under busLineName and cityName under cityName, in that order.
        List<Pair<String, Object>> list = new ArrayList<>();
        list.add(new Pair("busLineName", busStationName));
        list.add(new Pair("cityName", cityName));
        return this.channel.sendRequest(NaviCommand.SEARCH_BUS_LINE, JsonUtils2.pairsToJson(list), cb);
    }

    @Override
    public int searchSubwayLine(String cityCode, JsonResultCallback cb) {
        // Builds a one-element list for pairsToJson, with the cityCode under the key adCode.
        List<Pair<String, Object>> list = new ArrayList<>();
        list.add(new Pair("adCode", cityCode));
        return this.channel.sendRequest(NaviCommand.SEARCH_SUBWAY_LINE, JsonUtils2.pairsToJson(list), cb);
    }

    @Override
    public int addMidPois(List<RoutePoint> pois, JsonResultCallback cb) {
        // listToJson turns the whole list into one payload, so several waypoints go in a single
        // request.
        return this.channel.sendRequest(NaviCommand.ADD_MID_POIS, JsonUtils2.listToJson(pois), cb);
    }

    @Override
    public int enterRadarMode(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.ENTER_RADAR_MODE, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int mute(int type, JsonResultCallback cb) {
        // The mute type travels under the key type, the same key adjustVolume uses.
        return this.channel.sendRequest(NaviCommand.MUTE, JsonUtils2.pairToJson(new Pair<String, Object>("type", Integer.valueOf(type))), cb);
    }

    @Override
    public int setZoomDiff(float diff, JsonResultCallback cb) {
        // The float is boxed as a Float under diff; for example, setZoomDiff(1.5f, cb) builds
        // ("diff", 1.5).
        return this.channel.sendRequest(NaviCommand.SET_ZOOM_DIFF, JsonUtils2.pairToJson(new Pair<String, Object>("diff", Float.valueOf(diff))), cb);
    }

    @Override
    public int moveMapView(int hor, int ver, JsonResultCallback cb) {
        List<Pair<String, Object>> list = new ArrayList<>();
        // The horizontal offset goes under offsetX and the vertical one under offsetY; for
        // example, moveMapView(100, -50, cb) builds ("offsetX", 100) and then ("offsetY", -50).
        list.add(new Pair("offsetX", Integer.valueOf(hor)));
        list.add(new Pair("offsetY", Integer.valueOf(ver)));
        return this.channel.sendRequest(NaviCommand.MOVE_MAP_VIEW, JsonUtils2.pairsToJson(list), cb);
    }

    @Override
    public int searchPoiInfo(String keyword, JsonResultCallback cb) {
        // The search keyword is passed as-is under the key keyword.
        return this.channel.sendRequest(NaviCommand.SEARCH_POI_INFO, JsonUtils2.pairToJson(new Pair<String, Object>("keyword", keyword)), cb);
    }

    @Override
    public int searchTurnPage(int type, JsonResultCallback cb) {
        // The paging direction or type int is sent under the key type.
        return this.channel.sendRequest(NaviCommand.SEARCH_TURN_PAGE, JsonUtils2.pairToJson(new Pair<String, Object>("type", Integer.valueOf(type))), cb);
    }

    @Override
    public int queryETA(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.QUERY_ETA, JsonUtils2.emptyJson(), cb);
    }

    @Override
    public int getNaviStatus(JsonResultCallback cb) {
        return this.channel.sendRequest(NaviCommand.GET_NAVI_STATUS, JsonUtils2.emptyJson(), cb);
    }
}
