/*
 * Turns date-time models into a start_time JSON record holding the token, its normalized form, an
 * epoch timestamp, the model key and a festival flag. Lunar dates count only when the token names
 * the lunar calendar. Solar dates and date-times are skipped when the token names the present. A
 * duration whose token contains 到 is split into two point-in-time entities, one per side. Models
 * under other keys, and entities with no usable model, add nothing to the result.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeAdapter extends DomainAdapter {

    /**
     * Markers of a lunar-calendar phrase; a single match anywhere in the token is enough.
     */
    private static final Pattern lunarPattern = Pattern.compile("农历|阴历|正月|初|闰|冬月");
    /**
     * Only these two words mark the present here.
     */
    private static final Pattern nowPattern = Pattern.compile("现在|当前");

    /**
     * Mutates and returns the same entity. Its refValues are replaced by a map holding only
     * start_time, whose JSON gives ts as a string and the festival flag as a boolean.
     */
    private FactoidEntity attachTimeInfo(FactoidEntity entity, long ts, String type, boolean festivalFlag) {
        JsonObject json = new JsonObject();
        json.addProperty("token", entity.getToken());
        json.addProperty("norm_token", entity.getNormToken());
        json.addProperty("ts", String.valueOf(ts));
        json.addProperty("type", type);
        json.addProperty("festivalFlag", festivalFlag);
        Map<String, String> refValues = new HashMap<>();
        refValues.put("start_time", json.toString());
        entity.setRefValues(refValues);
        return entity;
    }

    @Override
    public List<FactoidEntity> adapt(List<FactoidEntity> entities, DateTime domainTime, TimeZone timeZone) {
        List<FactoidEntity> adaptedEntities = new ArrayList<>();
        for (FactoidEntity entity : entities) {
            String token  = entity.getToken();
            for (Map.Entry<String, DateTimeModel> entry : entity.getRefDateTimeModelMap().entrySet()) {
                if (entry.getKey().equals("lunar_date")) {
                    // lunar dates only count when the token names the lunar calendar
                    if (lunarPattern.matcher(token).find()) {
                        boolean isLunarFestival = entry.getValue().getFestivalTag();
                        // attachTimeInfo returns the same object, so an entity with several usable
                        // models is added several times. All those list slots then show the
                        // refValues of the last call.
                        adaptedEntities.add(attachTimeInfo(
                                entity,
                                DateTime.getMillis(entry.getValue().getValue()),
                                entry.getKey(),
                                isLunarFestival)
                        );
                    }
                } else if (entry.getKey().equals("date_time") || entry.getKey().equals("date")) {
                    // A present-time token skips this model only; the entity's other models are
                    // still tried.
                    Matcher nowm = nowPattern.matcher(entity.getToken());
                    if (nowm.find()) {
                        continue;
                    }
                    boolean isFestival = entry.getValue().getFestivalTag();
                    adaptedEntities.add(attachTimeInfo(entity,
                        DateTime.getMillis(entry.getValue().getValue()), entry.getKey(), isFestival));
                }
                else if (entry.getKey().equals("duration") && entity.getToken().contains("到")) {
                    //case 2月2号到6月7号
                    int index = entity.getToken().indexOf('到');
                    // Each half gets a fresh DATETIME model holding the duration's start (and
                    // later its end) as its value, leaving the source model untouched.
                    DateTimeModel dt = new DateTimeModel();
                    dt.setType(DateType.DATETIME.getType());
                    dt.setGrain(GrainType.DATETIME);
                    dt.setValue(entry.getValue().getStart());
                    Map<String, DateTimeModel> dtMap = new HashMap<>();
                    dtMap.put(DateType.DATETIME.getType(), dt);
                    // The first part runs from the duration's begin index up to the 到, exclusive.
                    // For 2月2号到6月7号 the 到 sits at index 4, so the first entity covers begin to
                    // begin+4 with token 2月2号.
                    FactoidEntity firstEntity = new FactoidEntity(entity.getBeginIndex(),
                        entity.getBeginIndex() + index,
                        entity.getToken().substring(0, index),
                        new HashMap<String, String>(),
                        dtMap);
                    // Both halves carry festivalFlag false regardless of the source model.
                    adaptedEntities.add(attachTimeInfo(
                        firstEntity,
                        DateTime.getMillis(entry.getValue().getStart()),
                        DateType.DATETIME.getType(),
                        false)
                    );

                    dt = new DateTimeModel();
                    dt.setType(DateType.DATETIME.getType());
                    dt.setGrain(GrainType.DATETIME);
                    dt.setValue(entry.getValue().getEnd());
                    dtMap = new HashMap<>();
                    dtMap.put(DateType.DATETIME.getType(), dt);
                    // The second part starts one past the 到 and ends where the original entity
                    // did, so the connector belongs to neither part. In the example above it
                    // starts at begin+5 with token 6月7号.
                    FactoidEntity secondEntity = new FactoidEntity(entity.getBeginIndex() + index + 1,
                        entity.getEndIndex(),
                        entity.getToken().substring(index + 1),
                        new HashMap<String, String>(),
                        dtMap);
                    adaptedEntities.add(attachTimeInfo(
                        secondEntity,
                        DateTime.getMillis(entry.getValue().getEnd()),
                        DateType.DATETIME.getType(),
                        false)
                    );
                }
            }
        }
        return adaptedEntities;
    }
}
