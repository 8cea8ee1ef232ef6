package com.xiaomi.aivsbluetoothsdk.db;

import java.util.HashMap;

/**
 * Options for one scan request. The extras map is held inside a TrackPoint that this config owns.
 */
public class ScanConfig  {
	/*低功耗扫描*/
	private boolean bleLowPowerScan;
	
	private boolean isRealtimeScanReport;
	public boolean isRealtimeScanReport() {
		return isRealtimeScanReport;
	}

	public void setRealtimeScanReport(boolean isRealtimeScanReport) {
		this.isRealtimeScanReport = isRealtimeScanReport;
	}

	private int type;
	private int timeout;
	private int rssiThreshold;
	private long reportDelayMillis;
	/**
	 * Created together with the config, so getMap and setMap never dereference null. getMap
	 * returns null until setMap has been called, because a new TrackPoint has no extras.
	 */
	private TrackPoint trackPoint = new TrackPoint();
	/**
	 * @return the map
	 */
	public HashMap<String, Object> getMap() {
		// Returns the TrackPoint's map itself rather than a copy.
		return trackPoint.getExtras();
	}
	/**
	 * @param map the map to set
	 */
	public void setMap(HashMap<String, Object> map) {
		trackPoint.setExtras(map);
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}
	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/**
	 * @return the rssiThreshold
	 */
	public int getRssiThreshold() {
		return rssiThreshold;
	}
	/**
	 * @param rssiThreshold the rssiThreshold to set
	 */
	public void setRssiThreshold(int rssiThreshold) {
		this.rssiThreshold = rssiThreshold;
	}
	/**
	 * @return the reportDelayMillis
	 */
	public long getReportDelayMillis() {
		return reportDelayMillis;
	}
	/**
	 * @param reportDelayMillis the reportDelayMillis to set
	 */
	public void setReportDelayMillis(long reportDelayMillis) {
		this.reportDelayMillis = reportDelayMillis;
	}

    public boolean isBleLowPowerScan() {
        return bleLowPowerScan;
    }

    public void setBleLowPowerScan(boolean bleLowPowerScan) {
        this.bleLowPowerScan = bleLowPowerScan;
    }
}
