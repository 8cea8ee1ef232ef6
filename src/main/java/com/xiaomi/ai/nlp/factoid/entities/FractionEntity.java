/*
 * Wraps a parsed fractional number as one non-integral, non-range value under the "fraction" slot,
 * so 0.5 is written as "0.5".
 */
package com.xiaomi.ai.nlp.factoid.entities;

public class FractionEntity extends NumberBasedEntity {
    private final static String tag = "<Fraction>";

    public FractionEntity(int start, int end, String text, double number) {
        super(start, end, text, number, number, false, false);
        setSlot("fraction");
    }

    @Override
    public String getEntityTag() {
        return tag;
    }
}
