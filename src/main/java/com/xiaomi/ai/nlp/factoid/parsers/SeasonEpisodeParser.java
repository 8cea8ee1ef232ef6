/*
 * Recognises episode and season references built on a number, such as 第3集, 第2季, 卷4 or 倒数第2集, and
 * turns each into a season/episode entity typed as Episode or Season. Only Number entities are
 * tagged before matching, and parseMatch picks a builder by which named group matched. Counts from
 * the end (最后, 最新, 倒数第) are built here directly with a negated value. Plain ordinals go through
 * the inherited parseExact and createEntity.
 */
package com.xiaomi.ai.nlp.factoid.parsers;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.xiaomi.ai.nlp.factoid.entities.Entity;
import com.xiaomi.ai.nlp.factoid.entities.EntityType;
import com.xiaomi.ai.nlp.factoid.entities.NumberBasedEntity;
import com.xiaomi.ai.nlp.factoid.entities.NumberEntity;
import com.xiaomi.ai.nlp.factoid.entities.SeasonEpisodeEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.lm.util.StringUtils;
import com.xiaomi.ai.nlp.factoid.utils.debug.DebugTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class SeasonEpisodeParser extends NumberBasedParser {
    /**
     * The from-the-end forms begin before the number, so the left-to-right scan reaches them
     * before a 第?N form could match inside them. 第 is optional, so 第3集 and 3集 both match, and 卷
     * may come before or after the number.
     */
    private static Pattern pattern = Pattern.compile(StringUtils.join
        (
            Arrays.asList
                (
                    "(?:最后|最新|倒数第)(?<lastEpisode><Number>)(?:集|期|辑|回|篇|章|课|讲)",
                    "(?:最后|最新|倒数第)(?<lastSeason><Number>)(?:季|部|版|册|卷)",
                    "第?(?<concreteEpisode><Number>)(?:集|期|辑|回|篇|章|课|讲)",
                    "第?(?<concreteSeason><Number>)(?:季|部|版|册|卷)",
                    "卷(?<concreteSeason2><Number>)"
                ), "|"
        )
    );

    /**
     * Only numbers are tagged, so the pattern matches the literal <Number> tag.
     */
    private static List<EntityType> entityTypes = Collections
        .singletonList(EntityType.Number);


    /**
     * Shared builder for both from-the-end forms, which differ only in the type set afterwards.
     */
    private Entity episodeEntity(final String query,
                                final Matcher matcher,
                                final TreeMap<Integer, Entity> numberInfo,
                                final String key) {

        SeasonEpisodeEntity episodeEntity = createSeasonEpisodeEntity(query, matcher, numberInfo, key);
        episodeEntity.setType(SeasonEpisodeEntity.Type.Episode);
        return episodeEntity;
    }

    private Entity seasonEntity (final String query,
                                final Matcher matcher,
                                final TreeMap<Integer, Entity> numberInfo,
                                final String key) {
        SeasonEpisodeEntity seasonEntity = createSeasonEpisodeEntity(query, matcher, numberInfo, key);
        seasonEntity.setType(SeasonEpisodeEntity.Type.Season);
        return seasonEntity;
    }

    private Entity concreteEpisodeEntity (final String query,
                                  final Matcher matcher,
                                  final TreeMap<Integer, Entity> numberInfo,
                                  final String key) {

        // The cast holds while parseExact builds its entity through createEntity below, which
        // returns a SeasonEpisodeEntity.
        SeasonEpisodeEntity seasonEpisodeEntity = (SeasonEpisodeEntity) parseExact(query, matcher, numberInfo, key);
        seasonEpisodeEntity.setType(SeasonEpisodeEntity.Type.Episode);
        return seasonEpisodeEntity;
    }

    private Entity concreteSeasonEntity (final String query,
                                         final Matcher matcher,
                                         final TreeMap<Integer, Entity> numberInfo,
                                         final String key) {
        SeasonEpisodeEntity seasonEpisodeEntity = (SeasonEpisodeEntity) parseExact(query, matcher, numberInfo, key);
        seasonEpisodeEntity.setType(SeasonEpisodeEntity.Type.Season);
        return seasonEpisodeEntity;
    }

    /**
     * The number is found by the group's position in the tagged string, and its value is truncated
     * to int. The span covers the whole match, so 倒数第2集 gives the value -2 with the text 倒数第2集.
     */
    private SeasonEpisodeEntity createSeasonEpisodeEntity(final String query,
                                                          final Matcher matcher,
                                                          final TreeMap<Integer, Entity> numberInfo,
                                                          final String key) {
        NumberEntity number = (NumberEntity) numberInfo.get(matcher.start(key));
        int value = (int) number.getValue();
        int start = relativeStart(matcher, key, number);
        int end = relativeEnd(matcher, key, number);
        String text = query.substring(start, end);

        return  new SeasonEpisodeEntity(start, end, text, value * (-1)); // negative: counted from the end

    }

    @Override
    protected EntityType getEntityType() {
        // Seasons and episodes share this result type and are told apart by the type set on each
        // entity.
        return EntityType.SeasonEpisode;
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
     * Only the lower bound becomes the value; upper and isRange do not affect the entity.
     */
    @Override
    NumberBasedEntity createEntity(int start, int end, String text, double lower, double upper, boolean isRange) {
        return new SeasonEpisodeEntity(start, end, text, lower);
    }

    /**
     * Groups are checked in the order of the alternatives, and a null return keeps the matched
     * text untagged.
     */
    @Override
    protected Entity parseMatch(String query, Matcher matcher, TreeMap<Integer, Entity> numberInfo, DateTime refDate, DebugTool debugTool, boolean debug) {

        if (matcher.group("lastEpisode") != null) {
            logGroupMatch(debug, debugTool, "lastEpisode");
            return episodeEntity(query, matcher, numberInfo, "lastEpisode");
        } else if (matcher.group("lastSeason") != null) {
            logGroupMatch(debug, debugTool, "lastSeason");
            return seasonEntity(query, matcher, numberInfo, "lastSeason");
        }
        // (Number)集
        else if (matcher.group("concreteEpisode") != null) {
            logGroupMatch(debug, debugTool, "concreteEpisode");
            return concreteEpisodeEntity(query, matcher, numberInfo, "concreteEpisode");
        }
        // (Number)季
        else if (matcher.group("concreteSeason") != null){
            logGroupMatch(debug, debugTool, "concreteSeason");
            return concreteSeasonEntity(query, matcher, numberInfo, "concreteSeason");
        } else if (matcher.group("concreteSeason2") != null){
            logGroupMatch(debug, debugTool, "concreteSeason2");
            return concreteSeasonEntity(query, matcher, numberInfo, "concreteSeason2");
        } else {
            logGroupMatch(debug, debugTool, "None");
        }
        return null;
    }

    @Override
    public String getName() {
        return "SeasonEpisodeParser";
    }
}
