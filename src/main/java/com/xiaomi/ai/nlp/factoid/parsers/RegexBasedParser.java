/*
 * Template for parsers driven by one regular expression over a tagged query. parse asks
 * replaceEntitiesWithTags to swap the subclass's input entity types for tags, scans the tagged
 * text with getPattern and hands each match to parseMatch. parseMatch reads numbers from the
 * entity map by group position and slices its text from the original query. Each entity it returns
 * replaces its match with the entity's own tag in a new tagged string. The result is stored under
 * getEntityType only when at least one entity was found.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.ExtractInstance;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.List;
import java.util.TreeMap;

@SuppressWarnings("ALL")
public abstract class RegexBasedParser extends Parser {
    protected abstract List<EntityType> getEntityTypes();

    protected abstract Pattern getPattern();

    protected abstract EntityType getEntityType();

    protected abstract Entity parseMatch(final String query,
                                         final Matcher matcher,
                                         final TreeMap<Integer, Entity> numberInfo,
                                         final DateTime refDate,
                                         final DebugTool debugTool,
                                         final boolean debug);

    @Override
    public void parse(final ExtractInstance extractInstance,
                      final boolean debug) {
        DebugTool debugTool = extractInstance.getDebugTool();
        String query = extractInstance.getQuery();
        DateTime refDate = extractInstance.getRefDate();
        StringBuilder sBuilder = new StringBuilder();
        TreeMap<Integer, Entity> entityInfo = new TreeMap<>();

        // replace the required entities with their tags
        ParseResult parseResult = replaceEntitiesWithTags(extractInstance, getEntityTypes());
        String sentencePattern = parseResult.getResultPattern();
        TreeMap<Integer, Entity> numberInfo = parseResult.getEntityMap();

        Matcher matcher = getPattern().matcher(sentencePattern);
        int lastIndex = 0;
        int tagOffset = 0;

        // Each search starts at the end of the previous match, so matches never overlap.
        while (matcher.find(lastIndex)) {
            Entity parseEntity = parseMatch(query, matcher, numberInfo, refDate, debugTool, debug);

            if (parseEntity != null) {
                // Text between matches is copied as is, then the match is replaced by the new
                // entity's tag.
                sBuilder.append(sentencePattern.substring(lastIndex, matcher.start()));
                sBuilder.append(parseEntity.getEntityTag());

                // Keys are positions in the string being built, and tagOffset is the total length
                // change from earlier replacements. A 9-char match at 3 replaced by a 6-char tag
                // gets key 3 and shifts later keys by -3.
                int start = matcher.start() + tagOffset;
                entityInfo.put(start, parseEntity);
                int tagStart = parseEntity.getEntityTag().length();
                int matchLength = matcher.end() - matcher.start();
                tagOffset = tagOffset + tagStart - matchLength;
            } else {
                // A rejected match stays in the output unchanged.
                sBuilder.append(sentencePattern.substring(lastIndex, matcher.end()));
            }

            lastIndex = matcher.end();
        }

        sBuilder.append(sentencePattern.substring(lastIndex));
        if (entityInfo.size() > 0) {
            ParseResult parseRuest = new ParseResult(sBuilder.toString(), entityInfo);
            extractInstance.setParseResult(getEntityType(), parseRuest);

            if (debug) {
                debugParseResult(debugTool, parseRuest);
            }
        }
    }

    /**
     * Writes which group matched, but only when debug is on.
     */
    protected void logGroupMatch(boolean debug, DebugTool debugTool, String message) {
        if (!debug) {
            return;
        }

        debugTool.outputDebugInfo(String.format("matching group <%s> in parser <%s>", message, this.getClass().getName()));
    }
}
