/*
 * Converts each entity's date-time models into JSON strings stored in its refValues, keyed by
 * model type. adapt walks the input list and drops entities whose token names the present moment.
 * For each remaining model it first records the JSON under the model type, then reshapes the
 * model. Whole-date values become a duration spanning that day, and offset values are re-keyed as
 * offset. Bare clock times in the morning half of a day may be moved twelve hours later or
 * re-keyed as indeterminate. putModelJson is the one place the JSON is built, so every stored
 * string carries the token and its epoch-millisecond timestamps.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmAdapter extends DomainAdapter {
    /**
     * Underscore naming applies to the model's serialized field names, so they share the style of
     * the token and timestamp keys that putModelJson adds.
     */
    private static final Gson gson = new GsonBuilder().setFieldNamingPolicy(
        FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    public static Pattern dayPartPattern = Pattern.compile("上午|下午|中午|早上|早晨|凌晨|晚上|傍晚|今早|今晚|明早|明晚");
    public static Pattern nowPattern = Pattern.compile("当前|现在|此时此刻|此时|此刻");
    /**
     * Twelve hours in milliseconds is 12 × 3,600,000 = 43,200,000, and the next constant is 24
     * hours, 86,400,000.
     */
    public static final long millisPerHalfDay = 43200000L;
    public static final long millisPerDay = 86400000L;

    //把date转换为"day"
    private static DateTimeModel toDayDuration(DateTimeModel dt){
        DateTimeModel dtDay = new DateTimeModel();
        dtDay.setType("duration");
        dtDay.setGrain(GrainType.DATE);
        // The value is parsed without the time zone and only its calendar day is kept: a value at
        // 14:30 yields a start at 00:00:00 and an end at the close of that same day.
        DateTime time = DateTime.fromDateTimeString(dt.getValue());
        dtDay.setStart(time.withTimeAtStartOfDay().toString("yyyy-MM-dd'T'HH:mm:ss"));
        dtDay.setEnd(time.withTimeAtEndOfDay().toString("yyyy-MM-dd'T'HH:mm:ss"));
        return dtDay;
    }
    /**
     * 结构化成模板需要的json格式
     */
    private static void putModelJson(String token, String nlpType, DateTimeModel dt,
        Map<String,String> refValues, TimeZone timeZone) {
        // The model is serialized first and the token and timestamps are added on top. Each
        // timestamp appears only when its source string is non-empty, so a duration gets start and
        // end timestamps.
        JsonObject json = (JsonObject) gson.toJsonTree(dt);
        json.addProperty("token", token);
        if(StringUtils.isNotEmpty(dt.getValue())) {
            json.addProperty("value_timestamp", DateTime.getMillis(dt.getValue(), timeZone));
        }
        if (StringUtils.isNotEmpty(dt.getStart())) {
            json.addProperty("start_timestamp", DateTime.getMillis(dt.getStart(), timeZone));
        }
        if (StringUtils.isNotEmpty(dt.getEnd())) {
            json.addProperty("end_timestamp", DateTime.getMillis(dt.getEnd(), timeZone));
        }
        // The map is keyed by the given type, so a later call with the same type replaces the
        // earlier string; adapt relies on this to overwrite a value after shifting it.
        refValues.put(nlpType, gson.toJson(json));
    }

    @Override
    public List<FactoidEntity> adapt(List<FactoidEntity> entities,  DateTime domainTime,
        TimeZone timeZone) {
        List<FactoidEntity> adaptedEntities = new ArrayList<>();
        Iterator<FactoidEntity> iter = entities.iterator();
        while(iter.hasNext()) {
            FactoidEntity entity = iter.next();
            Map<String, DateTimeModel> dtms = entity.getRefDateTimeModelMap();
            // An entity with no models is neither kept in the result nor removed from the input
            // list.
            if (dtms.size() == 0) {
                continue;
            } else {// entities that only mean "now" are dropped
                Matcher m1 = nowPattern.matcher(entity.getToken());
                if (m1.find()) {
                    // This removes the entity from the caller's list as well, not only from the
                    // result.
                    iter.remove();
                    continue;
                }
            }
            // Collects one JSON string per key for this entity; it replaces the entity's refValues
            // once all models are handled.
            Map<String, String> dtmsJsonValues = new HashMap<>();
            for (Map.Entry<String, DateTimeModel> entry : dtms.entrySet()) {
                DateTimeModel dt = entry.getValue();
                String nlpType = dt.getType();
                // Every model is recorded once under its own type before any reshaping. Reshaped
                // cases then add a second key (duration, offset) or overwrite this one.
                putModelJson(entity.getToken(), nlpType, dt, dtmsJsonValues, timeZone);

                if (dt.getType().equals("date_time") || dt.getType().equals("date")) {
                    if(dt.getGrain().equals("date")){
                        // The entity's models are replaced by the single day duration, while
                        // refValues keep both the original type entry and the new duration entry.
                        dt = toDayDuration(dt);
                        Map<String, DateTimeModel> newDtms = new HashMap<>();
                        newDtms.put("duration", dt);
                        entity.setRefDateTimeModelMap(newDtms);
                        //refValues放入数据
                        putModelJson(entity.getToken(), "duration", dt, dtmsJsonValues, timeZone);
                    }else if (dt.getGrain().equals("date_time") && dt.getSubType() != null
                        && !dt.getSubType().equals("offset")) {
                        if (dayPartPattern.matcher(entity.getToken()).find()) {
                            // a part of the day is named: left unchanged
                        } else {
                            // whether the time lies in the first half of its day
                            DateTime newDateTime = DateTime.fromDateTimeString(dt.getValue(), timeZone);
                            DateTime now = new DateTime(domainTime.getMillis(), timeZone).withTimeAtStartOfDay();
                            // Counts whole days from the start of the domain day to the target,
                            // cut toward zero by integer division. For a target later today days
                            // is 0 and for tomorrow 08:00 it is 1, so transmillis is the start of
                            // the target's day.
                            int days = (int)((newDateTime.getMillis()-now.getMillis())/86400000L);
                            long transmillis = now.plusDays(days).getMillis();

                            // True only for times strictly after midnight and before noon of that
                            // day. Example: with domain time 15:00 and a token for today at 08:00,
                            // 08:00 lies in the window, is earlier than 15:00, and the token says
                            // today. So the value becomes 20:00 and its JSON is rewritten under
                            // the same key.
                            if (newDateTime.getMillis() > transmillis && newDateTime.getMillis() < transmillis + 43200000L) {
                                // 今天的时间比现在早，推后12小时
                                if (newDateTime.getMillis() < domainTime.getMillis() &&
                                    entity.getToken().contains("今天")) {
                                    long newms = AlarmAdapter.millisPerHalfDay +
                                        DateTime.getMillis(dt.getValue(), timeZone);
                                    DateTime newTime = new DateTime(newms, timeZone);
                                    dt.setValue(newTime.toString("yyyy-MM-dd'T'HH:mm:ss"));
                                    putModelJson(entity.getToken(), nlpType, dt, dtmsJsonValues, timeZone);
                                } else if (newDateTime.getMillis() < domainTime.getMillis()
                                    && newDateTime.getMillis() + AlarmAdapter.millisPerHalfDay < domainTime.getMillis()){
                                    // more than half a day past: left unchanged
                                } else {
                                    //不用改value，但是不能用确定type，清空refvalue用indeter
                                    Map<String, DateTimeModel> newDtms = new HashMap<>();
                                    // Reached by morning times still ahead, or past by at most
                                    // twelve hours without the word for today. The value stays,
                                    // but the models are re-keyed as indeter_date_time; the JSON
                                    // recorded earlier under the original type stays in refValues.
                                    newDtms.put("indeter_date_time", dt);
                                    entity.setRefDateTimeModelMap(newDtms);
                                }
                            }
                        }
                    } else if("offset".equals(dt.getSubType())){ // 两天后
                        Map<String, DateTimeModel> newDtms1 = new HashMap<>();
                        newDtms1.put("offset", dt);
                        // Offset models replace the entity's models under the offset key and also
                        // get a second JSON entry under that key.
                        entity.setRefDateTimeModelMap(newDtms1);
                        putModelJson(entity.getToken(), "offset", dt, dtmsJsonValues, timeZone);
                    }
                }
            }
            // Replaces the entity's refValues with the collected strings; every entity reaching
            // here has at least one model and so at least one entry.
            entity.setRefValues(dtmsJsonValues);
            //补上refvalues
            adaptedEntities.add(entity);
        }
        return adaptedEntities;
    }
}
