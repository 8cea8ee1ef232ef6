/*
 * The shared base for single time-unit parses such as day, minute and second. It holds the unit's
 * range, date and grain types, subtype, relative and half flags, and an optional duration.
 * Subclass constructors set the grain and date type. DateTimeEntity.mergeWith reads these getters
 * to combine units. Each unit can also export itself directly as one factoid or as JSON.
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
import java.util.TimeZone;

public abstract class DateTimeUnitEntity extends Entity {
    private DateTime startDateTime;
    private DateTime endDateTime;
    private DateType dateType;
    private GrainType grainType;
    private TimeSubType subType;
    private boolean relative;
    private boolean half; //用于保存时间点是否为半,2分半没有双重值，直接merge成一个时间
    private long durationMillis;

    public DateTimeUnitEntity(int start, int end, String text,
                              DateTime startDateTime, DateTime endDateTime
    ) {
        super(start, end, text);
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        // The flag defaults to false; a parser sets it for relative expressions, which then
        // replace rather than refine a merged range.
        this.relative = false; //默认是绝对时间
        this.half = false;
        // -1 marks "no duration". The merge code adds only values of at least 0 or above 0,
        // depending on the level.
        this.durationMillis = -1;
    }

    /**
     * Called after all the common fields are written, so a subclass can add its own properties.
     */
    protected void addSubclassJsonFields(JsonObject jsonObject) {
        // do nothing, can be override
    }

    public DateType getDateType() {
        return dateType;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public DateTime getEndDateTime() {
        return endDateTime;
    }

    public GrainType getGrainType() {
        return grainType;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    public TimeSubType getSubType() {
        return subType;
    }

    public boolean hasHalf() {
        return half;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setEndDateTime(DateTime endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setGrainType(GrainType grainType) {
        this.grainType = grainType;
    }

    public void setHalf(boolean half) {
        this.half = half;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public void setStartDateTime(DateTime startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setSubType(TimeSubType subType) {
        this.subType = subType;
    }

    /**
     * Unlike DateTimeEntity, this uses the unit's own text and sets no grain or subtype on the
     * model. dateType must be set, or getType fails with a NullPointerException.
     */
    @Override
    public List<FactoidEntity> toFactoidEntity() {
        Map<String, DateTimeModel> refDateTimeModelMap = new HashMap<>();
        DateTimeModel dateModel = DateTime.getDateModel(getStartDateTime(), getEndDateTime(), getDateType());
        refDateTimeModelMap.put(getDateType().getType(), dateModel);
        return Collections.singletonList(new FactoidEntity(getStart(), getEnd(),
                getText(), null, refDateTimeModelMap));
    }

    /**
     * dateType and grainType must be non-null. The start and end are both formatted in the start
     * instant's time zone.
     */
    @Override
    public JsonObject toJson() {
        JsonObject jsonObject = basicJsonFields();
        TimeZone timeZone = startDateTime.getTimeZone();
        jsonObject.addProperty("start_dt", startDateTime.toString(dateType.getFormat(), timeZone));
        jsonObject.addProperty("end_dt", endDateTime.toString(dateType.getFormat(), timeZone));
        jsonObject.addProperty("is_relative", relative);
        jsonObject.addProperty("date_type", dateType.toString());
        jsonObject.addProperty("grain_type", grainType.toString());
        if (subType != null) {
            jsonObject.addProperty("sub_type", subType.toString());
        }
        addSubclassJsonFields(jsonObject);
        return jsonObject;
    }
}
