/*
 * Runs verification of third-party fixes off the calling thread. reportVerifiedLocation takes a
 * copy of the scan data and, when NlpConfig enables it, starts a thread that posts the fix through
 * LocationServer.locationVerify and parses the reply. init must run before get(), which returns
 * null until then.
 */
package com.xiaomi.location.nlp.online;

import app.location.cache.LocationInfo;
import app.device.HttpsResponseData;
import app.location.log.AppLog;

import android.content.Context;
import android.location.Location;

import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.UsageStatistics;

public class LocationVerifyManager {

    private static final String TAG = "LocationVerifyManager";
    private static LocationVerifyManager sInstance;

    private Context mContext;

    private LocationVerifyManager(Context context) {
        mContext = context;
    }

    public static LocationVerifyManager get() {
        return sInstance;
    }

    /**
     * Only the first context is kept; later calls leave the instance unchanged.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new LocationVerifyManager(context);
        }
    }

    /**
     * 上报第三方地点并验证其真实性以及合法性
     * @param cPkgNames
     * @param sdkLocation
     * @param currentNlp
     * @param takeTime
     * @param locInfo
     */
    private Location locationVerify(String cPkgNames, Location sdkLocation, String currentNlp, long takeTime, LocationInfo locInfo) {
        
        /* 组装定位请求 */
        HttpsResponseData locRespData = LocationServer.locationVerify(mContext, cPkgNames, sdkLocation, currentNlp, takeTime, locInfo);
        Location loc = null;
        if (locRespData != null) {
            AppLog.debug(TAG, "update count(verify) in server type=2");
            // Usage counter 2 is recorded for every non-null response, before parsing and
            // regardless of the server's error flag.
            UsageStatistics.getInstance(mContext).recordUmc(2);
            loc = LocationServer.parseServerLocation(locRespData);
        }
        return loc;
    }

    public void reportVerifiedLocation(final String cPkgNames, final Location sysLocation,
            final String nlp, final long dur, final LocationInfo locInfo) {
        // The clone is taken on the calling thread before the config check, so the worker uses its
        // own LocationInfo object. A null locInfo throws here.
        final LocationInfo locationInfo = locInfo.clone();
        if(NlpConfig.getInstance().isLocationValidEnabled()){
            // Each enabled call starts a new thread that reaches the manager through get().
            new Thread(new Runnable() {
                @Override
                public void run() {
                    get().locationVerify(cPkgNames, sysLocation, nlp, dur, locationInfo);
                }
            }).start();
        }
    }
}
