package com.xiaomi.location.nlp.client;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;

/**
 * Listener for one system network fix: stores it in the result slot and releases the waiting
 * NetworkLocationManager2.
 */
class SingleUpdateListener implements LocationListener {
    final NetworkLocationManager2 owner;
    private final Location[] result;
    private final CountDownLatch latch;

    SingleUpdateListener(NetworkLocationManager2 owner, Location[] result, CountDownLatch latch) {
        this.owner = owner;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onLocationChanged(Location location) {
        result[0] = location;
        latch.countDown();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
