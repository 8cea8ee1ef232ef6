/*
 * Tracks the device's location through a location SDK and keeps the latest fix in three places: in
 * memory, in encrypted key-value storage, and in two RxJava subjects. SDK listener callbacks feed
 * handleLocationChange. It drops a fix equal to the cached one; otherwise it updates mLocation,
 * emits the fix to location subscribers, and stores latitude, longitude and a timestamp. Reads
 * fall back from the in-memory fix to the stored one, and the first such read moves legacy
 * plain-float keys to encrypted ones. Each request path checks both location permissions, then
 * posts SDK work to the UI thread, where initSdk runs before any request is made.
 */
package com.xiaomi.milocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.xiaomi.location.sdk.LocationMode;
import com.xiaomi.location.sdk.XiaomiLocationManager;
import com.xiaomi.xiaoailite.utils.EncryptUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.Locale;

public final class GlobalLocationManager {
    public static final String TAG = "GlobalLocationManager";
    /** @deprecated 请使用KEY_LAST_UPDATE_LOCATION_LATITUDE_ENC */
    @Deprecated
    private static final String KEY_LAST_UPDATE_LOCATION_LATITUDE = "last_update_location_latitude";
    private static final String KEY_LAST_UPDATE_LOCATION_LATITUDE_ENC = "last_update_location_latitude_enc";
    /** @deprecated 请使用KEY_LAST_UPDATE_LOCATION_LONGITUDE_ENC */
    @Deprecated
    private static final String KEY_LAST_UPDATE_LOCATION_LONGITUDE = "last_update_location_longitude";
    private static final String KEY_LAST_UPDATE_LOCATION_LONGITUDE_ENC = "last_update_location_longitude_enc";
    private static final String KEY_LAST_UPDATE_LOCATION_TIME = "last_update_location_time";
    /**
     * Refresh age in milliseconds used by updateLocationCache: 172800000 ms is 48 hours, so a fix
     * stored more than two days ago triggers a new request.
     */
    private static final long UPDATE_LOCATION_INTERVAL = 172800000;
    /**
     * Latest fix accepted by handleLocationChange. It is null until the first fix arrives in this
     * process, and readers then fall back to storage.
     */
    static Location mLocation;
    /**
     * Set once by initSdk, so the SDK is initialised and its mode set only on the first posted
     * request.
     */
    private static boolean mInited;
    /**
     * True between startRequest and stopRequest. SingleLocationListener.onStatusChange also reads
     * it to decide whether to register periodic updates again.
     */
    private static boolean mStarted;
    public static final com.xiaomi.milocation.GlobalLocationManager INSTANCE;
    /**
     * Emits each new, distinct fix from handleLocationChange. As a PublishSubject it gives
     * subscribers only fixes that arrive after they subscribe and does not replay the cached one.
     */
    private static final io.reactivex.subjects.PublishSubject<Location> mSubject;
    /**
     * Emits one Address per SingleLocationListener callback, from a worker thread.
     */
    private static final io.reactivex.subjects.PublishSubject<Address> mAddressSubject;
    /**
     * Shared listener for periodic and first-fix updates; it only forwards fixes to
     * handleLocationChange.
     */
    static final com.xiaomi.milocation.GlobalLocationManager.GlobalLocationListener mLocationListener = new GlobalLocationListener();
    
    @kotlin.jvm.JvmStatic()
    private static final android.location.Address locationToAddress(android.content.Context context,
    android.location.Location location) {
        List<Address> list = null;
        if (location != null) {
            // Geocoder lookups block the calling thread, which is why the single-update listener
            // runs this on a work thread.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Asks for at most one result. Failures such as I/O errors are logged and leave
                // list null.
                list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                Logger2.e(TAG, "locationToAddress Geocoder.getFromLocation e = " + e);
            }
            return ListUtils.get(list, 0);
        }
        return null;
    }
    
    private final void initSdk(android.content.Context context) {
        if (!mInited) {
            mInited = true;
            XiaomiLocationManager instance = XiaomiLocationManager.getInstance();
            instance.init(context);
            instance.setLocationMode(new LocationMode(null, false, false));
            Logger2.d(TAG, "initSdk success");
        }
    }
    
    public final android.location.Address getLastAddress(android.content.Context context) {
        Logger2.d(TAG, "getLastAddress");
        Context appContext = context.getApplicationContext();
        // Geocodes on the calling thread and returns null when no fix is cached or stored.
        return locationToAddress(appContext, getLastLocation(appContext));
    }
    
    public final android.location.Location getLastKnownLocation(android.content.Context context) {
        // Both fine and coarse permission are required; see isLocationPermissionsGranted.
        if (!isLocationPermissionsGranted(context)) {
            return null;
        }
        Location location = null;
        long latestTime = 0L;
        Object systemService = context.getSystemService("location");
        LocationManager manager = systemService instanceof LocationManager ? (LocationManager) systemService : null;
        if (manager != null) {
            // With GPS disabled this returns null without asking any provider, including ones that
            // may hold a cached fix.
            if (!manager.isProviderEnabled("gps")) {
                return location;
            }
            List<String> providers = null;
            try {
                providers = manager.getAllProviders();
            } catch (Exception e) {
                Logger2.e(TAG, "getLastKnownLocation getAllProviders failed : ", e);
            }
            if (providers != null) {
                // keep the most recent fix among all providers
                for (String provider : providers) {
                    try {
                        Location lastKnownLocation = manager.getLastKnownLocation(provider);
                        // Only a strictly newer time replaces the current pick. For example, fixes
                        // at times 100 then 250 keep 250, and on a tie the provider listed first
                        // wins. A failure for one provider is logged and the loop moves on.
                        if (lastKnownLocation == null || lastKnownLocation.getTime() <= latestTime) {
                            continue;
                        }
                        latestTime = lastKnownLocation.getTime();
                        location = lastKnownLocation;
                    } catch (Exception e) {
                        Logger2.e(TAG, "getLastKnownLocation : ", e);
                    }
                }
                Logger2.d(TAG, "getLastKnownLocation");
            }
        }
        return location;
    }
    
    public final android.location.Location getLastLocation(android.content.Context context) {
        // A stored fix carries only latitude and longitude; see getLocationFromSP.
        Location location = mLocation;
        if (location == null) {
            location = getLocationFromSP();
        }
        Logger2.d(TAG, "getLastLocation location == null is " + (location == null));
        return location;
    }
    
    public final io.reactivex.disposables.Disposable registerListener(
    io.reactivex.functions.Consumer<android.location.Location> onNext) {
        // Fixes are delivered on the main thread, and the caller must dispose the returned
        // Disposable to stop receiving them.
        return mSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }
    
    public final io.reactivex.disposables.Disposable requestCurrentAddress(
    android.content.Context context,
    io.reactivex.functions.Consumer<android.location.Address> onNext) {
        Logger2.d(TAG, "requestCurrentAddress");
        Context appContext = context.getApplicationContext();
        // Without permissions this returns null instead of a Disposable, so callers must handle
        // null.
        if (!isLocationPermissionsGranted(appContext)) {
            return null;
        }
        // Subscribes before posting the request so this subscriber cannot miss the emitted
        // address. Because the subject is shared, it also receives addresses from any other
        // pending single request.
        Disposable disposable = mAddressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
        HandlerUtils2.postOnUiThread(() -> {
            initSdk(appContext);
            XiaomiLocationManager instance = XiaomiLocationManager.getInstance();
            // Each request gets its own listener carrying the application context used for
            // geocoding.
            instance.requestSingleUpdates(new SingleLocationListener(appContext));
        });
        return disposable;
    }
    
    public final void requestCurrentLocation(android.content.Context context) {
        Logger2.d(TAG, "requestCurrentLocation");
        Context appContext = context.getApplicationContext();
        if (!isLocationPermissionsGranted(appContext)) {
            return;
        }
        // Same request as requestCurrentAddress without subscribing. The resulting address still
        // reaches any existing address subscribers.
        HandlerUtils2.postOnUiThread(() -> {
            initSdk(appContext);
            XiaomiLocationManager instance = XiaomiLocationManager.getInstance();
            instance.requestSingleUpdates(new SingleLocationListener(appContext));
        });
    }
    
    public final void updateLocationCache(android.content.Context context) {
        Logger2.d(TAG, "updateLocationCache");
        if (isLocationPermissionsGranted(context)) {
            Object systemService = context.getSystemService("location");
            LocationManager manager = systemService instanceof LocationManager ? (LocationManager) systemService : null;
            // Nothing is requested while GPS is disabled.
            if (manager != null && manager.isProviderEnabled("gps")) {
                // With no stored fix, a request is made at once whatever the stored time says.
                if (getLocationFromSP() == null) {
                    requestCurrentLocation(context);
                    return;
                }
                long lastUpdateTime = MmkvSharedPrefs.Companion.getInstance().getLong(KEY_LAST_UPDATE_LOCATION_TIME, 0L);
                // Strict comparison: with a fix stored at T, now = T + 172800001 requests and T +
                // 172800000 does not. A missing time reads as 0, which counts as stale.
                if (System.currentTimeMillis() - lastUpdateTime > UPDATE_LOCATION_INTERVAL) {
                    requestCurrentLocation(context);
                }
            }
        }
    }
    
    private final void handleLocationChange(android.location.Location location) {
        Logger2.d(TAG, "handleLocationChange location == null is " + (location == null));
        if (location != null) {
            // Exact double comparison against the cached fix. An identical fix is dropped, so
            // subscribers and storage are left alone, while any change, however small, is stored.
            // The first fix always passes because locationEquals is false when mLocation is null.
            if (locationEquals(location, mLocation)) {
                return;
            }
            mLocation = location;
            mSubject.onNext(location);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Coordinates are narrowed to float before storing, so a fix read back later can
            // differ slightly from mLocation.
            putLatitudeToSp(Float.valueOf((float) latitude));
            putLongitudeToSp(Float.valueOf((float) longitude));
            // Records when the fix was stored, not the fix's own time; updateLocationCache
            // measures age from this.
            MmkvSharedPrefs.Companion.getInstance().put(KEY_LAST_UPDATE_LOCATION_TIME, System.currentTimeMillis());
        }
    }
    
    private final android.location.Location getLocationFromSP() {
        float latitude = getLatitudeFromSp();
        float longitude = getLongitudeFromSp();
        // Any real latitude or longitude is at most 180, so only the Float.MAX_VALUE sentinel
        // exceeds it. For example, missing encrypted keys return MAX_VALUE and take this legacy
        // path.
        if (latitude > 180.0F || longitude > 180.0F) {
            // no encrypted values yet: read the legacy plain keys and move them to the encrypted ones
            MmkvSharedPrefs prefs = MmkvSharedPrefs.Companion.getInstance();
            latitude = prefs.getFloat(KEY_LAST_UPDATE_LOCATION_LATITUDE, Float.MAX_VALUE);
            longitude = prefs.getFloat(KEY_LAST_UPDATE_LOCATION_LONGITUDE, Float.MAX_VALUE);
            // Neither encrypted nor legacy values are usable, so there is no stored fix.
            if (latitude > 180.0F || longitude > 180.0F) {
                return null;
            }
            prefs.remove(KEY_LAST_UPDATE_LOCATION_LATITUDE);
            prefs.remove(KEY_LAST_UPDATE_LOCATION_LONGITUDE);
            putLatitudeToSp(Float.valueOf(latitude));
            putLongitudeToSp(Float.valueOf(longitude));
        }
        // The provider name is only a label; the rebuilt fix has just latitude and longitude set.
        Location location = new Location("passive");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Logger2.d(TAG, "getLocationFromSP");
        return location;
    }
    
    private final void startRequest(android.content.Context context) {
        Logger2.d(TAG, "Start location request!");
        Context appContext = context.getApplicationContext();
        if (!isLocationPermissionsGranted(appContext)) {
            return;
        }
        // The flag stops repeated calls from registering the shared listener more than once.
        if (!mStarted) {
            mStarted = true;
            HandlerUtils2.postOnUiThread(() -> {
                initSdk(appContext);
                XiaomiLocationManager instance = XiaomiLocationManager.getInstance();
                Logger2.d(TAG, "startRequest mLocation == null is " + (mLocation == null));
                // A one-shot request is added only when no fix is cached, so the first fix does
                // not wait for the periodic interval.
                if (mLocation == null) {
                    instance.requestSingleUpdates(mLocationListener);
                }
                // periodic updates every 601 seconds
                instance.requestLocationUpdates(601000L, mLocationListener);
                Logger2.d(TAG, "startRequest requestLocationUpdates");
            });
        }
    }
    
    private final void stopRequest() {
        Logger2.d(TAG, "Stop location request!");
        // Needs no permission check and runs on the caller's thread, unlike startRequest.
        if (mStarted) {
            mStarted = false;
            XiaomiLocationManager.getInstance().removeRequest();
        }
    }
    
    private final boolean isLocationPermissionsGranted(android.content.Context context) {
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        for (String permission : permissions) {
            // Below API 23 the check always passes. From API 23 on, both permissions must be
            // granted, so coarse alone returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    private final void putLatitudeToSp(java.lang.Float latitude) {
        // Stores the float's decimal string encrypted. If encryption yields null or empty, the
        // previously stored value stays in place.
        String encrypted = EncryptUtils.encryptAES(latitude != null ? String.valueOf(latitude.floatValue()) : null);
        if (!TextUtils.isEmpty(encrypted)) {
            MmkvSharedPrefs.Companion.getInstance().put(KEY_LAST_UPDATE_LOCATION_LATITUDE_ENC, encrypted);
        }
    }
    
    private final void putLongitudeToSp(java.lang.Float longitude) {
        String encrypted = EncryptUtils.encryptAES(longitude != null ? String.valueOf(longitude.floatValue()) : null);
        if (!TextUtils.isEmpty(encrypted)) {
            MmkvSharedPrefs.Companion.getInstance().put(KEY_LAST_UPDATE_LOCATION_LONGITUDE_ENC, encrypted);
        }
    }
    
    private final boolean locationEquals(android.location.Location location1, android.location.Location location2) {
        return location1 != null && location2 != null && location1.getLatitude() == location2.getLatitude()
                && location1.getLongitude() == location2.getLongitude();
    }
    
    // Float.MAX_VALUE marks a missing or unreadable value
    private final float getLatitudeFromSp() {
        // A null decrypted string, or one toFloatOrNull cannot parse, falls through to the
        // sentinel. For example, "39.9" gives 39.9f while "abc" gives Float.MAX_VALUE.
        String value = EncryptUtils.decryptAES(
                MmkvSharedPrefs.Companion.getInstance().getString(KEY_LAST_UPDATE_LOCATION_LATITUDE_ENC, null));
        if (value != null) {
            Float latitude = StringsKt.toFloatOrNull(value);
            if (latitude != null) {
                return latitude;
            }
        }
        return Float.MAX_VALUE;
    }
    
    // Float.MAX_VALUE marks a missing or unreadable value
    private final float getLongitudeFromSp() {
        // Same parsing and sentinel rules as getLatitudeFromSp, applied to the longitude key.
        String value = EncryptUtils.decryptAES(
                MmkvSharedPrefs.Companion.getInstance().getString(KEY_LAST_UPDATE_LOCATION_LONGITUDE_ENC, null));
        if (value != null) {
            Float longitude = StringsKt.toFloatOrNull(value);
            if (longitude != null) {
                return longitude;
            }
        }
        return Float.MAX_VALUE;
    }
    
    private GlobalLocationManager() {
        super();
    }
    
    static {
        // Runs once at class load; the private constructor leaves INSTANCE as the only instance.
        INSTANCE = new GlobalLocationManager();
        mSubject = PublishSubject.create();
        mAddressSubject = PublishSubject.create();
    }
    
    /**
     * Listener for one-shot requests that, besides recording the fix, turns each callback into
     * exactly one Address emission.
     */
    static final class SingleLocationListener implements com.xiaomi.location.nlp.XiaomiLocationListener {
        private final android.content.Context context;
        
        @java.lang.Override()
        public void onLocationChanged(android.location.Location location) {
            INSTANCE.handleLocationChange(location);
            // A null callback falls back to the cached fix. If both are null, locationToAddress
            // returns null and the empty Address below is used.
            final Location target = location != null ? location : mLocation;
            HandlerUtils2.postOnWorkThread(() -> {
                Address address = locationToAddress(getContext(), target);
                // An empty Address with the default locale stands in for a missing or failed
                // lookup, because RxJava 2 rejects null items. Subscribers therefore get a
                // non-null value each time.
                Address result = address == null ? new Address(Locale.getDefault()) : address;
                mAddressSubject.onNext(result);
            });
        }
        
        @java.lang.Override()
        public void onStatusChange(boolean state) {
            // When the SDK reports state true while tracking is on, periodic updates are
            // registered again on the shared listener, at the same period startRequest uses.
            if (state && mStarted) {
                XiaomiLocationManager.getInstance().requestLocationUpdates(601000L, mLocationListener);
            }
        }
        
        public final android.content.Context getContext() {
            return context;
        }
        
        public SingleLocationListener(android.content.Context context) {
            super();
            this.context = context;
        }
    }
    
    /**
     * Long-lived listener for tracking updates. It records each fix and ignores status changes.
     */
    static final class GlobalLocationListener implements com.xiaomi.location.nlp.XiaomiLocationListener {
        
        @java.lang.Override()
        public void onLocationChanged(android.location.Location location) {
            INSTANCE.handleLocationChange(location);
        }
        
        @java.lang.Override()
        public void onStatusChange(boolean state) {
        }
        
        public GlobalLocationListener() {
            super();
        }
    }
}
