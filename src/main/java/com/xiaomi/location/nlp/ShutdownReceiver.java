package com.xiaomi.location.nlp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On shutdown or reboot, saves the in-memory usage counters of UsageStatistics.
 */
class ShutdownReceiver extends BroadcastReceiver {
    private final UsageStatistics statistics;

    ShutdownReceiver(UsageStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsageStatistics s = statistics;
        s.saveShutdownCounts(s.umcCount, s.ascCount, s.ascCountOther, s.primaryBCount, s.primaryACount,
            s.primaryTCount, s.secondaryBCount, s.secondaryACount, s.secondaryTCount, s.umcTwoCount,
            s.umcZeroCount, s.umcOneCount, s.callbackOneCount, s.callbackMinusOneCount, s.callbackZeroCount,
            s.eventDCount, s.eventECount, s.eventFCount, s.eventGCount, s.eventHCount, s.sumValue);
    }
}
