/*
 * Declares the client-side navigation command set, covering routing, navigation control, the map
 * view, search, favorites, volume and status queries. Each method takes its arguments plus a
 * JsonResultCallback and returns an int. In NaviApiImpl that int is whatever the connector's
 * sendRequest returns, and results are handed to the callback through sendRequest. The route,
 * point and favorite model types are imported and are serialized to JSON by the implementation.
 */
package com.b.a.dataservice.command;

import com.mapsdk.client.dataservice.model.FavoritePoi;
import com.mapsdk.client.dataservice.model.RideRouteRequest;
import com.mapsdk.client.dataservice.model.RoutePlanRequest;
import com.mapsdk.client.dataservice.model.RoutePoint;
import com.mapsdk.client.dataservice.model.RouteRequest;

import java.util.List;

public interface NaviApi {
    /**
     * The whole list is converted into one payload and sent as a single request.
     */
    int addMidPois(List<RoutePoint> list, JsonResultCallback jsonResultCallback);

    int adjustVolume(int i, JsonResultCallback jsonResultCallback);

    int enterRadarMode(JsonResultCallback jsonResultCallback);

    int exitNavi(JsonResultCallback jsonResultCallback);

    int getAmapStatus(JsonResultCallback jsonResultCallback);

    int getCurrentLocationInfo(JsonResultCallback jsonResultCallback);

    /**
     * NaviApiImpl sends the first int under the key type and the second under the key max.
     */
    int getHistoryRoutes(int i, int i2, JsonResultCallback jsonResultCallback);

    int getNaviStatus(JsonResultCallback jsonResultCallback);

    int hasTruckInfo(JsonResultCallback jsonResultCallback);

    /**
     * Horizontal and vertical offsets, which NaviApiImpl sends as offsetX and offsetY.
     */
    int moveMapView(int i, int i2, JsonResultCallback jsonResultCallback);

    int mute(int i, JsonResultCallback jsonResultCallback);

    int openFavoritePage(int i, JsonResultCallback jsonResultCallback);

    int operateMap(int i, JsonResultCallback jsonResultCallback);

    int previewMap(boolean z, JsonResultCallback jsonResultCallback);

    int queryETA(JsonResultCallback jsonResultCallback);

    int refreshRoute(JsonResultCallback jsonResultCallback);

    int requestGuideInfo(JsonResultCallback jsonResultCallback);

    int requestRoute(RouteRequest routeRequest, JsonResultCallback jsonResultCallback);

    int requestRouteFootNavi(RoutePoint routePoint, JsonResultCallback jsonResultCallback);

    int requestRoutePlan(RoutePlanRequest routePlanRequest, JsonResultCallback jsonResultCallback);

    int requestRouteRideNavi(RideRouteRequest rideRouteRequest, JsonResultCallback jsonResultCallback);

    int requestTrafficMessage(String str, JsonResultCallback jsonResultCallback);

    int requestTruckRoute(RouteRequest routeRequest, JsonResultCallback jsonResultCallback);

    int searchAlong(int i, JsonResultCallback jsonResultCallback);

    int searchBusLine(String str, String str2, JsonResultCallback jsonResultCallback);

    int searchPoiInfo(String str, JsonResultCallback jsonResultCallback);

    int searchSubwayLine(String str, JsonResultCallback jsonResultCallback);

    int searchTurnPage(int i, JsonResultCallback jsonResultCallback);

    /**
     * The int is sent as poiType alongside the serialized favorite model.
     */
    int setFavoritePoi(int i, FavoritePoi favoritePoi, JsonResultCallback jsonResultCallback);

    int setRouteParams(int i, JsonResultCallback jsonResultCallback);

    int setTraffic(boolean z, JsonResultCallback jsonResultCallback);

    int setZoomDiff(float f, JsonResultCallback jsonResultCallback);

    int startNavi(JsonResultCallback jsonResultCallback);

    int swapStartEndPoi(JsonResultCallback jsonResultCallback);

    int switchRoute(int i, JsonResultCallback jsonResultCallback);

    int switchRouteWay(int i, JsonResultCallback jsonResultCallback);
}
