/*
 * Gives each strategy a text equal to its constant name, so fromString and toString convert
 * between configuration text and constants.
 */
package com.xiaomi.ai.domain.phonecall.common;

/**
 * Ways of answering that a device category opts into in phonecall-category.conf ("strategies").
 */
public enum ResponseStrategy {
    HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER("HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER"),
    MULTI_CONTACTS_STOP("MULTI_CONTACTS_STOP"),
    MULTI_NUMBERS_STOP("MULTI_NUMBERS_STOP"),
    NO_TOAST_SPEAK_AFTER_SELECT_NUMBER("NO_TOAST_SPEAK_AFTER_SELECT_NUMBER"),
    MISS_APPELLATION_STOP("MISS_APPELLATION_STOP"),
    MATCH_RECENT_AND_CALL("MATCH_RECENT_AND_CALL");

    private final String text;

    ResponseStrategy(String text) {
        this.text = text;
    }

    /** The strategy with this text, or null. */
    public static ResponseStrategy fromString(String text) {
        // Scans all six constants. The match is case-sensitive, so "multi_contacts_stop" or a null
        // text returns null rather than throwing, and callers must check for null.
        for (ResponseStrategy strategy : values()) {
            if (strategy.text.equals(text)) {
                return strategy;
            }
        }
        return null;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Returning text, which equals the constant name, lets this output be read back through
        // fromString.
        return text;
    }
}
