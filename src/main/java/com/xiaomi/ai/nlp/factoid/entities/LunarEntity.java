/*
 * Represents a single lunar-calendar date found in text. toFactoidEntity wraps it in one concrete,
 * day-grained date model of type LUNARDATE. toJson writes the date formatted with the lunar
 * pattern, alongside the date type, grain and subtype as plain strings.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LunarEntity extends Entity {
    private final static String tag = "<LunarDate>";

    private DateTime dateTime;

    public LunarEntity(int start, int end, String text, DateTime dateTime) {
        super(start, end, text);
        this.dateTime = dateTime;
    }

    @Override
    public String getEntityTag() {
        return tag;
    }

    @Override
    public List<FactoidEntity> toFactoidEntity() {
        Map<String, DateTimeModel> dates = new HashMap<>();
        // Start and end are the same DateTime, giving a one-day span rather than a range.
        DateTimeModel dateModel = DateTime.getDateModel(dateTime, dateTime, DateType.LUNARDATE);
        dateModel.setGrain(GrainType.DATE);
        dateModel.setSubType(TimeSubType.CONCRETE);
        dates.put(dateModel.getType(), dateModel);
        // No slot map is given; the result carries only the date map, keyed by the model's type.
        return Collections.singletonList(new FactoidEntity(getStart(), getEnd(), getText(), null, dates));
    }

	@Override
	public JsonObject toJson() {
        JsonObject obj = basicJsonFields();
        // The format pattern comes from DateType.LUNARDATE, the same constant used for the model's
        // type, so both outputs follow one definition.
        obj.addProperty("value", dateTime.toString(DateType.LUNARDATE.getFormat()));
        obj.addProperty("date_type", DateType.LUNARDATE.toString());
        obj.addProperty("grain_type", GrainType.DATE.toString());
        obj.addProperty("sub_type", TimeSubType.CONCRETE.toString());
		return obj;
	}
}
