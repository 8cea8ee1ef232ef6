/*
 * Drives a LocationEngine on behalf of one listener. The constructor creates the fix filter and a
 * LocationForwarder that routes engine fixes back through this client. It also registers a
 * receiver that reports the network provider's enabled state whenever providers or the location
 * mode change. init primes the engine with a one-day interval. startRequest clamps the interval,
 * logs the request and starts the engine. stopRequest pauses the engine and restores the one-day
 * interval. singleShot, filter, listener and lastFixNanos are package-visible because
 * LocationForwarder reads or writes them on every fix.
 */
package com.xiaomi.location.nlp.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;

import app.locator.NlpConfig.ProviderType;
import app.location.log.AppLog;
import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;
import com.xiaomi.location.nlp.XiaomiLocationListener;

import java.util.List;

public class LocationClient2 {

    private Context context = null;
    private LocationManager locationManager = null;
    private LocationEngine engine = null;
    /**
     * Set by LocationForwarder to elapsedRealtimeNanos at each non-null fix, before filtering.
     */
    long lastFixNanos;
    private ProviderStateReceiver providerReceiver = null;
    XiaomiLocationListener listener = null;
    boolean singleShot = false;
    LocationFilter filter = null;
    private long appUpdateInterval;
    private String callingPkgNames;

    public LocationClient2(Context context, Looper looper, XiaomiLocationListener listener) {
        this.context = context;
        this.listener = listener;

        filter = new LocationFilter();
        // Created before the engine because the engine's constructor takes it as its callback.
        LocationForwarder callback = new LocationForwarder(this);

    /**
        * getSystemService 在有service的基础上，根据参数名获取对应的service
    **/

        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.engine = new LocationEngine(this.context, looper, callback);

        // register for location provider change
        this.providerReceiver = new ProviderStateReceiver();
        // This local IntentFilter shadows the field named filter. The LocationFilter field is
        // untouched.
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(LocationManager.MODE_CHANGED_ACTION);

        this.context.registerReceiver(providerReceiver, filter);
    }

    private class ProviderStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action) || LocationManager.MODE_CHANGED_ACTION.equals(action)) {
                // Reports whether the network provider is enabled now, whichever provider or mode
                // actually changed.
                boolean enabled = LocationClient2.this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                LocationClient2.this.listener.onStatusChange(enabled);
            }
        }
    }

    /**
     * Non-negative intervals below the configured minimum are raised to it, and larger ones pass
     * through. A negative interval reuses the current appUpdateInterval. For example, with a
     * minimum of 2000, 500 becomes 2000, 5000 stays 5000, and -1 gives 86400000 after init.
     */
    private long clampInterval(long inInt) {
        long outInt = inInt;
        AppLog.debug("LocationClient","LP: interval=" + outInt);

        if (inInt >= 0 && inInt < NlpConfig.getInstance().getLocationUpdateInterval()) {
            outInt = NlpConfig.getInstance().getLocationUpdateInterval();
        }

        if (inInt < 0) {
            outInt = appUpdateInterval;
        }

        return outInt;
    }

    /**
     * Returns null when there is no engine; otherwise the engine's reverse-geocode result, with
     * addresses added to addrs.
     */
    public String getFromLocation(double latitude, double longitude, int maxResults, List<Address> addrs) {
        if (engine != null) {
            return engine.reverseGeocode(latitude, longitude, maxResults, addrs);
        }
        return null;
    }

    public void init() {
        AppLog.debug("LocationClient","location engine init");
        // 86400000 ms is 24 hours. The same idle value is restored by stopRequest.
        appUpdateInterval = 86400000L;
        engine.init2(appUpdateInterval);

       }
    public void startRequest(long interval, boolean singleShot, String callingPkgNames) {
        // The clamp runs before the assignment because a negative input falls back to the previous
        // appUpdateInterval.
        appUpdateInterval = clampInterval(interval);
        this.singleShot = singleShot;
        this. callingPkgNames = callingPkgNames;
        AppLog.debug("LocationClient", "singleShot was set " + singleShot+"  mAppUpdateInterval:"+appUpdateInterval+"  callingPkgNames:"+callingPkgNames);
        // usetype stays empty for any location mode other than these four.
        String usetype="";
        if(ProviderType.NLP==NlpConfig.getInstance().getLocationMode()||ProviderType.TNLP==NlpConfig.getInstance().getLocationMode()){
            usetype="network";
        }else if(ProviderType.FLP==NlpConfig.getInstance().getLocationMode()||ProviderType.TFLP==NlpConfig.getInstance().getLocationMode()){
            usetype="flp use nlp";
        }
        UsageStatistics.getInstance(context).logRequest(this.callingPkgNames, System.currentTimeMillis(),
                "interval:"+appUpdateInterval, 1, usetype);
        engine.requestLocationWithTag(appUpdateInterval, true, this.callingPkgNames, this.singleShot);
    }

    public void stopRequest() {
        AppLog.debug("LocationClient", "removeRequest");
        // The usage log below uses state 0 and an empty detail, against 1 and the interval in
        // startRequest. It reuses the package names stored by the last startRequest.
        engine.pause(86400000L);
        appUpdateInterval = 86400000L;
        String usetype="";
        if(ProviderType.NLP==NlpConfig.getInstance().getLocationMode()||ProviderType.TNLP==NlpConfig.getInstance().getLocationMode()){
            usetype="network";
        }else if(ProviderType.FLP==NlpConfig.getInstance().getLocationMode()||ProviderType.TFLP==NlpConfig.getInstance().getLocationMode()){
            usetype="flp use nlp";
        }
        UsageStatistics.getInstance(context).logRequest(callingPkgNames, System.currentTimeMillis(), "", 0, usetype);
    }

    public void destroy() {
        // Stops first so the engine is paused and the stop is logged before uninit. The filter is
        // reset last so a later session starts without a previous fix.
        stopRequest();
        engine.uninit();
        filter.reset();
    }
}
