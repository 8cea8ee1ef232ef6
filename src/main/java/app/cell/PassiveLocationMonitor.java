/*
 * Forwards fixes from the passive location provider to registered listeners. init creates the
 * single instance and binds its Handler to the calling thread's Looper. startMonitoring schedules
 * the update request after a 5 s delay, or re-schedules itself every 30 s while location is off.
 * The requesting flag gates both the request and delivery; stop clears it, removes the updates and
 * cancels every pending delayed task.
 */
package app.cell;

import app.device.LocationUtils;
import app.device.PermissionUtils;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import app.location.log.AppLog;

public class PassiveLocationMonitor {
    private static PassiveLocationMonitor instance;
    /**
     * Caches only a true result: once location has been seen enabled, checkLocationEnabled stops
     * asking LocationUtils.
     */
    private boolean locationEnabled = false;

    private final List<PassiveLocationListener> listeners = new ArrayList<>();

    /**
     * Set only inside the delayed task, so it stays false during the 5 s wait before the request.
     */
    private boolean requesting;

    private LocationManager locationManager;

    private final LocationUpdateListener listener;

    private Handler handler;

    private Context context;

    private PassiveLocationMonitor(Context context) {
        this.context = context;
        listener = new LocationUpdateListener();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        handler = new Handler();
    }

    public static PassiveLocationMonitor getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new PassiveLocationMonitor(context);
        }
    }

    private boolean checkLocationEnabled() {
        if (!locationEnabled) {
            locationEnabled = LocationUtils.isLocationEnabled(context);
        }
        return locationEnabled;
    }

    public void startMonitoring() {
        if (!requesting && checkLocationEnabled()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Fetches the service again in case the constructor got null; without
                    // ACCESS_FINE_LOCATION the request is skipped and requesting stays false.
                    if (locationManager == null) {
                        locationManager = (LocationManager) context.getSystemService
                                (Context.LOCATION_SERVICE);
                    }
                    if (locationManager != null && PermissionUtils.hasPermission(context, Manifest
                            .permission.ACCESS_FINE_LOCATION)) {
                        // Set before the call, so it stays true even if requestLocationUpdates
                        // throws and the exception is only logged.
                        requesting = true;

                        try {
                            // Asks for passive fixes at most every 1000 ms with no minimum
                            // distance; the passive provider only delivers fixes that other
                            // requesters cause.
                            locationManager.requestLocationUpdates(LocationManager
                                    .PASSIVE_PROVIDER, 1000, 0, listener);
                        } catch (Exception e) {
                            AppLog.error("PassiveLocationMonitor", "request location e:" + e
                                    .toString());
                        }
                    }
                }
            }, 5000);
        } else if (!requesting && !checkLocationEnabled()) {
            // location not enabled yet: retry later
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs the full check again, so the retry repeats every 30 s until location is
                    // enabled or stop cancels it.
                    startMonitoring();
                }
            }, 30000);
        }
    }

    public void stop() {
        if (requesting) {
            requesting = false;
            if (locationManager != null && PermissionUtils.hasPermission(context, Manifest.permission
                    .ACCESS_FINE_LOCATION)) {
                try {
                    locationManager.removeUpdates(listener);
                } catch (Exception e) {
                    AppLog.error("PassiveLocationMonitor", "remove location e:" + e.toString());
                }
            }
        }

        // Runs even when not requesting, so it also cancels a pending delayed start or 30 s retry.
        handler.removeCallbacksAndMessages(null);
    }

    public void addListener(PassiveLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(PassiveLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Calls each listener on the caller's thread while holding the list lock.
     */
    private void dispatchLocation(Location loc) {
        synchronized (listeners) {
            for (PassiveLocationListener l : listeners) {
                l.onPassiveLocationChanged(loc);
            }
        }
    }

    private class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Drops fixes that arrive after stop has cleared requesting.
            if (!requesting) {
                return;
            }
            dispatchLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    }

    public interface PassiveLocationListener {
        void onPassiveLocationChanged(Location location);
    }
}
