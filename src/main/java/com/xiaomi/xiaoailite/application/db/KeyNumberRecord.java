/*
 * Mutable holder that pairs a string key with a long number and a long timestamp under a nullable
 * Long id; fields are set by the constructor or setters without checks.
 */
package com.xiaomi.xiaoailite.application.db;

/**
 * A class storage a key-number record
 */
public class KeyNumberRecord {
    private Long recordId;

    private String key;

    private long number;

    private long timestamp;

    /**
     * Leaves recordId and key null, and number and timestamp at 0.
     */
    public KeyNumberRecord() {

    }

    public KeyNumberRecord(Long recordId, String key, long number, long timestamp) {
        this.recordId = recordId;
        this.key = key;
        this.number = number;
        this.timestamp = timestamp;
    }

    /**
     * getId and setId read and write the recordId field.
     */
    public Long getId() {
        return recordId;
    }

    public String getKey() {
        return key;
    }

    public long getNumber() {
        return number;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(Long id) {
        this.recordId = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
