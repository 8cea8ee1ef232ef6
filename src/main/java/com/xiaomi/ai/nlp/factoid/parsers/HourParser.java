/*
 * Recognizes clock times, relative hour offsets, "past/next N hours" spans and hour durations in
 * text that already holds number entities, and produces HourEntity values. One alternation regex
 * is compiled once, and parseMatch picks a branch by the named group that matched. parseHour
 * builds clock times here from the reference time's date. Offsets, past/future spans and durations
 * go through parseOffset, parsePast and parseDuration inherited from DateTimeUnitParser. For that
 * base class this class supplies the hour-specific overrides createByIndex, createByNumber and the
 * four shift methods.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.HourEntity;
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

public class HourParser extends DateTimeUnitParser {

  private static Pattern pattern;

  static {
    // At each position the alternatives are tried left to right. The suffixed offset form (3小时后)
    // is listed before the bare duration (3小时), so it wins when both could match at the same
    // start. 半 may stand in for the number, as in 半小时.
    List<String> patterns = Arrays.asList(
            //9点, 10时, 五时
            "(?<numberHour1><Number>)(?:点|时)(?:钟|整)?半?",
            //9:30:00, 11:59
            "(?<numberHour2><Number>)\\:(?<numberMinute><Number>)" +
                    "(?:\\:(?<numberSecond><Number>))?" +
                    "(?<partOfDay>[aApP][mM])?",
            //过去+数字+单位
            "(?:过去|未来|之前|之后)(?<pastFutureHours><Number>|几)个?(?:小时|钟头)",
            //过多少个半小时，多少个半小时前
            "过(?<hourOffset1><Number>|半)个?半?(?:小时|钟头)",
            "(?<hourOffset2><Number>|半)个?半?(?:小时|钟头)(?:前|之前|以前|后|之后|以后|过后)",
            //多少个小时
            "(?<hourDuration><Number>|半)个?半?(?:小时|钟头)"
    );
    String p = StringUtils.join(patterns, "|");
    pattern = Pattern.compile(p);
  }

  private static List<EntityType> numberTypes = Collections.singletonList(EntityType.Number);

  private Entity parsePastFutureHours(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> foundEntities,
          DateTime referenceTime) {
    return parsePast(text, matcher, foundEntities, referenceTime, "pastFutureHours", GrainType.HOUR);
  }

  private Entity parseHourDuration(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> foundEntities,
          DateTime referenceTime) {
    return parseDuration(text, matcher, foundEntities, referenceTime,
            "hourDuration", GrainType.HOUR);
  }

  private Entity parseHour(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> foundEntities,
          DateTime referenceTime,
          String hourGroupName) {
    // The hour group's start in the match is the key under which its number entity is stored.
    NumberEntity hourNum = (NumberEntity) foundEntities.get(matcher.start(hourGroupName));

    int start = hourNum.getStart();
    // The span starts at the hour number and ends at the number's end plus the characters the
    // match continues past the hour group, so 9点半 also covers 点 and 半.
    int end = hourNum.getEnd() + matcher.end() - matcher.end(hourGroupName);
    int hour = (int) hourNum.getValue();
    // 24 is accepted as an hour, and only values outside 0..24 reject the match.
    if (hour < 0 || hour > 24) {
      return null;
    }
    int minute = 0;
    int second = 0;
    String mt = matcher.group();
    // Only the 点/时 form can end in 半, which turns 9点半 into 9:30. The colon form sets the minute
    // from its own group below.
    if (mt.endsWith("半")) {
      minute = 30;
    }
    if (matcher.group("numberMinute") != null) {
      NumberEntity minuteNum = (NumberEntity) foundEntities.get(matcher.start("numberMinute"));
      minute = (int) minuteNum.getValue();
      if (minute < 0 || minute > 59) {
        return null;
      }
      // The end moves past the minute, and below past the second, so the span grows with each
      // component present.
      end = minuteNum.getEnd() + matcher.end() - matcher.end("numberMinute");
    }
    if (matcher.group("numberSecond") != null) {
      NumberEntity secondNum = (NumberEntity) foundEntities.get(matcher.start("numberSecond"));
      second = (int) secondNum.getValue();
      if (second < 0 || second > 59) {
        return null;
      }
      end = secondNum.getEnd() + matcher.end() - matcher.end("numberSecond");
    }
    String partOfDayStr = matcher.group("partOfDay");
    // pm adds 12 only to hours below 12, so 11:59pm becomes 23:59 and 12:30pm stays 12:30. am
    // never changes the hour.
    if (partOfDayStr != null && partOfDayStr.toLowerCase().equals("pm") && hour < 12) {
      hour += 12;
    }
    // The date comes from the reference time, and only hour, minute and second are replaced. Start
    // and end are the same instant.
    DateTime dateTime = referenceTime.withTime(hour, minute, second);
    HourEntity hourEntity = new HourEntity(start, end, text.substring(start, end), dateTime, dateTime);
    hourEntity.setDateType(DateType.DATETIME);
    hourEntity.setGrainType(GrainType.DATETIME);
    hourEntity.setSubType(TimeSubType.CONCRETE);
    return hourEntity;
  }

  private Entity parseHourOffset(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> foundEntities,
          DateTime referenceTime,
          String offsetGroupName) {
    // Offsets use the DATETIME grain, unlike the past/future and duration forms, which pass HOUR.
    return parseOffset(text, matcher, foundEntities, referenceTime, offsetGroupName, GrainType.DATETIME);
  }

  @Override
  protected DateTimeUnitEntity createByIndex(String text,
                                             Matcher matcher,
                                             int start,
                                             DateTime startTime,
                                             DateTime endTime) {
    // The span is as long as the whole match, counted from the given start.
    int end = start + matcher.end() - matcher.start();
    return new HourEntity(start, end, text.substring(start, end), startTime, endTime);
  }

  @Override
  protected DateTimeUnitEntity createByNumber(String text,
                                              Matcher matcher,
                                              String groupName,
                                              NumberEntity numberEntity,
                                              DateTime startTime, DateTime endTime) {
    int start = relativeStart(matcher, groupName, numberEntity);
    int end = relativeEnd(matcher, groupName, numberEntity);
    return new HourEntity(start, end, text.substring(start, end), startTime, endTime);
  }

  @Override
  protected Entity parseMatch(String text,
                              Matcher matcher,
                              TreeMap<Integer, Entity> foundEntities,
                              DateTime referenceTime,
                              DebugTool debugTool, boolean timing) {
    // The branches follow the pattern's alternative order, and only the groups in the alternative
    // that matched are non-null.
    if (matcher.group("numberHour1") != null) {
      logGroupMatch(timing, debugTool, "numberHour1");
      return parseHour(text, matcher, foundEntities, referenceTime, "numberHour1");
    } else if (matcher.group("numberHour2") != null) {
      logGroupMatch(timing, debugTool, "numberHour2");
      return parseHour(text, matcher, foundEntities, referenceTime, "numberHour2");
    } else if (matcher.group("pastFutureHours") != null) {
      logGroupMatch(timing, debugTool, "pastFutureHours");
      return parsePastFutureHours(text, matcher, foundEntities, referenceTime);
    } else if (matcher.group("hourOffset1") != null) {
      logGroupMatch(timing, debugTool, "hourOffset1");
      return parseHourOffset(text, matcher, foundEntities, referenceTime, "hourOffset1");
    } else if (matcher.group("hourOffset2") != null) {
      logGroupMatch(timing, debugTool, "hourOffset2");
      return parseHourOffset(text, matcher, foundEntities, referenceTime, "hourOffset2");
    } else if (matcher.group("hourDuration") != null) {
      logGroupMatch(timing, debugTool, "hourDuration");
      return parseHourDuration(text, matcher, foundEntities, referenceTime);
    } else {
      logGroupMatch(timing, debugTool, "None");
      return null;
    }
  }

  /**
   * Gets the entity type this parser detects.
   */
  @Override
  protected EntityType getEntityType() {
    return EntityType.Hour;
  }

  @Override
  protected DateTime shiftBy(DateTime referenceTime, int by) {
    // Moves by whole hours and snaps to the start of that hour, so shifting 14:25 by 2 gives
    // 16:00:00.
    return referenceTime.plusHours(by).withMinuteOfHour(0).withSecondOfMinute(0);
  }

  @Override
  protected DateTime shiftByHalf(DateTime referenceTime, int by, int half) {
    // Keeps the minutes and adds 30 per half, so 14:25 with by 1 and half 1 gives 15:55.
    return referenceTime.plusHours(by).plusMinutes(half * 30);
  }

  @Override
  protected DateTime shiftEnd(DateTime endTime, int by) {
    // Snaps to the last second of the hour instead of its start, so 14:25 shifted by 2 gives
    // 16:59:59.
    return endTime.plusHours(by).withMinuteOfHour(59).withSecondOfMinute(59);
  }

  @Override
  protected DateTime shiftEndByHalf(DateTime endTime, int by, int half) {
    return endTime.plusHours(by).plusMinutes(half * 30);
  }

  @Override
  protected List<EntityType> getEntityTypes() {
    return numberTypes;
  }

  @Override
  protected Pattern getPattern() {
    return pattern;
  }

  @Override
  public String getName() {
    return "HourParser";
  }
}
