/*
 * Produces a current location for a request by first reusing the last online fix or a database
 * cache entry, then asking an online source chosen by the configured provider mode, then falling
 * back to a forced last-or-cache lookup and finally an offline cached location. getCurrentLocation
 * drives every step and is the only public entry besides the elapsed-time getter. It keeps the
 * last valid online fix, its elapsed-realtime stamp and the LocationInfo it came with, and later
 * calls of shouldUseLastLocation and getLastOrCacheLocation read that state. Failed attempts are
 * saved to LocationRecordStore under a code that depends on the provider mode.
 */
package com.xiaomi.location.nlp.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import app.locator.NlpConfig.ProviderType;
import app.location.cache.DefaultValue;
import app.location.cache.LocationInfo;
import app.location.cache.LocationRecord;
import app.device.HttpsResponseData;
import app.device.LocationFilter;
import app.location.log.AppLog;
import com.xiaomi.location.nlp.LocationRecordStore;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;
import com.xiaomi.location.nlp.online.LocationServer;
import com.xiaomi.location.nlp.online.LocationVerifyManager;
import com.xiaomi.location.nlp.provider.ProviderCodes;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NetworkLocationManager2 {
    /**
     * Read by requestNetworkLocation, which sends no system request at all while this is still
     * null.
     */
    Looper looper = null;
    private Context context;
    private Location lastLocation;
    /**
     * Milliseconds of SystemClock.elapsedRealtime() when lastLocation was stored; it starts at 0,
     * so before the first fix the elapsed time equals the time since boot and usually exceeds
     * getOnlineLocationMax().
     */
    private long lastLocationTime;
    /**
     * Assigned only together with lastLocation, so a non-null value here means lastLocation is
     * also set.
     */
    private LocationInfo lastOnlineInfo;

    public NetworkLocationManager2(Context ctx) {
        this.context = ctx;
        // The helper thread is given this instance.
        new LooperHandlerThread(this, "LocationSystemAPI").start();
    }

    /**
     * Unlike the other paths, the fix is re-stamped in place rather than copied, and no "source"
     * extra is added.
     */
    private Location requestSystemLocation(DefaultValue invalidValue) {
        Object systemLocation = this.requestNetworkLocation(invalidValue);
        if(LocationFilter.isValidLocation((Location)systemLocation, NlpConfig.getInstance().getCoordinateSystem())) {
            long newTime = System.currentTimeMillis();
            long newElapsedNanos = SystemClock.elapsedRealtimeNanos();
            ((Location)systemLocation).setTime(newTime);
            ((Location)systemLocation).setElapsedRealtimeNanos(newElapsedNanos);
        }

        return (Location)systemLocation;
    }

    private Location requestServerLocation(LocationInfo info, String type) {
        // A non-null response is counted in the usage statistics even if parsing it later yields
        // no location.
        HttpsResponseData httpResponse = LocationServer.requestCurrentLocation(this.context, info, type, 1);
        if(httpResponse != null) {
            UsageStatistics.getInstance(this.context).recordUmc(2);
            return LocationServer.parseServerLocation(httpResponse);
        } else {
            AppLog.error("NetworkLocationManager", "err: cannot connect to server");
            return null;
        }
    }

    /**
     * With isForce false, a valid reused last fix is returned at once. An invalid or null one is
     * also returned unchanged when the last fix is at most getMinInterval() old or at least
     * getOnlineLocationMax() old. Example: with a 2000 ms interval, a 60000 ms maximum and 10000
     * ms elapsed, a rejected last fix leads to the DB cache. With isForce true, any rejected last
     * fix always leads to the cache.
     */
    private Location getLastOrCacheLocation(LocationInfo info, boolean isForce) {
        Location currentLocation = null;
        boolean validLoc = false;
        // Reaching getLastLocationCopy requires shouldUseLastLocation to return true, and that
        // only happens when lastOnlineInfo, and so lastLocation, is set.
        if(this.shouldUseLastLocation(info)) {
            currentLocation = this.getLastLocationCopy();
            AppLog.debug("NetworkLocationManager", "use last location" + (isForce?" again":""));
            this.logLocation(currentLocation, "use last location" + (isForce?" again:":""));
            validLoc = LocationFilter.isValidLocation(currentLocation, NlpConfig.getInstance().getCoordinateSystem());
            if(validLoc) {
                UsageStatistics.getInstance(this.context).recordUmc(0);
            }
        }

        // The cache is only consulted when forced or when the last fix is neither too fresh nor too old
        if(validLoc || !isForce && (this.getElapsedSinceLastLocation() <= NlpConfig.getInstance().getMinInterval() || this.getElapsedSinceLastLocation() >= NlpConfig.getInstance().getOnlineLocationMax())) {
            return currentLocation;
        } else {
            currentLocation = this.getDbCacheLocation(info);
            AppLog.debug("NetworkLocationManager", "use cache location" + (isForce?" again":""));
            this.logLocation(currentLocation, "use cache location" + (isForce?" again:":""));
            if(LocationFilter.isValidLocation(currentLocation, NlpConfig.getInstance().getCoordinateSystem())) {
                UsageStatistics.getInstance(this.context).recordUmc(0);
            }

            return currentLocation;
        }
    }

    /**
     * The server result is copied, stamped with the current wall-clock and elapsed times, and
     * tagged with source 7. The invalidValue argument is not used here.
     */
    private Location getTaggedServerLocation(String type, LocationInfo info, DefaultValue invalidValue) {
        Object serverLocation = this.requestServerLocation(info, type);
        if (LocationFilter.isValidLocation((Location) serverLocation, NlpConfig.getInstance().getCoordinateSystem())) {
            Location copy = new Location((Location) serverLocation);
            long newTime = System.currentTimeMillis();
            long newElapsedNanos = SystemClock.elapsedRealtimeNanos();
            copy.setTime(newTime);
            copy.setElapsedRealtimeNanos(newElapsedNanos);
            Object extras = copy.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }

            ((Bundle) extras).putInt("source", 7);
            copy.setExtras((Bundle) extras);
            return copy;
        } else {
            return null;
        }
    }

    /**
     * Only valid locations are logged. The provider is overwritten on a copy so the caller's
     * object keeps its own provider.
     */
    private void logLocation(Location location, String tag) {
        if (LocationFilter.isValidLocation(location, NlpConfig.getInstance().getCoordinateSystem())) {
            Location copy = new Location(location);
            copy.setProvider("network");
            AppLog.debug("NetworkLocationManager", tag + copy.toString());
        }

    }

    /**
     * The decision is made in a fixed order. Any fix no older than getMinInterval() is reused. A
     * coarse fix, with accuracy of at least 550 m, is refused whenever the current scan has more
     * than 5 Wi-Fi entries. Otherwise Wi-Fi similarity to the scan stored with the last fix
     * decides.
     */
    private boolean shouldUseLastLocation(LocationInfo info) {
        if(this.lastOnlineInfo != null) {
            if(this.getElapsedSinceLastLocation() <= NlpConfig.getInstance().getMinInterval()) {
                AppLog.debug("NetworkLocationManager", "isUseLastLocation: true, within interval " + NlpConfig.getInstance().getMinInterval());
                return true;
            } else if(this.lastLocation.getAccuracy() >= 550.0F && info.wifiStatus != null && info.wifiStatus.wifiMap != null && info.wifiStatus.wifiMap.size() > 5) {
                return false;
            } else if(LocationFilter.isWifiSimilar(info, this.lastOnlineInfo, NlpConfig.getInstance().getWifiSimilarity())) {
                AppLog.debug("NetworkLocationManager", "isUseLastLocation: true, wifi similar");
                return true;
            } else {
                AppLog.debug("NetworkLocationManager", "isUseLastLocation: false, wifi diff");
                return false;
            }
        } else {
            AppLog.debug("NetworkLocationManager", "isUseLastLocation: false, no LastOnlineLocationInfo");
            return false;
        }
    }

    /**
     * The copy carries the current time, so callers see a fresh timestamp. Its "source" extra is
     * 2, so reused fixes can be told apart from new ones.
     */
    private Location getLastLocationCopy() {
        Location copy = new Location(this.lastLocation);
        long newTime = System.currentTimeMillis();
        long newElapsedNanos = SystemClock.elapsedRealtimeNanos();
        copy.setTime(newTime);
        copy.setElapsedRealtimeNanos(newElapsedNanos);
        Object extras = copy.getExtras();
        if(extras == null) {
            extras = new Bundle();
        }

        ((Bundle)extras).putInt("source", 2);
        copy.setExtras((Bundle)extras);
        return copy;
    }

    // Waits up to 10 seconds for a single update from the system network provider
    private Location requestNetworkLocation(DefaultValue invalidValue) {
        // The one-element array is a slot the listener can fill. It is returned as is, so it stays
        // null if the provider is missing, the looper is unset, no update arrives or an exception
        // is thrown.
        Location[] result = new Location[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        final SingleUpdateListener updateLocationListener = new SingleUpdateListener(this, result, latch);
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && this.looper != null) {
            try {
                List<String> providers = manager.getAllProviders();
                if (providers != null && providers.contains("network")) {
                    manager.requestSingleUpdate("network", updateLocationListener, this.looper);
                    // Blocks the calling thread; the updates are removed afterwards whether or not
                    // the latch was released in time.
                    boolean await = latch.await(10L, TimeUnit.SECONDS);
                    manager.removeUpdates(updateLocationListener);
                    if (!await) {
                        // Only a timeout writes an error code; a missing "network" provider leaves
                        // invalidValue untouched.
                        invalidValue.invalidValue = String.valueOf(-1002);
                    }
                }
            } catch (Exception e) {
                AppLog.error("NetworkLocationManager", "", e);
            }
        }

        return result[0];
    }

    /**
     * The entry is copied and returned only when its accuracy radius is below NlpConfig's
     * getMaxCacheSize() value; otherwise null.
     */
    private Location getDbCacheLocation(LocationInfo info) {
        Location cacheLocation = LocationCacheWrapper.getInstance().getEngineLocation(info);
        if(cacheLocation != null) {
            Location copy = new Location(cacheLocation);
            if(copy.getAccuracy() < NlpConfig.getInstance().getMaxCacheSize()) {
                AppLog.debug("NetworkLocationManager", "use db cache location");
                return copy;
            }
        }

        return null;
    }

    private Location getOfflineLocation(LocationInfo info, boolean isForce) {
        // The cache is queried with fixed arguments regardless of info, which is unused here.
        Location location = LocationCacheWrapper.getInstance().getLocation(2, false);
        if(location != null) {
            Location copy = new Location(location);
            // When isForce is true both conditions pass, so any non-null cached entry is returned.
            // When it is false, the Doze setting must be on and the accuracy must be below
            // getMaxCacheSize().
            if((NlpConfig.getInstance().isOfflineLocationInDoze() || isForce) && (copy.getAccuracy() < NlpConfig.getInstance().getMaxCacheSize() || isForce)) {
                AppLog.debug("NetworkLocationManager", "use offline location. isForce:" + isForce);
                return copy;
            }
        }

        return null;
    }

    private Location dispatchLocation(String type, LocationInfo info, DefaultValue invalidValue) {
        Object result = null;
        // With fallback disabled, the fix comes from LocationManagerProxy; with it enabled, the
        // server request is used instead.
        if(!NlpConfig.getInstance().isFallbackEnabled()) {
            result = this.fixCurrentLocation(type, info, invalidValue);
        } else {
            result = this.getTaggedServerLocation(type, info, invalidValue);
        }
        return (Location)(result != null?result:null);
    }

    private Location fixCurrentLocation(String type, LocationInfo info, DefaultValue invalidValue) {
        Object fixLocation = null;

        try {
            long startTime = System.currentTimeMillis();
            fixLocation = LocationManagerProxy.getInstance(this.context).requestSingleLocation(5, 15, info, invalidValue);
            boolean isValid = LocationFilter.isValidLocation((Location)fixLocation, NlpConfig.getInstance().getCoordinateSystem());
            long endTime = System.currentTimeMillis();
            // Valid fixes are reported for verification only when passive mode is on, together
            // with the time the request took in milliseconds.
            if(this.isTakeOverEnabled() && isValid) {
                String providerCode = LocationManagerProxy.getProviderCode();
                LocationVerifyManager.get().reportVerifiedLocation(type, (Location)fixLocation, providerCode, endTime - startTime, info);
            }

            if(isValid) {
                Location location = new Location((Location)fixLocation);
                long newTime = System.currentTimeMillis();
                long newElapsedNanos = SystemClock.elapsedRealtimeNanos();
                location.setTime(newTime);
                location.setElapsedRealtimeNanos(newElapsedNanos);
                Object extras = location.getExtras();
                if(extras == null) {
                    extras = new Bundle();
                }

                ((Bundle)extras).putInt("source", ProviderCodes.getProviderCode(LocationManagerProxy.getProviderCode()));
                location.setExtras((Bundle)extras);
                return location;
            }
        } catch (Exception e) {
            // Exceptions from the proxy or the reporting are logged and turned into a null result.
            AppLog.error("NetworkLocationManager", "fixCurrentLocation: " + e);
        }

        return null;
    }

    private boolean isTakeOverEnabled() {
        if(!NlpConfig.getInstance().isPassiveEnabled()) {
            AppLog.debug("NetworkLocationManager", "takeOver false, cause featureLp false");
            return false;
        } else {
            return true;
        }
    }

    public long getElapsedSinceLastLocation() {
        return SystemClock.elapsedRealtime() - this.lastLocationTime;
    }

    public Location getCurrentLocation(String type, LocationInfo info) {
        AppLog.info("NetworkLocationManager", "start get current Location " + (info != null ? info.describe() : "null"));
        Location currentLocation = null;
        boolean validLoc = false;
        // lastFixStale stays true when the last online fix is older than getOnlineLocationMax(), which
        // skips the early reuse and allows the forced retry below.
        boolean lastFixStale = true;
        // A fix newer than getOnlineLocationMax() permits non-forced reuse of the last or cached
        // location before any online request.
        if(this.getElapsedSinceLastLocation() <= NlpConfig.getInstance().getOnlineLocationMax()) {
            lastFixStale = false;
            currentLocation = this.getLastOrCacheLocation(info, lastFixStale);
            validLoc = LocationFilter.isValidLocation(currentLocation, NlpConfig.getInstance().getCoordinateSystem());
        }

        DefaultValue invalidValue = new DefaultValue();
        if(!validLoc) {
            // If the mode matches none of these branches, currentLocation keeps the earlier
            // result, which is invalid or null at this point.
            if(ProviderType.FLP == NlpConfig.getInstance().getLocationMode() || ProviderType.TFLP == NlpConfig.getInstance().getLocationMode()) {
                currentLocation = this.requestSystemLocation(invalidValue);
            } else if(ProviderType.NLP == NlpConfig.getInstance().getLocationMode() || ProviderType.TNLP == NlpConfig.getInstance().getLocationMode()) {
                currentLocation = this.dispatchLocation(type, info, invalidValue);
            } else if(ProviderType.SDK == NlpConfig.getInstance().getLocationMode()) {
                currentLocation = this.getTaggedServerLocation(type, info, invalidValue);
            }

            AppLog.debug("NetworkLocationManager", "use online location");
            this.logLocation(currentLocation, "use online location:");
            validLoc = LocationFilter.isValidLocation(currentLocation, NlpConfig.getInstance().getCoordinateSystem());
            if(validLoc) {
                // The tagged copy is stored, so a later getLastLocationCopy inherits its extras
                // and then overwrites "source" with 2.
                this.lastLocation = currentLocation;
                this.lastLocationTime = SystemClock.elapsedRealtime();
                this.lastOnlineInfo = info;
                LocationRecord record = new LocationRecord(currentLocation, info, type);
                // Each new online fix is also passed to the location cache as a record carrying
                // the request info and type.
                LocationCacheWrapper.getInstance().onPassiveLocation(record);
            }
        }

        // Tracks whether this call already saved a failure, so the final fallback does not save a
        // second one.
        boolean hasSaveFailEvent = false;
        // The last online fix is stale: record the failure and force the last or cached location
        if(lastFixStale && !validLoc) {
            AppLog.error("NetworkLocationManager", "errorCode=" + invalidValue.invalidValue + ";force run last location!");
            long failTime = System.currentTimeMillis();
            if(ProviderType.FLP == NlpConfig.getInstance().getLocationMode() || ProviderType.TFLP == NlpConfig.getInstance().getLocationMode()) {
                hasSaveFailEvent = LocationRecordStore.getInstance().save("f", invalidValue, failTime);
            } else if(ProviderType.NLP == NlpConfig.getInstance().getLocationMode() || ProviderType.TNLP == NlpConfig.getInstance().getLocationMode()) {
                String providerCode = LocationManagerProxy.getProviderCode();
                hasSaveFailEvent = LocationRecordStore.getInstance().save(providerCode, invalidValue, failTime);
            } else if(ProviderType.SDK == NlpConfig.getInstance().getLocationMode()) {
                hasSaveFailEvent = LocationRecordStore.getInstance().save("s", invalidValue, failTime);
            }

            currentLocation = this.getLastOrCacheLocation(info, true);
            validLoc = LocationFilter.isValidLocation(currentLocation, NlpConfig.getInstance().getCoordinateSystem());
        }

        // A fresh-but-failed online request skips the forced step and comes here directly. Its
        // failure is saved under the proxy's provider code whatever the mode.
        if(!validLoc) {
            AppLog.error("NetworkLocationManager", "errorCode=" + invalidValue.invalidValue + ";all fix current location is fail! and force run cache location!");
            if(!hasSaveFailEvent) {
                String providerCode = LocationManagerProxy.getProviderCode();
                long sTime = System.currentTimeMillis();
                LocationRecordStore.getInstance().save(providerCode, invalidValue, sTime);
            }

            // Forced, so any non-null offline entry is accepted regardless of its accuracy or the
            // Doze setting.
            currentLocation = this.getOfflineLocation(info, true);
            if(LocationFilter.isValidLocation(currentLocation, NlpConfig.getInstance().getCoordinateSystem())) {
                UsageStatistics.getInstance(this.context).recordUmc(1);
            }
        }

        this.logLocation(currentLocation, "fix current location:");
        // May be null when every source failed; it is also null if the offline entry is invalid,
        // since only validity decides the statistics call, not the return.
        return currentLocation;
    }
}
