/*
 * Records the outcome of one match attempt. The query summary is fixed at construction and the
 * other fields are set afterwards.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class EventInfo {
    private int index;
    private ActionType action;
    private MatchType match;
    private String queryInfo;
    private String simInfo;
    private int hit;

    public EventInfo(int resultNum, int contactNum, int nameLen) {
        // For example, resultNum 3, contactNum 120 and nameLen 2 give "3/120:2".
        this.queryInfo = String.format("%d/%d:%d", resultNum, contactNum, nameLen);
    }
}
