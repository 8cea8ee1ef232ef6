/*
 * Normalizes a spoken Chinese phone number. Each character that has a digit-like pinyin reading is
 * replaced with the Chinese numeral for that digit, and every other character is kept as it is.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;

import java.util.HashMap;
import java.util.Map;

public class DigitQc {

    /**
     * Keys are pinyin strings without delimiters. Several readings share one numeral: "ling" and
     * "dong" map to 零, "yi" and "yao" to 一, and "sang" and "san" to 三.
     */
    private static final Map<String, String> PINYIN_DIGIT_MAP = new HashMap<>();
    static {
        PINYIN_DIGIT_MAP.put("ling", "零");
        PINYIN_DIGIT_MAP.put("dong", "零");
        PINYIN_DIGIT_MAP.put("yi", "一");
        PINYIN_DIGIT_MAP.put("yao", "一");
        PINYIN_DIGIT_MAP.put("er", "二");
        PINYIN_DIGIT_MAP.put("sang", "三");
        PINYIN_DIGIT_MAP.put("san", "三");
        PINYIN_DIGIT_MAP.put("si", "四");
        PINYIN_DIGIT_MAP.put("wu", "五");
        PINYIN_DIGIT_MAP.put("liu", "六");
        PINYIN_DIGIT_MAP.put("qi", "七");
        PINYIN_DIGIT_MAP.put("ba", "八");
        PINYIN_DIGIT_MAP.put("jiu", "九");
    }

    /**
     * Replaces each character whose pinyin reads like a digit with the Chinese numeral of that digit
     *
     * @param str non normalized chinese phone number
     */
    public static String getQc(String str) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (; i < str.length(); i = i + 1) {
            // Works one UTF-16 char at a time. A character with several readings takes the first
            // reading, in the order returned, that is a key of the map; a character with no such
            // reading is appended unchanged.
            String word = str.substring(i, i+1);
            for (ZhStringPinyinUtils.PinyinResult pinyin: ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(word)) {
                String pinyinStr = pinyin.getPinyinNoDelimiter();
                if (PINYIN_DIGIT_MAP.containsKey(pinyinStr)) {
                    word = PINYIN_DIGIT_MAP.get(pinyinStr);
                    break;
                }
            }
            builder.append(word);
        }
        return builder.toString();
    }

}
