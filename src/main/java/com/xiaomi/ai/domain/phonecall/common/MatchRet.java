/*
 * Holds the outcome of matching a query against contacts: match type, matched contacts, fixed name
 * and query, action, name type, and the EventInfo for the event. setMatchType writes the type both
 * here and into the EventInfo held at that moment. If both setters are used, call setEventInfo
 * first; otherwise the new EventInfo keeps its own type.
 */
package com.xiaomi.ai.domain.phonecall.common;

import java.util.ArrayList;
import java.util.List;

public class MatchRet {
    private MatchType matchType = MatchType.MATCH_MISS;
    private List<ContactRet> contactRets = new ArrayList<>();
    private EventInfo eventInfo = new EventInfo();

    private String fixName = "";

    private String fixQuery = "";

    private ActionType action = ActionType.QUERY;

    /**
     * 联系人名字类型
     */
    private NameType nameType = NameType.NORMAL;

    /**
     * Empties the current list in place, so a list passed to setContactRets is emptied too,
     * because it is stored by reference.
     */
    public void clearContactRets() {
        contactRets.clear();
    }

    public ActionType getAction() {
        return action;
    }

    public List<ContactRet> getContactRets() {
        return contactRets;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public String getFixName() {
        return fixName;
    }

    public String getFixQuery() {
        return fixQuery;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public NameType getNameType() {
        return nameType;
    }

    public void setAction(ActionType action) {
        this.action = action;
    }

    public void setContactRets(List<ContactRet> contactRets) {
        this.contactRets = contactRets;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void setFixName(String fixName) {
        this.fixName = fixName;
    }

    public void setFixQuery(String fixQuery) {
        this.fixQuery = fixQuery;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
        eventInfo.setMatchType(matchType);
    }

    public void setNameType(NameType nameType) {
        this.nameType = nameType;
    }
}
