/*
 * Recognizes fractions, percentages, per-mille values and "half" expressions that are built on
 * number entities found earlier, and turns each one into a FractionEntity holding a decimal value.
 * One alternation regex is compiled once. parseMatch checks which named group matched and passes
 * the work to one helper per form. Each helper fetches the NumberEntity stored in the entity map
 * under the start offset of its group, so the map must hold a number entity at every matched
 * `<Number>` position.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.FractionEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class FractionParser extends RegexBasedParser {

  private static Pattern pattern;

  static {
    // There are five forms: "total 分之 parts", slash "parts/total", a 百/千/万 分之 prefix, a trailing %
    // or ‰, and a number followed by 半. parseMatch reads these group names back, so renaming a
    // group here needs the same change there.
    List<String> patterns = Arrays.asList(
            "(?<total><Number>)分之(?<parts><Number>)",
            "(?<symbParts><Number>)/(?<symbTotal><Number>)",
            "(?:百|千|万)分之(?<percent><Number>)",
            "(?<symbPercent><Number>)(?:%|‰)",
            "(?<half><Number>)半");
    String p = StringUtils.join(patterns, "|");
    pattern = Pattern.compile(p);
  }

  private static List<EntityType> numberTypes = Collections.singletonList(EntityType.Number);

  private Entity parsePercent(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> entities) {
    NumberEntity percentNum = (NumberEntity) entities.get(matcher.start("percent"));
    int start = relativeStart(matcher, "percent", percentNum);
    int end = relativeEnd(matcher, "percent", percentNum);
    double value = percentNum.getValue();
    // The whole match still begins with the scale character, so that character picks the divisor.
    // 百分之五 gives 5 / 100 = 0.05, 千分之五 gives 0.005, and anything else (万) divides by 10000.
    String mt = matcher.group();
    if (mt.startsWith("百")) {
      value = value / 100;
    } else if (mt.startsWith("千")) {
      value = value / 1000;
    } else {
      value = value / 10000;
    }
    return new FractionEntity(start, end, text.substring(start, end), value);
  }

  private Entity parseFraction(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> entities,
          String totalGroup, String partsGroup) {
    // Both numbers are found by where their groups start in the match, so the lookup works for
    // either order of total and parts.
    NumberEntity partsNum = (NumberEntity) entities.get(matcher.start(partsGroup));
    NumberEntity totalNum = (NumberEntity) entities.get(matcher.start(totalGroup));
    double value = partsNum.getValue();
    double total = totalNum.getValue();
    // A zero total yields 0.0 instead of a division, so 零分之三 gives 0.0, while 三分之一 gives 1 / 3.
    if (total != 0) {
      value = value / total;
    } else {
      value = 0.0;
    }
    int start;
    int end;
    // Only "total" ends with a lowercase "total", and "symbTotal" does not, so the slash form
    // takes the else branch. The span runs from whichever number comes first in the text: total
    // then parts for 三分之二, and parts then total for 3/4 (value 0.75).
    if (totalGroup.endsWith("total")) {
      start = relativeStart(matcher, totalGroup, totalNum);
      end = relativeEnd(matcher, partsGroup, partsNum);
    } else {
      start = relativeStart(matcher, partsGroup, partsNum);
      end = relativeEnd(matcher, totalGroup, totalNum);
    }
    return new FractionEntity(start, end, text.substring(start, end), value);
  }

  private Entity parseSymbolPercent(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> entities) {
    NumberEntity percentNum = (NumberEntity) entities.get(matcher.start("symbPercent"));
    int start = relativeStart(matcher, "symbPercent", percentNum);
    int end = relativeEnd(matcher, "symbPercent", percentNum);
    String mt = matcher.group();
    double value = percentNum.getValue();
    // Anything that does not end in % matched ‰, so 5% gives 0.05 and 5‰ gives 0.005.
    if (mt.endsWith("%")) {
      value = value / 100;
    } else {
      value = value / 1000;
    }
    return new FractionEntity(start, end, text.substring(start, end), value);
  }

  private Entity parseHalf(
          String text,
          Matcher matcher,
          TreeMap<Integer, Entity> entities) {
    NumberEntity halfNum = (NumberEntity) entities.get(matcher.start("half"));
    int start = relativeStart(matcher, "half", halfNum);
    int end = relativeEnd(matcher, "half", halfNum);
    double value = halfNum.getValue();
    // The value is cast to int before the comparison, so only numbers that truncate to 1 pass, as
    // in 一半, and the result is 0.5. 两半 returns null, so no entity is produced.
    if (1 != (int) value) {
      return null;
    }
    return new FractionEntity(start, end, text.substring(start, end), 0.5);
  }

  @Override
  protected Entity parseMatch(String text,
                              Matcher matcher,
                              TreeMap<Integer, Entity> foundEntities,
                              DateTime referenceTime,
                              DebugTool debugTool, boolean timing) {
    // The groups are tested in the same order as the alternatives in the pattern. Only the groups
    // inside the alternative that matched are non-null, so exactly one branch applies.
    if (matcher.group("total") != null) {
      logGroupMatch(timing, debugTool, "total and parts");
      return parseFraction(text, matcher, foundEntities, "total", "parts");
    } else if (matcher.group("symbTotal") != null) {
      logGroupMatch(timing, debugTool, "symbolic total and parts");
      return parseFraction(text, matcher, foundEntities, "symbTotal", "symbParts");
    } else if (matcher.group("percent") != null) {
      logGroupMatch(timing, debugTool, "percent");
      return parsePercent(text, matcher, foundEntities);
    } else if (matcher.group("symbPercent") != null) {
      logGroupMatch(timing, debugTool, "symbolic percent");
      return parseSymbolPercent(text, matcher, foundEntities);
    } else if (matcher.group("half") != null) {
      logGroupMatch(timing, debugTool, "half");
      return parseHalf(text, matcher, foundEntities);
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
    return EntityType.Fraction;
  }

  /**
   * Number is the only entity type this parser depends on, which matches the NumberEntity casts in
   * the helpers.
   */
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
    return "FractionParser";
  }
}
