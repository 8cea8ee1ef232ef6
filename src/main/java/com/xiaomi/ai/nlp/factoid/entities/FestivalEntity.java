/*
 * Turns a span of text matched to one or more festivals into factoid results. Each name in the
 * festivals map becomes its own FactoidEntity that shares this span's start, end and text. Each
 * one carries a single concrete, day-grained date model flagged as a festival. The JSON form
 * carries the whole map serialized as one string plus a festival flag.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FestivalEntity extends Entity {
    private final static String tag = "<Festival>";
    private static Gson gson = new Gson();

    private Map<String, DateTime> festivals;

    public FestivalEntity(int start, int end, String text, Map<String, DateTime> festivals) {
        super(start, end, text);
        this.festivals = festivals;
    }

    @Override
    public String getEntityTag() {
        return tag;
    }

	@Override
	public List<FactoidEntity> toFactoidEntity() {
        List<FactoidEntity> ret = new ArrayList<>();
        // One result per map entry, so an empty map yields an empty list and two festivals on the
        // same span give two results with identical offsets.
        for (Map.Entry<String, DateTime> e : festivals.entrySet()) {
            String name = e.getKey();
            DateTime dateModel = e.getValue();
            Map<String, DateTimeModel> dates = new HashMap<>();
            // The same DateTime is passed as both start and end, so the model describes a single
            // day rather than a range.
            DateTimeModel date = DateTime.getDateModel(dateModel, dateModel, DateType.DATE);
            date.setGrain(GrainType.DATE);
            date.setSubType(TimeSubType.CONCRETE);
            date.setFestivalFlag(true);
            // A fresh map per festival, keyed by the model's own type, so each result holds
            // exactly this one date.
            dates.put(date.getType(), date);
            FactoidEntity entity = new FactoidEntity(getStart(), getEnd(), getText(), name, null, dates);
            ret.add(entity);
        }
        return ret;
	}

    @Override
    public JsonObject toJson() {
        JsonObject obj = basicJsonFields();
        // gson.toJson returns text, so "festivals" holds a JSON string nested inside the object
        // rather than a nested object.
        obj.addProperty("festivals", gson.toJson(festivals));
        obj.addProperty("fes_flag", true);
        return obj;
    }
}
