/*
 * Carries the state of one tone as plain fields, plus three transient fields for a sample URL, a
 * local sample file path and an ownership flag. The speaker, vendor and vendor_id getters map null
 * to an empty string, so callers can compare or concatenate them without null checks. Every other
 * getter returns its field as stored.
 */
package com.xiaomi.xiaoailite.model.tone;

import com.xiaomi.xiaoailite.ai.template.common.JsonSerialiable;

public class ToneModel implements JsonSerialiable {
    private String vendor;
    private String vendor_id;
    private String speaker;
    private String status;
    private long timestamp;
    private long remaining;
    private String ownership;
    private String name;
    private String imageUrl;
    /**
     * Marked transient, so Java serialization and JSON mappers that honor the modifier leave these
     * three out; they must be set again after an instance is rebuilt.
     */
    private transient String sampleUrl;
    private transient String sampleFilePath;
    /**
     * Set by ToneModels.getModelList: true for entries of its owner list, false for those of its
     * user list.
     */
    private transient boolean isOwner;

    public String getImage_url() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOwnership() {
        return ownership;
    }

    public long getRemaining() {
        return remaining;
    }

    public String getSampleFilePath() {
        return sampleFilePath;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public String getSpeaker() {
        return speaker == null ? "" : speaker;
    }

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVendor() {
        return vendor == null ? "" : vendor;
    }

    public String getVendor_id() {
        return vendor_id == null ? "" : vendor_id;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public void setSampleFilePath(String sampleFilePath) {
        this.sampleFilePath = sampleFilePath;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    public void setimage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // Leaves out vendor_id, remaining, imageUrl and the transient fields, and quotes the
        // numeric timestamp like the strings; null fields print as null.
        return "ToneModel {" +
                "vendor = '" + vendor + '\'' +
                ",speaker = '" + speaker + '\'' +
                ",status = '" + status + '\'' +
                ",timestamp = '" + timestamp + '\'' +
                ",ownership = '" + ownership + '\'' +
                ",name = '" + name + '\'' +
                "}";
    }
}
