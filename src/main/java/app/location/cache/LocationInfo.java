/*
 * Acts as the process-wide holder of the latest cell, Wi-Fi and Bluetooth status, and init passes
 * this holder to each monitor. init must run before startAll and stopAll, which reach the monitors
 * through their getInstance methods. clone builds a detached snapshot, describe gives a short
 * count summary, and toString prints every status in full.
 */
package app.location.cache;

import android.content.Context;

import app.cell.BtManager;
import app.cell.CellMonitor;
import app.cell.WifiMonitor;

public class LocationInfo {
    public CellStatus cellStatus;
    public WifiStatus wifiStatus;
    public BtStatus btStatus;
    private static Object lock = new Object();

    private static volatile LocationInfo instance = null;

    /**
     * Double-checked locking. The volatile field lets the outer check skip the lock once an
     * instance exists, and the inner check stops two threads from both creating one.
     */
    public static LocationInfo getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationInfo();
                }
            }
        }
        return instance;
    }

    public void setBtStatus(BtStatus btStatus) {
        this.btStatus = btStatus;
    }

    /**
     * private Constructor
     */
    private LocationInfo() {
        this.cellStatus = new CellStatus();
        this.wifiStatus = new WifiStatus();
        this.btStatus = new BtStatus();
    }

    /**
     * init monitors
     */
    public void init(Context ctx) {
        WifiMonitor.init(ctx, this);
        CellMonitor.init(ctx, this);
        BtManager.init(ctx, this); // init last
    }

    public void startAll() {
        WifiMonitor.getInstance().start2();
        CellMonitor.getInstance().start();
        BtManager.getInstance().start();
    }

    public void stopAll() {
        WifiMonitor.getInstance().stop();
        CellMonitor.getInstance().stop();
        BtManager.getInstance().stop();
    }

    @Override
    public LocationInfo clone() {
        // Uses the private constructor, so a status that is null here becomes a fresh empty one in
        // the copy, not null.
        LocationInfo infos = new LocationInfo();
        if (this.cellStatus != null) infos.cellStatus = this.cellStatus.clone();
        if (this.wifiStatus != null) infos.wifiStatus = this.wifiStatus.clone();
        if (this.btStatus != null) infos.btStatus = this.btStatus.clone();
        return infos;
    }

    public String describe() {
        StringBuilder builder = new StringBuilder();
        // Produces counts such as info[c:2;w:5;b:1]. A null Bluetooth status is labelled bts:null
        // rather than with the b: prefix.
        builder.append("info[")
                .append(this.cellStatus != null ? "c:" + this.cellStatus.describeCount() : "c:null")
                .append(";")
                .append(this.wifiStatus != null ? "w:" + this.wifiStatus.describeCount() : "w:null")
                .append(";")
                .append(this.btStatus != null ? "b:" + this.btStatus.describeCount() : "bts:null")
                .append("]");
        return builder.toString();

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LocationInfo[");
        builder.append(this.cellStatus != null ? this.cellStatus.toString() : "infoCell:null").append(";");
        builder.append(this.wifiStatus != null ? this.wifiStatus.toString() : "infoWifi:null").append(";");
        builder.append(this.btStatus != null ? this.btStatus.toString() : "bts:null");
        builder.append("]");
        return builder.toString();
    }
}
