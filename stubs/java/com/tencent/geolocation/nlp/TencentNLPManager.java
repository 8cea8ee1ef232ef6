// Stand-in for the Tencent network location SDK (vendor SDK, not served). The vendor's location
// service is a host; this stand-in hands on to the platform's last network fix.
package com.tencent.geolocation.nlp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class TencentNLPManager {
    private final Context context;

    private TencentNLPManager(Context context) {
        this.context = context;
    }

    public static void setLogDebug(boolean debug) {
    }

    public static TencentNLPManager getInstance(Context context, boolean useSystemSettings) {
        return new TencentNLPManager(context.getApplicationContext());
    }

    /**
     * Fills location with the latest network fix and returns 0, or returns 1 when there is none.
     */
    public int requestSingleLocationUpdates(Location location, int timeoutSeconds) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null) {
                return 1;
            }
            location.set(fix);
            return 0;
        } catch (SecurityException e) {
            return 1;
        }
    }

    public void onDestroy() {
    }
}
