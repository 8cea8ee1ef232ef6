/*
 * Describes one Wi-Fi access point from a scan, with optional round-trip-time distance data, and
 * renders it as JSON. The RTT fields are private and set through setters. toJson adds the distance
 * fields only when the rtt flag is set, and clone copies them after calling the main constructor.
 */
package app.location.cache;

import app.location.log.AppLog;
import org.json.JSONObject;

/**
 * saved wifi info
 */

final public class WifiInfo2 {
    public String bssid;
    public String ssid;
    public int frequency;
    public int dbm;
    public boolean registered;
    /**
     * 0xff is 255 characters; the constructor applies this limit.
     */
    private static int maxSsidLength = 0xff;
    private int distanceMm = 0;
    private int distanceStdDevMm = 0;
    private boolean rtt = false;

    public WifiInfo2() {
    }

    public WifiInfo2(String wifi_bssid, String wifi_ssid, int wifi_dbm, boolean wifi_registered, int wifi_frequency) {
        this.bssid = wifi_bssid;
        // A longer SSID is cut to its first 255 characters, so a 300-character name keeps
        // characters 0 to 254. A null SSID is stored as null.
        if (wifi_ssid != null && wifi_ssid.length() > maxSsidLength) {
            this.ssid = wifi_ssid.substring(0, maxSsidLength);
        } else {
            this.ssid = wifi_ssid;
        }
        this.dbm = wifi_dbm;
        this.registered = wifi_registered;
        this.frequency = wifi_frequency;
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // With rtt set, dismm and disstddevmm follow isrtt. Otherwise isrtt=false is the only
            // RTT field written.
            if (this.rtt) {
                jsonObject.put("radio",
                        "WIFI").put("bssid", this.bssid).put("ssid", this.ssid)
                        .put("registered", this.registered).put(
                        "frequency", this.frequency).put("dbm", this.dbm)
                        .put("isrtt", this.rtt)
                        .put("dismm", this.distanceMm)
                        .put("disstddevmm", this.distanceStdDevMm);
            } else {
                jsonObject.put("radio", "WIFI").put("bssid", this.bssid)
                        .put("ssid", this.ssid)
                        .put("registered", this.registered).put(
                        "frequency", this.frequency).put("dbm", this.dbm)
                        .put("isrtt", this.rtt);
            }

            return jsonObject;
        } catch (Exception e) {
            AppLog.error("InfoWifi", "json ex:" + e.toString());
        }
        return null;
    }

    @Override
    public WifiInfo2 clone() {
        // Goes through the constructor, so the SSID limit is applied again. The private RTT
        // fields, which the constructor does not take, are then copied.
        WifiInfo2 cloneInfo = new WifiInfo2(this.bssid, this.ssid, this.dbm, this.registered, this.frequency);
        cloneInfo.rtt = this.rtt;
        cloneInfo.distanceMm = this.distanceMm;
        cloneInfo.distanceStdDevMm = this.distanceStdDevMm;
        return cloneInfo;
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        if (json != null) {
            return json.toString();
        }
        return "";
    }

    public void setDistanceMm(int dism) {
        this.distanceMm = dism;
    }

    public void setRtt(boolean rtt) {
        this.rtt = rtt;
    }

    public void setDistanceStdDevMm(int disStddevmm) {
        this.distanceStdDevMm = disStddevmm;
    }
}
