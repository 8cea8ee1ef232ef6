/*
 * Maps the card selector strings default, card_one and card_two to constants and back.
 */
package com.xiaomi.ai.domain.phonecall.common;

public enum CardType {
    DEFAULT("default"),
    CARD_ONE("card_one"),
    CARD_TWO("card_two");

    private String text;

    CardType(String text) {
        this.text = text;
    }

    /**
     * Case-insensitive, so "CARD_ONE" finds CARD_ONE; unknown or null text returns null.
     */
    public static CardType fromString(String text) {
        for (CardType b : CardType.values()) {
            if (b.getText().equalsIgnoreCase(text)) {
                return b;
            }
        }

        return null;
    }

    public String getText() {
        return this.text;
    }
}
