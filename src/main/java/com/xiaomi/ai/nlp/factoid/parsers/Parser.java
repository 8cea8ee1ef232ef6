/*
 * Base for the entity parsers, holding the offset arithmetic between the original query and a
 * tagged copy in which recognised entities are replaced by their tags. replaceEntitiesWithTags
 * builds that copy from entities that earlier parsers stored on the ExtractInstance. It keys each
 * entity by the position where its tag begins in the copy. relativeStart and relativeEnd turn a
 * regex match over the copy back into query positions through the entity inside the match, and
 * debugParseResult prints a result as JSON when debugging.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.ExtractInstance;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("ALL")
public abstract class Parser {
    public abstract String getName();

    /**
     * Emits one JSON object per result, holding the concrete parser class, the tagged pattern and
     * each entity's JSON in the map's iteration order.
     */
    protected void debugParseResult(final DebugTool debugTool, final ParseResult parseResult) {

        JsonObject parserResultObject = new JsonObject();
        parserResultObject.addProperty("parser", this.getClass().getName());
        parserResultObject.addProperty("pattern", parseResult.getResultPattern());

        JsonArray entities = new JsonArray();
        Map<Integer, Entity> entityMap = parseResult.getEntityMap();
        for (Map.Entry<Integer, Entity> entityEntry : entityMap.entrySet()) {
            Entity e = entityEntry.getValue();
            entities.add(e.toJson());
        }

        parserResultObject.add("entities", entities);

        debugTool.outputDebugInfo(parserResultObject.toString());
    }

    public abstract void parse(final ExtractInstance extractInstance,
                               final boolean debug);

    /**
     * Maps the start of the whole match back to the query. The match runs over the tagged copy, so
     * the text between the match start and the group start is taken to be untagged and of the same
     * length in the query. For query 过3刻钟 matched as 过<Number>刻钟, the group starts 1 after the
     * match and the number starts at 1, giving 0. A null entity gives -1.
     */
    protected int relativeStart(Matcher matcher, String group, Entity entity) {
        if (entity == null) {
            return -1;
        } else {
            int matchStart = matcher.start(group);
            int patternStart = matcher.start();
            int relativeStart = matchStart - patternStart;
            int absoluteStart = entity.getStart() - relativeStart;
            return absoluteStart;
        }
    }

    /**
     * Mirror of relativeStart for the end: the untagged text after the group is added to the
     * entity's end. In the same example the match ends 2 past the group and the number ends at 2,
     * giving 4, the query's length.
     */
    protected int relativeEnd(Matcher matcher, String group, Entity entity) {
        if (entity == null) {
            return -1;
        } else {
            int patternEnd = matcher.end();
            int matchEnd = matcher.end(group);
            int relativeEnd = patternEnd - matchEnd;
            int absoluteEnd = entity.getEnd() + relativeEnd;
            return absoluteEnd;
        }
    }

    /**
     * Converts a position in the tagged copy back to the query. The last tag starting before
     * offset anchors the result: its entity's end in the query, plus the distance from the end of
     * that tag. With one 8-char tag at key 1 for an entity ending at 2, offset 9 maps to 2. With
     * no tag before offset, the offset is returned as is.
     */
    protected int toOriginalOffset(int offset,
                                   TreeMap<Integer, Entity> entityInfo) {
        int originalOffset = 0;
        int tagStart = 0;
        Entity previousNumberEntity = null;

        for (Map.Entry<Integer, Entity> iterator : entityInfo.entrySet()) {
            int tagOffset = iterator.getKey();
            if (tagOffset >= offset) {
                break;
            }

            previousNumberEntity = iterator.getValue();
            tagStart = tagOffset + previousNumberEntity.getEntityTag().length();
        }

        if (previousNumberEntity != null) {
            originalOffset = previousNumberEntity.getEnd() + offset - tagStart;
        } else {
            originalOffset = offset;
        }

        return originalOffset;
    }

    protected ParseResult replaceEntitiesWithTags(final ExtractInstance extractInstance,
                                                  final List<EntityType> entityTypes) {
        String originalSentence = extractInstance.getQuery();
        StringBuilder sBuilder = new StringBuilder();
        TreeMap<Integer, Entity> entityInfo = new TreeMap<>();

        List<Entity> entities = new ArrayList<>(16);

        for (EntityType type : entityTypes) {
            if (extractInstance.containsParseRueult(type)) {
                for (ParseResult pr : extractInstance.getParseResult(type)) {
                    entities.addAll(pr.getEntityMap().values());
                }
            }
        }

        // Sorts by start ascending and, at an equal start, puts the longer entity first, so the
        // loop below keeps the longest of the entities sharing a start.
        Collections.sort(entities, new Comparator<Entity>() {
            @Override
            public int compare(Entity e1, Entity e2) {
                int result = e1.getStart() - e2.getStart();
                if (result == 0) {
                    result = e2.getEnd() - e1.getEnd();
                }
                return result;
            }
        });

        int offset = 0;
        int tagOffset = 0;

        for (int i = 0; i < entities.size(); ++i) {
            Entity entity = entities.get(i);
            int entityStart = entity.getStart();
            int entityEnd = entity.getEnd();
            String tag = entity.getEntityTag();

            // An entity that starts inside text already replaced overlaps a kept entity and is
            // dropped; one starting exactly at the previous end is kept.
            if (entityStart < offset) {
                continue;
            }

            sBuilder.append(originalSentence.substring(offset, entityStart));
            sBuilder.append(tag);

            // Keys are positions in the tagged copy, and tagOffset is the total length change so
            // far. Entities at [1,2) and [5,7) with 8-char tags get keys 1 and 5+7=12.
            entityInfo.put(entityStart + tagOffset, entity);

            int tagLength = tag.length();
            int originalLength = entityEnd - entityStart;
            tagOffset = tagOffset + tagLength - originalLength;
            offset = entity.getEnd();
        }

        sBuilder.append(originalSentence.substring(offset));

        return new ParseResult(sBuilder.toString(), entityInfo);
    }
}
