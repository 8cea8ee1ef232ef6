/*
 * Recognises scores written with a number, such as 8分, 8分以上, 评分高于8 or 7到9分, and turns each into a
 * rating entity with a lower and an upper bound. Only Number entities are tagged before matching,
 * so the pattern works on <Number> tags. parseMatch maps each named group to the inherited
 * parseAtLeast, parseAtMost, parseRange or parseExact, which build the entity through
 * createEntity.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberBasedEntity;
import com.xiaomi.ai.nlp.factoid.entities.RatingEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class RatingParser extends NumberBasedParser {
    /**
     * At one position the alternatives are tried in order, so 分以上, 分以下 and the range form come
     * before the bare N分, which is a prefix of each. The lookbehind forms accept a comparison
     * without 分 only right after 评分 or 分数. Because a lookbehind consumes nothing, that word stays
     * outside the match and the entity. In the range form the first 分 is optional, so both 7到9分
     * and 7分到9分 match.
     */
    private static Pattern pattern = Pattern.compile(StringUtils.join
        (
            Arrays.asList
                (
                    "(?:大于|高于|超过|不低于)(?<greatThan1><Number>)分",
                    "(?<greatThan2><Number>)分以上",
                    "(?<=评分|分数)(?:大于|高于|超过|不低于)(?<greatThan3><Number>)",
                    "(?<=评分|分数)在?(?<greatThan4><Number>)以上",
                    "(?:小于|低于|不超过|不高于)(?<lessThan1><Number>)分",
                    "(?<lessThan2><Number>)分以下",
                    "(?<=评分|分数)(?:小于|低于|不超过|不高于)(?<lessThan3><Number>)",
                    "(?<=评分|分数)在?(?<lessThan4><Number>)以下",
                    "(?<lowRating><Number>)分?(?:到|至)(?<highRating><Number>)分",
                    "(?<concreteRating><Number>)分"
                ), "|"
        )
    );

    /**
     * Only numbers are replaced by tags before matching.
     */
    private static List<EntityType> entityTypes = Collections
        .singletonList(EntityType.Number);


    @Override
    protected EntityType getEntityType() {
        // Results are stored on the instance under Rating.
        return EntityType.Rating;
    }

    @Override
    protected List<EntityType> getEntityTypes() {
        return entityTypes;
    }

    @Override
    protected Pattern getPattern() {
        return pattern;
    }

    /**
     * Hook for the inherited parse helpers; the bounds and the range flag pass straight into the
     * rating entity.
     */
    @Override
    NumberBasedEntity createEntity(int start, int end, String text, double lower, double upper, boolean isRange) {
        return new RatingEntity(start, end, text, lower, upper, isRange);
    }

    /**
     * Both groups belong to one alternative, so when lowRating matched, highRating did too.
     */
    private Entity ratingRangeEntity(final String query,
                                     final Matcher matcher,
                                     final TreeMap<Integer, Entity> numberInfo,
                                     final String lowKey,
                                     final String highKey) {
        return parseRange(query, matcher, numberInfo, lowKey, highKey);
    }

    /**
     * All four greater-than forms, including 不低于, go to parseAtLeast with the group that holds the
     * number.
     */
    private Entity greaterThanEntity (final String query,
                                        final Matcher matcher,
                                        final TreeMap<Integer, Entity> numberInfo,
                                        final String key) {
        return parseAtLeast(query, matcher, numberInfo, key);
    }

    /**
     * All four less-than forms, including 不超过, go to parseAtMost with the group that holds the
     * number.
     */
    private Entity lessThanEntity (final String query,
                                       final Matcher matcher,
                                       final TreeMap<Integer, Entity> numberInfo,
                                       final String key) {
        return parseAtMost(query, matcher, numberInfo, key);
    }

    private Entity concreteRatingEntity (final String query,
                                     final Matcher matcher,
                                     final TreeMap<Integer, Entity> numberInfo,
                                     final String key) {

        return parseExact(query, matcher, numberInfo, key);
    }

    /**
     * Groups are checked in the order of the alternatives, so one branch runs per match. A null
     * return keeps the matched text as it was in the output pattern.
     */
    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> numberInfo, DateTime refDate, DebugTool debugTool, boolean debug) {
        // 大于(Number)分、(Number)分以上
        if (matcher.group("greatThan1") != null) {
            logGroupMatch(debug, debugTool, "greatThan1");
            return greaterThanEntity(query, matcher, numberInfo, "greatThan1");
        } else if (matcher.group("greatThan2") != null) {
            logGroupMatch(debug, debugTool, "greatThan2");
            return greaterThanEntity(query, matcher, numberInfo, "greatThan2");
        } else if (matcher.group("greatThan3") != null) {
            logGroupMatch(debug, debugTool, "greatThan3");
            return greaterThanEntity(query, matcher, numberInfo, "greatThan3");
        } else if (matcher.group("greatThan4") != null) {
            logGroupMatch(debug, debugTool, "greatThan4");
            return greaterThanEntity(query, matcher, numberInfo, "greatThan4");
        }
        // 小于(Number)分、(Number)分以下
        else if (matcher.group("lessThan1") != null) {
            logGroupMatch(debug, debugTool, "lessThan1");
            return lessThanEntity(query, matcher, numberInfo, "lessThan1");
        } else if (matcher.group("lessThan2") != null) {
            logGroupMatch(debug, debugTool, "lessThan2");
            return lessThanEntity(query, matcher, numberInfo, "lessThan2");
        } else if (matcher.group("lessThan3") != null) {
            logGroupMatch(debug, debugTool, "lessThan3");
            return lessThanEntity(query, matcher, numberInfo, "lessThan3");
        } else if (matcher.group("lessThan4") != null) {
            logGroupMatch(debug, debugTool, "lessThan4");
            return lessThanEntity(query, matcher, numberInfo, "lessThan4");
        }
        // (Number)分(到|至)(Number)分
        else if (matcher.group("lowRating") != null){
            logGroupMatch(debug, debugTool, "lowRating and highRating");
            return ratingRangeEntity(query, matcher, numberInfo, "lowRating", "highRating");
        }
        // (Number)分
        else if (matcher.group("concreteRating") != null){
            logGroupMatch(debug, debugTool, "concreteRating");
            return concreteRatingEntity(query, matcher, numberInfo, "concreteRating");
        } else {
            logGroupMatch(debug, debugTool, "None");
        }
        return null;
    }

    @Override
    public String getName() {
        return "RatingParser";
    }
}
