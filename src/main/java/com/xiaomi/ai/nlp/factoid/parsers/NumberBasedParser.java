/*
 * Shared helpers for parsers that turn a matched number into an exact value or a bounded range.
 * Each helper finds the NumberEntity that parseMap holds at a group's start and adds 0.5 when 半 is
 * found. It takes the span in the query from relativeStart/relativeEnd and passes the text and
 * bounds to the subclass's createEntity.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.NumberBasedEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;

import java.util.TreeMap;

public abstract class NumberBasedParser extends RegexBasedParser {
    /**
     * Subclasses supply the concrete entity. The helpers pass isRange true for bounded and range
     * results and false for exact ones.
     */
    abstract NumberBasedEntity createEntity(int start, int end, String text, double lower, double upper, boolean isRange);

    /**
     * A 半 anywhere in the whole match adds 0.5. Lower-bounded results run from the value up to
     * Double.MAX_VALUE; otherwise they run from Double.MIN_VALUE up to the value.
     */
    private NumberBasedEntity parseBounded(String query, Matcher matcher,
                                           TreeMap<Integer, Entity> parseMap, String group, boolean lowerBounded) {
        NumberEntity numberEntity = (NumberEntity)parseMap.get(matcher.start(group));
        double numberValue = numberEntity.getValue();
        String subGroup = matcher.group();
        if (subGroup.contains("半")) {
            numberValue += 0.5;
        }

        int start = relativeStart(matcher, group, numberEntity);
        int end = relativeEnd(matcher, group, numberEntity);
        double lower;
        double upper;
        if (lowerBounded) {
            lower = numberValue;
            upper = Double.MAX_VALUE;
        } else {
            lower = Double.MIN_VALUE;
            upper = numberValue;
        }
        return createEntity(start, end, query.substring(start, end), lower, upper, true);
    }

    protected NumberBasedEntity parseAtLeast(String query, Matcher matcher,
                                             TreeMap<Integer, Entity> parseMap, String group) {
        return parseBounded(query, matcher, parseMap, group, true);
    }

    /**
     * For each endpoint the 半 check looks at the character one past the number's end, skipping the
     * one character directly after it. Example: in 3个半到5个 the 3 ends at 1 and charAt(2) is 半, so
     * the lower bound becomes 3.5. The size guard keeps charAt inside the query. The span runs
     * from the first number's start to the second's end.
     */
    protected NumberBasedEntity parseRange(String query, Matcher matcher, TreeMap<Integer, Entity> parseMap,
                                           String fromNumber, String toNumber) {
        int size = query.length();

        NumberEntity fromEntity = (NumberEntity)parseMap.get(matcher.start(fromNumber));
        double fromValue = fromEntity.getValue();
        if (size > fromEntity.getEnd() + 1 && query.charAt(fromEntity.getEnd() + 1) == '半') {
            fromValue += 0.5;
        }
        NumberEntity toEntity = (NumberEntity)parseMap.get(matcher.start(toNumber));
        double toValue = toEntity.getValue();
        if (size > toEntity.getEnd() + 1 && query.charAt(toEntity.getEnd() + 1) == '半') {
            toValue += 0.5;
        }

        int start = relativeStart(matcher, fromNumber, fromEntity);
        int end = relativeEnd(matcher, toNumber, toEntity);
        double lower = fromValue;
        double upper = toValue;

        return createEntity(start, end, query.substring(start, end), lower, upper, true);
    }

    protected NumberBasedEntity parseAtMost(String query, Matcher matcher, TreeMap<Integer, Entity> parseMap,
                                            String group) {
        return parseBounded(query, matcher, parseMap, group, false);
    }

    /**
     * Lower and upper are the same value. A 半 anywhere in the match adds 0.5, so 三个半 gives 3.5.
     */
    protected NumberBasedEntity parseExact(String query, Matcher matcher, TreeMap<Integer, Entity> parseMap, String group) {
        NumberEntity numberEntity = (NumberEntity)parseMap.get(matcher.start(group));
        double numberValue = numberEntity.getValue();
        String subGroup = matcher.group();
        if (subGroup.contains("半")) {
            numberValue += 0.5;
        }

        int start = relativeStart(matcher, group, numberEntity);
        int end = relativeEnd(matcher, group, numberEntity);
        return createEntity(start, end, query.substring(start, end), numberValue, numberValue, false);
    }
}
