/*
 * Extracts sums of money written in yuan, jiao and fen from a query whose numbers appear as
 * <Number> tags, and produces a CurrencyEntity valued in yuan. parseMatch works out which of the
 * seven alternatives matched. It passes that alternative's yuan, jiao and fen group names to
 * buildEntity, with null for units that are absent. buildEntity looks up each group's NumberEntity
 * by the group's start offset and adds up the values. It cuts the entity's text from the query
 * between the first and the last number it used.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.CurrencyEntity;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class CurrencyParser extends RegexBasedParser {

    /**
     * Order matters here. yuan2 (元…分) must come before yuan3, whose 角 is optional; otherwise 3元5分
     * would match as 3元5 and be valued 3.5 instead of 3.05. For the same reason the full 元角分 form
     * is tried before the shorter forms, so it is not split.
     */
    private static Pattern currencyPattern = Pattern.compile(StringUtils.join(Arrays.asList(
            "(?<yuan1><Number>)(?:元|块)(?<jiao1><Number>)(?:角|毛)(?<fen1><Number>)分?",
            "(?<yuan2><Number>)(?:元|块)(?<fen2><Number>)分",
            "(?<yuan3><Number>)(?:元|块)(?<jiao3><Number>)(?:角|毛)?",
            "(?<yuan4><Number>)(?:元|块)",
            "(?<jiao5><Number>)(?:角|毛)(?<fen5><Number>)分?",
            "(?<jiao6><Number>)(?:角|毛)",
            "(?<fen7><Number>)分"
    ), "|"));

    private static List<EntityType> numberTypes = Collections.singletonList(EntityType.Number);

    private Entity buildEntity(String query, Matcher matcher, TreeMap<Integer, Entity> numberMap,
                               String yuanStr, String jiaoStr, String fenStr) {
        // realBegin of -1 marks that no number has been seen yet, so the first unit present sets
        // the start. Every unit present overwrites realEnd, which leaves the end of the last one.
        // parseMatch always passes at least one non-null group name.
        int realBegin = -1, realEnd = query.length();
        double yuan = 0.0, jiao = 0.0, fen = 0.0;
        NumberEntity yuanEntity, jiaoEntity, fenEntity;
        if (yuanStr != null) {
            // numberMap is keyed by the position of each <Number> tag in the matched text, so the
            // group's start finds the entity behind that tag.
            yuanEntity = (NumberEntity) numberMap.get(matcher.start(yuanStr));
            yuan = yuanEntity.getValue();
            realBegin = relativeStart(matcher, yuanStr, yuanEntity);
            realEnd = relativeEnd(matcher, yuanStr, yuanEntity);
        }
        if (jiaoStr != null) {
            jiaoEntity = (NumberEntity) numberMap.get(matcher.start(jiaoStr));
            jiao = jiaoEntity.getValue();
            if (realBegin == -1) {
                realBegin = relativeStart(matcher, jiaoStr, jiaoEntity);
            }
            realEnd = relativeEnd(matcher, jiaoStr, jiaoEntity);
        }
        if (fenStr != null) {
            fenEntity = (NumberEntity) numberMap.get(matcher.start(fenStr));
            fen = fenEntity.getValue();
            if (realBegin == -1) {
                realBegin = relativeStart(matcher, fenStr, fenEntity);
            }
            realEnd = relativeEnd(matcher, fenStr, fenEntity);
        }
        // Jiao are tenths and fen are hundredths of a yuan. For example, 3元5角2分 gives 3 + 0.5 +
        // 0.02 = 3.52, and 8毛 alone gives 0.8.
        double value = yuan + 0.1 * jiao + 0.01 * fen;
        return new CurrencyEntity(realBegin, realEnd, query.substring(realBegin, realEnd), value);

    }

    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> numberMap,
                                DateTime dateTime, DebugTool debugTool, boolean debugFlag) {
        // Each group name belongs to exactly one alternative, so the first non-null group decides
        // which units are present. For example, 5块8 hits yuan3 and yields 5 + 0.8 = 5.8.
        if (matcher.group("yuan1") != null) {
            logGroupMatch(debugFlag, debugTool, "yuanJiaoFen");
            return buildEntity(query, matcher, numberMap, "yuan1", "jiao1", "fen1");
        } else if (matcher.group("yuan2") != null) {
            logGroupMatch(debugFlag, debugTool, "yuanFen");
            return buildEntity(query, matcher, numberMap, "yuan2", null, "fen2");
        } else if (matcher.group("yuan3") != null) {
            logGroupMatch(debugFlag, debugTool, "yuanJiao");
            return buildEntity(query, matcher, numberMap, "yuan3", "jiao3", null);
        } else if (matcher.group("yuan4") != null) {
            logGroupMatch(debugFlag, debugTool, "yuan");
            return buildEntity(query, matcher, numberMap, "yuan4", null, null);
        } else if (matcher.group("jiao5") != null) {
            logGroupMatch(debugFlag, debugTool, "jiaoFen");
            return buildEntity(query, matcher, numberMap, null, "jiao5", "fen5");
        } else if (matcher.group("jiao6") != null) {
            logGroupMatch(debugFlag, debugTool, "jiao");
            return buildEntity(query, matcher, numberMap, null, "jiao6", null);
        } else if (matcher.group("fen7") != null) {
            logGroupMatch(debugFlag, debugTool, "fen");
            return buildEntity(query, matcher, numberMap, null, null, "fen7");
        }
        logGroupMatch(debugFlag, debugTool, "None");
        return null;
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.Currency;
    }

    @Override
    protected List<EntityType> getEntityTypes() {
        return numberTypes;
    }

    @Override
    protected Pattern getPattern() {
        return currencyPattern;
    }

    @Override
    public String getName() {
        return "CurrencyParser";
    }
}
