/*
 * Turns a pair of pinyin readings into sparse binary features for a name-matching classifier. The
 * shorter reading is slid across the longer one. For each aligned character pair, one feature
 * records the two initials and another the two rhymes, both prefixed with the two lengths and the
 * aligned positions. genFeatures returns these as a map with weight 1.0, while genFeaturesByHanzi
 * and genFeaturesByFile render them as text lines of "name:1" tokens, from Chinese strings or from
 * a tab-separated file.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.nlp.contact.common.ZhCharPinyinUtils;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils.PinyinResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureExtractor {

    private String addDelimiter(String t1, String t2) {
        return String.format("%s_%s", t1, t2);
    }

    /**
     * idx holds 1-based positions as "i_j". For lengths 2 and 3 with positions 1_2, the result is
     * "2_3_1_2_start_" followed by the first initial of pr1, "_", and the second initial of pr2.
     */
    private String extractPinyinStartPair(PinyinResult pr1, PinyinResult pr2, String idx,
                                          String featureDesc) {
        int idx1 = Integer.parseInt(idx.split("_")[0]);
        int idx2 = Integer.parseInt(idx.split("_")[1]);
        String startPair = null;
        startPair = getStartArray(pr1).get(idx1 - 1) + "_" + (getStartArray(pr2)).get(idx2 - 1);
        featureDesc = addDelimiter(addDelimiter(featureDesc, idx), addDelimiter("start", startPair));
        return featureDesc;
    }

    /**
     * Same layout as the start feature, but pairs the two rhymes under the "tail" tag.
     */
    private String extractPinyinTailPair(PinyinResult pr1, PinyinResult pr2, String idx,
                                         String featureDesc) {
        int idx1 = Integer.parseInt(idx.split("_")[0]);
        int idx2 = Integer.parseInt(idx.split("_")[1]);
        String startPair = null;
        startPair = getTailArray(pr1).get(idx1 - 1) + "_" + (getTailArray(pr2)).get(idx2 - 1);
        featureDesc = addDelimiter(addDelimiter(featureDesc, idx), addDelimiter("tail", startPair));
        return featureDesc;
    }

    /**
     * Each line needs at least four tab-separated fields: a label, two Chinese strings and a
     * description; a shorter line throws ArrayIndexOutOfBoundsException. Every reading combination
     * of the two strings yields one output line in the form "label features #description".
     */
    public static List<String> genFeaturesByFile(String inputFile) throws IOException {
        List<String> feaList = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
            for (String line = null; (line = reader.readLine()) != null; ) {
                String[] fields = line.split("\t");
                String lable = fields[0];
                String hanzi1 = fields[1];
                String hanzi2 = fields[2];
                String desc = fields[3];
                List<String> features = genFeaturesByHanzi(hanzi1, hanzi2, false);
                for (String fea : features) {
                    String lineFea = String.format("%s %s #%s", lable, fea, desc);
                    feaList.add(lineFea);
                }
            }
        }
        return feaList;
    }

    /**
     * Pairs every non-fuzzy reading of hanzi1 with every non-fuzzy reading of hanzi2, so names
     * with several readings produce several lines. Within a line, features are space-separated and
     * each is suffixed with ":1".
     */
    public static List<String> genFeaturesByHanzi(String hanzi1, String hanzi2, boolean mustPureContactName) {
        List<String> feaList = new ArrayList<>();
        for (PinyinResult pr1 : ZhStringPinyinUtils.getInstance()
            .translateChinese2Pinyins(hanzi1, false, mustPureContactName)) {
            for (PinyinResult pr2 : ZhStringPinyinUtils.getInstance()
                .translateChinese2Pinyins(hanzi2, false, mustPureContactName)) {
                List<String> features = featureExtractor.genFeaturesList(pr1, pr2);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < features.size(); ++i) {
                    String fea = String.format("%s:1", features.get(i));
                    sb.append(fea);
                    if (i != features.size() - 1) {
                        sb.append(' ');
                    }
                }
                feaList.add(sb.toString());
            }
        }
        return feaList;
    }

    /**
     * Orders the pair so that pr1 is the shorter reading, or the lexicographically smaller pinyin
     * when lengths tie. This makes the features independent of argument order.
     */
    private List<String> genFeaturesList(PinyinResult pr1, PinyinResult pr2) {
        if (pinyinResultOrder(pr1, pr2) > 0) {
            PinyinResult tmpPr = pr1;
            pr1 = pr2;
            pr2 = tmpPr;
        }
        String featureDesc =
            pr1.getZhCharPinyinsNoDelimiter().size() + "_" + pr2.getZhCharPinyinsNoDelimiter().size();
        List<String> startTail = new ArrayList<>();
        List<String> charInxPairs = getCharIdxPair(featureDesc);
        for (String idx : charInxPairs) {
            String start = extractPinyinStartPair(pr1, pr2, idx, featureDesc);
            String tail = extractPinyinTailPair(pr1, pr2, idx, featureDesc);
            startTail.add(start);
            startTail.add(tail);
        }
        return startTail;
    }

    /**
     * Lists aligned 1-based positions for every offset of the shorter name within the longer. For
     * lengths 2 and 3 it gives 1_1, 2_2, 1_2, 2_3. If the first length exceeds the second, nothing
     * is produced, which genFeaturesList avoids by ordering the pair first.
     */
    private List<String> getCharIdxPair(String char_len_desc) {
        int len1 = Integer.parseInt(char_len_desc.split("_")[0]);
        int len2 = Integer.parseInt(char_len_desc.split("_")[1]);
        List<String> idxPairs = new ArrayList<>();
        for (int i = 0; i < len2 - len1 + 1; i++) {
            for (int j = 0; j < len1; j++) {
                idxPairs.add(String.valueOf(0 + j + 1) + "_" + String.valueOf(i + j + 1));
            }
        }
        return idxPairs;
    }

    public static FeatureExtractor getInstance() {
        return featureExtractor;
    }

    /**
     * Collects each character's initial in reading order; getTailArray does the same for rhymes.
     */
    private List<String> getStartArray(PinyinResult pr) {

        List<String> startArray = new ArrayList<>();
        List<ZhCharPinyinUtils.ZhCharInfo> zhCharInfos = pr.getZhCharInfos();
        for (ZhCharPinyinUtils.ZhCharInfo zhCharInfo : zhCharInfos) {
            startArray.add(zhCharInfo.initial);
        }

        return startArray;

    }

    private List<String> getTailArray(PinyinResult pr) {

        List<String> tailArray = new ArrayList<>();
        List<ZhCharPinyinUtils.ZhCharInfo> zhCharInfos = pr.getZhCharInfos();
        for (ZhCharPinyinUtils.ZhCharInfo zhCharInfo : zhCharInfos) {
            tailArray.add(zhCharInfo.rhyme);
        }

        return tailArray;

    }

    /**
     * Negative when pr1 has fewer characters and positive when it has more. Equal counts fall back
     * to String.compareTo on the joined pinyin, so 0 means the same length and the same pinyin.
     */
    public static int pinyinResultOrder(PinyinResult pr1, PinyinResult pr2) {
        List<String> l1 = pr1.getZhCharPinyinsNoDelimiter();
        List<String> l2 = pr2.getZhCharPinyinsNoDelimiter();
        if (l1.size() != l2.size()) {
            return l1.size() > l2.size() ? 1 : -1;
        }
        String p1 = pr1.getPinyinNoDelimiter();
        String p2 = pr2.getPinyinNoDelimiter();
        return p1.compareTo(p2);
    }

    private Map<String, Double> translateList2Map(List<String> feaList) {
        Map<String, Double> feaMap = new HashMap<>();
        for (String fea : feaList) {
            feaMap.put(fea, 1.0);
        }
        return feaMap;
    }

    public Map<String, Double> genFeatures(PinyinResult p1, PinyinResult p2) {
        List<String> feaList = genFeaturesList(p1, p2);
        return translateList2Map(feaList);
    }

    /**
     * Created during class initialisation; both getInstance and genFeaturesByHanzi go through it.
     */
    private static FeatureExtractor featureExtractor = new FeatureExtractor();
}
