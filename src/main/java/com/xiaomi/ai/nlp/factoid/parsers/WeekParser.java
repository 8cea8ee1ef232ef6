/*
 * Resolves week expressions into WeekEntity results: this, last or next week with or without a
 * weekday, a weekday alone, N weeks before or after, the recent, past or future N weeks, the
 * previous or next N weeks, and N-week durations. parseMatch dispatches on the named group that
 * matched. Weekday resolution is shared in parseWeekDay by the weekList and weekDay2 paths, while
 * the N-week forms defer to inherited helpers. shiftBy and shiftEnd snap to Monday at 00:00 and
 * Sunday at the end of the day, so a whole week spans those bounds; the half variants shift by
 * whole weeks less a day.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.WeekEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;
import com.xiaomi.ai.nlp.factoid.utils.MapUtils;
import com.xiaomi.ai.nlp.factoid.utils.NumberConverter;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WeekParser extends DateTimeUnitParser {
  private static Pattern pattern;
  /**
   * Week offset for each prefix the weekList group can capture. Listing 上 before 上上 in the pattern
   * still works, since the regex backtracks to 上上 when 上 is not followed by a week word.
   */
  private static Map<String, Integer> weekOffsets = new HashMap<>();
  private static List<EntityType> entityTypes = Collections.singletonList(EntityType.Number);

  static {
    weekOffsets.put("本", 0);
    weekOffsets.put("这", 0);
    weekOffsets.put("上", -1);
    weekOffsets.put("下", 1);
    weekOffsets.put("上上", -2);
    weekOffsets.put("下下", 2);

    List<String> res = new ArrayList<>();
    // weekDay1 also accepts 天气, 天温 and 天气温 after the week word; parseWeekDay shortens the span for
    // these endings.
    res.add("(?<weekList>本|这|上|下|上上|下下)个?(?:周|礼拜|星期)(?<weekDay1><Number>|日|天气?温?|末)?");
    // Here the weekday is required, so 周 without a following day is not taken by this alternative.
    res.add("(?:周|礼拜|星期)(?<weekDay2><Number>|日|天|末)");
    // The direction word is captured only in an unnamed group; parseWeekOffset reads it from the
    // end of the whole match.
    res.add("(?<weekOffset><Number>)个?(?:周|礼拜|星期)(前|之前|以前|后|之后|以后|过后)");
    res.add("最?近(?<recentWeeks><Number>|几)个?(?:周|礼拜|星期)");
    res.add("(?:过去|未来|之前|之后)的?(?<pastFutureWeeks><Number>|几)个?(?:周|礼拜|星期)");
    res.add("(?:上|前|下|后)(?<lastNextWeeks><Number>)个?(?:周|礼拜|星期)");
    // The lookahead leaves 天气 unconsumed, so "<Number>周天气" becomes a duration and the match stops
    // before 天气.
    res.add("(?<weekDuration1><Number>)个?(?:周|礼拜|星期)(?=天气)");
    // The negative lookahead keeps "<Number>周日" from being a duration; scanning then moves on and
    // the weekDay2 alternative matches "周日" from the 周.
    res.add("(?<weekDuration2><Number>)个?(?:周|礼拜|星期)(?!<Number>|日|天)");

    pattern = Pattern.compile(StringUtils.join(res, "|"));
  }

  private Entity parseWeekList(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    String weekList = matcher.group("weekList");
    String weekDay = matcher.group("weekDay1");
    int start = toOriginalOffset(matcher.start(), items);
    // The mapped value is a week offset, e.g. 上 gives -1; it feeds plusWeeks in parseWeekDay or
    // the shifts below.
    int days = MapUtils.getOrDefault(weekOffsets, weekList, 0);

    if (weekDay != null) {
      return parseWeekDay(input, matcher, items, dateTime, "weekDay1", days, start);
    } else {
      // Without a weekday the entity covers the whole week; for 上周 that runs from Monday 00:00 to
      // Sunday end of day of the previous week.
      DateTime startTime = shiftBy(dateTime, days);
      DateTime endTime = shiftEnd(dateTime, days);
      DateTimeUnitEntity result = createByIndex(input, matcher, start, startTime, endTime);
      result.setRelative(true);
      return result;
    }
  }

  private Entity parseWeekDay(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime,
                              String groupName, int days, int originalStart) {
    String weekDay = matcher.group(groupName);
    // This is the tokenised position of the weekday group; the numeric branch uses it as the key
    // into items.
    int start = matcher.start(groupName);
    // -1 means the caller has no original start yet, as with parseNamedWeek; weekList passes the
    // start it already computed from the whole match.
    if (originalStart == -1) {
      originalStart = toOriginalOffset(matcher.start(), items);
    }

    DateTimeUnitEntity result;
    // 末 spans Saturday to Sunday (days 6 and 7) of the shifted week at day grain, while 日 is day 7
    // alone at date grain.
    if (weekDay.startsWith("末")) {
      result = createByIndex(input, matcher, originalStart,
          dateTime.plusWeeks(days).withDayOfWeek(6), dateTime.plusWeeks(days).withDayOfWeek(7));
      result.setGrainType(GrainType.DAY);
    } else if (weekDay.startsWith("日")) {
      DateTime localDateTime = dateTime.plusWeeks(days).withDayOfWeek(7);
      result = createByIndex(input, matcher, originalStart, localDateTime, localDateTime);
      result.setDateType(DateType.DATE);
      result.setGrainType(GrainType.DATE);
    } else if (weekDay.startsWith("天")) {
      if (weekDay.endsWith("气")) {
        // "天气" belongs to the match but not to the entity. For "下周天气" starting at 0, the match
        // length 4 minus 2 gives end 2 and text "下周", resolved to the whole week.
        int end = matcher.end() + originalStart - matcher.start() - "天气".length();
        result =
            new WeekEntity(originalStart, end, input.substring(originalStart, end),
                shiftBy(dateTime, days), shiftEnd(dateTime, days));
        result.setGrainType(GrainType.WEEK);
      } else {
        DateTime localDateTime = dateTime.plusWeeks(days).withDayOfWeek(7);
        int end = matcher.end() + originalStart - matcher.start();
        if (weekDay.endsWith("温")) {
          // A trailing 温 shortens the span by two characters, while the date stays on Sunday.
          end = end - "天温".length();
        }
        result =
            new WeekEntity(originalStart, end, input.substring(originalStart, end),
                localDateTime, localDateTime);
        result.setDateType(DateType.DATE);
        result.setGrainType(GrainType.DATE);
      }
    } else {
      NumberEntity number = (NumberEntity) items.get(start);
      int end = relativeEnd(matcher, groupName, number);
      start = relativeStart(matcher, groupName, number);
      double value = number.getValue();
      int intValue = (int) value;
      // A whole number from 1 to 6 selects that weekday; 7, fractions and larger values fall
      // through to the date-and-time reading below.
      if (value == intValue && value >= 1 && value <= 6) {
        DateTime localDateTime = dateTime.plusWeeks(days).withDayOfWeek(intValue);
        result = createByNumber(input, matcher, groupName, number, localDateTime, localDateTime);
        result.setDateType(DateType.DATE);
        result.setGrainType(GrainType.DATE);
      } else {
        // build datetime: first digit is the day of week, the rest is the time of day
        int numberStart = number.getStart();
        int numberEnd = number.getEnd();
        // The first character of the number text, normalised to a digit, is the weekday; outside 1
        // to 6 no entity is produced.
        int dayOfWeek = NumberConverter.normalizeDigit(input.charAt(number.getStart()), true);
        if (dayOfWeek < 1 || dayOfWeek > 6) {
          return null;
        }
        // The remaining characters are read as the hour, where a fractional part carries minutes.
        double timeHourValue = (Double) StringUtils.parseNumSupportZhDigits(
            input.substring(numberStart + 1, numberEnd)).getKey();
        int timeHour = (int) timeHourValue;
        int timeMinute;
        if (timeHourValue == (double) (int) timeHourValue) {
          // A whole hour needs 点 right after the number, optionally followed by 半, and must lie in
          // 1 to 23. For example, number text "38" then "点半" gives Wednesday 8:30, with the span
          // ending after 半.
          if (input.length() > numberEnd && input.charAt(numberEnd) == '点') {
            end = numberEnd + 1;
            if (input.length() > end && input.charAt(end) == '半') {
              ++end;
            }

            if (timeHourValue >= 1 && timeHourValue <= 23) {
              timeMinute = input.charAt(end - 1) == '半' ? 30 : 0;
            } else {
              return null;
            }
          } else {
            return null;
          }
        } else {
          // A fractional hour carries the minutes in its first two decimals: 8.3 gives round(830)
          // - 800 = 30, so 8:30. Hour 0 is allowed here, minutes must stay within 0 to 59, and a
          // following 分 joins the span.
          timeMinute = (int) (Math.round(timeHourValue * 100) - timeHour * 100);
          if (timeHour >= 0 && timeHour <= 23 && timeMinute >= 0 && timeMinute <= 59) {
            if (input.length() > numberEnd && input.charAt(numberEnd) == '分') {
              end = numberEnd + 1;
            }
          } else {
            return null;
          }
        }

        // Seconds are set to 0. start comes from relativeStart on the number, and end reaches past
        // 点, 半 or 分 when present.
        DateTime dateTime1 = dateTime.plusWeeks(days).withDayOfWeek(dayOfWeek).withTime(timeHour, timeMinute, 0);
        result = new WeekEntity(start, end, input.substring(start, end), dateTime1, dateTime1);
        result.setDateType(DateType.DATETIME);
        result.setGrainType(GrainType.DATETIME);
        result.setSubType(TimeSubType.CONCRETE);
      }
    }
    result.setRelative(true);
    return result;
  }

  private Entity parseWeekOffset(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    String matchedText = matcher.group();
    NumberEntity numberEntity = (NumberEntity) items.get(matcher.start("weekOffset"));
    int weekOffset = (int) numberEntity.getValue();
    // Direction words ending in 前 (前, 之前, 以前) count backwards and all others move forward, e.g.
    // "3周前" gives -3 weeks; the value was truncated to int.
    if (matchedText.endsWith("前")) {
      weekOffset = -weekOffset;
    }
    DateTimeUnitEntity result = createByNumber(input, matcher, "weekOffset", numberEntity,
        dateTime.plusWeeks(weekOffset), dateTime.plusWeeks(weekOffset));
    // The result is a single instant offset from the reference time, not a whole week.
    result.setDateType(DateType.DATETIME);
    result.setGrainType(GrainType.DATETIME);
    result.setSubType(TimeSubType.OFFSET);
    result.setRelative(true);
    return result;
  }

  private Entity parseNamedWeek(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime,
                                String groupName) {
    // Offset 0 keeps the current week, and -1 asks parseWeekDay to compute the start from the
    // match.
    return parseWeekDay(input, matcher, items, dateTime, groupName, 0, -1);
  }

  private Entity parseRecentWeeks(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    return parseRecent(input, matcher, items, dateTime, "recentWeeks");
  }

  private Entity parseWeekDuration(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime,
                                   String groupName) {
    return parseDuration(input, matcher, items, dateTime, groupName, GrainType.WEEK);
  }

  // shifts by whole weeks, then one day back towards the original date
  private DateTime shiftWeekByDays(DateTime dateTime, int value) {
    DateTime future = dateTime.plusWeeks(value);
    // Example: value -1 from a Wednesday goes back a week, then forward a day to Thursday; value 0
    // returns the date unchanged.
    if (value < 0) {
      return future.plusDays(1);
    } else if (value > 0) {
      return future.plusDays(-1);
    }
    return future;
  }

  private Entity parsePastFutureWeeks(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    return parsePast(input, matcher, items, dateTime, "pastFutureWeeks", GrainType.WEEK);
  }

  private Entity parseLastNextWeeks(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    return parsePrevious(input, matcher, items, dateTime, "lastNextWeeks", GrainType.WEEK);
  }

  @Override
  protected DateTimeUnitEntity createByIndex(String input, Matcher matcher,
                                                int startIndex, DateTime start, DateTime end) {
    // The end keeps the match length from the tokenised text. Calls in this class come from the
    // weekList and 末/日 paths, whose matches hold no <Number> token, so the length is the same in
    // input.
    int originalEnd = matcher.end() + startIndex - matcher.start();
    return new WeekEntity(startIndex, originalEnd, input.substring(startIndex, originalEnd), start, end);
  }

  @Override
  protected DateTimeUnitEntity createByNumber(String input, Matcher matcher,
                                                 String groupName, NumberEntity number,
                                                 DateTime start, DateTime end) {
    int startIndex = relativeStart(matcher, groupName, number);
    int endIndex = relativeEnd(matcher, groupName, number);
    return new WeekEntity(startIndex, endIndex, input.substring(startIndex, endIndex), start, end);
  }

  @Override
  protected Entity parseMatch(String input, Matcher matcher,
                                 TreeMap<Integer, Entity> items, DateTime dateTime,
                                 DebugTool debugTool, boolean debug) {
    // Checks follow the order of the pattern's alternatives; when no group is set, "None" is
    // logged and null is returned.
    if (matcher.group("weekList") != null) {
      logGroupMatch(debug, debugTool, "weekList");
      return parseWeekList(input, matcher, items, dateTime);
    } else if (matcher.group("weekDay2") != null) {
      logGroupMatch(debug, debugTool, "weekDay2");
      return parseNamedWeek(input, matcher, items, dateTime, "weekDay2");
    } else if (matcher.group("weekOffset") != null) {
      logGroupMatch(debug, debugTool, "weekOffset");
      return parseWeekOffset(input, matcher, items, dateTime);
    } else if (matcher.group("recentWeeks") != null) {
      logGroupMatch(debug, debugTool, "recentWeeks");
      return parseRecentWeeks(input, matcher, items, dateTime);
    } else if (matcher.group("pastFutureWeeks") != null) {
      logGroupMatch(debug, debugTool, "pastFutureWeeks");
      return parsePastFutureWeeks(input, matcher, items, dateTime);
    } else if (matcher.group("lastNextWeeks") != null) {
      logGroupMatch(debug, debugTool, "lastNextWeeks");
      return parseLastNextWeeks(input, matcher, items, dateTime);
    } else if (matcher.group("weekDuration1") != null) {
      logGroupMatch(debug, debugTool, "weekDuration1");
      return parseWeekDuration(input, matcher, items, dateTime, "weekDuration1");
    } else if (matcher.group("weekDuration2") != null) {
      logGroupMatch(debug, debugTool, "weekDuration2");
      return parseWeekDuration(input, matcher, items, dateTime, "weekDuration2");
    } else {
      logGroupMatch(debug, debugTool, "None");
    }

    return null;
  }

  @Override
  protected EntityType getEntityType() {
    return EntityType.Week;
  }

  @Override
  protected DateTime shiftBy(DateTime dateTime, int value) {
    // Example: value 0 gives Monday of the reference week at 00:00, and value -1 the Monday
    // before.
    return dateTime.plusWeeks(value).withDayOfWeek(1).withTimeAtStartOfDay();
  }

  @Override
  protected DateTime shiftByHalf(DateTime dateTime, int value, int halfType) {
    // halfType is ignored; the bound is the week-less-a-day date at the start of its day, and
    // shiftEndByHalf gives the same date at its end.
    dateTime = shiftWeekByDays(dateTime, value).withTimeAtStartOfDay();
    return dateTime;
  }

  @Override
  protected DateTime shiftEnd(DateTime dateTime, int value) {
    // The end of a week is Sunday at the end of the day, matching the Monday start from shiftBy.
    return dateTime.plusWeeks(value).withDayOfWeek(7).withTimeAtEndOfDay();
  }

  @Override
  protected DateTime shiftEndByHalf(DateTime dateTime, int value, int halfType) {
    dateTime = shiftWeekByDays(dateTime, value).withTimeAtEndOfDay();
    return dateTime;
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
    return "WeekParser";
  }
}
