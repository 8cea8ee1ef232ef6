/*
 * Recognizes minute-level time expressions in a query where numbers already appear as <Number>
 * placeholders, and turns each match into a MinuteEntity. parseMatch picks a handler by whichever
 * named group matched. The handlers look up the earlier NumberEntity in parseMap by the group's
 * start in the tagged text. They then build spans and times through createByNumber, createByIndex
 * or shared base-class routines that call back into the shift methods. A number whose text
 * contains 点 is read as a clock time, not as a count of minutes.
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

public class MinuteParser extends DateTimeUnitParser {
    /**
     * Six alternatives are joined by |, and at one position the earlier alternative is tried
     * first. So 5分钟前 is taken by minuteOffset2 before minuteDuration can claim 5分钟, and
     * numberMinute2 catches any bare number that is left. The lookbehinds tie numberMinute1 to a
     * number directly after <Number>点 and keep minuteOffset1 from firing there.
     */
    private static Pattern pattern = Pattern.compile(StringUtils.join(Arrays.asList(
            "(?:过去|未来|之前|之后)(?<pastFutureMinutes><Number>|几)分钟?",
            "(?<!<Number>点)过(?<minuteOffset1><Number>|半)分半?钟?",
            "(?<minuteOffset2><Number>|半)分半?钟?(?:前|之前|以前|后|之后|以后|过后)",
            "(?<minuteDuration><Number>|半)分半?钟?",
            "(?<=<Number>点)过?(?<numberMinute1><Number>)分?",
            "(?<numberMinute2><Number>)"), "|"));
    /**
     * The only entity type reported by getEntityTypes; the handlers cast parseMap values to
     * NumberEntity.
     */
    private static List<EntityType> entityTypes = Collections.singletonList(EntityType.Number);

    private Entity parsePastFutureMinutes(String query, Matcher matcher,
                                          TreeMap<Integer, Entity> parseMap, DateTime baseDatetime) {
        return parsePast(query, matcher, parseMap, baseDatetime, "pastFutureMinutes", GrainType.MINUTE);
    }

    /**
     * Handles <Number>分钟 with no direction word. If the number text holds 点, the match is really a
     * clock time, so it becomes a concrete, absolute DATETIME on the base day that overrides the
     * hour. Otherwise it is a plain duration from parseDuration. For 半 there is no NumberEntity,
     * so number stays 0 and the recorded minute number is 0.
     */
    private Entity parseMinuteDuration(String query, Matcher matcher,
                                       TreeMap<Integer, Entity> parseMap, DateTime baseDatetime) {
        NumberEntity numberEntity = (NumberEntity)parseMap.get(matcher.start("minuteDuration"));
        MinuteEntity minuteEntity = null;
        double number = 0;
        String numString = null;
        if (numberEntity != null) {
            number = numberEntity.getValue();
            numString = numberEntity.getText();
        }
        if (numString != null && numString.contains("点")) {
            // Refuse to create Minute Entity with illegal minute (eg. "三点233分钟")
            String[] splitPoint = numString.split("点");
            // split drops trailing empty strings, so 三点 yields one part and is rejected, and text
            // with two 点 yields three parts and is rejected too.
            if (splitPoint.length != 2) {
                return null;
            }
            int hour = (int)StringUtils.parseNumSupportZhDigits(splitPoint[0]).getKey().doubleValue();
            int minute = (int)StringUtils.parseNumSupportZhDigits(splitPoint[1]).getKey().doubleValue();
            // Hour 24 or minute 60 and above return null, so withTime is never given an impossible
            // time.
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return null;
            }
            DateTime targetTime = baseDatetime.withTime(hour, minute, 0);
            minuteEntity = (MinuteEntity)createByNumber(query, matcher, "minuteDuration", numberEntity, targetTime, targetTime);
            minuteEntity.setMinuteNumber(minute);
            minuteEntity.setDateType(DateType.DATETIME);
            minuteEntity.setGrainType(GrainType.DATETIME);
            minuteEntity.setSubType(TimeSubType.CONCRETE);
            minuteEntity.setOverrideHour(true);
            minuteEntity.setRelative(false);
        } else {
            minuteEntity = (MinuteEntity)parseDuration(query, matcher, parseMap, baseDatetime, "minuteDuration", GrainType.MINUTE);
            minuteEntity.setMinuteNumber((int)number);
        }
        return minuteEntity;
    }

    /**
     * Both 过N分 (minuteOffset1) and N分钟前/后 (minuteOffset2) go to the shared parseOffset with
     * DATETIME grain; offset names the group to read.
     */
    private Entity parseMinuteOffset(String query, Matcher matcher,
                                     TreeMap<Integer, Entity> parseMap, DateTime baseDatetime, String offset) {
        return parseOffset(query, matcher, parseMap, baseDatetime, offset, GrainType.DATETIME);
    }

    /**
     * Handles a bare number. Without 点, only numberMinute1 gives a result: it sets the minute of
     * the base time and keeps the hour. The pattern places that group right after <Number>点, so
     * the hour comes from elsewhere. numberMinute2 without 点 leaves minuteEntity null. With 点 in
     * the number text, either group becomes a concrete clock time.
     */
    private Entity parseNumberMinute(String query, Matcher matcher,
                                     TreeMap<Integer, Entity> parseMap, DateTime baseDatetime, String number) {
        NumberEntity numberEntity = (NumberEntity)parseMap.get(matcher.start(number));
        double numberValue = numberEntity.getValue();
        DateTime targetTime;
        String numString = numberEntity.getText();
        MinuteEntity minuteEntity = null;
        if (!numString.contains("点")) {
            if (number.equals("numberMinute1")) {
                // For example, 3点75 reads 75 here and returns null.
                if ((int)numberValue < 0 || (int)numberValue > 59) {
                    return null;
                }
                targetTime = baseDatetime.withMinuteOfHour((int)numberValue);
                minuteEntity = (MinuteEntity)createByNumber(query, matcher, number, numberEntity, targetTime, targetTime);
                minuteEntity.setMinuteNumber((int)numberValue);
            }
            // numberMinute2 is an undetermined situation. currently will not handle this numberValue.
        } else {
            String[] splitPoint = numString.split("点");
            // Refuse to create Minute Entity with illegal minute (eg. "三点233分钟")
            if (splitPoint.length != 2) {
                return null;
            }
            int hour = (int)StringUtils.parseNumSupportZhDigits(splitPoint[0]).getKey().doubleValue();
            int minute = (int)StringUtils.parseNumSupportZhDigits(splitPoint[1]).getKey().doubleValue();
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return null;
            }
            // The target minute digits cannot only be "点1"
            if (minute < 10 && !splitPoint[1].startsWith("零") && !splitPoint[1].startsWith("0")) {
                return null;
            }
            targetTime = baseDatetime.withTime(hour, minute, 0);
            minuteEntity = (MinuteEntity)createByNumber(query, matcher, number, numberEntity, targetTime, targetTime);
            minuteEntity.setMinuteNumber(minute);
            minuteEntity.setDateType(DateType.DATETIME);
            minuteEntity.setGrainType(GrainType.DATETIME);
            minuteEntity.setSubType(TimeSubType.CONCRETE);
            minuteEntity.setOverrideHour(true);
        }
        // Only numberMinute1 and the 点 branch build an entity. Its time comes from explicit
        // numbers, so it is marked absolute.
        if (minuteEntity != null) {
            minuteEntity.setRelative(false);
        }
        return minuteEntity;
    }

    /**
     * offset is supplied by the caller as the start in the query. The end adds the match length,
     * end minus start, to it.
     */
    @Override
    protected DateTimeUnitEntity createByIndex(String query, Matcher matcher, int offset, DateTime startDatetime, DateTime endDatetime) {
        int start = offset;
        int end = matcher.end() + start - matcher.start();
        return new MinuteEntity(start, end, query.substring(start, end), startDatetime, endDatetime);
    }

    /**
     * Span comes from the base-class relativeStart/relativeEnd for the named group and its
     * NumberEntity, and the entity text is cut from query with it.
     */
    @Override
    protected DateTimeUnitEntity createByNumber(String query, Matcher matcher, String group, NumberEntity numberEntity,
                                                DateTime startDatetime, DateTime endDatetime) {
        int start = relativeStart(matcher, group, numberEntity);
        int end = relativeEnd(matcher, group, numberEntity);
        return new MinuteEntity(start, end, query.substring(start, end), startDatetime, endDatetime);
    }

    /**
     * Groups are tested in pattern order. Only one alternative's groups are set per match, so at
     * most one branch runs; otherwise it logs None and returns null.
     */
    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> parseMap, DateTime baseDatetime, DebugTool debugTool, boolean isDebug) {
        if (matcher.group("pastFutureMinutes") != null) {
            logGroupMatch(isDebug, debugTool, "pastFutureMinutes");
            return parsePastFutureMinutes(query, matcher, parseMap, baseDatetime);
        } else if (matcher.group("minuteOffset1") != null) {
            logGroupMatch(isDebug, debugTool, "minuteOffset1");
            return parseMinuteOffset(query, matcher, parseMap, baseDatetime, "minuteOffset1");
        } else if (matcher.group("minuteOffset2") != null) {
            logGroupMatch(isDebug, debugTool, "minuteOffset2");
            return parseMinuteOffset(query, matcher, parseMap, baseDatetime, "minuteOffset2");
        } else if (matcher.group("minuteDuration") != null) {
            logGroupMatch(isDebug, debugTool, "minuteDuration");
            return parseMinuteDuration(query, matcher, parseMap, baseDatetime);
        } else if (matcher.group("numberMinute1") != null) {
            logGroupMatch(isDebug, debugTool, "numberMinute1");
            return parseNumberMinute(query, matcher, parseMap, baseDatetime, "numberMinute1");
        } else if (matcher.group("numberMinute2") != null) {
            logGroupMatch(isDebug, debugTool, "numberMinute2");
            return parseNumberMinute(query, matcher, parseMap, baseDatetime, "numberMinute2");
        } else {
            logGroupMatch(isDebug, debugTool, "None");
        }
        return null;
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.Minute;
    }

    @Override
    protected DateTime shiftBy(DateTime dateTime, int n) {
        // Moves n minutes and zeroes seconds, giving the start of the target minute; shiftEnd
        // pairs with it by setting second 59.
        return dateTime.plusMinutes(n).withSecondOfMinute(0);
    }

    @Override
    protected DateTime shiftByHalf(DateTime dateTime, int n, int half) {
        // Adds n minutes plus 30 seconds per half and does not truncate seconds. For example, n =
        // 2 and half = 1 moves 2 min 30 s; shiftEndByHalf uses the same formula.
        return dateTime.plusMinutes(n).plusSeconds(half * 30);
    }

    @Override
    protected DateTime shiftEnd(DateTime dateTime, int n) {
        return dateTime.plusMinutes(n).withSecondOfMinute(59);
    }

    @Override
    protected DateTime shiftEndByHalf(DateTime dateTime, int n, int half) {
        return dateTime.plusMinutes(n).plusSeconds(half * 30);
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
        return "MinuteParser";
    }
}
