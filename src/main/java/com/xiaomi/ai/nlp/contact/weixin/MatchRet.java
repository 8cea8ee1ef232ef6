/*
 * Packages the chosen action and contact index with the Chinese prompt to speak and the event
 * record for the attempt.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MatchRet {
    private final static String noMatchMessage = "没有找到你想要的联系人，快看一下吧";
    private final static String multipleMatchMessage = "找到多个联系人，手动选一个吧";
    private final static String resultListMessage = "找到以下结果，确认一下吧";

    private ActionType action;
    private int index;
    private EventInfo eventInfo;
    private String toSpeak;

    public MatchRet(ActionType action, int index) {
        this.action = action;
        this.index = index;
        // Negative indexes are status codes that choose the prompt: -1 for several matches, -2 for
        // a result list and -3 for none. Any other index speaks an empty string.
        switch (this.index) {
            case -1:
                this.toSpeak = multipleMatchMessage;
                break;
            case -3:
                this.toSpeak = noMatchMessage;
                break;
            case -2:
                this.toSpeak = resultListMessage;
                break;
            default:
                this.toSpeak = "";
                break;
        }
    }

    /**
     * Stamps this result's current action and index onto the given record, so it must be non-null.
     * Later changes to action or index are not copied over.
     */
    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
        this.eventInfo.setAction(this.action);
        this.eventInfo.setIndex(this.index);

    }

}
