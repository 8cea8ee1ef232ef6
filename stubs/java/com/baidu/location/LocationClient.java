// Stand-in for the Baidu location SDK's client (vendor SDK, not served). The vendor's location
// service is a host; this stand-in hands on to the platform's last network fix.
package com.baidu.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {
    /** Result codes: a network fix, and no fix. */
    public static final int TYPE_NETWORK_LOCATION = 161;
    public static final int TYPE_SERVER_ERROR = 62;

    private final Application application;

    public LocationClient(Application application) {
        this.application = application;
    }

    /**
     * Fills location with the latest network fix and returns 161, or returns 62 when there is none.
     */
    public int requestLocInSynchronized(Location location, int timeoutMillis) {
        try {
            LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null) {
                return TYPE_SERVER_ERROR;
            }
            location.set(fix);
            return TYPE_NETWORK_LOCATION;
        } catch (SecurityException e) {
            return TYPE_SERVER_ERROR;
        }
    }

    public void destroy() {
    }
}
