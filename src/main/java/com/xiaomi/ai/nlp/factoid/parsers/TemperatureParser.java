/*
 * Extracts temperatures, such as a number followed by 度 or °, with an optional Celsius/Fahrenheit
 * scale and an optional minus marker, as TemperatureEntity values carrying a unit. The four
 * pattern alternatives differ only in where the scale and the minus marker sit. parseMatch finds
 * which numbered group set matched and passes its three group names to buildTemperature, which
 * reads the NumberEntity, applies sign and unit, and fixes the span.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberBasedEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.TemperatureEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class TemperatureParser extends NumberBasedParser {

  private static Pattern pattern;
  private static List<EntityType> entityTypes = Collections.singletonList(EntityType.Number);

  static {
    // A minus marker is 负, 负的, or a <Number> token followed by 下; in the fourth alternative the
    // scale is the letter C or F after °.
    pattern = Pattern.compile(StringUtils.join(
        Arrays.asList(
            "(?<type1>摄氏|华氏)?(?<negative1><Number>下|负|负的)?(?<numberTemp1><Number>)度",
            "(?<negative2><Number>下|负|负的)?(?<type2>摄氏|华氏)?(?<numberTemp2><Number>)度",
            "(?<negative3><Number>下|负|负的)?(?<numberTemp3><Number>)(?<type3>摄氏|华氏)度",
            "(?<negative4><Number>下|负|负的)?(?<numberTemp4><Number>)°(?<type4>C|F)?"),
        "|"));
  }

  private NumberBasedEntity buildTemperature(
      String input, Matcher matcher, TreeMap<Integer, Entity> items,
      String numberTempGroupName, String tempTypeGroupName, String negativeGroupName) {
    // items is keyed by the group's start in the tokenised text, which is where the <Number> token
    // sits.
    NumberEntity numberEntity =
        (NumberEntity) items.get(matcher.start(numberTempGroupName));
    double value = numberEntity.getValue();
    // The span starts and ends at the number itself, so 度, °, the scale words and a 负 or 负的 prefix
    // are left outside the entity text.
    int start = relativeStart(matcher, numberTempGroupName, numberEntity);
    int end = relativeEnd(matcher, numberTempGroupName, numberEntity);
    String unit = "C";

    String tempTypeStr = matcher.group(tempTypeGroupName);
    // No scale defaults to Celsius, e.g. "30度" gives 30 C; only 华氏 or F give F.
    if (tempTypeStr == null
        || tempTypeStr.equals("摄氏")
        || tempTypeStr.equals("C")) {
      unit = "C";
    } else {
      unit = "F";
    }

    String negativeStr = matcher.group(negativeGroupName);
    if (negativeStr != null) {
      // Any minus marker negates the value, e.g. "负5度" gives -5.
      value *= -1;
      // When the marker begins with a <Number> token, the span start moves back to that token's
      // entity so its text is included.
      if (negativeStr.startsWith("<Number>")) {
        Entity negativeEntity = items.get(matcher.start(negativeGroupName));
        start = relativeStart(matcher, negativeGroupName, negativeEntity);
      }
    }

    String contentText = input.substring(start, end);
    TemperatureEntity temperatureEntity =
        new TemperatureEntity(start, end, contentText, value);
    temperatureEntity.setUnit(unit);
    return temperatureEntity;
  }

  @Override
  protected Entity parseMatch(String input, Matcher matcher,
                                 TreeMap<Integer, Entity> items, DateTime dateTime,
                                 DebugTool debugTool, boolean debug) {
    // Checks follow the order of the alternatives; when no group is set, "None" is logged and null
    // is returned.
    if (matcher.group("numberTemp1") != null) {
      logGroupMatch(debug, debugTool, "numberTemp1");
      return buildTemperature(input, matcher, items, "numberTemp1", "type1", "negative1");
    } else if (matcher.group("numberTemp2") != null) {
      logGroupMatch(debug, debugTool, "numberTemp2");
      return buildTemperature(input, matcher, items, "numberTemp2", "type2", "negative2");
    } else if (matcher.group("numberTemp3") != null) {
      logGroupMatch(debug, debugTool, "numberTemp3");
      return buildTemperature(input, matcher, items, "numberTemp3", "type3", "negative3");
    } else if (matcher.group("numberTemp4") != null) {
      logGroupMatch(debug, debugTool, "numberTemp4");
      return buildTemperature(input, matcher, items, "numberTemp4", "type4", "negative4");
    } else {
      logGroupMatch(debug, debugTool, "None");
    }
    return null;
  }

  @Override
  protected EntityType getEntityType() {
    return EntityType.Temperature;
  }

  @Override
  NumberBasedEntity createEntity(int start, int end, String text, double lower, double upper, boolean isRange) {
    // Only lower becomes the value; upper and isRange are dropped.
    return new TemperatureEntity(start, end, text, lower);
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
    return "TemperatureParser";
  }

}
