// Stand-in for the Amap SDK's geocoder (vendor SDK, not served); the app only creates it.
package com.amap.android.location;

import android.content.Context;

public class GeocodeManager {

    public static GeocodeManager getInstance(Context context, AmapConfig config) {
        return new GeocodeManager();
    }
}
