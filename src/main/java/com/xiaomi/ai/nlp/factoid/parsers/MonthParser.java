/*
 * Recognizes month expressions and turns each into a MonthEntity: named relative months, month
 * numbers, recent or past/future spans, last/next N months, and N months before or after.
 * parseMatch tests named groups in pattern order and hands off to one handler. Fixed phrases use
 * the monthOffsets table. Numeric forms read the NumberEntity that parseMap holds at the group's
 * start in the tagged query. Most other forms go to shared base-class routines that call back into
 * shiftBy, shiftEnd and the half-month variants, which set whole-month or half-month bounds.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.MonthEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.utils.MapUtils;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MonthParser extends DateTimeUnitParser {
    /**
     * numberMonth needs 月 right after the number, so <Number>个月 falls through to the later
     * alternatives. The unnamed group in monthOffset captures only the direction word. monthList
     * holds no number, so it never touches parseMap values.
     */
    private static Pattern pattern = Pattern.compile(StringUtils.join(Arrays.asList(
            "(?<monthList>本月|这个月|上月|上个月|下月|下个月)",
            "(?<numberMonth><Number>)月份?",
            "最近(?<recentMonths><Number>|几|半)个?月",
            "(?:过去|未来|之前|之后)的?(?<pastFutureMonths><Number>|几|半)个月",
            "(?:上|前|下|后)(?<lastNextMonths><Number>)个月",
            "(?<monthOffset><Number>|半)个半?月(前|之前|以前|后|之后|以后|过后)"), "|"));
    /**
     * Month shift for each fixed phrase: 0 for this month, -1 for the previous month, +1 for the
     * next; text not in the table falls back to 0 in parseMonthList.
     */
    private static Map<String, Integer> monthOffsets;
    private static List<EntityType> entityTypes;

    static {
        monthOffsets = new HashMap<>();
        monthOffsets.put("本月", 0);
        monthOffsets.put("这个月", 0);
        monthOffsets.put("上月", -1);
        monthOffsets.put("上个月", -1);
        monthOffsets.put("下月", 1);
        monthOffsets.put("下个月", 1);
        entityTypes = Collections.singletonList(EntityType.Number);
    }

    /**
     * Month number must be 1..12, so 13月 returns null. The entity covers that whole month in the
     * base date's year.
     */
    private Entity parseNumberMonth(String query, Matcher matcher, Map<Integer, Entity> parseMap,
                                    DateTime baseDate) {
        NumberEntity numberEntity = (NumberEntity)parseMap.get(matcher.start("numberMonth"));
        int monthOfYear = (int)numberEntity.getValue();
        if (monthOfYear < 1 || monthOfYear > 12) {
            return null;
        }
        return createByNumber(query, matcher, "numberMonth", numberEntity, getStartOfMonth(baseDate, monthOfYear),
                getEndOfMonth(baseDate, monthOfYear));
    }

    /**
     * Example: 上个月 maps to -1, so the span runs from the first day of the previous month at start
     * of day to the end of its last day. The match start, a position in the tagged query, goes
     * through toOriginalOffset with parseMap before createByIndex cuts the text. The result is
     * marked relative.
     */
    private Entity parseMonthList(String query, Matcher matcher, TreeMap<Integer, Entity> parseMap, DateTime baseDatetime) {
        String monthRegex = matcher.group("monthList");
        int dayOffset = MapUtils.getOrDefault(monthOffsets, monthRegex, 0);
        int offset = toOriginalOffset(matcher.start(), parseMap);
        DateTimeUnitEntity dateTimeUnitEntity = createByIndex(query, matcher, offset, shiftBy(baseDatetime, dayOffset), shiftEnd(baseDatetime, dayOffset));
        dateTimeUnitEntity.setRelative(true);
        return dateTimeUnitEntity;
    }

    private Entity parseRecentMonths(String query, Matcher matcher, TreeMap<Integer, Entity> parseMap,
                                     DateTime baseDatetime) {
        return parseRecent(query, matcher, parseMap, baseDatetime, "recentMonths");
    }

    /**
     * parsePast returns a span on one side of the base date, and the side that meets the base date
     * is then pinned to the base day. If the start lies before base, as in 过去三个月, the end becomes
     * the end of the base day. Otherwise, as in 未来三个月, the start becomes the start of the base
     * day.
     */
    private Entity parsePastFutureMonths(String query, Matcher matcher, TreeMap<Integer, Entity> parseMap,
                                         DateTime baseDate) {
        DateTimeUnitEntity dateTimeUnitEntity = parsePast(query, matcher, parseMap, baseDate,
                "pastFutureMonths", GrainType.MONTH);
        if (dateTimeUnitEntity.getStartDateTime().getMillis() < baseDate.getMillis()) {
            dateTimeUnitEntity.setEndDateTime(baseDate.withTimeAtEndOfDay());
        } else {
            dateTimeUnitEntity.setStartDateTime(baseDate.withTimeAtStartOfDay());
        }
        return dateTimeUnitEntity;
    }

    private DateTime getStartOfMonth(DateTime baseDate, int monthOfYear) {
        // getStartOfMonth and getEndOfMonth keep the base date's year and only replace month, day
        // and time of day.
        return baseDate.withMonthOfYear(monthOfYear).withMinDayOfMonth().withTimeAtStartOfDay();
    }

    private Entity parseLastNextMonths(String query, Matcher matcher,
                                       TreeMap<Integer, Entity> parseMap, DateTime baseDate) {
        return parsePrevious(query, matcher, parseMap, baseDate, "lastNextMonths", GrainType.MONTH);
    }

    private DateTime getEndOfMonth(DateTime baseDate, int monthOfYear) {
        return baseDate.withMonthOfYear(monthOfYear).withMaxDayOfMonth().withTimeAtEndOfDay();
    }

    private Entity parseMonthOffset(String query, Matcher matcher,
                                    TreeMap<Integer, Entity> parseMap, DateTime baseDate) {
        // N个月前/后 offsets use DATE grain in parseOffset, unlike the MONTH grain passed by the
        // past/future and last/next handlers.
        return parseOffset(query, matcher, parseMap, baseDate, "monthOffset", GrainType.DATE);
    }

    @Override
    protected DateTimeUnitEntity createByIndex(String query, Matcher matcher, int offset, DateTime startDatetime, DateTime endDatetime) {
        int start = offset;
        // The end adds the match length in the pattern text to the caller-supplied start offset.
        int end = matcher.end() + start - matcher.start();
        return new MonthEntity(start, end, query.substring(start, end), startDatetime, endDatetime);
    }

    @Override
    protected DateTimeUnitEntity createByNumber(String query, Matcher matcher, String group, NumberEntity numberEntity, DateTime startDatetime, DateTime endDatetime) {
        int start = relativeStart(matcher, group, numberEntity);
        int end = relativeEnd(matcher, group, numberEntity);
        return new MonthEntity(start, end, query.substring(start, end), startDatetime, endDatetime);
    }

    @Override
    protected Entity parseMatch(String query, Matcher matcher,
                                TreeMap<Integer, Entity> parseMap,
                                DateTime baseDatetime, DebugTool debugTool, boolean isDebug) {
        // Branches follow pattern order; a match sets only one alternative's group, so at most one
        // handler runs, else None is logged and null returned.
        if (matcher.group("monthList") != null) {
            logGroupMatch(isDebug, debugTool, "monthList");
            return parseMonthList(query, matcher, parseMap, baseDatetime);
        } else if (matcher.group("numberMonth") != null) {
            logGroupMatch(isDebug, debugTool, "numberMonth");
            return parseNumberMonth(query, matcher, parseMap, baseDatetime);
        } else if (matcher.group("recentMonths") != null) {
            logGroupMatch(isDebug, debugTool, "recentMonths");
            return parseRecentMonths(query, matcher, parseMap, baseDatetime);
        } else if (matcher.group("pastFutureMonths") != null) {
            logGroupMatch(isDebug, debugTool, "pastFutureMonths");
            return parsePastFutureMonths(query, matcher, parseMap, baseDatetime);
        } else if (matcher.group("lastNextMonths") != null) {
            logGroupMatch(isDebug, debugTool, "lastNextMonths");
            return parseLastNextMonths(query, matcher, parseMap, baseDatetime);
        } else if (matcher.group("monthOffset") != null) {
            logGroupMatch(isDebug, debugTool, "monthOffset");
            return parseMonthOffset(query, matcher, parseMap, baseDatetime);
        } else {
            logGroupMatch(isDebug, debugTool, "None");
            return null;
        }
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.Month;
    }

    @Override
    protected DateTime shiftBy(DateTime dateTime, int n) {
        // With shiftEnd this gives whole-month bounds, e.g. n = -1 covers last month from day 1 at
        // start of day to its last day at end of day.
        return dateTime.plusMonths(n).withMinDayOfMonth().withTimeAtStartOfDay();
    }

    @Override
    protected DateTime shiftByHalf(DateTime dateTime, int n, int half) {
        // Each half adds a flat 15 days after the month shift; e.g. n = 1, half = 1 lands one
        // month and 15 days ahead, at start of day.
        return dateTime.plusMonths(n).plusDays(half * 15).withTimeAtStartOfDay();
    }

    @Override
    protected DateTime shiftEnd(DateTime dateTime, int n) {
        return dateTime.plusMonths(n).withMaxDayOfMonth().withTimeAtEndOfDay();
    }

    @Override
    protected DateTime shiftEndByHalf(DateTime dateTime, int n, int half) {
        return dateTime.plusMonths(n).plusDays(half * 15).withTimeAtEndOfDay();
    }

    @Override
    protected List<EntityType> getEntityTypes() {
        return entityTypes;
    }

    @Override
    protected Pattern getPattern() {
        return pattern;
    }

    @Override
    public String getName() {
        return "MonthParser";
    }
}
