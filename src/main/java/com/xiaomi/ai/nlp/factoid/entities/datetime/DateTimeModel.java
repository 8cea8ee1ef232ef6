/*
 * Holds one recognized date or time result and serializes it with Gson, which reads the fields by
 * reflection, so field names become the JSON keys. getDateModel fills value for single dates, or
 * start and end for durations, along with grain and subType. Fields left null are omitted from the
 * JSON by Gson's default settings, while festivalFlag always appears as a boolean.
 */
package com.xiaomi.ai.nlp.factoid.entities.datetime;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DateTimeModel {

    /**
     * Static, so Gson does not serialize it. One instance is reused by toJson and toString.
     */
    private static Gson gson = new Gson();
    private String value;
    private String subType;
    private String start;
    private String end;
    private String grain;
    private boolean festivalFlag;
    private String type;

    public DateTimeModel() {

    }

    public DateTimeModel(DateType dateType) {
        this.type = dateType.getType();
    }

    public DateTimeModel(String dateType) {
        this.type = dateType;
    }

    public String getEnd() {
        return end;
    }

    /**
     * Reads festivalFlag; the JSON key follows the field name, not this getter.
     */
    public boolean getFestivalTag() {
        return festivalFlag;
    }

    public String getGrain() {
        return grain;
    }

    public String getStart() {
        return start;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setEnd(String date) {
        this.end = date;
    }

    public void setFestivalFlag(boolean festivalFlag) {
        this.festivalFlag = festivalFlag;
    }

    /**
     * Stores the string returned by getGrainType, so the JSON carries a plain string.
     */
    public void setGrain(GrainType grain) {
        setGrain(grain.getGrainType());
    }

    public void setGrain(String grain) {
        this.grain = grain;
    }

    public void setStart(String date) {
        this.start = date;
    }

    public void setSubType(TimeSubType type) {
        setSubType(type.getSubType());
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The cast holds because this object always serializes to a JSON object.
     */
    public JsonObject toJson() {
        return (JsonObject) gson.toJsonTree(this);
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }
}
