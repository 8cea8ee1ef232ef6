/*
 * Maps date models to the year and date filter strings that a video search uses, written into each
 * entity's refValues. adapt works on the list returned by FactoidExtractor.filterEntity and walks
 * it by index, so a festival entity can be replaced in place. Single dates become a yyyyMMdd
 * string, offsets become open ranges marked with < or >, and festivals become a whole-year range.
 * Durations become a start<end range, clipped at the domain time when that time falls inside it.
 * isTimeInRange and formatYearRange supply the clipping test and the range text.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.FactoidExtractor;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdapter extends DomainAdapter {
    private static final String yearKey = "year";
    private static final String dateKey = "date";
    private static final String dateFormat = "yyyyMMdd";
    /**
     * The ^ anchors only the first alternative, a two- or four-digit year with an optional 年 at
     * the token start; the relative-year words can match anywhere in the token.
     */
    private static final Pattern yearPattern = Pattern.compile(
        "^(?:(?:[零一二三四五六七八九0-9]{2})?[零一二三四五六七八九0-9]{2}[年]?)|今年|去年|明年|前年|后年");

    /**
     * With formatDate set, both dates are cut to their first four characters. Example: Y0101 and
     * Z1231 give Y<Z with formatDate and Y0101<Z1231 without; an empty end gives >Y.
     */
    private String formatYearRange(String startDate, String endDate, boolean formatDate) {
        if (formatDate) {
            startDate = startDate.substring(0, 4);
            endDate = endDate.isEmpty() ? endDate : endDate.substring(0, 4);
        }
        if (endDate.isEmpty()) {
            return String.format(">%s", startDate);
        }
        return String.format("%s<%s", startDate, endDate);
    }

    /**
     * A missing start counts as the epoch, so only the end bounds the check. A missing end always
     * returns false, and both ends are inclusive.
     */
    private boolean isTimeInRange(String start, String end, DateTime domainTime) {
        long currTime = domainTime.getMillis();
        long startTime = StringUtils.isNullOrEmpty(start)?0:DateTime.getMillis(start);
        boolean check=StringUtils.isNullOrEmpty(end)?
            false:( startTime<=currTime && currTime<=DateTime.getMillis(end));
        return check;
    }
    
    @Override
    public List<FactoidEntity> adapt(List<FactoidEntity> entities, DateTime domainTime, TimeZone timeZone) {
        List<FactoidEntity> adaptedEntities = FactoidExtractor.filterEntity(entities);
        for (int index = 0; index < adaptedEntities.size(); index++) {
            FactoidEntity entity = adaptedEntities.get(index);
            String token = entity.getToken();
            Map<String, DateTimeModel> dtms = entity.getRefDateTimeModelMap();
            Map<String, String> refValues = entity.getRefValues();
            // A fresh map is used when the entity has none; an entity without models skips the
            // loop through the continue below and is left as it is.
            if (refValues == null) {
                refValues = new HashMap<>();
            }
            if (dtms == null) {
                continue;
            }
            for (Map.Entry<String, DateTimeModel> entry : dtms.entrySet()) {
                String key = entry.getKey();
                DateTimeModel value = entry.getValue();
                switch (key) {
                    case "date_time":
                    case "date":
                        // Parsed without the time zone and cut to the day, so any time of day is
                        // dropped.
                        String dateStr = DateTime.fromDateTimeString(value.getValue()).toString("yyyyMMdd");
                        if (dateStr.isEmpty()) {
                            break;
                        }
                        if (value.getFestivalTag()) {
                            // festival: the token's year becomes a year range
                            int year = Integer.valueOf(dateStr.substring(0, 4));
                            Matcher m = yearPattern.matcher(entity.getToken());
                            boolean checkTime = isTimeInRange(
                                year + "-01-01T00:00:00",
                                year + "-12-31T23:59:59",
                                domainTime);
                            // If the domain time falls inside the festival's year, the range ends
                            // on the domain date; otherwise it ends on the last day of that year.
                            String end = checkTime ? domainTime.toString("yyyyMMdd") : year + "1231";
                            if (m.find()) {
                                // Example: a festival in year Y with a domain time in Y gives
                                // Y0101 followed by < and the domain date in yyyyMMdd. A domain
                                // time in another year gives Y0101<Y1231.
                                refValues.put(yearKey, formatYearRange(year + "0101", end, false));
                                String newToken = m.group(0);
                                // The entity is replaced by one whose token is just the year plus
                                // 年, spanning the matched text's length from the old begin index,
                                // with no models. Without a match the festival adds nothing.
                                adaptedEntities.set(index, new FactoidEntity(entity.getBeginIndex(),
                                    entity.getBeginIndex() + newToken.length(), year + "年", refValues, null));
                            }
                            break;
                        }
                        if(value.getSubType() !=null&& value.getSubType().equals("offset")){
                            // A token ending in 前 means before the date and any other offset means
                            // after; both keys get the same bound.
                            if(token.endsWith("前")){
                                refValues.put(yearKey,  '<' + dateStr);
                                refValues.put(dateKey, '<' +dateStr);
                            } else{
                                refValues.put(yearKey, '>' + dateStr);
                                refValues.put(dateKey, '>' + dateStr);
                            }
                            break;
                        }
                        if (!value.getFestivalTag()) {
                            refValues.put(dateKey, dateStr);
                        }
                        break;
                    case "duration":
                        //2010-2015
                        String start1 = DateTime.fromDateTimeString(value.getStart()).toString(dateFormat);
                        String end1 = DateTime.fromDateTimeString(value.getEnd()).toString(dateFormat);
                        // A duration inside one day collapses to a single date value and gets no
                        // year entry.
                        if (start1.equals(end1)) {
                            refValues.put(dateKey, start1);
                            break;
                        }
                        boolean checkTime = isTimeInRange(value.getStart(), value.getEnd(), domainTime);
                        // The end is clipped to the domain date when the duration contains the
                        // domain time.
                        end1 = checkTime ? domainTime.toString("yyyyMMdd") : end1;
                        String pgrain = value.getGrain();
                        // Decade tokens, those containing 年代, get year-only bounds; others keep
                        // full yyyyMMdd bounds.
                        String vyear = formatYearRange(start1, end1, token.contains("年代"));
                        // A before or after word replaces the range with an open bound at the
                        // first day of the end or start year. Example: a token ending in 前 over
                        // Y0101..Z1231 gives <Z0101.
                        if (token.endsWith("前")) {
                            vyear = "<" + end1.substring(0, 4) + "0101";
                        } else if (token.endsWith("后")) {
                            vyear = ">" + start1.substring(0, 4) + "0101";
                        }
                        // bare "recent" tokens get no values
                        if (pgrain.equals("recent")) {
                            if (token.equals("最近") || token.equals("这几天") || token.equals("这两天")) {
                                // Clearing also removes entries set by this entity's earlier
                                // models, and nothing is written for this duration.
                                refValues.clear();
                                break;
                            }
                        }
                        // Year-grain durations set only the year key; every other grain sets both
                        // keys to the same range.
                        if(!"year".equals(value.getGrain())) {
                            refValues.put(dateKey, vyear);
                        }
                        refValues.put(yearKey, vyear);
                        break;
                }
            }
            entity.setRefValues(refValues);
        }
        return adaptedEntities;
    }

}
