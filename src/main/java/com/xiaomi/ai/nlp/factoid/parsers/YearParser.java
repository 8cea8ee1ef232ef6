/*
 * Turns year expressions into YearEntity spans with a start and end DateTime: relative year words,
 * decades, numbered years with an optional before/after suffix, recent, past/future and
 * previous/next year counts, and bare numbers. parseMatch receives a match of the combined
 * pattern, where each <Number> placeholder stands for a NumberEntity kept in entityMap under the
 * placeholder's start offset. It hands the match to the one handler picked by the named group that
 * matched. The handlers build entities through createByIndex or createByNumber, which map the
 * match back to a span of the query, and clamp dates to whole years with startOfYear and
 * endOfYear.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.YearEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;
import com.xiaomi.ai.nlp.factoid.utils.MapUtils;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class YearParser extends DateTimeUnitParser {

  /**
   * Alternatives are tried left to right at each position, so 年代 is read as a decade before
   * numberYear can claim the same number followed by 年. A bare number becomes pureNumber only when
   * no suffixed form matches there.
   */
  private static Pattern yearPattern = Pattern.compile(StringUtils.join(Arrays.asList(
      /* 今年 */"(?<yearList>今年|去年|明年|前年|后年|大前年|大后年|大大前年|大大后年)",
      /* 年代 */
      "(?<decade><Number>)年代",
      /* 数字 */
      "(?<numberYear><Number>)(?:年|版)(?:前|之前|以前|后|之后|以后|过后)?",
      /* 最近多少年 */
      "最近(?<recentYears><Number>|几|半)年",
      /* 过去 */
      "(?:过去|未来|之前|之后)(?<pastFutureYears><Number>|几|半)年",
      /* 上下 */
      "(?:上|前|下|后)(?<lastNextYears><Number>)年",
      /* 只提供年份数字 */
      "(?<pureNumber><Number>)"
  ), "|"));

  /**
   * Offset in years from the current year for each relative year word, e.g. 大前年 maps to -3.
   */
  private static Map<String, Integer> yearOffsets = new HashMap<String, Integer>();

  static {
    yearOffsets.put("今年", 0);
    yearOffsets.put("去年", -1);
    yearOffsets.put("明年", 1);
    yearOffsets.put("前年", -2);
    yearOffsets.put("后年", 2);
    yearOffsets.put("大前年", -3);
    yearOffsets.put("大后年", 3);
    yearOffsets.put("大大前年", -4);
    yearOffsets.put("大大后年", 4);
  }

  private static List<EntityType> entityTypes = Collections.singletonList(EntityType.Number);

  /**
   * What the number means depends on DateTime.isConcreteYear: if it accepts the number as a
   * calendar year, the result is a range of years, otherwise the number is a count of years from
   * current.
   */
  private Entity parseNumberYear(String query, Matcher matcher, Map<Integer, Entity> entityMap,
      DateTime current) {
    NumberEntity numberEntity = (NumberEntity) entityMap.get(matcher.start("numberYear"));
    int year = (int) numberEntity.getValue();
    String yearString = numberEntity.getText();
    String rawString = matcher.group();

    if (DateTime.isConcreteYear(year, yearString)) {
      year = DateTime.normalizeYear(year);
      int minYear = Integer.MIN_VALUE;
      int maxYear = Integer.MAX_VALUE;
      // 后 leaves the range open above and 前 leaves it open below, the open bound staying at the
      // int extreme. E.g. a concrete 2010 with 后 starts at 2010-01-01 00:00:00, and with no suffix
      // it covers 2010-01-01 00:00:00 to 2010-12-31 23:59:59.
      if (rawString.contains("后")) {
        minYear = year;
      } else if (rawString.contains("前")) {
        maxYear = year;
      } else {
        minYear = year;
        maxYear = year;
      }
      return createByNumber(query, matcher, "numberYear", numberEntity, startOfYear(minYear),
          endOfYear(maxYear));
    } else {
      // For a count, 3年后 gives offset 3 and 3年前 gives -3, each as the single instant
      // current.plusYears(offset). With no suffix, or a count of 0, the entity is a duration from
      // current to current plus the count.
      int offset = 0;
      if (rawString.contains("后")) {
        offset = year;
      } else if(rawString.contains("前")) {
        offset = -year;
      }
      if (offset != 0) {
        DateTimeUnitEntity entity = createByNumber(query, matcher, "numberYear", numberEntity,
            current.plusYears(offset), current.plusYears(offset));
        entity.setDateType(DateType.DATETIME);
        entity.setSubType(TimeSubType.OFFSET);
        entity.setGrainType(GrainType.DATETIME);
        return entity;
      } else {
        DateTimeUnitEntity entity = createByNumber(query, matcher, "numberYear", numberEntity, current,
            current.plusYears(year));
        entity.setDateType(DateType.DURATION);
        entity.setGrainType(GrainType.YEAR);
        return entity;
      }
    }
  }

  /**
   * Only multiples of ten below 100 are decades; anything else returns null and produces no
   * entity.
   */
  private Entity parseDecade(String query, Matcher matcher, TreeMap<Integer, Entity> entityMap) {
    NumberEntity numberEntity = (NumberEntity) entityMap.get(matcher.start("decade"));
    int year = (int) numberEntity.getValue();

    // validate decade
    if (year >= 100 || year % 10 != 0) {
      return null;
    }

    // Decades above 20 fall in the 1900s, and 0, 10 and 20 fall in the 2000s. E.g. 80 yields
    // 1980-01-01 00:00:00 to 1989-12-31 23:59:59, and 10 yields 2010 to 2019.
    if (year > 20) {
      year += 1900;
    } else {
      // 20, 10
      year += 1900 + 100;
    }
    DateTime startDay = startOfYear(year);
    year += 9;
    return createByNumber(query, matcher, "decade", numberEntity, startDay, endOfYear(year));
  }

  private Entity parseYearList(String query, Matcher matcher, TreeMap<Integer, Entity> entityMap,
      DateTime current) {
    String yearListName = matcher.group("yearList");
    int offset = MapUtils.getOrDefault(yearOffsets, yearListName, 0);
    // e.g. 去年 with a current year of 2020 gives the whole of 2019.
    int toYear = current.getYear() + offset;
    // The yearList group holds no placeholder, so the matched text has the same length in the
    // query. createByIndex can therefore take the span as the mapped start plus the match length.
    DateTimeUnitEntity entity = createByIndex(query, matcher, toOriginalOffset(matcher.start(), entityMap),
        startOfYear(toYear), endOfYear(toYear));
    entity.setRelative(true);
    return entity;
  }

  private DateTime startOfYear(int year) {
    return new DateTime(year, 1, 1, 0, 0, 0);
  }

  private Entity parseRecentYears(String query, Matcher matcher, TreeMap<Integer, Entity> entityMap,
      DateTime current) {
    return parseRecent(query, matcher, entityMap, current, "recentYears");
  }

  private DateTime endOfYear(int year) {
    return new DateTime(year, 12, 31, 23, 59, 59);
  }

  private Entity parsePastFutureYears(String query, Matcher matcher, TreeMap<Integer, Entity> entityMap,
      DateTime current) {
    DateTimeUnitEntity entity = parsePast(query, matcher, entityMap, current, "pastFutureYears",
        GrainType.YEAR);
    // The span from parsePast is cut at today. A span starting in an earlier year counts as past
    // and ends at the end of today; any other counts as future and starts at the start of today.
    if (entity.getStartDateTime().getYear() < current.getYear()) {
      entity.setEndDateTime(current.withTimeAtEndOfDay());
    } else {
      entity.setStartDateTime(current.withTimeAtStartOfDay());
    }
    return entity;
  }

  private Entity parseLastNextYears(String query, Matcher matcher, TreeMap<Integer, Entity> entityMap,
      DateTime current) {
    return parsePrevious(query, matcher, entityMap, current, "lastNextYears", GrainType.YEAR);
  }

  /**
   * A bare number becomes a year only when its value lies strictly between 1950 and 2050, i.e.
   * 1951 to 2049; otherwise the method returns null.
   */
  private Entity parsePureNumber(String query, Matcher matcher, TreeMap<Integer, Entity> entityMap,
      DateTime current) {
    NumberEntity numberEntity = (NumberEntity) entityMap.get(matcher.start("pureNumber"));
    int year = (int) numberEntity.getValue();

    String yearString = numberEntity.getText();
    int start = relativeStart(matcher, "pureNumber", numberEntity);
    int end = relativeEnd(matcher, "pureNumber", numberEntity);

    // special cases
    if (yearString.endsWith("五一")
        || yearString.endsWith("六一")
        || yearString.endsWith("八一")) {
      year /= 100;
      end -= 2;
    } else if (yearString.endsWith("十一")) {
      year /= 10;
      end -= 1;
    }
    if (year > 1950 && year < 2050) {
      // The span is built here rather than through createByNumber so that the end shortened by the
      // special cases is kept.
      return new YearEntity(start, end, query.substring(start, end), startOfYear(year), endOfYear(year));
    }
    return null;
  }

  @Override
  protected DateTimeUnitEntity createByIndex(String query, Matcher matcher, int toOriginalOffset, DateTime start,
      DateTime end) {
    int adjustedEnd = matcher.end() + toOriginalOffset - matcher.start();
    return new YearEntity(toOriginalOffset, adjustedEnd, query.substring(toOriginalOffset, adjustedEnd),
        start, end);
  }

  @Override
  protected DateTimeUnitEntity createByNumber(String query, Matcher matcher, String name, NumberEntity numberEntity,
      DateTime start, DateTime end) {
    // The span comes from the named group's number entity through relativeStart and relativeEnd,
    // and the entity text is that slice of the query.
    int start1 = relativeStart(matcher, name, numberEntity);
    int end1 = relativeEnd(matcher, name, numberEntity);
    return new YearEntity(start1, end1, query.substring(start1, end1), start, end);
  }

  @Override
  protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> entityMap,
      DateTime current,
      DebugTool debugTool, boolean isDebug) {
    // Every alternative of the pattern carries its own named group, so the first non-null group
    // identifies which alternative matched.
    if (matcher.group("decade") != null) {
      logGroupMatch(isDebug, debugTool, "decade");
      return parseDecade(query, matcher, entityMap);
    } else if (matcher.group("yearList") != null) {
      logGroupMatch(isDebug, debugTool, "yearList");
      return parseYearList(query, matcher, entityMap, current);
    } else if (matcher.group("numberYear") != null) {
      logGroupMatch(isDebug, debugTool, "numberYear");
      return parseNumberYear(query, matcher, entityMap, current);
    } else if (matcher.group("recentYears") != null) {
      logGroupMatch(isDebug, debugTool, "recentYears");
      return parseRecentYears(query, matcher, entityMap, current);
    } else if (matcher.group("pastFutureYears") != null) {
      logGroupMatch(isDebug, debugTool, "pastFutureYears");
      return parsePastFutureYears(query, matcher, entityMap, current);
    } else if (matcher.group("lastNextYears") != null) {
      logGroupMatch(isDebug, debugTool, "lastNextYears");
      return parseLastNextYears(query, matcher, entityMap, current);
    } else if (matcher.group("pureNumber") != null) {
      logGroupMatch(isDebug, debugTool, "pureNumber");
      return parsePureNumber(query, matcher, entityMap, current);
    }
    logGroupMatch(isDebug, debugTool, "None");
    return null;
  }

  @Override
  protected EntityType getEntityType() {
    return EntityType.Year;
  }

  @Override
  protected DateTime shiftBy(DateTime dateTime, int weeks) {
    return startOfYear(dateTime.getYear() + weeks);
  }

  @Override
  protected DateTime shiftByHalf(DateTime dateTime, int years, int months) {
    return startOfYear(dateTime.getYear() + years);
  }

  @Override
  protected DateTime shiftEnd(DateTime dateTime, int years) {
    return endOfYear(dateTime.getYear() + years);
  }

  @Override
  protected DateTime shiftEndByHalf(DateTime dateTime, int years, int months) {
    return endOfYear(dateTime.getYear() + years);
  }

  @Override
  protected List<EntityType> getEntityTypes() {
    return entityTypes;
  }

  @Override
  protected Pattern getPattern() {
    return yearPattern;
  }

  @Override public String getName() {
    return "YearParser";
  }
}
