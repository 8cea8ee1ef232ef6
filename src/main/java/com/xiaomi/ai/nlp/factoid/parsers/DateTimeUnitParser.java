/*
 * Shared logic for parsers of a single date-time unit. It turns recent, past, previous/next,
 * duration and offset phrases into a DateTimeUnitEntity whose bounds are computed from the
 * reference date. Subclasses supply the unit arithmetic through the four shift methods and build
 * the entity through createByIndex or createByNumber. Each parse method reads the number group and
 * chooses low and high offsets from the phrase's wording. In the recent, past and previous phrases
 * 几 counts as three units, and 半 as a half unit. Each method then sets the grain type and the
 * relative, half or offset flags.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;

import java.util.TreeMap;

public abstract class DateTimeUnitParser extends RegexBasedParser {
    /**
     * Used when the number text is 几 or 半 and the number group is not read as a NumberEntity.
     * index is the whole match's start mapped back to the original query.
     */
    protected abstract DateTimeUnitEntity createByIndex(String query, Matcher matcher,
                                                        int index,
                                                        DateTime lowBound, DateTime highBound);

    /**
     * Used when the group holds a real number; numberEntity is the NumberEntity found at the
     * group's start.
     */
    protected abstract DateTimeUnitEntity createByNumber(String query, Matcher matcher, String groupName,
                                                         NumberEntity numberEntity, DateTime lowBound,
                                                         DateTime highBound);

    /**
     * 最近五天 / 近几天
     */
    protected DateTimeUnitEntity parseRecent(String query,
                                             Matcher matcher,
                                             TreeMap<Integer, Entity> numberMap,
                                             DateTime refDate,
                                             String groupName) {
        DateTimeUnitEntity unitEntity;
        String numberText = matcher.group(groupName);
        // 几 spans from three units back to the end of three units ahead of the reference.
        if (numberText.contains("几")) {
            int index = toOriginalOffset(matcher.start(), numberMap);
            int offset = 3;
            DateTime lowBound = shiftByHalf(refDate, -offset, 0);
            DateTime highBound = shiftEndByHalf(refDate, offset, 0);
            unitEntity = createByIndex(query, matcher, index, lowBound, highBound);
        } else if (!numberText.contains("半")) {
            NumberEntity numberEntity = (NumberEntity) numberMap.get(matcher.start(groupName));
            int offset = (int) numberEntity.getValue();
            DateTime lowBound = shiftByHalf(refDate, -offset, 0);
            DateTime highBound = shiftEndByHalf(refDate, offset, 0);
            unitEntity = createByNumber(query, matcher, groupName, numberEntity, lowBound, highBound);
        } else {
            int index = toOriginalOffset(matcher.start(), numberMap);
            int offset = -1;
            DateTime lowBound = shiftByHalf(refDate, 0, offset);
            DateTime highBound = shiftEndByHalf(refDate, 0, -offset);
            unitEntity = createByIndex(query, matcher, index, lowBound, highBound);
        }
        // Recent phrases always get the RECENT grain and are marked relative, whichever branch
        // ran.
        unitEntity.setGrainType(GrainType.RECENT);
        unitEntity.setRelative(true);
        return unitEntity;
    }

    protected DateTimeUnitEntity parsePast(String query,
                                           Matcher matcher,
                                           TreeMap<Integer, Entity> numberMap,
                                           DateTime refDate,
                                           String groupName,
                                           GrainType grainType) {
        int index;
        int offset = 0;
        boolean isHalf = false;
        boolean isAbsolute = false;
        NumberEntity numberEntity = null;
        String numberText = matcher.group(groupName);
        // Only a real number gives an absolute entity, indexed at the number's own start. 几 and 半
        // are indexed at the match's start.
        if (numberText.contains("几")) {
            index = toOriginalOffset(matcher.start(), numberMap);
            offset = 3;
        } else if (numberText.contains("半")) {
            index = toOriginalOffset(matcher.start(), numberMap);
            isHalf = true;
        } else {
            isAbsolute = true;
            numberEntity = (NumberEntity) numberMap.get(matcher.start(groupName));
            index = relativeStart(matcher, groupName, numberEntity);
            offset = (int) numberEntity.getValue();
        }
        String pattern = matcher.group();
        int lowOffset;
        int highOffset;
        int half;
        // 过去 / 之前 look backwards, so 过去三天 gives a low offset of -3 and a high of 0. Any other
        // wording runs from the reference to the end of offset units ahead, and a half extends
        // that end.
        if (pattern.startsWith("过去") || pattern.startsWith("之前")) {
            lowOffset = -offset;
            half = isHalf ? -1 : 0;
            highOffset = 0;
        } else {
            lowOffset = 0;
            highOffset = offset;
            half = isHalf ? 1 : 0;
        }
        DateTimeUnitEntity unitEntity;
        // In the absolute branch isHalf is false, so half is 0. Otherwise min keeps a backward
        // half on the start bound and max keeps a forward half on the end bound, so 过去半天 moves
        // only the start back by half a unit.
        if (isAbsolute) {
            unitEntity = createByNumber(query, matcher, groupName, numberEntity,
                    shiftByHalf(refDate, lowOffset, 0), shiftEndByHalf(refDate, highOffset, half));
        } else {
            unitEntity = createByIndex(query, matcher, index,
                    shiftByHalf(refDate, lowOffset, Math.min(half, 0)), shiftEndByHalf(refDate, highOffset, Math.max(half, 0)));
        }
        unitEntity.setGrainType(grainType);
        unitEntity.setRelative(true);
        unitEntity.setHalf(half != 0);
        return unitEntity;
    }

    /**
     * shiftBy and shiftByHalf give the low bound, and shiftEnd and shiftEndByHalf give the high
     * bound. Every caller here passes half as -1, 0 or 1.
     */
    protected abstract DateTime shiftBy(DateTime refDate, int offset);

    protected abstract DateTime shiftByHalf(DateTime refDate, int offset, int half);


    /**
     * 上 / 前 reach back the given number of units, anything else reaches ahead.
     */
    protected DateTimeUnitEntity parsePrevious(String query,
                                               Matcher matcher,
                                               TreeMap<Integer, Entity> numberMap,
                                               DateTime refDate,
                                               String groupName,
                                               GrainType grainType) {
        boolean isAbsolute = false;
        int offset = 1;
        // This lookup runs before the 几 check; in the 几 case its result is not used, because the
        // index path is taken.
        NumberEntity numberEntity = (NumberEntity) numberMap.get(matcher.start(groupName));
        String numberText = matcher.group(groupName);
        if (numberText.contains("几")) {
            offset = 3;
        } else {
            isAbsolute = true;
            offset = (int) numberEntity.getValue();
        }
        String pattern = matcher.group();

        int lowOffset;
        int highOffset;
        // Neither direction includes the reference unit itself. 前三天 runs from 3 units back to the
        // end of 1 unit back, and 后三天 runs from 1 ahead to the end of 3 ahead.
        if (pattern.startsWith("上") || pattern.startsWith("前")) {
            lowOffset = -offset;
            highOffset = -1;
        } else {
            lowOffset = 1;
            highOffset = offset;
        }
        DateTime lowBound = shiftBy(refDate, lowOffset);
        DateTime highBound = shiftEnd(refDate, highOffset);
        DateTimeUnitEntity unitEntity;
        if (isAbsolute) {
            unitEntity = createByNumber(query, matcher, groupName, numberEntity, lowBound, highBound);
        } else {
            unitEntity = createByIndex(query, matcher, toOriginalOffset(matcher.start(), numberMap), lowBound, highBound);
        }
        unitEntity.setGrainType(grainType);
        unitEntity.setRelative(true);
        return unitEntity;
    }

    protected abstract DateTime shiftEnd(DateTime refDate, int offset);

    protected abstract DateTime shiftEndByHalf(DateTime refDate, int offset, int half);

    /**
     * Duration of the given number of units, optionally plus a half.
     */
    protected DateTimeUnitEntity parseDuration(String query,
                                               Matcher matcher,
                                               TreeMap<Integer, Entity> numberMap,
                                               DateTime refDate,
                                               String groupName,
                                               GrainType grainType) {
        boolean isAbsolute = false;
        boolean isHalf = false;

        int index;
        int offset = 0;
        String numberText = matcher.group(groupName);
        NumberEntity numberEntity = null;
        // A count of 半 gives offset 0 plus a half, while a real number gives an absolute entity
        // with that number as its offset.
        if (numberText.contains("半")) {
            isHalf = true;
            index = toOriginalOffset(matcher.start(), numberMap);
        } else {
            isAbsolute = true;
            numberEntity = (NumberEntity) numberMap.get(matcher.start(groupName));
            index = relativeStart(matcher, groupName, numberEntity);
            offset = (int) numberEntity.getValue();
        }
        String pattern = matcher.group();
        // A 半 elsewhere in the phrase adds a half on top of the count, as in 两个半小时, which is
        // offset 2 plus a half.
        if (pattern.contains("半")) {
            isHalf = true;
        }

        // The span always starts at the reference and ends offset units later, plus a half when
        // present.
        DateTime lowBound = shiftByHalf(refDate, 0, 0);
        DateTime highBound = shiftEndByHalf(refDate, offset, isHalf ? 1 : 0);
        DateTimeUnitEntity unitEntity;

        if (isAbsolute) {
            unitEntity = createByNumber(query, matcher, groupName, numberEntity, lowBound, highBound);
        } else {
            unitEntity = createByIndex(query, matcher, index, lowBound, highBound);
        }
        unitEntity.setGrainType(grainType);
        unitEntity.setHalf(isHalf);
        // The duration is read back from the built entity as end minus start in milliseconds.
        unitEntity.setDurationMillis(unitEntity.getEndDateTime().getMillis() - unitEntity.getStartDateTime().getMillis());
        return unitEntity;
    }

    // e = 1个小时后
    // e = 一个半小时后
    protected DateTimeUnitEntity parseOffset(String query,
                                             Matcher matcher,
                                             TreeMap<Integer, Entity> numberMap,
                                             DateTime refDate,
                                             String groupName,
                                             GrainType grainType) {
        String numberText = matcher.group(groupName);
        String wholeText = matcher.group();
        boolean isAbsolute = false;
        boolean isHalf = false;

        NumberEntity numberEntity = null;
        int index = -1, offset = 0;
        if (numberText.contains("半")) {
            index = toOriginalOffset(matcher.start(), numberMap);
            isHalf = true;
        } else {
            isAbsolute = true;
            numberEntity = (NumberEntity) numberMap.get(matcher.start(groupName));
            index = relativeStart(matcher, groupName, numberEntity);
            offset = (int) numberEntity.getValue();
        }

        // As in parseDuration, 一个半小时后 keeps offset 1 from the number and takes the half from the
        // wording.
        if (wholeText.contains("半")) {
            isHalf = true;
        }
        int half = isHalf ? 1 : 0;
        // A phrase ending in 前 points backwards, so both the count and the half are negated: 3天前
        // gives offset -3.
        if (wholeText.endsWith("前")) {
            offset *= -1;
            half *= -1;
        }
        // Both bounds use the same offset and half, so the entity covers the single unit at that
        // distance and not the stretch in between.
        DateTime lowBound = shiftByHalf(refDate, offset, half);
        DateTime highBound = shiftEndByHalf(refDate, offset, half);
        DateTimeUnitEntity unitEntity;

        if (isAbsolute) {
            unitEntity = createByNumber(query, matcher, groupName, numberEntity, lowBound, highBound);
        } else {
            unitEntity = createByIndex(query, matcher, index, lowBound, highBound);
        }
        unitEntity.setGrainType(grainType);
        // Only the DATE and DATETIME grains set a date type; other grains leave the entity's date
        // type as it was.
        if (grainType == GrainType.DATE) {
            unitEntity.setDateType(DateType.DATE);
        } else if (grainType == GrainType.DATETIME) {
            unitEntity.setDateType(DateType.DATETIME);
        }
        unitEntity.setSubType(TimeSubType.OFFSET);
        unitEntity.setRelative(true);
        unitEntity.setHalf(isHalf);
        return unitEntity;
    }

}
