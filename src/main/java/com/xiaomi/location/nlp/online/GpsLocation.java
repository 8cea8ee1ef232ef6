/*
 * Buffers GPS fixes as flat records until a caller drains them, either as a JSON object or as a
 * list. add() copies fields from each Location into a GpsLocationInfo. It also keeps the whole
 * Location of the first fix stored after the buffer was empty and of the newest fix, which the
 * upload check compares. Every method that reads or changes the list locks on the list itself.
 */
package com.xiaomi.location.nlp.online;

import app.location.log.AppLog;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录GPS历史定位点, 从上次上传后到现在的
 */

public class GpsLocation {
    private static final String TAG = "GpsLocation";

    /**
     * Holds one fix as plain public fields. Because it is a non-static inner class, each instance
     * keeps a reference to its enclosing GpsLocation.
     */
    public class GpsLocationInfo{
        public String provider;
        public double latitude;
        public double longitude;
        public long time;
        public float acc;
        public float speed;
    }
    
    /**
     * Also serves as the monitor for add, getAll, getGpsLocationListClone and size. firstLocation
     * and lastLocation are read without that lock.
     */
    private List<GpsLocationInfo> gpsLocationList = new ArrayList<>();

    //记录第一个位置时间
    private Location firstLocation;
    //记录最后一个位置时间
    private Location lastLocation;
    
    public void add(Location location) {
        if(location == null) {
            return;
        }

        synchronized (gpsLocationList) {
            //GPS位置记录点超过100个个则清零
            if(gpsLocationList.size() > 100) {
                gpsLocationList.clear();
            }

            GpsLocationInfo locationInfo = new GpsLocationInfo();
            locationInfo.provider = location.getProvider();
            locationInfo.latitude = location.getLatitude();
            locationInfo.longitude = location.getLongitude();
            locationInfo.time = location.getTime();
            locationInfo.acc = location.getAccuracy();
            locationInfo.speed = location.getSpeed();
            
            lastLocation = location;
            // firstLocation is reset whenever the list is empty, including after a drain by getAll
            // or getGpsLocationListClone. lastLocation is never cleared by a drain.
            if (gpsLocationList.size() == 0) {
                firstLocation = location;
            }
            gpsLocationList.add(locationInfo);
        }
    }

    public JSONObject getAll() {
        JSONObject json = new JSONObject();

        synchronized (gpsLocationList) {
            // An empty buffer yields null rather than an empty object, so callers must check for
            // null.
            if (gpsLocationList.size() == 0)
                return null;

            JSONArray jsonArray = new JSONArray();
            try {
                for (GpsLocationInfo info : gpsLocationList) {
                    JSONObject item = new JSONObject();

                    item.put("provider", info.provider);
                    item.put("lat", info.latitude);
                    item.put("lon", info.longitude);
                    item.put("time", info.time);
                    item.put("acc", info.acc);
                    item.put("speed", info.speed);

                    jsonArray.put(item);
                }
                // If put throws partway through, the catch logs the error and the list is still
                // cleared below. The returned object then lacks the "data" key, and the buffered
                // fixes are gone.
                json.put("data", jsonArray);
            } catch (JSONException e) {
                // json异常
                AppLog.error(TAG, "getall e:" + e.toString());
            }
            gpsLocationList.clear();
        }

        return json;
    }

    public Location getFirstLocation() {
        return firstLocation;
    }

    /**
     * Despite the name, this drains the buffer: it copies the references into a new list, then
     * empties the original. The GpsLocationInfo objects themselves are shared, not duplicated.
     */
    public List<GpsLocationInfo> getGpsLocationListClone() {
        List<GpsLocationInfo> list = new ArrayList<>();

        synchronized (gpsLocationList) {
            if (gpsLocationList != null && gpsLocationList.size() > 0)
                list.addAll(gpsLocationList);

            gpsLocationList.clear();
        }

        return list;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public int size() {
        synchronized (gpsLocationList) {
            return gpsLocationList.size();
        }
    }
}
