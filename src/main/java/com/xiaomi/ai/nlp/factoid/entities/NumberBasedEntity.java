/*
 * Base for entities that carry one number or a low-high range under a named slot. Subclasses pass
 * the bounds and the integral and range switches, then set the slot name. formatValue builds the
 * slot text for toFactoidEntity. toJson writes a single value or a low/high object, then lets
 * subclasses add fields through appendJsonFields.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NumberBasedEntity extends Entity {
    private double low;
    private double high;
    private boolean range = false;
    private boolean integral = false;
    private String slot;
    private String label;

    public NumberBasedEntity(int start, int end, String text, double low, double high,
                             boolean integral, boolean range) {
        super(start, end, text);
        this.low = low;
        this.high = high;
        this.integral = integral;
        this.range = range;
    }

    /**
     * With integral set, the value is truncated toward zero by an int cast, so 3.9 gives "3" and
     * -2.5 gives "-2". Otherwise Java's double text is used, so 3 gives "3.0".
     */
    private String formatNumber(double number) {
        if (integral)
            return String.valueOf((int) number);
        return String.valueOf(number);
    }

    protected String formatValue() {
        // Double.MIN_VALUE and Double.MAX_VALUE act as open-bound markers. Low 2 and high 5 give
        // "2<5", low MIN_VALUE gives "<5", high MAX_VALUE gives ">2", and both markers give null.
        if (range) {
            if (low == Double.MIN_VALUE && high == Double.MAX_VALUE)
                return null;
            if (low != Double.MIN_VALUE && high != Double.MAX_VALUE)
                return formatNumber(low) + "<" + formatNumber(high);
            else if (low == Double.MIN_VALUE)
                return "<" + formatNumber(high);
            else
                return ">" + formatNumber(low);
        }
        // Without range only low is shown and high is ignored.
        return formatNumber(low);
    }

    protected void appendJsonFields(JsonObject obj) {
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    @Override
    public List<FactoidEntity> toFactoidEntity() {
        Map<String, String> slots = new HashMap<>();
        // A null value leaves the slot map empty instead of storing a null entry.
        if (formatValue() != null)
            slots.put(slot, formatValue());
        return Collections.singletonList(
                new FactoidEntity(getStart(), getEnd(), getText(), slots, null));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = basicJsonFields();
        if (range) {
            JsonObject range = new JsonObject();
            range.addProperty("low", formatNumber(low));
            range.addProperty("high", formatNumber(high));
            json.add(slot, range);
        } else {
            json.addProperty(slot, formatNumber(low));
        }
        appendJsonFields(json);
        return json;
    }
}
