/*
 * A numeric entity for ages with slot "age" and tag <Age>, covering lower to upper and flagged by
 * isRange.
 */
package com.xiaomi.ai.nlp.factoid.entities;

public class AgeEntity extends NumberBasedEntity {
    private static final String entityTag = "<Age>";

    public AgeEntity(int start, int end, String text,
                     double lower, double upper,
                     boolean isRange) {
        super(start, end, text, lower, upper, false, isRange);
        setSlot("age");
    }

    @Override
    public String getEntityTag() {
        return entityTag;
    }
}
