/*
 * Sortable entry for one contact, holding the contact, a nickname, an integer type, a call log
 * text and a call log timestamp. Setting the timestamp also rewrites the call log text as a date
 * difference from DateUtils, and compareTo orders entries by timestamp, newest first.
 */
package com.xiaomi.xiaoailite.model;

import com.xiaomi.ai.api.Phone;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.DateUtils;

public class PhoneNumberItem implements Comparable<PhoneNumberItem> {

    private String callLog;
    private Phone.Contact contact;
    private String nickName;
    private int type;
    /**
     * -1 means no call log date: setCallLogDate skips formatting for it, and such entries sort
     * after any later timestamp.
     */
    private long callLogDate = -1;

    // Newest call log first
    @Override
    public int compareTo(PhoneNumberItem phoneNumberItem) {
        // The arguments are swapped so a larger timestamp compares as smaller; for dates 200
        // (this) and 100, Long.compare(100, 200) gives -1, putting 200 first.
        return Long.compare(phoneNumberItem.getCallLogDate(), this.getCallLogDate());
    }

    public String getCallLog() {
        return callLog;
    }

    public long getCallLogDate() {
        return callLogDate;
    }

    public Phone.Contact getContact() {
        return contact;
    }

    public String getNickName() {
        return nickName;
    }

    public int getType() {
        return type;
    }

    public void setCallLog(String callLog) {
        this.callLog = callLog;
    }

    public void setCallLogDate(long callLogDate) {
        this.callLogDate = callLogDate;
        // Overwrites any text set earlier through setCallLog, so a custom callLog must be set
        // after the date to survive.
        if (this.callLogDate != -1) {
            callLog = DateUtils.getDateDiff(callLogDate, VAApplication.getContext());
        }
    }

    public void setContact(Phone.Contact contact) {
        this.contact = contact;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
