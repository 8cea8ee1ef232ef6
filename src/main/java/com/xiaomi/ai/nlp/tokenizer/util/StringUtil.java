/*
 * Normalizes text to half-width lowercase and measures how far a number or Latin word token runs
 * from a given position, using regular expressions anchored at that position.
 */
package com.xiaomi.ai.nlp.tokenizer.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {


    public static String strNorm(String original) {
        if (original == null || original.isEmpty()) {
            return "";
        }
        /*全角字符、全角空格转半角，大写字母转小写（按转半角后的字符判断）*/
        char[] chars = original.toCharArray();
        int index = 0;
        while (index < chars.length) {
            char current = chars[index];
            // The full-width block from '！' to '～' lies 0xFEE0 above ASCII '!' to '~', so
            // subtracting maps each to its half-width form; the ideographic space lies outside
            // that block and is handled separately.
            if (current >= '！' && current <= '～') {
                char temp = (char)(current - 0xfee0/*65248*/);
                chars[index] = temp;
            } else if (current == '　') {
                chars[index] = ' ';
            }

            // This tests the converted char, so full-width 'Ａ' ends as 'a'.
            if (chars[index] >= 'A' && chars[index] <= 'Z') {
                char temp = (char)(chars[index] + 32);
                chars[index] = temp;
            }
            index = index + 1;
        }
        return new String(chars);
    }


    //^\d+(\.)?(\d+)?(年|月|日|号|点)?
    private static final Pattern numberPattern = Pattern.compile("^\\d+(\\.)?(\\d+)?(年|月|日|号|点)?");
    /**
     * index must lie within word or charAt throws; a non-digit there gives 0. Example: "12.5号abc"
     * at 0 matches "12.5号" and returns 5.
     */
    public static int strNum (String word, int index) {
        int length = 0;
        char temp = word.charAt(index);
        if (temp >= '0' && temp <= '9') {
            Matcher matcher = numberPattern.matcher(word.substring(index));
            if (matcher.find()) {
                length = matcher.group().length();
            }
        }
        return length;
    }

    //^[a-zA-Z]+(_|-)?([a-zA-Z]+)?
    private static final Pattern wordPattern = Pattern.compile("^[a-zA-Z]+(_|-)?([a-zA-Z]+)?");
    /**
     * Only a lowercase start is accepted, so input is expected to have passed strNorm; "wi-fi设置"
     * at 0 returns 5, while "Wifi" returns 0.
     */
    public static int strWord (String word, int index) {
        int length = 0;
        char temp = word.charAt(index);
        if (temp >= 'a' && temp <= 'z') {
            Matcher matcher = wordPattern.matcher(word.substring(index));
            if (matcher.find()) {
                length = matcher.group().length();
            }
        }
        return length;
    }

}
