/*
 * Finds day-level time expressions and turns each into a DayEntity or other DateTimeUnitEntity
 * whose start and end are computed from the reference timeStamp. The pattern contains the literal
 * token <Number> where a number stands, and subEntities is looked up by the match position of that
 * token to get its NumberEntity. parseMatch checks which named group took part in the match and
 * hands off to one parse method. Fixed words resolve through the static dayOffsets and
 * partOfDayTypes tables, while counted spans go through inherited helpers. Span offsets come from
 * createByIndex for matches without a number and from createByNumber when a number is involved.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.DayEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DayType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;
import com.xiaomi.ai.nlp.factoid.utils.MapUtils;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DayParser extends DateTimeUnitParser {

    /**
     * Alternatives are tried left to right at each position, so their order matters. dayOffset
     * comes before dayDuration, so "<Number>天前" becomes an offset, not a duration. recentDays
     * comes before recent, so "最近<Number>天" keeps its count and a bare "最近" falls through to
     * recent. Within dayList, "明天的后天" is listed before "明天". The lookbehind in dayOffset stops "日"
     * from counting as a day unit right after "月<Number>", so a month-day date followed by 后 is
     * left to numberDay1.
     */
    private static Pattern dayPattern = Pattern.compile(StringUtils.join(Arrays.asList(
            "(?<dayOffset><Number>)(?:天|(?<!月<Number>)日)半?(前|之前|以前|后|之后|以后|过后)",
            "(?<numberDay1><Number>)(?:日|号)",
            "(?<=<Number>月)(?<numberDay2><Number>)",
            "(?<dayList>今天|今日|今儿|明天的后天|明天|明日|明儿|昨天|昨日|昨儿|前天|后天|大前天|大大前天|大后天|大大后天)",
            "(?<partOfDay>早上|早晨|下午|晚上|中午|上午|傍晚|黄昏|凌晨|半夜)",
            "(?<abbrDayPart>今早上|今早|明早上|明早|今晚上|今晚|明晚上|明晚|昨晚上|昨晚)",
            "(?:最近|这|近)(?<recentDays><Number>|几)(?:天|日)",
            "(?:过去|未来|之前|之后)的?(?<pastFutureDays><Number>|几|半)(?:天|日)",
            "(?:前|后|接下来)(?<lastNextDays><Number>|几)(?:天|日)",
            "今明(?<todayTomorrow><Number>|)天?",
            "(?<futureTwoDays>明后天?)",
            "(?<recent>最近|近期|这段时间)",
            "(?<dayDuration><Number>)天半?"), "|"));

    /**
     * Day shift from the reference date for every dayList word and every abbrDayPart word.
     * parseAbbrDayPart unboxes the value directly, so each abbrDayPart alternative must have a key
     * here.
     */
    private static Map<String, Integer> dayOffsets = new HashMap<>();
    /**
     * Maps each partOfDay word and each abbrDayPart word to its DayType. partOfDayRange switches
     * on the looked-up value, so a word missing here would make that switch throw.
     */
    private static Map<String, DayType> partOfDayTypes;
    /**
     * The single sub-entity type whose tokens appear in the pattern as <Number>.
     */
    private static List<EntityType> supportedTypes;

    static {
        dayOffsets.put("今天", 0);
        dayOffsets.put("今日", 0);
        dayOffsets.put("今儿", 0);
        dayOffsets.put("明天", 1);
        dayOffsets.put("明日", 1);
        dayOffsets.put("明儿", 1);
        dayOffsets.put("昨天", -1);
        dayOffsets.put("昨日", -1);
        dayOffsets.put("昨儿", -1);
        dayOffsets.put("前天", -2);
        dayOffsets.put("后天", 2);
        dayOffsets.put("大前天", -3);
        dayOffsets.put("大后天", 3);
        dayOffsets.put("大大前天", -4);
        dayOffsets.put("大大后天", 4);
        dayOffsets.put("明天的后天", 3);
        dayOffsets.put("今早", 0);
        dayOffsets.put("今早上", 0);
        dayOffsets.put("明早", 1);
        dayOffsets.put("明早上", 1);
        dayOffsets.put("今晚", 0);
        dayOffsets.put("今晚上", 0);
        dayOffsets.put("明晚", 1);
        dayOffsets.put("明晚上", 1);
        dayOffsets.put("昨晚", -1);
        dayOffsets.put("昨晚上", -1);

        partOfDayTypes = new HashMap<>();
        partOfDayTypes.put("早上", DayType.MORNING);
        partOfDayTypes.put("早晨", DayType.MORNING);
        partOfDayTypes.put("下午", DayType.AFTERNOON);
        partOfDayTypes.put("晚上", DayType.NIGHT);
        partOfDayTypes.put("中午", DayType.NOON);
        partOfDayTypes.put("上午", DayType.FORENOON);
        partOfDayTypes.put("傍晚", DayType.EVENING);
        partOfDayTypes.put("黄昏", DayType.EVENING);
        partOfDayTypes.put("凌晨", DayType.EARLY_MORNING);
        partOfDayTypes.put("半夜", DayType.EARLY_MORNING);
        partOfDayTypes.put("今早", DayType.MORNING);
        partOfDayTypes.put("今早上", DayType.MORNING);
        partOfDayTypes.put("明早", DayType.MORNING);
        partOfDayTypes.put("明早上", DayType.MORNING);
        partOfDayTypes.put("今晚", DayType.NIGHT);
        partOfDayTypes.put("今晚上", DayType.NIGHT);
        partOfDayTypes.put("明晚", DayType.NIGHT);
        partOfDayTypes.put("明晚上", DayType.NIGHT);
        partOfDayTypes.put("昨晚", DayType.NIGHT);
        partOfDayTypes.put("昨晚上", DayType.NIGHT);

        supportedTypes = Collections.singletonList(EntityType.Number);
    }

    /**
     * Covers the whole calendar day at the word's offset: shiftBy gives 00:00:00 and shiftEnd
     * gives 23:59:59 of the shifted date. Example: "后天" has offset 2, so a timeStamp on the 10th
     * yields the 12th from 00:00:00 to 23:59:59.
     */
    private Entity parseDayList(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        String dayList = matcher.group("dayList");
        int offset = MapUtils.getOrDefault(dayOffsets, dayList, 0);
        int startIndex = toOriginalOffset(matcher.start(), subEntities);

        DayEntity dayEntity = (DayEntity) createByIndex(query, matcher,
                startIndex,
                shiftBy(timeStamp, offset),
                shiftEnd(timeStamp, offset));
        dayEntity.setDateType(DateType.DATE);
        dayEntity.setGrainType(GrainType.DATE);
        dayEntity.setRelative(true);

        return dayEntity;
    }

    /**
     * Picks fixed clock bounds on timeStamp's own date by DayType, e.g. AFTERNOON is 12:00:00 to
     * 17:00:00 and NIGHT is 18:00:00 to 23:59:59. EARLY_MORNING shares the default branch,
     * 00:00:00 to 06:00:00. Adjacent ranges share their boundary hour.
     */
    private Pair<DateTime, DateTime> partOfDayRange(DateTime timeStamp, String day) {

        DateTime start;
        DateTime end;

        switch (partOfDayTypes.get(day)) {
            case MORNING:
                start = timeStamp.withTime(6, 0, 0);
                end = timeStamp.withTime(8, 0, 0);
                break;
            case FORENOON:
                start = timeStamp.withTime(8, 0, 0);
                end = timeStamp.withTime(11, 0, 0);
                break;
            case NOON:
                start = timeStamp.withTime(11, 0, 0);
                end = timeStamp.withTime(12, 0, 0);
                break;
            case AFTERNOON:
                start = timeStamp.withTime(12, 0, 0);
                end = timeStamp.withTime(17, 0, 0);
                break;
            case EVENING:
                start = timeStamp.withTime(17, 0, 0);
                end = timeStamp.withTime(18, 0, 0);
                break;
            case NIGHT:
                start = timeStamp.withTime(18, 0, 0);
                end = timeStamp.withTime(23, 59, 59);
                break;
            case EARLY_MORNING:
            default:
                start = timeStamp.withTime(0, 0, 0);
                end = timeStamp.withTime(6, 0, 0);
                break;
        }
        return new Pair<>(start, end);
    }

    /**
     * Uses the reference date without any day shift and does not mark the entity relative, so "下午"
     * covers 12:00 to 17:00 of timeStamp's date even if that time has already passed.
     */
    private Entity parsePartOfDay(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        String day = matcher.group("partOfDay");
        int startIndex = toOriginalOffset(matcher.start(), subEntities);
        Pair<DateTime, DateTime> timeRange = partOfDayRange(timeStamp, day);

        DayEntity dayEntity = (DayEntity) createByIndex(query, matcher, startIndex,
                timeRange.getKey(), timeRange.getValue());
        dayEntity.setGrainType(GrainType.PARTOFDAY);
        dayEntity.setDayType(partOfDayTypes.get(day));

        return dayEntity;
    }

    /**
     * Reads the day of the month from the NumberEntity at the group's start, and the (int) cast
     * drops any fraction. Values outside 1 to 31 make this return null, which parseMatch passes
     * on. Start and end are both timeStamp itself; the day is kept only in dateNumber, e.g.
     * "<Number>号" with 15 gives dateNumber 15.
     */
    private Entity parseNumberDay(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities,
                                  DateTime timeStamp, String groupName) {
        NumberEntity numberEntity = (NumberEntity) subEntities.get(matcher.start(groupName));
        int day = (int) (numberEntity.getValue());
        if (day < 1 || day > 31) {
            return null;
        }
        DayEntity dayEntity = (DayEntity) createByNumber(query, matcher, groupName, numberEntity,
                timeStamp, timeStamp);
        dayEntity.setDateNumber(day);

        dayEntity.setDateType(DateType.DATE);
        dayEntity.setGrainType(GrainType.DATE);
        dayEntity.setSubType(TimeSubType.CONCRETE);

        return dayEntity;
    }

    /**
     * Shifts the reference date by the word's dayOffsets entry before choosing the clock range. So
     * "昨晚" gives 18:00:00 to 23:59:59 of the day before timeStamp, and "明早" gives 06:00:00 to
     * 08:00:00 of the next day.
     */
    private Entity parseAbbrDayPart(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        String day = matcher.group("abbrDayPart");
        int startIndex = toOriginalOffset(matcher.start(), subEntities);
        Pair<DateTime, DateTime> timeRange = partOfDayRange(timeStamp.plusDays(dayOffsets.get(day)), day);

        DayEntity dayEntity = (DayEntity) createByIndex(query, matcher, startIndex,
                timeRange.getKey(), timeRange.getValue());
        dayEntity.setGrainType(GrainType.PARTOFDAY);
        dayEntity.setDayType(partOfDayTypes.get(day));
        dayEntity.setRelative(true);

        return dayEntity;
    }

    /**
     * Widens whatever range the inherited parseRecent helper returns to whole days: its start
     * moves to the start of its day and its end to the end of its day.
     */
    private Entity parseRecentDays(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        DateTimeUnitEntity dateTimeUnitEntity = parseRecent(query, matcher, subEntities, timeStamp, "recentDays");
        dateTimeUnitEntity.setStartDateTime(dateTimeUnitEntity.getStartDateTime().withTimeAtStartOfDay());
        dateTimeUnitEntity.setEndDateTime(dateTimeUnitEntity.getEndDateTime().withTimeAtEndOfDay());
        return dateTimeUnitEntity;
    }

    /**
     * Delegates to the inherited parsePast helper at DAY grain, with the count taken from the
     * pastFutureDays group.
     */
    private Entity parsePastFutureDays(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        return parsePast(query, matcher, subEntities, timeStamp, "pastFutureDays", GrainType.DAY);
    }

    /**
     * Delegates to the inherited parsePrevious helper at DAY grain, with the count taken from the
     * lastNextDays group.
     */
    private Entity parseLastNextDays(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        return parsePrevious(query, matcher, subEntities, timeStamp, "lastNextDays", GrainType.DAY);
    }

    /**
     * Signs the count by the whole match text. The suffixes 前, 之前 and 以前 all contain 前 and make it
     * negative, while the 后 forms keep it positive. Example: "<Number>天前" with 3 becomes -3. Start
     * and end are the same instant: timeStamp moved by that many days, with its time of day kept.
     */
    private Entity parseDayOffset(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        NumberEntity numberEntity = (NumberEntity) subEntities.get(matcher.start("dayOffset"));
        int value = (int) numberEntity.getValue();
        value = matcher.group().contains("前") ? value * -1 : value;
        DayEntity dayEntity = (DayEntity) createByNumber(query, matcher, "dayOffset", numberEntity,
                timeStamp.plusDays(value), timeStamp.plusDays(value));

        dayEntity.setDateType(DateType.DATE);
        dayEntity.setGrainType(GrainType.DATE);
        dayEntity.setSubType(TimeSubType.OFFSET);
        dayEntity.setRelative(true);

        return dayEntity;
    }

    private Entity parseTodayTomorrow(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        // The number, when present, only sets the text span. The range is always the start of today
        // through the end of tomorrow, whatever the number is.
        NumberEntity numberEntity = (NumberEntity) subEntities.get(matcher.start("todayTomorrow"));
        DateTimeUnitEntity dateTimeUnitEntity = numberEntity == null
                ? createByIndex(query, matcher, toOriginalOffset(matcher.start(), subEntities),
                        timeStamp.withTimeAtStartOfDay(), timeStamp.plusDays(1).withTimeAtEndOfDay())
                : createByNumber(query, matcher, "todayTomorrow", numberEntity,
                        timeStamp.withTimeAtStartOfDay(), timeStamp.plusDays(1).withTimeAtEndOfDay());
        dateTimeUnitEntity.setRelative(true);

        return dateTimeUnitEntity;
    }

    /**
     * Covers tomorrow and the day after, from 00:00 of timeStamp plus one day through the end of
     * timeStamp plus two days. The optional 天 only changes the span length.
     */
    private Entity parseFutureTwoDays(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        DateTimeUnitEntity dateTimeUnitEntity = createByIndex(query, matcher,
                toOriginalOffset(matcher.start(), subEntities),
                timeStamp.plusDays(1).withTimeAtStartOfDay(), timeStamp.plusDays(2).withTimeAtEndOfDay());
        dateTimeUnitEntity.setRelative(true);

        return dateTimeUnitEntity;
    }

    /**
     * Treats a bare 最近, 近期 or 这段时间 as a five-day window centred on the reference date, from the
     * start of two days before to the end of two days after.
     */
    private Entity parseRecentPeriod(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        DateTimeUnitEntity dateTimeUnitEntity = createByIndex(query, matcher,
                toOriginalOffset(matcher.start(), subEntities),
                timeStamp.plusDays(-2).withTimeAtStartOfDay(), timeStamp.plusDays(2).withTimeAtEndOfDay());
        dateTimeUnitEntity.setGrainType(GrainType.RECENT);
        dateTimeUnitEntity.setRelative(true);

        return dateTimeUnitEntity;
    }

    /**
     * Moves the end produced by the inherited parseDuration helper one day later, leaving the
     * start as that helper set it.
     */
    private Entity parseDayDuration(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        DateTimeUnitEntity dateTimeUnitEntity = parseDuration(query, matcher, subEntities, timeStamp, "dayDuration", GrainType.DAY);
        dateTimeUnitEntity.setEndDateTime(dateTimeUnitEntity.getEndDateTime().plusDays(1));
        return dateTimeUnitEntity;
    }

    @Override
    protected DateTimeUnitEntity createByIndex(String query, Matcher matcher, int startIndex,
                                               DateTime startTime, DateTime endTime) {
        // The end is the start plus the match length. That only holds for matches without a
        // <Number> token, and within this class it is called only for the dayList, partOfDay,
        // abbrDayPart, futureTwoDays and recent groups, and for todayTomorrow without a number. Example: "明天" at original offset 5 spans 5
        // to 7.
        int endIndex = matcher.end() + startIndex - matcher.start();
        return new DayEntity(startIndex, endIndex,
                query.substring(startIndex, endIndex), startTime, endTime);
    }

    /**
     * Takes the span from the inherited relativeStart and relativeEnd helpers, which are given the
     * NumberEntity, rather than from the match length. A match that contains a <Number> token does
     * not have the length of the text it stands for.
     */
    @Override
    protected DateTimeUnitEntity createByNumber(String query, Matcher matcher, String group,
                                                NumberEntity numberEntity, DateTime startTime, DateTime endTime) {
        int startIndex = relativeStart(matcher, group, numberEntity);
        int endIndex = relativeEnd(matcher, group, numberEntity);
        return new DayEntity(startIndex, endIndex, query.substring(startIndex, endIndex), startTime, endTime);
    }

    /**
     * Each named group sits in exactly one alternative, so at most one of these groups is non-null
     * and the order of checks only decides which name is logged. A null result means either no
     * group matched or the chosen parse method rejected the match.
     */
    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp, DebugTool debugTool, boolean needDebugInfo) {
        if (matcher.group("numberDay1") != null) {
            logGroupMatch(needDebugInfo, debugTool, "numberDay1");
            return parseNumberDay(query, matcher, subEntities, timeStamp, "numberDay1");
        } else if (matcher.group("numberDay2") != null) {
            logGroupMatch(needDebugInfo, debugTool, "numberDay2");
            return parseNumberDay(query, matcher, subEntities, timeStamp, "numberDay2");
        } else if (matcher.group("dayList") != null) {
            logGroupMatch(needDebugInfo, debugTool, "dayList");
            return parseDayList(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("dayOffset") != null) {
            logGroupMatch(needDebugInfo, debugTool, "dayOffset");
            return parseDayOffset(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("partOfDay") != null) {
            logGroupMatch(needDebugInfo, debugTool, "partOfDay");
            return parsePartOfDay(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("abbrDayPart") != null) {
            logGroupMatch(needDebugInfo, debugTool, "abbrDayPart");
            return parseAbbrDayPart(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("recentDays") != null) {
            logGroupMatch(needDebugInfo, debugTool, "recentDays");
            return parseRecentDays(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("pastFutureDays") != null) {
            logGroupMatch(needDebugInfo, debugTool, "pastFutureDays");
            return parsePastFutureDays(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("lastNextDays") != null) {
            logGroupMatch(needDebugInfo, debugTool, "lastNextDays");
            return parseLastNextDays(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("todayTomorrow") != null) {
            logGroupMatch(needDebugInfo, debugTool, "todayTomorrow");
            return parseTodayTomorrow(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("futureTwoDays") != null) {
            logGroupMatch(needDebugInfo, debugTool, "futureTwoDays");
            return parseFutureTwoDays(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("recent") != null) {
            logGroupMatch(needDebugInfo, debugTool, "recent");
            return parseRecentPeriod(query, matcher, subEntities, timeStamp);
        } else if (matcher.group("dayDuration") != null) {
            logGroupMatch(needDebugInfo, debugTool, "dayDuration");
            return parseDayDuration(query, matcher, subEntities, timeStamp);
        } else {
            logGroupMatch(needDebugInfo, debugTool, "None");
            return null;
        }
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.Day;
    }

    /**
     * Start of the day value days from timeStamp, e.g. value -1 gives 00:00:00 of the day before.
     */
    @Override
    protected DateTime shiftBy(DateTime timeStamp, int value) {
        return timeStamp.plusDays(value).withTimeAtStartOfDay();
    }

    /**
     * For a negative count this moves one day less far back, then adds half-days. Example: value
     * -3 and value2 1 give timeStamp minus 2 days plus 12 hours, while value 2 and value2 1 give
     * plus 2 days plus 12 hours.
     */
    @Override
    protected DateTime shiftByHalf(DateTime timeStamp, int value, int value2) {
        return timeStamp.plusDays(value < 0 ? value + 1 : value).plusHours(value2 * 12);
    }

    /**
     * End of the day value days away, fixed at 23:59:59.
     */
    @Override
    protected DateTime shiftEnd(DateTime timeStamp, int value) {
        return timeStamp.plusDays(value).withTime(23, 59, 59);
    }

    /**
     * Mirror of shiftByHalf: a positive count moves one day less far forward before half-days are
     * added, e.g. value 3 and value2 1 give timeStamp plus 2 days plus 12 hours.
     */
    @Override
    protected DateTime shiftEndByHalf(DateTime timeStamp, int value, int value2) {
        return timeStamp.plusDays(value > 0 ? value - 1 : value).plusHours(value2 * 12);
    }

    @Override
    protected List<EntityType> getEntityTypes() {
        return supportedTypes;
    }

    @Override
    protected Pattern getPattern() {
        return dayPattern;
    }

    @Override
    public String getName() {
        return "DayParser";
    }
}
