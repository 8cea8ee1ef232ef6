/*
 * Holds a coordinate system name and two flags for a location request. NlpWrapper.setLocationMode
 * reads all three and passes them to SdkConfig.updateSettings, where isGeocoder becomes the report
 * flag and isIndoor the sample flag.
 */
package com.xiaomi.location.sdk;

import android.text.TextUtils;

public class LocationMode {
    public static final String LOCATION_BD09_MODE = "bd09";
    public static final String LOCATION_GCJ02_MODE = "gcj02";
    /**
     * Defaults to gcj02, so the no-argument constructor gives gcj02 with both flags false.
     */
    private String locationMode = LOCATION_GCJ02_MODE;
    private boolean isGeocoder = false;
    private boolean isIndoor = false;

    public LocationMode() {
    }

    public LocationMode(String locationMode, boolean isGeocoder, boolean isIndoor) {
        // An empty, null or unknown name falls back to gcj02. The check ignores case, so "BD09"
        // passes and is stored as written.
        if (TextUtils.isEmpty(locationMode) || !(locationMode.equalsIgnoreCase(LOCATION_BD09_MODE) || locationMode.equalsIgnoreCase(LOCATION_GCJ02_MODE))) {
            locationMode = LOCATION_GCJ02_MODE;
        }
        this.locationMode = locationMode;
        this.isGeocoder = isGeocoder;
        this.isIndoor = isIndoor;
    }

    public String getLocationMode() {
        return this.locationMode;
    }

    /**
     * Unlike the constructor, this setter stores any string, which is why NlpWrapper checks the
     * name again.
     */
    public void setLocationMode(String locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isGeocoder() {
        return this.isGeocoder;
    }

    public void setGeocoder(boolean isGeocoder) {
        this.isGeocoder = isGeocoder;
    }

    public boolean isIndoor() {
        return this.isIndoor;
    }

    public void setIndoor(boolean isIndoor) {
        this.isIndoor = isIndoor;
    }

    @Override
    public String toString() {
        return "LocationMode{locationMode='" + this.locationMode + "', isGeocoder=" + this.isGeocoder + ", isIndoor=" + this.isIndoor + '}';
    }
}
