package com.xiaomi.ai.domain.mobileapp.local;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Event info.
 */
public class EventInfo {
    /**
     * The Local app number.
     */
    private int localAppNumber;

    /**
     * The Online app number.
     */
    private int onlineAppNumber;

    /**
     * The Match info list.
     */
    private List<MatchInfo> matchInfoList;

    /**
     * Instantiates a new Event info.
     */
    public EventInfo() {
        // Counters start at zero and the list starts empty rather than null, so a result returned
        // early for null input can still be read safely.
        localAppNumber = 0;
        onlineAppNumber = 0;
        matchInfoList = new ArrayList<>();
    }

    /**
     * Gets local app number.
     *
     * @return the local app number
     */
    public int getLocalAppNumber() {
        return localAppNumber;
    }

    /**
     * Gets match info list.
     *
     * @return the match info list
     */
    public List<MatchInfo> getMatchInfoList() {
        // Returns the stored list itself, so changes made by the caller show up in this EventInfo.
        return matchInfoList;
    }

    /**
     * Gets online app number.
     *
     * @return the online app number
     */
    public int getOnlineAppNumber() {
        return onlineAppNumber;
    }

    /**
     * Sets local app number.
     *
     * @param localAppNumber the local app number
     */
    public void setLocalAppNumber(int localAppNumber) {
        this.localAppNumber = localAppNumber;
    }

    /**
     * Sets match info list.
     *
     * @param matchInfoList the match info list
     */
    public void setMatchInfoList(List<MatchInfo> matchInfoList) {
        // Stores the reference as given; passing null makes getMatchInfoList return null.
        this.matchInfoList = matchInfoList;
    }

    /**
     * Sets online app number.
     *
     * @param onlineAppNumber the online app number
     */
    public void setOnlineAppNumber(int onlineAppNumber) {
        this.onlineAppNumber = onlineAppNumber;
    }
}
