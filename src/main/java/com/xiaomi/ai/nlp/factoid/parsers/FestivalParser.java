/*
 * Recognises festival and solar-term names, each optionally preceded by a year token, and resolves
 * them to concrete dates through FestivalCalculator. The result is a FestivalEntity holding one
 * date per normalized festival name. The pattern is built once at class load from
 * FestivalCalculator's name lists, with <Year> marking where a YearEntity from subEntities stands.
 * parseMatch routes each match into parseFestivalOrSolarTerm with the matching pair of group
 * names.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.FestivalEntity;
import com.xiaomi.ai.nlp.factoid.entities.YearEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.utils.FestivalCalculator;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FestivalParser extends RegexBasedParser {
    /**
     * Festival names come before solar-term names in the alternation, so a word found in both
     * lists at the same position is read as a festival.
     */
    private static Pattern festivalPattern = Pattern.compile(StringUtils.join(buildPatterns(), "|"));
    /**
     * The sub-entity type that stands behind the <Year> token in the pattern.
     */
    private static List<EntityType> supportedTypes = Collections.singletonList(EntityType.Year);

    private Entity parseSolarTerm(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp) {
        return parseFestivalOrSolarTerm(query, matcher, subEntities, timeStamp, "solarTermYear", "solarTerm");
    }

    /**
     * 抽取节日/节气表达式，并给出对应日期，用类FestivalEntity来表示。
     * 未指定年份且当年的日期已过时，取下一年的日期。
     *
     * @param query          输入查询query
     * @param matcher        节日/节气匹配的结果
     * @param subEntities    全局subEntities
     * @param timeStamp      时间戳
     * @param yearGroup      年份所在的分组名
     * @param fesOrSolarTerm 节日或节气所在的分组名
     * @return 返回FestivalEntity，未得到任何日期时返回null
     */
    private Entity parseFestivalOrSolarTerm(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities,
                                            DateTime timeStamp, String yearGroup, String fesOrSolarTerm) {
        // Without an explicit year, the reference year is used and the span is the whole match.
        // With a year token, both the year and the span come from that YearEntity.
        int year = timeStamp.getYear();
        boolean yearFound = false;
        int startIndex = toOriginalOffset(matcher.start(), subEntities);
        int endIndex = startIndex + matcher.group().length();

        if (matcher.group(yearGroup) != null) {
            YearEntity yearEntity = (YearEntity) subEntities.get(matcher.start(yearGroup));
            year = yearEntity.getStartDateTime().getYear();
            startIndex = relativeStart(matcher, yearGroup, yearEntity);
            endIndex = relativeEnd(matcher, yearGroup, yearEntity);
            yearFound = true;
        }

        String fesOrSolarTermText = matcher.group(fesOrSolarTerm);
        Map<String, DateTime> instances = new HashMap<>();

        switch (fesOrSolarTerm) {
            case "solarTerm":
                DateTime dateTime = FestivalCalculator.getSolarTerm(fesOrSolarTermText, year);
                // With no explicit year, a date whose whole day is already over at timeStamp is
                // replaced by next year's. For example, with a timeStamp in June and a term that
                // fell in March, the result is next March.
                if (yearFound == false && dateTime != null && dateTime.withTimeAtEndOfDay().getMillis() < timeStamp.getMillis()) {
                    dateTime = FestivalCalculator.getSolarTerm(fesOrSolarTermText, year + 1);
                }
                if (dateTime != null) {
                    instances.put(fesOrSolarTermText, dateTime);
                }
                break;
            case "festival":
                // One matched text can expand to several normalized names, each with several
                // calculation types. instances is keyed by name, so for the same name a later
                // type's date overwrites an earlier one.
                for (String fes : FestivalCalculator.getNormFestivals(fesOrSolarTermText)) {
                    for (String type : FestivalCalculator.getFesTypes(fes)) {
                        DateTime dateTime1 = FestivalCalculator.getFestivalByType(fes, type, year);
                        if (yearFound == false && dateTime1 != null && dateTime1.withTimeAtEndOfDay().getMillis() < timeStamp.getMillis()) {
                            dateTime1 = FestivalCalculator.getFestivalByType(fes, type, year + 1);
                        }
                        if (dateTime1 != null) {
                            instances.put(fes, dateTime1);
                        }
                    }
                }
                break;
            default:
                return null;
        }

        // Returns null when no date could be resolved for any name.
        if (instances.isEmpty()) {
            return null;
        }

        return new FestivalEntity(startIndex, endIndex, query.substring(startIndex, endIndex), instances);
    }

    /**
     * Each alternative is an optional <Year> token, an optional 的 and a name list.
     */
    private static List<String> buildPatterns() {
        List<String> patterns = new ArrayList<>();
        patterns.add("(?<fesYear><Year>)?的?(?<festival>" + StringUtils.join(FestivalCalculator.getAllFestivals(), "|") + ")");
        patterns.add("(?<solarTermYear><Year>)?的?(?<solarTerm>" + StringUtils.join(FestivalCalculator.getAllSolarTerms(), "|") + ")");
        return patterns;
    }

    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> subEntities, DateTime timeStamp, DebugTool debugTool, boolean needDebugInfo) {
        if (matcher.group("festival") != null) {
            logGroupMatch(needDebugInfo, debugTool, "festival");
            return parseFestivalOrSolarTerm(query, matcher, subEntities, timeStamp, "fesYear", "festival");
        } else if (matcher.group("solarTerm") != null) {
            logGroupMatch(needDebugInfo, debugTool, "solarTerm");
            return parseSolarTerm(query, matcher, subEntities, timeStamp);
        } else {
            logGroupMatch(needDebugInfo, debugTool, "None");
            return null;
        }
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.Festival;
    }

    @Override
    protected List<EntityType> getEntityTypes() {
        return supportedTypes;
    }

    @Override
    protected Pattern getPattern() {
        return festivalPattern;
    }

    @Override
    public String getName() {
        return "FestivalParser";
    }
}
