package com.xiaomi.location.collect;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.cell.PassiveLocationMonitor;
import app.device.LocationFilter;
import app.device.LocationUtils;
import app.location.cache.BtDevice;
import app.location.cache.CellInfo2;
import app.location.cache.LocationInfo;
import app.location.cache.WifiInfo2;
import app.location.db.CollectRecord;
import app.location.log.AppLog;
import app.locator.NlpConfig;

import com.xiaomi.location.collect.dao.CollectDataHelper;
import com.xiaomi.location.collect.sensor.PressureCollector;
import com.xiaomi.location.common.jni.JniCoder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Collects the scans seen at passive fixes (GPS fixes, and network fixes when configured) as
 * "location3" records for DataManager to upload. A GPS fix is taken at most every
 * CollectConfig.getCollectFromGpsInterval(), and a scan too similar to the last collected one is
 * skipped. The record's json is encrypted under the 16 hex digits of its creation time.
 */
public class LocationInfoCollector implements PassiveLocationMonitor.PassiveLocationListener {
    private static final String TAG = "LocationInfoCollector";
    public static final int TYPE_LOCATION3 = 3;
    private static LocationInfoCollector instance;

    private final Context context;
    private final Handler handler;
    private LocationInfo lastInfo;
    private long lastGpsCollectTime;

    private LocationInfoCollector(Context context, Looper looper) {
        this.context = context;
        this.handler = new Handler(looper);
    }

    public static synchronized LocationInfoCollector get(Context context, Looper looper) {
        if (instance == null) {
            instance = new LocationInfoCollector(context, looper);
        }
        return instance;
    }

    public void start() {
        PassiveLocationMonitor.getInstance().addListener(this);
    }

    public void stop() {
        PassiveLocationMonitor.getInstance().removeListener(this);
    }

    @Override
    public void onPassiveLocationChanged(final Location location) {
        if (location == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                collect(location);
            }
        });
    }

    /**
     * Returns the new record's id, or -1 when the fix was not collected.
     */
    long collect(Location location) {
        CollectConfig config = CollectConfig.get();
        boolean gps = "gps".equals(location.getProvider());
        if (gps ? !config.featureCollectPassiveGpsLocation() : !config.featureCollectPassiveLocation()) {
            return -1;
        }
        long now = SystemClock.elapsedRealtime();
        if (gps && lastGpsCollectTime > 0 && now - lastGpsCollectTime < config.getCollectFromGpsInterval()) {
            return -1;
        }
        LocationInfo info = LocationInfo.getInstance().clone();
        info.setBtStatus(LocationInfo.getInstance().btStatus.clone());
        if (lastInfo != null && LocationFilter.isWifiSimilar(info, lastInfo, config.getWifiSimilarPer())) {
            AppLog.debug(TAG, "scan similar to the last one, skip");
            return -1;
        }
        String trackKey = location.getProvider() + "_" + location.getTime();
        if (CollectDataHelper.getInstance().checkIfExist(context, trackKey, TYPE_LOCATION3)) {
            return -1;
        }
        try {
            long ctime = System.currentTimeMillis();
            byte[] key = String.format("%016x", ctime).getBytes("UTF-8");
            byte[] json = JniCoder.encryptBytes(key, "AES/ECB/PKCS5Padding",
                    toJson(location, info, now).toString().getBytes("UTF-8"));
            if (json == null) {
                return -1;
            }
            CollectRecord record = new CollectRecord(null, trackKey, TYPE_LOCATION3, String.valueOf(ctime),
                    JniCoder.base64Encode(json), location.getProvider(), location.getTime(), "0");
            long id = CollectDataHelper.getInstance().insertZLocation(context, record);
            if (id != -1) {
                lastInfo = info;
                if (gps) {
                    lastGpsCollectTime = now;
                }
            }
            return id;
        } catch (Exception e) {
            AppLog.error(TAG, "collect e:", e);
            return -1;
        }
    }

    private JSONObject toJson(Location location, LocationInfo info, long now) throws Exception {
        CollectConfig config = CollectConfig.get();
        JSONArray cells = new JSONArray();
        for (CellInfo2 cell : LocationUtils.getCellInfos(info)) {
            cells.put(cell.toJson());
        }
        JSONArray wifis = new JSONArray();
        List<WifiInfo2> wifiList = LocationUtils.getWifiList(info, config.getWifiCountCollectorSelf(), true);
        for (WifiInfo2 wifi : wifiList) {
            wifis.put(wifi.toJson());
        }
        JSONArray bts = new JSONArray();
        for (BtDevice device : LocationUtils.selectBtDevices(info.btStatus.getAllDevices(), config.getBTCountCollectorSelf())) {
            bts.put(device.toJson().put("btRssi", device.rssi));
        }
        String deviceId = config.getIfUseImei() ? LocationUtils.getDeviceId() : null;
        String oaid = LocationUtils.getOaid(context);
        return new JSONObject()
                .put("i", deviceId == null ? "" : deviceId)
                .put("oa", oaid == null ? "" : oaid)
                .put("p", location.getProvider())
                .put("a", location.getLatitude())
                .put("o", location.getLongitude())
                .put("acc", (double) location.getAccuracy())
                .put("u", location.getTime())
                .put("t", location.getAltitude())
                .put("s", (double) location.getSpeed())
                .put("pp", PressureCollector.getCurrentPressure())
                .put("v", LocationUtils.getAppVersion(context))
                .put("vv", NlpConfig.getAppKey())
                .put("c", cells)
                .put("w", wifis)
                .put("bt", bts)
                .put("wi", now - info.wifiStatus.updateTime)
                .put("ci", now - info.cellStatus.updateTime)
                .put("bti", now - info.btStatus.updateListTime)
                .put("btsi", now - info.btStatus.updateSelfTime)
                .put("we", info.wifiStatus.wifiState)
                .put("ce", info.cellStatus.cellEnabled ? 1 : 0)
                .put("be", info.btStatus.btEnabled ? 1 : 0);
    }
}
