package com.xiaomi.xiaoailite.ai.edge.instruction;

/**
 * Text clean-up for recognition results.
 */
public final class TextHelper {
    private TextHelper() {
    }

    /** The text without spaces, tabs and line breaks; null stays null. */
    public static String replaceBlank(String text) {
        return text == null ? null : text.replaceAll("\\s+", "");
    }
}
