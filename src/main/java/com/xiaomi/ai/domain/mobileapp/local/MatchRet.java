package com.xiaomi.ai.domain.mobileapp.local;

import com.xiaomi.ai.domain.mobileapp.common.BaseAppItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type Match ret.
 */
public class MatchRet {
    /**
     * The Base app item list.
     */
    private List<BaseAppItem> baseAppItemList;

    /**
     * The Event info.
     */
    private EventInfo eventInfo;

    /**
     * The Package names.
     */
    private Set<String> packageNames;

    /**
     * Instantiates a new Match ret.
     *
     * @param baseAppItemList the base app item list
     * @param eventInfo       the event info
     */
    public MatchRet(List<BaseAppItem> baseAppItemList, EventInfo eventInfo) {
        // The list is stored as given, and addBaseAppItem appends to that same list.
        this.baseAppItemList = baseAppItemList;
        this.eventInfo = eventInfo;
        this.packageNames = new HashSet<>();
    }

    /**
     * Add base app item int.
     *
     * @param baseAppItem the base app item
     * @return the int
     */
    public int addBaseAppItem(BaseAppItem baseAppItem) {
        // Deduplicates by package name, so the first item added for a package wins. Returns 1 when
        // added, and 0 for null or a repeated package.
        if (baseAppItem == null || packageNames.contains(baseAppItem.getPackageName())) {
            return 0;
        }

        baseAppItemList.add(baseAppItem);
        packageNames.add(baseAppItem.getPackageName());
        return 1;
    }

    /**
     * Gets base app item list.
     *
     * @return the base app item list
     */
    public List<BaseAppItem> getBaseAppItemList() {
        return baseAppItemList;
    }

    /**
     * Gets event info.
     *
     * @return the event info
     */
    public EventInfo getEventInfo() {
        return eventInfo;
    }

    /**
     * Sets base app item list.
     *
     * @param baseAppItemList the base app item list
     */
    public void setBaseAppItemList(List<BaseAppItem> baseAppItemList) {
        // The set of seen package names is not reset, so packages added earlier are still rejected
        // as duplicates.
        this.baseAppItemList = baseAppItemList;
    }

    /**
     * Sets event info.
     *
     * @param eventInfo the event info
     */
    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }
}
