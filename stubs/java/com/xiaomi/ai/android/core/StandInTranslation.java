// Plain stand-in for the voice cloud's machine translation (not part of the voice SDK, see README).
// It writes the input in the other language's script, reading it through the pinyin table of the
// project's offline NLU (pinyin/hzpy-utf8.txt): Chinese becomes its pinyin (to English); Latin
// words become the characters of the pinyin syllables they spell (to Chinese), letters that start
// no syllable stay as they are. Text asked into its own language comes back unchanged.
package com.xiaomi.ai.android.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class StandInTranslation {
    private static final String HALF = ",.?!:;";
    private static final String FULL = "，。？！：；";
    private static final Map<Character, String> PINYIN = new HashMap<>();
    private static final Map<String, Character> CHARS = new HashMap<>();

    static {
        Map<String, Integer> ranks = new HashMap<>();
        try (InputStream in = StandInTranslation.class.getClassLoader().getResourceAsStream("pinyin/hzpy-utf8.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split(",");
                if (line.startsWith("#") || f.length < 6 || f[0].isEmpty()) {
                    continue;
                }
                char c = f[0].charAt(0);
                PINYIN.putIfAbsent(c, f[1]);
                // a frequent character whose usual reading is the syllable stands for it
                int rank = ("1".equals(f[5]) ? 2 : 0) + (f[1].equals(PINYIN.get(c)) ? 1 : 0);
                if (rank > ranks.getOrDefault(f[1], -1)) {
                    CHARS.put(f[1], c);
                    ranks.put(f[1], rank);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("pinyin table missing", e);
        }
    }

    private StandInTranslation() {
    }

    /** The short form of a language ("zh-CN" and "zh" give "zh"). */
    static String shortForm(String lang) {
        if (lang == null) {
            return "";
        }
        int dash = lang.indexOf('-');
        return (dash < 0 ? lang : lang.substring(0, dash)).toLowerCase(Locale.ROOT);
    }

    static String translate(String text, String srcLang, String destLang) {
        if (text == null || shortForm(srcLang).equals(shortForm(destLang))) {
            return text;
        }
        return "zh".equals(shortForm(destLang)) ? toChinese(text) : toLatin(text);
    }

    private static String toLatin(String text) {
        StringBuilder out = new StringBuilder();
        boolean lastSyllable = false;
        for (char c : text.toCharArray()) {
            String pinyin = PINYIN.get(c);
            int mark = FULL.indexOf(c);
            if (pinyin != null) {
                if (lastSyllable) {
                    out.append(' ');
                }
                out.append(pinyin);
            } else if (mark >= 0) {
                out.append(HALF.charAt(mark)).append(' ');
            } else {
                out.append(c);
            }
            lastSyllable = pinyin != null;
        }
        return out.toString().trim();
    }

    private static String toChinese(String text) {
        StringBuilder out = new StringBuilder();
        String lower = text.toLowerCase(Locale.ROOT);
        int i = 0;
        while (i < lower.length()) {
            char c = lower.charAt(i);
            int mark = HALF.indexOf(c);
            if (c >= 'a' && c <= 'z') {
                int end = Math.min(lower.length(), i + 6);
                while (end > i + 1 && !CHARS.containsKey(lower.substring(i, end))) {
                    end--;
                }
                Character zh = CHARS.get(lower.substring(i, end));
                out.append(zh != null ? zh.toString() : lower.substring(i, end));
                i = end;
                continue;
            }
            if (mark >= 0) {
                out.append(FULL.charAt(mark));
            } else if (c != ' ') {
                out.append(text.charAt(i));
            }
            i++;
        }
        return out.toString();
    }
}
