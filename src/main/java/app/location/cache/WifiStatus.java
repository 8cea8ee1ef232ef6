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
    public Map<String, WifiInfo2> wifiList;
    public WifiInfo2 currentWifi;
    public int scanEnabled;

    public WifiStatus() {
        this.wifiList = new ConcurrentHashMap<String, WifiInfo2>();
        this.scanEnabled = -1;
    }

    public WifiStatus(long time) {
        this();
        this.updateTime = time;
    }

    public WifiInfo2 getCurrentWifi() {
        if (this.currentWifi != null) {
            return this.currentWifi.clone();
        }
        return null;

    }

    public Map<String, WifiInfo2> getWifiList() {
        Map<String, WifiInfo2> cachedWifis = new ConcurrentHashMap<String, WifiInfo2>();
        if (this.wifiList != null) {
            cachedWifis.putAll(this.wifiList);
        }
        return cachedWifis;
    }

    // for wifi valid.
    public long getAgeMillis() {
        return SystemClock.elapsedRealtime() - this.updateTime;
    }

    @Override
    public WifiStatus clone() {
        WifiStatus wifiStatus = new WifiStatus(this.updateTime);
        wifiStatus.scanEnabled = this.scanEnabled;

        if (this.currentWifi != null) {
            wifiStatus.currentWifi = this.currentWifi.clone();
        }

        Map<String, WifiInfo2> cachedWifis = new ConcurrentHashMap<String, WifiInfo2>();
        if (this.wifiList != null) {
            cachedWifis.putAll(this.wifiList);
        }
        wifiStatus.wifiList = cachedWifis;
        return wifiStatus;
    }

    public boolean hasWifi() {
        return (this.currentWifi != null || !this.wifiList.isEmpty());
    }

    public void reset() {
        this.updateTime = Integer.MIN_VALUE;
        this.wifiList = new ConcurrentHashMap<String, WifiInfo2>();
        this.scanEnabled = WifiMonitor.getInstance().getWifiState();
    }

    public String describeCount() {
        int count = 0;
        if (this.currentWifi != null) {
            count = count + 1;
        }
        if (this.wifiList != null && this.wifiList.size() > 0) {
            count = count + this.wifiList.size();
        }
        return String.valueOf(count);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("wifiStatus:").append("[");
        builder.append("updateTime=").append(this.updateTime + ",");
        builder.append("wifiScanEnable=").append(this.scanEnabled + ",");
        builder.append(this.currentWifi != null ? "currentWifi:[" + this.currentWifi.toString() + "]," : "currentWifi:[null],");
        if (this.wifiList != null && this.wifiList.size() > 0) {
            Map<String, WifiInfo2> cachedWifis = new ConcurrentHashMap<String, WifiInfo2>();
            cachedWifis.putAll(this.wifiList);
            builder.append("wifiList:").append("[" + cachedWifis.toString() + "]");
        } else {
            builder.append("wifiList:").append("[null]");
        }
        builder.append("]");
        return builder.toString();
    }
}
