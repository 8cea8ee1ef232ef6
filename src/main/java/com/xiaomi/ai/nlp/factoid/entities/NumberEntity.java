/*
 * Holds one parsed number and emits it under the fixed "number" slot and as the JSON "value", both
 * through the same formatting.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberEntity extends Entity {
    private final static String tag = "<Number>";

    private double value;

    public NumberEntity(int start, int end, String text, double value) {
        super(start, end, text);
        this.value = value;
    }

    private String formatNumber(double value) {
        // Whole values print without a decimal point: 12.0 casts to 12L and compares equal, giving
        // "12", while 12.5 gives "12.5".
        long longValue = (long) value;
        return value == longValue ? String.valueOf(longValue) : String.valueOf(value);
    }

    @Override
    public String getEntityTag() {
        return tag;
    }

    public double getValue() {
        return value;
    }

    @Override
    public List<FactoidEntity> toFactoidEntity() {
        Map<String, String> slots = new HashMap<>();
        // The slot name is fixed and the slot is always filled, with no null case as in
        // NumberBasedEntity.
        slots.put("number", formatNumber(value));
        return Collections.singletonList(
                new FactoidEntity(getStart(), getEnd(), getText(), slots, null));
    }

    @Override
    public JsonObject toJson() {
        JsonObject obj = basicJsonFields();
        obj.addProperty("value", formatNumber(value));
        return obj;
    }
}
