/*
 * Combines the year-to-second unit entities into whole date-time entities and rewrites the query
 * with one tag per combined entity. parse asks the base class to replace unit entities with tags,
 * then walks the tagged pattern with PatternIterator. It merges successive units while each is
 * finer than the last. It starts a new entity when a unit is as coarse as or coarser than the
 * last, or when other text intervenes. A 到 or 至 parks the finished left side so it can later be
 * merged with the right side into a range. The rewritten text and the position-keyed entity map
 * are stored as the DateTime parse result.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.xiaomi.ai.nlp.factoid.ExtractInstance;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeEntity;
import com.xiaomi.ai.nlp.factoid.entities.DateTimeUnitEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DateTimeParser extends Parser {

    /**
     * These are the unit entity types whose tags parse reads back from the tagged pattern.
     */
    private static List<EntityType> timeUnitTypes = Arrays.asList(EntityType.Year, EntityType.Month,
            EntityType.Week, EntityType.Day, EntityType.Hour, EntityType.Minute, EntityType.Second);

    /**
     * Higher numbers mean coarser units. A unit joins the current entity only when its level is
     * below the previous one, so Day then Hour forms one entity. Two Day units in a row form two
     * entities unless the second is a part of day. Level 4 is not assigned.
     */
    private static Map<String, Integer> unitPriorities = new HashMap<>();

    static {
        unitPriorities.put("<Year>", 8);
        unitPriorities.put("<Month>", 7);
        unitPriorities.put("<Week>", 6);
        unitPriorities.put("<Day>", 5);
        unitPriorities.put("<Hour>", 3);
        unitPriorities.put("<Minute>", 2);
        unitPriorities.put("<Second>", 1);
    }

    @Override
    public String getName() {
        return "DateTimeParser";
    }

    @Override
    public void parse(ExtractInstance extractInstance, boolean debugFlag) {
        DateTime refDate = extractInstance.getRefDate();
        String query = extractInstance.getQuery();
        StringBuilder replaced = new StringBuilder();
        TreeMap<Integer, Entity> dateEntityMap = new TreeMap<>();
        DateTimeEntity currentDateTimeEntity;
        ParseResult replaceResult = replaceEntitiesWithTags(extractInstance, timeUnitTypes);
        ParseResult parseResult;
        if (debugFlag) {
            debugParseResult(extractInstance.getDebugTool(), replaceResult);
        }
        // With no unit entities, the query is kept unchanged with an empty map.
        if (replaceResult == null || replaceResult.getEntityMap().size() <= 0) {
            parseResult = new ParseResult(extractInstance.getQuery(), dateEntityMap);
        } else {
            String resultPattern = replaceResult.getResultPattern();
            TreeMap<Integer, Entity> resultEntityMap = replaceResult.getEntityMap();
            // preEnd is the end, in the original query, of the last entity emitted. neutrol is how
            // much longer the rewritten text has grown than the query so far. tagIndex is the
            // current token's position in the tagged pattern. A lastLevel of 100 is above every
            // priority, so the first unit always joins.
            int preEnd = 0, neutrol = 0, tagIndex = 0, lastLevel = 100;
            DateTimeEntity leftEntity = null;
            currentDateTimeEntity = new DateTimeEntity(query, refDate, null);
            PatternIterator patternIterator = new PatternIterator(resultPattern);
            while (patternIterator.hasNext()) {
                String item = patternIterator.next();
                if (unitPriorities.containsKey(item)) {
                    // resultEntityMap is keyed by tag position in the tagged pattern, and tagIndex
                    // tracks that position.
                    DateTimeUnitEntity unitEntity = (DateTimeUnitEntity) (resultEntityMap.get(tagIndex));
                    int currentUnitLevel = unitPriorities.get(item);
                    // a finer unit, or a part of day following a day (明天下午), joins the current entity
                    if ((currentUnitLevel == lastLevel && currentUnitLevel == 5 && unitEntity.getGrainType() == GrainType.PARTOFDAY)
                            || currentUnitLevel < lastLevel) {
                        currentDateTimeEntity.mergeWith(unitEntity, currentUnitLevel);
                    } else {
                        // A pending left side of 到/至 is merged in before the entity is emitted,
                        // which produces the range.
                        if (leftEntity != null) {
                            currentDateTimeEntity.mergeWith(leftEntity);
                            leftEntity = null;
                        }
                        if (currentDateTimeEntity.isValid()) {
                            // The key is the entity's position in the rewritten text: its start in
                            // the query plus neutrol. For example, if the first entity spans 4
                            // characters and its tag is 10 long, neutrol becomes 6, so a later
                            // entity starting at 12 in the query is keyed 18.
                            dateEntityMap.put(currentDateTimeEntity.getStart() + neutrol, currentDateTimeEntity);
                            neutrol += currentDateTimeEntity.getEntityTag().length() - (currentDateTimeEntity.getEnd() - currentDateTimeEntity.getStart());
                            replaced.append(query, preEnd, currentDateTimeEntity.getStart()).append(currentDateTimeEntity.getEntityTag());
                            preEnd = currentDateTimeEntity.getEnd();
                            currentDateTimeEntity = new DateTimeEntity(query, refDate, null);
                            // The unit that broke the chain becomes the start of the next entity.
                            currentDateTimeEntity.mergeWith(unitEntity, currentUnitLevel);
                        }
                    }
                    lastLevel = currentUnitLevel;
                } else if ((item.equals("到") || item.equals("至")) && currentDateTimeEntity.isValid()) {
                    leftEntity = currentDateTimeEntity;
                    lastLevel = 100;   // reset the lastLevel here
                    currentDateTimeEntity = new DateTimeEntity(query, refDate, null);
                } else if (item.equals("的")) {
                    //pass
                } else {
                    if (leftEntity != null) {
                        currentDateTimeEntity.mergeWith(leftEntity);
                        leftEntity = null;
                    }
                    if (currentDateTimeEntity.isValid()) {
                        dateEntityMap.put(currentDateTimeEntity.getStart() + neutrol, currentDateTimeEntity);
                        neutrol += currentDateTimeEntity.getEntityTag().length() - (currentDateTimeEntity.getEnd() - currentDateTimeEntity.getStart());
                        replaced.append(query.substring(preEnd, currentDateTimeEntity.getStart())).append(currentDateTimeEntity.getEntityTag());
                        preEnd = currentDateTimeEntity.getEnd();
                        currentDateTimeEntity = new DateTimeEntity(query, refDate, null);
                        lastLevel = 100;
                    }
                }
                // tagIndex advances for every token, so it stays aligned with the keys of
                // resultEntityMap.
                tagIndex += item.length();
            }
            // The last entity is flushed after the loop. neutrol is not updated here because no
            // later key depends on it.
            if (leftEntity != null) {
                currentDateTimeEntity.mergeWith(leftEntity);
            }
            if (currentDateTimeEntity.isValid()) {
                dateEntityMap.put(currentDateTimeEntity.getStart() + neutrol, currentDateTimeEntity);
                replaced.append(query.substring(preEnd, currentDateTimeEntity.getStart())).append(currentDateTimeEntity.getEntityTag());
                preEnd = currentDateTimeEntity.getEnd();
            }
            replaced.append(query.substring(preEnd));
            parseResult = new ParseResult(replaced.toString(), dateEntityMap);
        }

        extractInstance.setParseResult(EntityType.DateTime, parseResult);
        if (debugFlag) {
            debugParseResult(extractInstance.getDebugTool(), parseResult);
        }
    }

    /**
     * Splits the tagged pattern into tokens, each either a whole <...> tag or a single plain
     * character.
     */
    class PatternIterator {
        private int position;
        private int length;
        private String pattern;

        public PatternIterator(String pattern) {
            this.pattern = pattern;
            this.length = pattern.length();

        }

        /**
         * Stops one character short of the end, so a trailing single plain character is never
         * returned. The flush after parse's loop closes any entity that this character would have
         * closed.
         */
        public boolean hasNext() {
            return position < length - 1;
        }

        public String next() {
            // An unterminated tag returns the rest of the pattern as one token.
            if (pattern.charAt(position) == '<') {
                int start = position;
                while (position < length && pattern.charAt(position) != '>') {
                    position++;
                }
                if (position < length) {
                    position++;
                }
                return pattern.substring(start, position);
            }
            position++;
            return pattern.substring(position - 1, position);
        }
    }

}
