/*
 * Wraps the location engine for one app. The constructor sets up the configuration, collection,
 * cloud and engine singletons. The request methods install a forwarder on NlpManager and report
 * the request. Callbacks reach whichever XiaomiLocationListener is stored in locationListener at
 * that moment, so clearing the field in removeRequest or unInit stops delivery. Mode changes go
 * through the SdkConfig created last in the constructor, which also owns the privacy receiver and
 * the cloud callback that unInit releases.
 */
package com.xiaomi.location.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import app.cloud.CloudManager;
import app.locator.NlpConfig;
import app.device.LocationUtils;
import app.location.log.AppLog;

import com.xiaomi.location.collect.CollectConfig;
import com.xiaomi.location.collect.CollectManager;
import com.xiaomi.location.nlp.NlpManager;
import com.xiaomi.location.nlp.XiaomiLocationListener;

import java.util.List;

public class NlpWrapper {
    private String appId;
    private XiaomiLocationListener locationListener;
    private SdkConfig sdkConfig;

    /**
     * Reads locationListener on every callback instead of capturing it, so a later request changes
     * the target and a null field drops the event.
     */
    private class ListenerForwarder implements XiaomiLocationListener {
        private ListenerForwarder() {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (NlpWrapper.this.locationListener != null) {
                NlpWrapper.this.locationListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChange(boolean enabled) {
            if (NlpWrapper.this.locationListener != null) {
                NlpWrapper.this.locationListener.onStatusChange(enabled);
            }
        }
    }
    public NlpWrapper(Context context) {
        // appId is also used below as the package name for the manifest metadata lookup, and it is
        // sent with each location request.
        this.appId = LocationUtils.getAppId(context);
        NlpConfig.init(context);
        // The version string is the same literal that XiaomiLocationManager.getVersion returns.
        NlpConfig.configure(NlpConfig.ProviderType.SDK, "com.xiaomi.location.sdk", "1.4.11.1");
        com.xiaomi.location.nlp.NlpConfig.getInstance().initialize(context, NlpConfig.ProviderType.SDK);
        CollectConfig.get().init(context, NlpConfig.ProviderType.SDK);
        CollectManager.getInstance().init(context);
        CloudManager.getInstance().init(context, NlpConfig.ProviderType.SDK);
        // The user id is the XiaomiLocationSDK value from the app's manifest metadata.
        NlpConfig.setUserId(readMetaData(context, this.appId, "XiaomiLocationSDK"));
        NlpConfig.getInstance().pause();
        NlpManager.getInstance().init(context);
        this.sdkConfig = new SdkConfig(context);
        // Starts listening for location mode broadcasts and installs the cloud config callback;
        // unInit undoes both through release.
        this.sdkConfig.registerListener();
    }

    /**
     * Looks up packageName with GET_META_DATA and returns the key's string. It returns null if
     * there is no metadata bundle, or an empty string if the package is not found.
     */
    private static String readMetaData(Context context, String packageName, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getFromLocation(double latitude, double longitude, int maxResults, List<Address> list) {
        return NlpManager.getInstance().reverseGeocode(latitude, longitude, maxResults, list);
    }

    public void removeRequest() {
        // The listener is cleared first so that the forwarder drops any later callback; the
        // uploads started by the request methods are then removed.
        this.locationListener = null;
        NlpManager.getInstance().startEngine();
        CollectManager.getInstance().removeUpload();
    }

    /**
     * The interval is passed on unchanged; the request is not a single one.
     */
    public void requestLocationUpdates(long interval, XiaomiLocationListener xiaomiLocationListener) {
        this.locationListener = xiaomiLocationListener;
        NlpManager.getInstance().setListener(new ListenerForwarder());
        NlpManager.getInstance().reportLocationRequest(interval, false, this.appId);
        CollectManager.getInstance().requestUpload();
    }

    public void requestSingleUpdates(XiaomiLocationListener xiaomiLocationListener) {
        this.locationListener = xiaomiLocationListener;
        NlpManager.getInstance().setListener(new ListenerForwarder());
        // An interval of 0 with the single flag set marks a one-shot request.
        NlpManager.getInstance().reportLocationRequest(0, true, this.appId);
        CollectManager.getInstance().requestUpload();
    }

    /**
     * Null means the defaults (gcj02, no geocoder, not indoor), and an unknown mode becomes gcj02.
     * In NlpConfig.testMode the caller's string is passed on as given, without this check.
     */
    public void setLocationMode(LocationMode locationMode) {
        if (locationMode == null) {
            locationMode = new LocationMode();
        }
        String coordinateSystem = locationMode.getLocationMode();
        if (TextUtils.isEmpty(coordinateSystem) || !(coordinateSystem.equalsIgnoreCase(LocationMode.LOCATION_BD09_MODE) || coordinateSystem.equalsIgnoreCase(LocationMode.LOCATION_GCJ02_MODE))) {
            coordinateSystem = LocationMode.LOCATION_GCJ02_MODE;
        }
        // After the fallback above, coordinateSystem is never empty, so testMode alone decides
        // whether the caller's raw string replaces it.
        if (!TextUtils.isEmpty(coordinateSystem) && NlpConfig.testMode) {
            coordinateSystem = locationMode.getLocationMode();
        }
        SdkConfig sdkConfig2 = this.sdkConfig;
        if (sdkConfig2 != null) {
            sdkConfig2.updateSettings(coordinateSystem, locationMode.isGeocoder(), locationMode.isIndoor());
        } else {
            AppLog.error("NLPWrapper", "sdk config is null!");
        }
    }

    public void setDebug(boolean debug) {
        NlpConfig.setSdkTest(debug);
    }

    /**
     * Resumes the NlpConfig paused in the constructor, stops the engine and releases the
     * SdkConfig receiver and cloud callback.
     */
    public void unInit() {
        this.locationListener = null;
        NlpConfig.getInstance().resume();
        NlpManager.getInstance().stopEngine();
        CollectManager.getInstance().unInit();
        SdkConfig sdkConfig2 = this.sdkConfig;
        if (sdkConfig2 != null) {
            sdkConfig2.release();
        }
    }
}
