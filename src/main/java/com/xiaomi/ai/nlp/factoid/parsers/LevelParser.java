/*
 * Recognizes levels or gears written as an optional 第, a number and then 级 or 档, as in 第三档 or 5级,
 * and produces LevelEntity values. parseMatch sends its single named group to parseExact,
 * inherited from NumberBasedParser. createEntity below overrides the NumberBasedParser method that
 * produces the entity object. Number is the only entity type this parser relies on.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.LevelEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberBasedEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class LevelParser extends NumberBasedParser {

  private static Pattern pattern;

  static {
    // 第 is optional, so 3级 and 第3级 both match, and either 级 or 档 ends the expression.
    List<String> patterns = Arrays.asList(
            "第?(?<concreteLevel><Number>)(?:级|档)"
    );
    String p = StringUtils.join(patterns, "|");
    pattern = Pattern.compile(p);
  }

  private static List<EntityType> numberTypes = Collections.singletonList(EntityType.Number);

  private Entity parseConcreteLevel(String text,
                                    Matcher matcher,
                                    TreeMap<Integer, Entity> foundEntities,
                                    String levelGroupName) {
    // Passes the group name through unchanged to the inherited parseExact.
    return parseExact(text, matcher, foundEntities, levelGroupName);
  }

  @Override
  protected Entity parseMatch(String text,
                              Matcher matcher,
                              TreeMap<Integer, Entity> foundEntities,
                              DateTime referenceTime,
                              DebugTool debugTool,
                              boolean timing) {
    // The pattern has a single alternative, and this group is required in it, so every match fills
    // the group.
    if (matcher.group("concreteLevel") != null) {
      logGroupMatch(timing, debugTool, "concreteLevel");
      return parseConcreteLevel(text, matcher, foundEntities, "concreteLevel");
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
    return EntityType.Level;
  }

  @Override
  NumberBasedEntity createEntity(int start, int end, String substring, double low, double high, boolean isRange) {
    // Only the low bound becomes the level value. The high bound and isRange are not used for
    // levels.
    return new LevelEntity(start, end, substring, low);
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
    return "LevelParser";
  }
}
