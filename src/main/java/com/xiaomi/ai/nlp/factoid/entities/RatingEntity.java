/*
 * Carries a rating as one value or a low-high range under the "rating" slot, with no integer
 * truncation, so 4.5 stays "4.5".
 */
package com.xiaomi.ai.nlp.factoid.entities;

public class RatingEntity extends NumberBasedEntity {
    private final static String tag = "<Rating>";

    public RatingEntity(int start, int end, String text, double low, double high, boolean range) {
        super(start, end, text, low, high, false, range);
        setSlot("rating");
    }

    @Override
    public String getEntityTag() {
        return tag;
    }
}
