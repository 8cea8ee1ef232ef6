/*
 * Plain mutable holder for a POI name, integer type, longitude and latitude; toString prints every
 * field, the numbers included, inside single quotes.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.a;

public class AutoNaviPoi {
    private String poiName;
    private int poiType;
    /**
     * Both coordinates default to 0.0 when never set, so an unset point reads the same as 0,0.
     */
    private double lon;
    private double lat;


    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getPoiName() {
        return poiName;
    }

    public int getPoiType() {
        return poiType;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setPoiType(int poiType) {
        this.poiType = poiType;
    }

    @Override
    public String toString() {
        return "AutoNaviPoi{" +
                "poiName = '" + poiName + '\'' +
                ",poiType = '" + poiType + '\'' +
                ",lon = '" + lon + '\'' +
                ",lat = '" + lat + '\'' +
                '}';
    }
}
