/*
 * Smooths successive fixes by comparing each new one with the last accepted fix. It returns the
 * new fix, the previous one, or null. State is lastLocation, lastFixTime (elapsedRealtime
 * milliseconds) and lowAccuracyStart, all guarded by synchronized. The checks run in order: an
 * invalid fix on either side is accepted as is, then low-accuracy handling, accuracy recovery,
 * small jitter, large jumps and implied speed.
 */
package com.xiaomi.location.nlp.client;

import android.location.Location;
import android.os.SystemClock;

import app.location.log.AppLog;
import com.xiaomi.location.nlp.NlpConfig;

public class LocationFilter {
	private Location lastLocation = null;
	private long lastFixTime = 0;
	private long lowAccuracyStart = 0;

	synchronized public Location filter(Location location) {
		// 若上次位置或本次位置无效，不进行调整
		if (!app.device.LocationFilter.isValidLocation(lastLocation,
				NlpConfig.getInstance().getCoordinateSystem())
				|| !app.device.LocationFilter.isValidLocation(location,
						NlpConfig.getInstance().getCoordinateSystem())) {
			lastFixTime = SystemClock.elapsedRealtime();
			lastLocation = location;
			return location;
		}

		float skipd = location.distanceTo(lastLocation); // 与上次位置的偏移值
		float acc1 = lastLocation.getAccuracy();
		float acc2 = location.getAccuracy();
		float dacc = acc2 - acc1;
		long tickNow = SystemClock.elapsedRealtime();
		long ditt = tickNow - lastFixTime;

		// low accuracy simple process
		if ((acc1 <= 73 && acc2 >= 220) || (acc1 >= 220 && acc2 >= 220)) {
			// low accuracy reduce after 30 sec
			if (lowAccuracyStart == 0) {
				AppLog.debug("LocFilter", "low accuracy location");
				lowAccuracyStart = tickNow;
			} else if (tickNow - lowAccuracyStart > 0.5 * 60 * 1000) {
				AppLog.debug("LocFilter", "low accuracy location report");
				lastFixTime = tickNow;
				lastLocation = location;
				lowAccuracyStart = 0;
				return location;
			}
			return null;
		} else if (acc2 < 110 && acc1 >= 220) { // 精度变高，则更新高精度的位置值
			lastFixTime = tickNow;
			lastLocation = location;
			lowAccuracyStart = 0;
			return location;
		} else {
			// Any new accuracy under 220 cancels a pending low-accuracy timer.
			if (acc2 < 220) {
				lowAccuracyStart = 0;
			}
		}

		// location small shake filter
		if (skipd < 10 && skipd > 0.1) {
			AppLog.debug("LocFilter", "small shake:" + skipd + " meters");
			if (dacc >= -220) {
				return lastLocation;
			}
			if (acc2 != 0 && acc1 / acc2 >= 2) {
				lastFixTime = tickNow;
				lastLocation = location;
				return location;
			}
			return lastLocation;
		}

		// location big shake filter
		if (skipd >= 300) {
			if (ditt >= 30 * 1000) {
				lastFixTime = tickNow;
				lastLocation = location;
				return location;
			}
			AppLog.debug("LocFilter", "big shake ,dist:" + skipd);
			return lastLocation;
		}

		// location move too fast filter
		int speed = Integer.MAX_VALUE;
		if (ditt > 0) {
			// ditt / 1000 is integer division into whole seconds. For example, 50 m in 2500 ms
			// gives 3.6 × 50 / 2 = 90 km/h, which passes. Under one second the divisor is 0: any
			// distance yields Integer.MAX_VALUE and is rejected, while a zero distance yields 0.
			speed = (int) (3.6 * skipd / (ditt / 1000));
		}
		if (speed >= 130) {
			AppLog.debug("LocFilter", "move too fast, speed:" + speed);
			return lastLocation;
		}

		lastFixTime = tickNow;
		lastLocation = location;
		return location;
	}

	/**
	 * Clears all state, so the next fix is accepted unfiltered.
	 */
	synchronized public void reset() {
		lastLocation = null;
		lastFixTime = 0;
		lowAccuracyStart = 0;
	}
}
