/*
 * Recognises ages in a query whose numbers have already been replaced by <Number> tags, and turns
 * each match into an AgeEntity. The combined pattern reaches the inherited regex machinery through
 * getPattern. For every match, parseMatch finds which named group is set. It then hands the group
 * name to the NumberBasedParser helper for an at-least, at-most, range or exact value.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.AgeEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberBasedEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class AgeParser extends NumberBasedParser {

    /**
     * Alternatives are tried left to right at each position, so the 以上 and 以下 forms come before
     * the plain age. For 5岁以上 the greatThan2 branch takes the suffix; if concreteAge came first,
     * the match would stop at 5岁. The range branch also comes before concreteAge, so 3岁到5岁 becomes
     * one range and not a lone 3岁.
     */
    private static Pattern agePattern = Pattern.compile(StringUtils.join(Arrays.asList(
            "(?:大于|高于|超过|不低于)(?<greatThan1><Number>)岁半?",
            "(?<greatThan2><Number>)岁半?以上",
            "(?:小于|低于|不超过|不高于)(?<lessThan1><Number>)岁半?",
            "(?<lessThan2><Number>)岁半?以下",
            "(?<lowAge><Number>)岁?半?(?:到|至)(?<highAge><Number>)岁半?",
            "(?<concreteAge><Number>)岁半?"
    ), "|"));

    /**
     * Only Number entities are requested, which matches the <Number> placeholder that every
     * alternative expects.
     */
    private static List<EntityType> numberTypes = Collections.singletonList(EntityType.Number);

    /**
     * These thin wrappers map the age-specific names onto the inherited NumberBasedParser helpers.
     * groupName chooses which captured <Number> supplies the bound.
     */
    private Entity parseRange2(String query, Matcher matcher, TreeMap<Integer, Entity> numberMap, String groupName1, String groupName2) {
        return parseRange(query, matcher, numberMap, groupName1, groupName2);
    }

    private Entity parseGreatThan(String query, Matcher matcher, TreeMap<Integer, Entity> numberMap, String groupName) {
        return parseAtLeast(query, matcher, numberMap, groupName);
    }

    private Entity parseLessThan(String query, Matcher matcher, TreeMap<Integer, Entity> numberMap, String groupName) {
        return parseAtMost(query, matcher, numberMap, groupName);
    }

    private Entity parseConcrete(String query, Matcher matcher, TreeMap<Integer, Entity> numberMap, String groupName) {
        return parseExact(query, matcher, numberMap, groupName);
    }

    /**
     * Groups are checked in the order of the pattern's alternatives. A match sets the groups of
     * only one alternative, so at most one branch fires. Both spellings of a lower bound (大于5岁
     * through greatThan1, 5岁以上 through greatThan2) go to the same helper. The final null return is
     * reached only when none of the named groups is set.
     */
    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> numberMap, DateTime dateTime,
                                DebugTool debugTool, boolean debugFlag) {
        if (matcher.group("greatThan1") != null) {
            logGroupMatch(debugFlag, debugTool, "greatThan1");
            return parseGreatThan(query, matcher, numberMap, "greatThan1");
        } else if (matcher.group("greatThan2") != null) {
            logGroupMatch(debugFlag, debugTool, "greatThan2");
            return parseGreatThan(query, matcher, numberMap, "greatThan2");
        } else if (matcher.group("lessThan1") != null) {
            logGroupMatch(debugFlag, debugTool, "lessThan1");
            return parseLessThan(query, matcher, numberMap, "lessThan1");
        } else if (matcher.group("lessThan2") != null) {
            logGroupMatch(debugFlag, debugTool, "lessThan2");
            return parseLessThan(query, matcher, numberMap, "lessThan2");
        } else if (matcher.group("lowAge") != null) {
            logGroupMatch(debugFlag, debugTool, "lowAge and highAge");
            return parseRange2(query, matcher, numberMap, "lowAge", "highAge");
        } else if (matcher.group("concreteAge") != null) {
            logGroupMatch(debugFlag, debugTool, "concreteAge");
            return parseConcrete(query, matcher, numberMap, "concreteAge");
        }
        logGroupMatch(debugFlag, debugTool, "None");
        return null;
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.Age;
    }

    /**
     * Overrides the base factory so that results come out as AgeEntity objects; isRange tells a
     * single age apart from a bounded span.
     */
    @Override
    NumberBasedEntity createEntity(int start, int end, String text, double lowBound, double highBound, boolean isRange) {
        return new AgeEntity(start, end, text, lowBound, highBound, isRange);
    }

    @Override
    protected List<EntityType> getEntityTypes() {
        return numberTypes;
    }

    @Override
    protected Pattern getPattern() {
        return agePattern;
    }

    @Override
    public String getName() {
        return "AgeParser";
    }
}
