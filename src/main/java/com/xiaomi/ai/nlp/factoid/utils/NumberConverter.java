package com.xiaomi.ai.nlp.factoid.utils;

/**
 * Digit helpers for number recognition. Whole numbers are read by
 * {@link com.xiaomi.ai.nlp.lm.util.StringUtils#parseNumSupportZhDigits(String)}.
 */
public class NumberConverter {
    private static final String ZH_DIGITS = "零一二三四五六七八九";

    /**
     * True for a character a number can begin with: an Arabic or Chinese digit (两, 〇 and the
     * financial forms included) or 十/拾, which stands for "one ten" at the start. The larger units
     * (百, 千, 万, 亿) never begin a number.
     */
    public static boolean isNumStart(char ch) {
        return normalizeDigit(ch, true) >= 0 || ch == '十' || ch == '拾';
    }

    /**
     * The value 0-9 of a digit character, or -1. Chinese digits count only when supportZh is set.
     */
    public static int normalizeDigit(char ch, boolean supportZh) {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        }
        if (ch >= '０' && ch <= '９') {
            return ch - '０';
        }
        if (!supportZh) {
            return -1;
        }
        int index = ZH_DIGITS.indexOf(ch);
        if (index >= 0) {
            return index;
        }
        switch (ch) {
            case '〇': return 0;
            case '两': return 2;
            case '壹': return 1;
            case '贰': return 2;
            case '叁': return 3;
            case '肆': return 4;
            case '伍': return 5;
            case '陆': return 6;
            case '柒': return 7;
            case '捌': return 8;
            case '玖': return 9;
            default: return -1;
        }
    }
}
