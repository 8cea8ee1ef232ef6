/*
 * Engine callback that hands each non-null fix to the client's listener. A single-shot client has
 * its request stopped first. The filter always sees the fix, so its state stays current. Otherwise
 * the filtered result is forwarded, and a null from the filter is dropped.
 */
package com.xiaomi.location.nlp.client;

import android.location.Location;
import android.os.SystemClock;

class LocationForwarder implements LocationEngine.LocationCallback{
    final LocationClient2 client;

    LocationForwarder(LocationClient2 c) {
        client = c;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            if (client.singleShot) {
                // stopRequest leaves singleShot set, so the raw fix is still chosen below.
                client.stopRequest();
            }

            client.lastFixNanos = SystemClock.elapsedRealtimeNanos();
            Location filtered = client.filter.filter(location); //过滤器,过滤location
            // The filter smooths successive fixes; a single-shot request gets its own fix.
            location = client.singleShot ? location : filtered;
            if (location != null) {
                client.listener.onLocationChanged(location);
            }
        }
    }
}
