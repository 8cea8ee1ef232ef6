// Stand-in for the Amap network location SDK (vendor SDK, not served). The vendor's location
// service is a host; this stand-in hands on to the platform's last network fix.
package com.amap.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class NetworkLocationManager {
    private final Context context;

    private NetworkLocationManager(Context context) {
        this.context = context;
    }

    public static NetworkLocationManager getInstance(Context context, AmapConfig config) {
        return new NetworkLocationManager(context.getApplicationContext());
    }

    /**
     * The latest network fix, or null when there is none.
     */
    public Location getLocation(long timeoutMillis) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public void destroy() {
    }
}
