/*
 * Holds an event id and a client id as a mutable pair. The constructor takes the event id first
 * and the client id second.
 */
package com.xiaomi.verificationsdk.internal;

public class EventData {

    private String clientId;
    private String eventId;

    public EventData(String str, String str2) {
        this.eventId = str;
        this.clientId = str2;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setClientId(String str) {
        this.clientId = str;
    }

    public void setEventId(String str) {
        this.eventId = str;
    }
}
