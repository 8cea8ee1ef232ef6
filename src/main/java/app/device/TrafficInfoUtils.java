/*
 * Reads this app's cumulative received and sent byte counters from TrafficStats by its uid, and
 * subtracts one such snapshot from another. A caller takes a snapshot with getTrafficInfo, takes
 * another later, and passes both to diffTraffic to get the bytes moved in between.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import app.location.log.AppLog;

public class TrafficInfoUtils {
    private static final String LOG_TAG = "TrafficInfoUtils";

    public static TrafficInfoUtils.TrafficBytes getTrafficInfo(Context context) {
        TrafficInfoUtils.TrafficBytes trafficBytes = new TrafficInfoUtils.TrafficBytes();

        try {
            // The uid is looked up from the package manager; if that or TrafficStats fails, the
            // snapshot keeps its zero fields.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            long rxl = TrafficStats.getUidRxBytes(applicationInfo.uid);
            long txl = TrafficStats.getUidTxBytes(applicationInfo.uid);
            trafficBytes.rxBytes = rxl;
            trafficBytes.txBytes = txl;
        } catch (Exception e) {
            AppLog.error(LOG_TAG, null, e);
        }

        return trafficBytes;
    }

    public static TrafficInfoUtils.TrafficBytes diffTraffic(TrafficInfoUtils.TrafficBytes lastTraffic, TrafficInfoUtils.TrafficBytes curTraffic) {
        TrafficInfoUtils.TrafficBytes trafficBytes = new TrafficInfoUtils.TrafficBytes();
        // A null snapshot gives all zeros; otherwise, for example, last rx 1000 and current rx
        // 1500 give rx 500, and nothing is clamped, so a smaller current value gives a negative
        // result.
        if (lastTraffic == null || curTraffic == null) {
            return trafficBytes;
        } else {
            trafficBytes.txBytes = curTraffic.txBytes - lastTraffic.txBytes;
            trafficBytes.rxBytes = curTraffic.rxBytes - lastTraffic.rxBytes;
            return trafficBytes;
        }
    }

    /**
     * Both counters start at 0.
     */
    public static class TrafficBytes {
        public long rxBytes;
        public long txBytes;

        public TrafficBytes() {
        }
    }
}
