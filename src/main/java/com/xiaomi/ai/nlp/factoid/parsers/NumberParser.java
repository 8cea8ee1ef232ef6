/*
 * Scans the query once and replaces each number it can parse with the NumberEntity's tag. The
 * tagged text and the entities are stored as the parse result for EntityType.Number. Entity keys
 * are tag positions in the tagged text, while each entity keeps its span in the original query.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.xiaomi.ai.nlp.factoid.ExtractInstance;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.utils.NumberConverter;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.TreeMap;

public class NumberParser extends Parser {
    @Override
    public String getName() {
        return "NumberParser";
    }

    @Override
    public void parse(ExtractInstance extractInstance, boolean isDebug) {
        String query = extractInstance.getQuery();
        // A null or empty query stores no Number result at all.
        if (StringUtils.isNullOrEmpty(query)) {
            return;
        }
        int i = 0;
        StringBuilder resultQuery = new StringBuilder();
        TreeMap<Integer, Entity> numberEntities = new TreeMap<>();
        int offset = 0;
        while (i < query.length()) {
            char ch = query.charAt(i);
            if (NumberConverter.isNumStart(ch)) {
                // Parses from i to the end of the query and returns the value and the number of
                // characters consumed. Size 0 means ch only looked like a number start, so it is
                // copied unchanged.
                Pair<Double, Integer> numberPair = StringUtils.parseNumSupportZhDigits(query.substring(i));
                double num = numberPair.getKey();
                int size = numberPair.getValue();
                if (size > 0) {
                    NumberEntity numberEntity =
                            new NumberEntity(i, i + size, query.substring(i, i + size), num);
                    // offset sums tag length minus number length for earlier numbers, so i +
                    // offset is the tag's position in resultQuery. For example, an 8-character tag
                    // for a 2-character number adds 6 to every later key.
                    numberEntities.put(i + offset, numberEntity);
                    resultQuery.append(numberEntity.getEntityTag());
                    offset += numberEntity.getEntityTag().length() - size;
                    i += size;
                } else {
                    resultQuery.append(ch);
                    i += 1;
                }
            } else {
                resultQuery.append(ch);
                i++;
            }
        }
        ParseResult parseResult = new ParseResult(resultQuery.toString(), numberEntities);
        extractInstance.setParseResult(EntityType.Number, parseResult);
        if (isDebug) {
            debugParseResult(extractInstance.getDebugTool(), parseResult);
        }
    }
}
