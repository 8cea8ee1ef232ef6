/*
 * A numeric entity for currency with slot "currency", where the single value serves as both bounds
 * and is not a range.
 */
package com.xiaomi.ai.nlp.factoid.entities;

public class CurrencyEntity extends NumberBasedEntity {
    private static final String entityTag = "<Currency>";

    public CurrencyEntity(int start, int end, String text, double value) {
        super(start, end, text, value, value, false, false);
        setSlot("currency");
    }

    @Override
    public String getEntityTag() {
        return entityTag;
    }
}
