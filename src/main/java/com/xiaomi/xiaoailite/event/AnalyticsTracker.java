package com.xiaomi.xiaoailite.event;

/**
 * Hands the data layer's unlikely events (such as a refresh-token request that answered nothing) to
 * the tracker the app installs at start. Until one is installed they are dropped.
 */
public final class AnalyticsTracker {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
    /** The same tracker, under the name the app's init uses. */
    public static final AnalyticsTracker instance = INSTANCE;

    private volatile UnlikelyEventTracker unlikelyEventTracker;

    private AnalyticsTracker() {
    }

    public void setUnlikelyEventTracker(UnlikelyEventTracker tracker) {
        this.unlikelyEventTracker = tracker;
    }

    public void trackUnlikelyEvent(String eventKey, String eventValue) {
        UnlikelyEventTracker tracker = unlikelyEventTracker;
        if (tracker != null) {
            tracker.trackUnlikelyEvent(eventKey, eventValue);
        }
    }
}
