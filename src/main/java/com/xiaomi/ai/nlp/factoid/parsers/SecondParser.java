/*
 * Recognises second-level time expressions in text where numbers already stand as the token
 * <Number>. It handles the past or future N seconds, N-second offsets before or after now, bare
 * N-second durations, and words for the present moment. One pattern holding all five alternatives
 * is compiled once, and parseMatch picks a helper by whichever named group matched. Most helpers
 * defer to the inherited parsePast, parseOffset and parseDuration, while the overrides below build
 * SecondEntity spans and shift times by seconds.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.SecondEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class SecondParser extends DateTimeUnitParser {
  private static Pattern pattern;
  private static List<EntityType> entityTypes = Collections.singletonList(EntityType.Number);

  static {
    List<String> res = new ArrayList<>();
    // At a given start the alternatives are tried left to right, so "5秒前" is taken as an offset by
    // the third alternative before the bare duration of the fourth can claim "5秒".
    res.add("(?:过去|未来|之前|之后)(?<pastFutureSeconds><Number>|几)秒钟?");
    res.add("过(?<secondOffset1><Number>)秒钟?");
    res.add("(?<secondOffset2><Number>)秒钟?(?:前|之前|以前|后|之后|以后|过后)");
    res.add("(?<secondDuration><Number>)秒钟?");
    res.add("(?<now>当前|现在|此时此刻|此时|此刻|这会儿)");
    // Every named group belongs to exactly one alternative, so parseMatch can tell from the
    // non-null group which alternative matched.
    pattern = Pattern.compile(StringUtils.join(res, "|"));
  }

  private Entity parsePastFuture(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    return parsePast(input, matcher, items, dateTime, "pastFutureSeconds", GrainType.SECOND);
  }

  private Entity parseSecondDuration(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    SecondEntity result = (SecondEntity) parseDuration(input, matcher, items, dateTime, "secondDuration", GrainType.SECOND);
    // items is keyed by the group's start in the tokenised text; the value is truncated to int, so
    // 1.5 seconds stores 1.
    NumberEntity seconds = (NumberEntity) items.get(matcher.start("secondDuration"));
    result.setSecondNumber((int) seconds.getValue());
    result.setRelative(false);
    return result;
  }

  private Entity parseSecondOffset(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime, String groupName) {
    // Both offset forms pass GrainType.DATETIME, not SECOND, so the result is graded as a point in
    // time; groupName tells parseOffset which <Number> to read.
    return parseOffset(input, matcher, items, dateTime, groupName, GrainType.DATETIME);
  }

  private Entity parseNow(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime) {
    // toOriginalOffset maps the tokenised match start into input; start and end are both the
    // reference time.
    int startIndex = toOriginalOffset(matcher.start(), items);
    DateTimeUnitEntity result = createByIndex(input, matcher, startIndex, dateTime, dateTime);
    result.setDateType(DateType.DATETIME);
    result.setGrainType(GrainType.DATETIME);
    result.setSubType(TimeSubType.CONCRETE);
    result.setRelative(true);
    return result;
  }

  @Override
  protected DateTimeUnitEntity createByIndex(String input, Matcher matcher, int startIndex, DateTime start, DateTime end) {
    // The end keeps the match length from the tokenised text. In this class only parseNow calls
    // this, and its words hold no <Number> token, so the length is the same in input. For example,
    // a match at 7..9 with startIndex 3 gives end 5.
    int originalEnd = matcher.end() + startIndex - matcher.start();
    return new SecondEntity(startIndex, originalEnd, input.substring(startIndex, originalEnd), start, end);
  }

  @Override
  protected DateTimeUnitEntity createByNumber(String input, Matcher matcher, String groupName, NumberEntity number, DateTime start, DateTime end) {
    int startIndex = relativeStart(matcher, groupName, number);
    int endIndex = relativeEnd(matcher, groupName, number);
    return new SecondEntity(startIndex, endIndex, input.substring(startIndex, endIndex), start, end);
  }

  @Override
  protected Entity parseMatch(String input, Matcher matcher, TreeMap<Integer, Entity> items, DateTime dateTime, DebugTool debugTool, boolean debug) {
    // When no group is set, "None" is logged and null is returned.
    if (matcher.group("pastFutureSeconds") != null) {
      logGroupMatch(debug, debugTool, "pastFutureSeconds");
      return parsePastFuture(input, matcher, items, dateTime);
    } else if (matcher.group("secondOffset1") != null) {
      logGroupMatch(debug, debugTool, "secondOffset1");
      return parseSecondOffset(input, matcher, items, dateTime, "secondOffset1");
    } else if (matcher.group("secondOffset2") != null) {
      logGroupMatch(debug, debugTool, "secondOffset2");
      return parseSecondOffset(input, matcher, items, dateTime, "secondOffset2");
    } else if (matcher.group("secondDuration") != null) {
      logGroupMatch(debug, debugTool, "secondDuration");
      return parseSecondDuration(input, matcher, items, dateTime);
    } else if (matcher.group("now") != null) {
      logGroupMatch(debug, debugTool, "now");
      return parseNow(input, matcher, items, dateTime);
    } else {
      logGroupMatch(debug, debugTool, "None");
    }
    return null;
  }

  @Override
  protected EntityType getEntityType() {
    return EntityType.Second;
  }

  @Override
  protected DateTime shiftBy(DateTime dateTime, int value) {
    // halfType is ignored in both half variants, so they act exactly like shiftBy and shiftEnd.
    return dateTime.plusSeconds(value);
  }

  @Override
  protected DateTime shiftByHalf(DateTime dateTime, int value, int halfType) {
    return dateTime.plusSeconds(value);
  }

  @Override
  protected DateTime shiftEnd(DateTime dateTime, int value) {
    return dateTime.plusSeconds(value);
  }

  @Override
  protected DateTime shiftEndByHalf(DateTime dateTime, int value, int halfType) {
    return dateTime.plusSeconds(value);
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
    return "SecondParser";
  }
}
