/*
 * Loads a per-character pinyin table from a classpath resource and answers lookups for single
 * Chinese characters, optionally including alternate readings and fuzzy readings that merge
 * commonly confused initials and finals. The constructor reads the resource into charInfoMap. It
 * then derives fuzzyCharInfoMap by expanding each reading through getFuzzyVersion and keeping only
 * variants that occur somewhere in the table. get combines both maps and falls back to a synthetic
 * entry for characters absent from the table. The fuzzy rules live in static maps shared by all
 * instances, while the loaded tables belong to each instance.
 */
package com.xiaomi.ai.nlp.contact.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * for contact pinyin translator
 *
 */
public class ZhCharPinyinUtils {

    /**
     * findByValue accepts only codes 0, 1 and 2, so a data line with any other type code makes
     * loading fail with IllegalArgumentException.
     */
    public enum ZhCharType {
        RARELY_USED(0),
        FREQUENTLY_USED(1),
        LAST_NAME(2);

        private int code;

        ZhCharType(int code) {
            this.code = code;
        }

        public static ZhCharType findByValue(int code) {
            switch (code) {
                case 0:
                    return RARELY_USED;

                case 1:
                    return FREQUENTLY_USED;

                case 2:
                    return LAST_NAME;

                default:
                    throw new IllegalArgumentException("zh char type invalid: " + code);
            }
        }

        public int value() {
            return code;
        }
    }

    /**
     * Equality and hashCode use only pinyin, so two readings with the same pinyin but a different
     * tone or type count as duplicates. addCharInfo relies on this to drop repeated readings, and
     * compareTo orders by pinyin text.
     */
    public static class ZhCharInfo implements Comparable<ZhCharInfo> {

        public final String     pinyin;
        public final String     initial;
        public final String     rhyme;
        public final String     unicodeHex;
        public final ZhCharType charType;
        public final String     tone;

        public ZhCharInfo(String pinyin, String initial, String rhyme, String unicodeHex, int charType) {
            this.pinyin = pinyin;
            this.initial = initial;
            this.rhyme = rhyme;
            this.unicodeHex = unicodeHex;
            this.charType = ZhCharType.findByValue(charType);
            // This constructor fixes the tone at "1", so every fuzzy variant and fallback entry
            // built with it carries tone "1".
            this.tone = "1";
        }

        public ZhCharInfo(String pinyin, String initial, String rhyme, String unicodeHex, int charType, String tone) {
            this.pinyin = pinyin;
            this.initial = initial;
            this.rhyme = rhyme;
            this.unicodeHex = unicodeHex;
            this.charType = ZhCharType.findByValue(charType);
            this.tone = tone;
        }

        @Override
        public int compareTo(ZhCharInfo o) {
            return pinyin.compareTo(o.pinyin);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ZhCharInfo that = (ZhCharInfo) o;

            return pinyin != null ? pinyin.equals(that.pinyin) : that.pinyin == null;

        }

        /**
         * Builds every initial-by-final combination of this reading and its fuzzy partners, at
         * most four including the reading itself, plus one special swap when listed. Example:
         * initial "zh" with rhyme "ang" yields pinyins "zhang", "zhan", "zang" and "zan". The list
         * can hold duplicates, which the callers filter out.
         */
        public List<ZhCharInfo> getFuzzyVersion() {
            List<String> fuzzyInitials = new ArrayList<>();
            fuzzyInitials.add(initial);
            if (shengmuFuzzyMap.containsKey(initial)) {
                String shengmu = shengmuFuzzyMap.get(initial);
                fuzzyInitials.add(shengmu);
            }
            List<String> fuzzyRhymes = new ArrayList<>();
            fuzzyRhymes.add(rhyme);
            if (yunmuFuzzyMap.containsKey(rhyme)) {
                String yunmu = yunmuFuzzyMap.get(rhyme);
                fuzzyRhymes.add(yunmu);
            }
            List<ZhCharInfo> fuzzyInfos = new ArrayList<>();
            Set<String> fuzzyPinyinSet = new HashSet<>();
            for (String shengmu : fuzzyInitials) {
                for (String yunmu : fuzzyRhymes) {
                    String fuzzyPinyinLocal = shengmu + yunmu;
                    // When the rhyme is the whole pinyin, the initial is left out of the variant
                    // text. Example: pinyin "an" with rhyme "an" yields "an" and "ang".
                    if (rhyme.equals(pinyin)) {
                        fuzzyPinyinLocal = yunmu;
                    }
                    fuzzyPinyinSet.add(fuzzyPinyinLocal);
                    fuzzyInfos.add(
                        new ZhCharInfo(fuzzyPinyinLocal, shengmu, yunmu, unicodeHex, charType.value()));
                }
            }
            // The swap is looked up by the full pinyin string and added only if the combinations
            // did not already produce it. It takes this character's code and type, not the
            // placeholder values stored in the map.
            if (specialFuzzyMap.containsKey(pinyin)) {
                ZhCharInfo specialCharInfo = specialFuzzyMap.get(pinyin);
                if (!fuzzyPinyinSet.contains(specialCharInfo.pinyin)) {
                    fuzzyInfos.add(
                        new ZhCharInfo(specialCharInfo.pinyin, specialCharInfo.initial, specialCharInfo.rhyme,
                                       unicodeHex, charType.value()));
                }

            }
            return fuzzyInfos;
        }

        @Override
        public int hashCode() {
            return pinyin != null ? pinyin.hashCode() : 0;
        }
    }

    private static final Map<String, String>         shengmuFuzzyMap   = new HashMap<>();
    private static final Map<String, String>         yunmuFuzzyMap     = new HashMap<>();
    private static final Map<String, ZhCharInfo>     specialFuzzyMap   = new HashMap<>();
    /**
     * Per instance, each character maps to its readings in file order, so index 0 is the first
     * listed reading; fuzzyCharInfoMap holds only derived variants.
     */
    private final        Map<Character, List<ZhCharInfo>> charInfoMap       = new HashMap<>();
    private final        Map<Character, List<ZhCharInfo>> fuzzyCharInfoMap  = new HashMap<>();

    static {
        // Each pair is entered in both directions so fuzziness is symmetric: an "s" reading also
        // tries "sh", and an "sh" reading also tries "s".
        shengmuFuzzyMap.put("sh", "s");
        shengmuFuzzyMap.put("s", "sh");
        shengmuFuzzyMap.put("ch", "c");
        shengmuFuzzyMap.put("c", "ch");
        shengmuFuzzyMap.put("zh", "z");
        shengmuFuzzyMap.put("z", "zh");
        shengmuFuzzyMap.put("n", "l");
        shengmuFuzzyMap.put("l", "n");
    }

    static {
        yunmuFuzzyMap.put("ang", "an");
        yunmuFuzzyMap.put("an", "ang");
        yunmuFuzzyMap.put("eng", "en");
        yunmuFuzzyMap.put("en", "eng");
        yunmuFuzzyMap.put("ing", "in");
        yunmuFuzzyMap.put("in", "ing");
        yunmuFuzzyMap.put("iang", "ian");
        yunmuFuzzyMap.put("ian", "iang");
        yunmuFuzzyMap.put("uang", "uan");
        yunmuFuzzyMap.put("uan", "uang");
    }

    static {
        // Pairs are again listed both ways. A swap applies only to a reading whose pinyin string
        // equals the key exactly.
        specialFuzzyMap.put("f,a", new ZhCharInfo("h,ua", "h", "ua", "", 0));
        specialFuzzyMap.put("h,ua", new ZhCharInfo("f,a", "f", "a", "", 0));
        specialFuzzyMap.put("f,ei", new ZhCharInfo("h,ui", "h", "ui", "", 0));
        specialFuzzyMap.put("h,ui", new ZhCharInfo("f,ei", "f", "ei", "", 0));
        specialFuzzyMap.put("f,u", new ZhCharInfo("h,u", "h", "u", "", 0));
        specialFuzzyMap.put("h,u", new ZhCharInfo("f,u", "f", "u", "", 0));
    }

    public ZhCharPinyinUtils() throws IOException {
        ClassLoader classLoader = getClass().getClassLoader();
        Set<String> pinyinSet = new HashSet<>();
        try (InputStream in = classLoader.getResourceAsStream("pinyin/hzpy-utf8.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#")) {
                    continue;
                }
                String[] eles = line.split(",");
                // Each data line needs exactly seven comma fields: character, pinyin, initial,
                // rhyme, hex code, type code and tone. A non-numeric type code throws
                // NumberFormatException instead, and only the first character of the first field
                // is used.
                if (eles.length != 7) {
                    throw new IOException("hzpy data format error: " + line);
                }
                Character zhChar = eles[0].charAt(0);
                ZhCharInfo info = new ZhCharInfo(eles[1], eles[2], eles[3], eles[4], Integer.parseInt(eles[5]), eles[6]);
                addCharInfo(zhChar, info, charInfoMap);
                // Collects every pinyin in the whole table, so later fuzzy variants that are not
                // real syllables can be dropped.
                pinyinSet.add(info.pinyin);
            }
        }
        // fuzzy variants are kept only when they are real pinyin and not already a reading of the char
        for (Map.Entry<Character, List<ZhCharInfo>> entry : charInfoMap.entrySet()) {
            Character zhChar = entry.getKey();
            Set<String> aSet = new HashSet<>();
            for (ZhCharInfo info : entry.getValue()) {
                aSet.add(info.pinyin);
            }
            for (ZhCharInfo info : entry.getValue()) {
                for (ZhCharInfo fuzzyInfo : info.getFuzzyVersion()) {
                    // Example: a character read only as "shi" gains "si" if some other character
                    // in the table reads "si".
                    if (!aSet.contains(fuzzyInfo.pinyin) && pinyinSet.contains(fuzzyInfo.pinyin)) {
                        addCharInfo(zhChar, fuzzyInfo, fuzzyCharInfoMap);
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the field so the same helper fills both maps. It creates the list on
     * first use, keeps insertion order, and skips an info whose pinyin is already present.
     */
    private void addCharInfo(Character zhChar, ZhCharInfo info, Map<Character, List<ZhCharInfo>> charInfoMap) {
        if (!charInfoMap.containsKey(zhChar)) {
            charInfoMap.put(zhChar, new ArrayList<ZhCharInfo>());
        }
        if (!charInfoMap.get(zhChar).contains(info)) {
            charInfoMap.get(zhChar).add(info);
        }
    }

    /**
     * Without doMultiPolyphone, only the first reading and the first fuzzy variant are used.
     * Example: readings [a, b] and fuzzy [c] give [a, b, c] with both flags set, and [a, c] with
     * doMultiPolyphone false. The result is never empty.
     */
    public List<ZhCharInfo> get(Character zhChar, boolean doMultiPolyphone, boolean doFuzzy) {
        List<ZhCharInfo> infoList = new ArrayList<>();
        if (charInfoMap.containsKey(zhChar)) {
            List<ZhCharInfo> infoTemp = charInfoMap.get(zhChar);
            if (doMultiPolyphone) {
                infoList.addAll(infoTemp);
            } else {
                infoList.add(infoTemp.get(0));
            }
        }
        if (doFuzzy && fuzzyCharInfoMap.containsKey(zhChar)) {
            if (doMultiPolyphone) {
                infoList.addAll(fuzzyCharInfoMap.get(zhChar));
            } else {
                infoList.add(fuzzyCharInfoMap.get(zhChar).get(0));
            }
        }
        if (infoList.isEmpty()) {
            String aChar = zhChar.toString();

            // Fallback for characters not in the table: the character serves as pinyin, initial
            // and rhyme. Example: '5' gives pinyin "5" and hex "35".
            infoList.add(new ZhCharInfo(aChar, aChar, aChar, Integer.toHexString(zhChar), ZhCharType.RARELY_USED.value()));
        }
        return infoList;
    }
}
