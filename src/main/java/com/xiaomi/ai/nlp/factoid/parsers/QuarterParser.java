/*
 * Recognises quarter-hour expressions (刻 or 刻钟) built on a number and turns them into minute
 * entities. Only Number entities are replaced by tags before matching, so the pattern looks for
 * the literal <Number> tag, and parseMatch picks a handler by which named group matched.
 * Past/future spans, 过N刻 and N刻前/后 go through the inherited parsePast and parseOffset. A bare N刻
 * becomes a duration of N×15 minutes, or a clock time when the number's text holds 点. The shift
 * hooks let the inherited logic move a time by whole quarters.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.MinuteEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class QuarterParser extends DateTimeUnitParser {
    /**
     * At each position the alternatives are tried left to right, so the offset form ending in 前/后
     * comes before the bare duration, which would also match its N刻 prefix. Because the scan moves
     * from the left, forms beginning with 过, 过去 or 之后 match before a match could start at the
     * number.
     */
    private static Pattern pattern = Pattern.compile(StringUtils.join
        (
            Arrays.asList
                (
                    "(?:过去|未来|之前|之后)(?<pastFutureQuarters><Number>|几)刻钟?",
                    "过(?<quarterOffset1><Number>)刻钟?",
                    "(?<quarterOffset2><Number>)刻钟?(?:前|之前|以前|后|之后|以后|过后)",
                    "(?<quarterDuration><Number>)刻钟?"

                ), "|"
        )
    );

    private static List<EntityType> entityTypes = Collections
        .singletonList(EntityType.Number);

    @Override
    protected EntityType getEntityType() {
        return EntityType.Minute;
    }

    @Override
    protected List<EntityType> getEntityTypes() {
        return entityTypes;
    }

    @Override
    protected Pattern getPattern() {
        return pattern;
    }

    /**
     * Moves by number quarters (number×15 minutes) and clears the seconds; shiftEnd sets them to
     * 59 instead, so the two give the first and last second of the minute reached.
     */
    @Override
    protected DateTime shiftBy(DateTime dateTime, int number) {
        return dateTime.plusMinutes(number * 15).withSecondOfMinute(0);
    }

    /**
     * This and shiftEndByHalf move by the same number×15 minutes but leave the seconds as they
     * were.
     */
    @Override
    protected DateTime shiftByHalf(DateTime dateTime, int number, int half) {
        return dateTime.plusMinutes(number * 15);
    }

    @Override
    protected DateTime shiftEnd(DateTime dateTime, int number) {
        return dateTime.plusMinutes(number * 15).withSecondOfMinute(59);
    }

    @Override
    protected DateTime shiftEndByHalf(DateTime dateTime, int number, int half) {
        return dateTime.plusMinutes(number * 15);
    }

    private Entity pastFutureQuarterEntity(final String query,
                                           final Matcher matcher,
                                           final TreeMap<Integer, Entity> numberInfo,
                                           final DateTime refDate) {
        return parsePast(query, matcher, numberInfo, refDate, "pastFutureQuarters", GrainType.MINUTE);
    }

    /**
     * Starts from the generic duration entity, then reads the number back from numberInfo, whose
     * keys are positions in the tagged string, the same space matcher.start works in.
     */
    private Entity quarterDurationEntity(final String query,
                                        final Matcher matcher,
                                        final TreeMap<Integer, Entity> numberInfo,
                                        final DateTime refDate) {
        MinuteEntity durationEntity = (MinuteEntity) parseDuration
            (
                query,
                matcher,
                numberInfo,
                refDate,
                "quarterDuration",
                GrainType.MINUTE
            );

        String groupName = "quarterDuration";
        NumberEntity numberEntity = (NumberEntity) numberInfo.get(matcher.start(groupName));
        double value = numberEntity.getValue();
        String text = numberEntity.getText();

        // A plain number counts quarters: 2 gives 30 minutes, and 1.5 gives 22 after truncation.
        if (!text.contains("点")) {
            durationEntity.setMinuteNumber((int) (value * 15));
        } else {
            // A number text such as 3点1 is read as hour 3 and quarter 1 instead. Text that does
            // not split into exactly two parts yields null, which leaves the match untagged in the
            // output.
            String[] tokens = text.split("点");
            if (tokens.length != 2) {
                return null;
            }

            int hour = ((Double) StringUtils.parseNumSupportZhDigits(tokens[0]).getKey()).intValue();
            int quarter = ((Double) StringUtils.parseNumSupportZhDigits(tokens[1]).getKey()).intValue();

            // In range, the duration is replaced by a concrete date-time entity at that hour and
            // minute on the reference day (03:15 for 3点1) that spans the whole match. Otherwise
            // the duration entity built above is kept.
            if (hour >= 0 && hour <= 23 && quarter >= 0 && quarter <= 3) {
                DateTime minuteRefDate = refDate.withHourOfDay(hour);
                int minute = quarter * 15;
                minuteRefDate = minuteRefDate.withMinuteOfHour(minute);
                durationEntity = (MinuteEntity) createByNumber(query, matcher, groupName, numberEntity, minuteRefDate, minuteRefDate);
                durationEntity.setMinuteNumber(minute);
                durationEntity.setDateType(DateType.DATETIME);
                durationEntity.setGrainType(GrainType.DATETIME);
                durationEntity.setSubType(TimeSubType.CONCRETE);
                durationEntity.setOverrideHour(true);
            }
        }

        durationEntity.setRelative(false);
        return durationEntity;
    }
    private Entity quarterOffsetEntity(final String query,
                                       final Matcher matcher,
                                       final TreeMap<Integer, Entity> numberInfo,
                                       final DateTime refDate,
                                       final String groupKey) {

        return parseOffset(query, matcher, numberInfo, refDate, groupKey, GrainType.DATETIME);
    }

    @Override
    protected DateTimeUnitEntity createByIndex(String query, Matcher matcher, int offset, DateTime time, DateTime endTime) {
        // The span starts at offset in the query and is as long as the match in the tagged string.
        int end = matcher.end() + offset - matcher.start();
        return new MinuteEntity(offset, end, query.substring(offset, end), time, endTime);
    }

    @Override
    protected DateTimeUnitEntity createByNumber(String query, Matcher matcher, String groupKey, NumberEntity numberEntity, DateTime time, DateTime endTime) {
        // The span covers the whole match, mapped back through the number inside it; for 过3刻钟 it
        // is [0,4).
        int start = relativeStart(matcher, groupKey, numberEntity);
        int end = relativeEnd(matcher, groupKey, numberEntity);
        return new MinuteEntity(start, end, query.substring(start, end), time, endTime);
    }

    /**
     * Groups are tested in the order of the alternatives, and only the alternative that matched
     * has non-null groups. A null return leaves the matched text unchanged in the parser's output.
     */
    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> numberInfo,
                                DateTime refDate, DebugTool debugTool, boolean debug) {
        // 过去、未来、之前、之后(Number)刻钟
        if (matcher.group("pastFutureQuarters") != null) {
            logGroupMatch(debug, debugTool, "pastFutureQuarters");
            return pastFutureQuarterEntity(query, matcher, numberInfo, refDate);
        }
        // 过(Number)刻钟
        else if (matcher.group("quarterOffset1") != null) {
            logGroupMatch(debug, debugTool, "quarterOffset1");
            return quarterOffsetEntity(query, matcher, numberInfo, refDate, "quarterOffset1");
        } else if (matcher.group("quarterOffset2") != null) {
            logGroupMatch(debug, debugTool, "quarterOffset2");
            return quarterOffsetEntity(query, matcher, numberInfo, refDate, "quarterOffset2");
        } else if (matcher.group("quarterDuration") != null) {
            logGroupMatch(debug, debugTool, "quarterDuration");
            return quarterDurationEntity(query, matcher, numberInfo, refDate);
        } else {
            logGroupMatch(debug, debugTool, "None");
        }

        return null;
    }

    @Override
    public String getName() {
        return "QuarterParser";
    }
}
