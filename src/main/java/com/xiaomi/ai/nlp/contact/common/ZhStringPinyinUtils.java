/*
 * Turns a string such as a contact name into candidate pinyin spellings. Each ideograph in
 * U+4E00–U+9FA5 and each ASCII digit becomes its own segment, looked up through ZhCharPinyinUtils;
 * each run of other characters becomes one literal segment. collectCombinations then enumerates
 * one reading per segment depth-first, and each choice is wrapped in a PinyinResult that
 * precomputes several joined string forms. One shared instance is built at class load, and a
 * failure to read the table surfaces as ExceptionInInitializerError. At most 100 results are
 * returned.
 */
package com.xiaomi.ai.nlp.contact.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * for contact pinyin translator
 *
 */
public class ZhStringPinyinUtils {

    public static final String UNDERSCORE = "_";
    public static final String PIPE = "|";
    public static final String COMMA = ",";

    /**
     * All forms are computed once in the constructor from a copy of the readings; the setters
     * replace single fields without recomputing the others. Java serialization, and serializers
     * that honor transient, keep only pinyin, pinyinNoDelimiter, pinyinWithTone and tones.
     */
    public static class PinyinResult {

        private String pinyin;
        private transient List<String> zhCharPinyins;
        private String pinyinNoDelimiter;
        private transient List<String> zhCharPinyinsNoDelimiter;
        private transient String acronym;
        private transient List<String> syllables;
        private String pinyinWithTone;
        private transient List<String> zhCharPinyinsWithTone;
        private String tones;
        private transient List<ZhCharPinyinUtils.ZhCharInfo> zhCharInfos;


        public PinyinResult(List<ZhCharPinyinUtils.ZhCharInfo> zhCharInfos) {
            this.zhCharInfos = new ArrayList<>();
            this.zhCharInfos.addAll(zhCharInfos);
            zhCharPinyins = new ArrayList<>();
            zhCharPinyinsNoDelimiter = new ArrayList<>();
            zhCharPinyinsWithTone = new ArrayList<>();
            syllables = new ArrayList<>();
            StringBuilder pinyinStrBuilder = new StringBuilder();
            StringBuilder pinyinNoDelimiterStrBuilder = new StringBuilder();
            StringBuilder pinyinWithToneStrBuilder = new StringBuilder();
            StringBuilder tonesStrBuilder = new StringBuilder();
            StringBuilder acronymStrBuilder = new StringBuilder();
            // Example: readings (zh, ang, tone 1) and (s, an, tone 3) give pinyin "zh,ang_s,an",
            // pinyinNoDelimiter "zhangsan", pinyinWithTone "zh,ang,1_s,an,3", tones "1_3", acronym
            // "zs" and syllables [zh, ang, s, an].
            for (int ii = 0; ii < zhCharInfos.size(); ii++) {
                ZhCharPinyinUtils.ZhCharInfo info = zhCharInfos.get(ii);
                if (ii != 0) {
                    pinyinStrBuilder.append(UNDERSCORE);
                    pinyinWithToneStrBuilder.append(UNDERSCORE);
                    tonesStrBuilder.append(UNDERSCORE);
                }
                // Forms are built from initial and rhyme, not the pinyin field, so a literal
                // segment "abc" appears as "abc,abc" here and "abcabc" without delimiter.
                String pinyinLocal = info.initial + COMMA + info.rhyme;
                String pinyinNoDelimiterLocal = info.initial + info.rhyme;
                String pinyinWithToneLocal = info.initial + COMMA + info.rhyme + COMMA + info.tone;
                pinyinStrBuilder.append(pinyinLocal);
                pinyinNoDelimiterStrBuilder.append(pinyinNoDelimiterLocal);
                pinyinWithToneStrBuilder.append(pinyinWithToneLocal);
                tonesStrBuilder.append(info.tone);
                acronymStrBuilder.append(info.initial);

                zhCharPinyins.add(pinyinLocal);
                zhCharPinyinsNoDelimiter.add(pinyinNoDelimiterLocal);
                zhCharPinyinsWithTone.add(pinyinWithToneLocal);
                syllables.add(info.initial);
                syllables.add(info.rhyme);
            }
            pinyin = pinyinStrBuilder.toString();
            pinyinNoDelimiter = pinyinNoDelimiterStrBuilder.toString();
            acronym = acronymStrBuilder.toString();
            pinyinWithTone = pinyinWithToneStrBuilder.toString();
            tones = tonesStrBuilder.toString();
        }


        public String getAcronym() {
            return acronym;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getPinyinNoDelimiter() {
            return pinyinNoDelimiter;
        }

        public String getPinyinWithTone() {
            return pinyinWithTone;
        }

        public List<String> getSyllables() {
            return syllables;
        }

        public String getTones() {
            return tones;
        }

        public List<ZhCharPinyinUtils.ZhCharInfo> getZhCharInfos() {
            return zhCharInfos;
        }

        public List<String> getZhCharPinyins() {
            return zhCharPinyins;
        }

        public List<String> getZhCharPinyinsNoDelimiter() {
            return zhCharPinyinsNoDelimiter;
        }

        public void setAcronym(String acronym) {
            this.acronym = acronym;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setPinyinNoDelimiter(String pinyinNoDelimiter) {
            this.pinyinNoDelimiter = pinyinNoDelimiter;
        }

        public void setPinyinWithTone(String pinyinWithTone) {
            this.pinyinWithTone = pinyinWithTone;
        }

        public void setSyllables(List<String> syllables) {
            this.syllables = syllables;
        }

        public void setTones(String tones) {
            this.tones = tones;
        }

        public void setZhCharInfos(List<ZhCharPinyinUtils.ZhCharInfo> zhCharInfos) {
            this.zhCharInfos = zhCharInfos;
        }

        public void setZhCharPinyins(List<String> zhCharPinyins) {
            this.zhCharPinyins = zhCharPinyins;
        }

        public void setZhCharPinyinsNoDelimiter(List<String> zhCharPinyinsNoDelimiter) {
            this.zhCharPinyinsNoDelimiter = zhCharPinyinsNoDelimiter;
        }
    }

    private final ZhCharPinyinUtils charUtils;
    private static ZhStringPinyinUtils instance;

    static {
        try {
            instance = new ZhStringPinyinUtils(new ZhCharPinyinUtils());
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private ZhStringPinyinUtils(ZhCharPinyinUtils charUtils) {
        this.charUtils = charUtils;
    }

    /**
     * The whole run becomes one reading used as pinyin, initial and rhyme, and the hex code comes
     * from its first character only. The run must be non-empty, which both callers check.
     */
    private List<ZhCharPinyinUtils.ZhCharInfo> toSingleInfoList(String notZhChar) {
        ZhCharPinyinUtils.ZhCharInfo info = new ZhCharPinyinUtils.ZhCharInfo(notZhChar, notZhChar, notZhChar,
                                                          Integer.toHexString(notZhChar.charAt(0)),
                                                          ZhCharPinyinUtils.ZhCharType.RARELY_USED.value());
        List<ZhCharPinyinUtils.ZhCharInfo> infoList = new ArrayList<>();
        infoList.add(info);
        return infoList;
    }

    private List<List<ZhCharPinyinUtils.ZhCharInfo>> splitToCharInfoLists(String name, boolean doMultiPolyphone, boolean doFuzzy) {
        List<List<ZhCharPinyinUtils.ZhCharInfo>> infos = new ArrayList<>();
        String notZhChar = "";
        for (int ii = 0; ii < name.length(); ii++) {
            Character zhChar = name.charAt(ii);
            // Ideographs outside this range and all non-digit symbols join the pending literal
            // run. That run is flushed before the next looked-up character and at the end, so
            // "ab", then an ideograph, then "3" gives three segments.
            if ((zhChar >= '\u4E00' && zhChar <= '\u9FA5') || (zhChar >= '0' && zhChar <= '9')) {
                if (!notZhChar.isEmpty()) {
                    infos.add(toSingleInfoList(notZhChar));
                    notZhChar = "";
                }
                infos.add(charUtils.get(name.charAt(ii), doMultiPolyphone, doFuzzy));
            } else {
                notZhChar += zhChar;
            }
        }
        if (!notZhChar.isEmpty()) {
            infos.add(toSingleInfoList(notZhChar));
        }
        return infos;
    }


    /**
     * Depth-first: each reading of segment index is tried in turn, recursed on, and then removed
     * so that current is reused. PinyinResult copies current, so these removals never alter stored
     * results. The cap is checked on entry, so after 100 results the remaining branches return at
     * once. Example: segments with 2, 3 and 1 readings give 6 results. An empty name gives one
     * result with empty strings.
     */
    private void collectCombinations(List<List<ZhCharPinyinUtils.ZhCharInfo>> infos, int index, List<ZhCharPinyinUtils.ZhCharInfo> current, List<PinyinResult> result) {
        if (result.size() >= 100) {
            return;
        }
        if (index >= infos.size()) {
            result.add(new PinyinResult(current));
            return;
        }

        for (ZhCharPinyinUtils.ZhCharInfo info : infos.get(index)) {
            current.add(info);
            collectCombinations(infos, index + 1, current, result);
            current.remove(current.size() - 1);
        }
    }

    public static ZhStringPinyinUtils getInstance() {
        return instance;
    }

    /**
     * Uses the first reading per character with fuzzy on, so each character adds at most two
     * options. Example: two characters that each have a fuzzy variant give 4 results.
     */
    public List<PinyinResult> translateChinese2Pinyins(String name) {
        return translateChinese2Pinyins(name, false);
    }

    public List<PinyinResult> translateChinese2Pinyins(String name, boolean doMultiPolyphone) {
        return translateChinese2Pinyins(name, doMultiPolyphone, true);
    }

    public List<PinyinResult> translateChinese2Pinyins(String name, boolean doMultiPolyphone, boolean doFuzzy) {
        List<List<ZhCharPinyinUtils.ZhCharInfo>> infoList = splitToCharInfoLists(name, doMultiPolyphone, doFuzzy);

        List<PinyinResult> result = new ArrayList<>();

        collectCombinations(infoList, 0, new ArrayList<ZhCharPinyinUtils.ZhCharInfo>(), result);

        return result;
    }
}
