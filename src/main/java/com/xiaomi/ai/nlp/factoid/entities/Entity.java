/*
 * The base for every parsed span: character offsets and text, plus the tag, factoid conversion and
 * JSON form that each subclass defines. The offsets can be changed so that merging units can widen
 * a span. length is end minus start.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;

import java.util.List;

public abstract class Entity {
    private int start, end;
    private String text;

    public Entity(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    /**
     * The common JSON fields that subclasses build on.
     */
    public JsonObject basicJsonFields() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("start_idx", getStart());
        jsonObject.addProperty("end_idx", getEnd());
        jsonObject.addProperty("text", getText());
        return jsonObject;
    }

    public int getEnd() {
        return end;
    }

    public abstract String getEntityTag();

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public int length() {
        return end - start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public abstract List<FactoidEntity> toFactoidEntity();

    public abstract JsonObject toJson();
}
