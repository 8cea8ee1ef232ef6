/*
 * Mutable request holder read by AutoNaviControl. Dispatch writes requestMode and the route type
 * back into it, so an instance shows the values from its last dispatch.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.a;

import com.xiaomi.ai.api.Maps;

public class NaviRequest {
    /**
     * startNavigateCommand acts on 0, 1 and 2 only, and rewrites 2 to 1.
     */
    private int requestMode;
    private int params;
    /**
     * Accessed as getT and setT; AutoNaviControl stores 1, 2 or 3 here before route planning.
     */
    private int routeType;
    private Maps.TripMode type;
    private Maps.Poi startPoi;
    private Maps.Poi endPoi;
    private String name;


    public Maps.Poi getEndPoi() {
        return endPoi;
    }

    public String getName() {
        return name;
    }

    public int getParams() {
        return params;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public Maps.Poi getStartPoi() {
        return startPoi;
    }

    public int getT() {
        return routeType;
    }

    public Maps.TripMode getType() {
        return type;
    }

    public void setEndPoi(Maps.Poi endPoi) {
        this.endPoi = endPoi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(int params) {
        this.params = params;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setStartPoi(Maps.Poi startPoi) {
        this.startPoi = startPoi;
    }

    public void setT(int routeType) {
        this.routeType = routeType;
    }

    public void setType(Maps.TripMode type) {
        this.type = type;
    }

}
