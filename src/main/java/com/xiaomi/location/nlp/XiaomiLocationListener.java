package com.xiaomi.location.nlp;

import android.location.Location;

/**
 * Callback pair for location updates and status changes, implemented by NlpManager's forwarder.
 */
public interface XiaomiLocationListener {
    void onLocationChanged(Location location);

    void onStatusChange(boolean enabled);
}
