/*
 * Keeps the last Wi-Fi scan results keyed by string, together with the connected access point, the
 * Wi-Fi state and an update time on the elapsedRealtime clock. The getters return copies: a cloned
 * connected entry, and a new map that shares the WifiInfo2 objects. clone copies a whole status
 * the same way. reset empties the scan map and reloads the state from WifiMonitor.
 */
package app.location.cache;

import android.os.SystemClock;

import app.cell.WifiMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * store wifi status and record
 *
 */

public class WifiStatus {
    public long updateTime; // update time stamp
    public Map<String, WifiInfo2> wifiMap;
    public WifiInfo2 connectedWifi;
    public int wifiState;

    public WifiStatus() {
        this.wifiMap = new ConcurrentHashMap<String, WifiInfo2>();
        // wifiState stays -1 until reset or another caller assigns it.
        this.wifiState = -1;
    }

    public WifiStatus(long time) {
        this();
        this.updateTime = time;
    }

    public WifiInfo2 getConnectedWifi() {
        if (this.connectedWifi != null) {
            // Returns a clone, so callers cannot alter the stored entry.
            return this.connectedWifi.clone();
        }
        return null;

    }

    public Map<String, WifiInfo2> getWifiMap() {
        Map<String, WifiInfo2> cachedWifis = new ConcurrentHashMap<String, WifiInfo2>();
        if (this.wifiMap != null) {
            cachedWifis.putAll(this.wifiMap);
        }
        return cachedWifis;
    }

    // for wifi valid.
    public long getAgeMillis() {
        // Computes the age on the elapsedRealtime clock, so updateTime must come from that clock.
        // With now at 5000 and updateTime at 2000, the age is 3000. After reset, updateTime is
        // Integer.MIN_VALUE, so the age is above two billion milliseconds.
        return SystemClock.elapsedRealtime() - this.updateTime;
    }

    @Override
    public WifiStatus clone() {
        WifiStatus wifiStatus = new WifiStatus(this.updateTime);
        wifiStatus.wifiState = this.wifiState;

        if (this.connectedWifi != null) {
            wifiStatus.connectedWifi = this.connectedWifi.clone();
        }

        Map<String, WifiInfo2> cachedWifis = new ConcurrentHashMap<String, WifiInfo2>();
        if (this.wifiMap != null) {
            cachedWifis.putAll(this.wifiMap);
        }
        wifiStatus.wifiMap = cachedWifis;
        return wifiStatus;
    }

    public boolean hasWifi() {
        // wifiMap must be non-null here. Either a connected entry or a single scan result makes
        // this true.
        return (this.connectedWifi != null || !this.wifiMap.isEmpty());
    }

    public void reset() {
        this.updateTime = Integer.MIN_VALUE;
        // Assigns a new map rather than clearing the old one, so a map taken earlier from the
        // public field keeps its entries.
        this.wifiMap = new ConcurrentHashMap<String, WifiInfo2>();
        this.wifiState = WifiMonitor.getInstance().getWifiState();
    }

    public String describeCount() {
        int count = 0;
        // The connected entry is counted separately, even if the scan map also holds it.
        if (this.connectedWifi != null) {
            count = count + 1;
        }
        if (this.wifiMap != null && this.wifiMap.size() > 0) {
            count = count + this.wifiMap.size();
        }
        return String.valueOf(count);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("wifiStatus:").append("[");
        builder.append("updateTime=").append(this.updateTime + ",");
        builder.append("wifiScanEnable=").append(this.wifiState + ",");
        builder.append(this.connectedWifi != null ? "currentWifi:[" + this.connectedWifi.toString() + "]," : "currentWifi:[null],");
        if (this.wifiMap != null && this.wifiMap.size() > 0) {
            Map<String, WifiInfo2> cachedWifis = new ConcurrentHashMap<String, WifiInfo2>();
            cachedWifis.putAll(this.wifiMap);
            builder.append("wifiList:").append("[" + cachedWifis.toString() + "]");
        } else {
            builder.append("wifiList:").append("[null]");
        }
        builder.append("]");
        return builder.toString();
    }
}
