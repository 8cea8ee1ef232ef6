/*
 * Holds a season or episode number under a slot that starts as "episode". setType switches the
 * slot to "season", and the number is always written as an integer.
 */
package com.xiaomi.ai.nlp.factoid.entities;

public class SeasonEpisodeEntity extends NumberBasedEntity {

    private final static String tag = "<SeasonEpisode>";

    public enum Type {
        Season, Episode
    }

    private Type type;

    public SeasonEpisodeEntity(int start, int end, String text, double number) {
        super(start, end, text, number, number, true, false);
        setSlot("episode");
    }

    @Override
    public String getEntityTag() {
        return tag;
    }

    public void setType(Type type) {
        this.type = type;
        if (type == SeasonEpisodeEntity.Type.Season) {
            setSlot("season");
        }
    }
}
