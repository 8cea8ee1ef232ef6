/*
 * Holds one temperature value under the "temperature" slot plus a unit string. On top of the plain
 * slot text, toFactoidEntity attaches a reference JSON object keyed by the same slot. toJson
 * appends the unit through the appendJsonFields hook.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemperatureEntity extends NumberBasedEntity {
    private final static String tag = "<Temperature>";

    private String unit;

    public TemperatureEntity(int start, int end, String text, double number) {
        super(start, end, text, number, number, false, false);
        setSlot("temperature");
    }

    @Override
    protected void appendJsonFields(JsonObject obj) {
        obj.addProperty("unit", unit);
    }

    @Override
    public String getEntityTag() {
        return tag;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public List<FactoidEntity> toFactoidEntity() {
        Map<String, String> slots = new HashMap<>();
        if (formatValue() != null)
            slots.put(getSlot(), formatValue());
        Map<String, JsonObject> refJson = new HashMap<>();
        JsonObject json = new JsonObject();
        // The raw low value is stored as a JSON number; high is equal to it because the
        // constructor passes the same number for both.
        json.addProperty("number", getLow());
        json.addProperty("type", "temperature");
        // If setUnit was never called, unit is null and Gson records a JSON null here.
        json.addProperty("unit", unit);
        refJson.put(getSlot(), json);
        FactoidEntity fEntity = new FactoidEntity(getStart(), getEnd(), getText(), slots, null);
        fEntity.setRefJsonMap(refJson);
        return Collections.singletonList(fEntity);
    }
}
