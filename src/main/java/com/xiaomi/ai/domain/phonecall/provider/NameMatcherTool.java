/*
 * Scores how closely two pinyin readings match, using a logistic-regression model loaded from the
 * resource name-matcher-lr.model when the tool is built. predict aligns the shorter reading
 * against every window of the longer one and turns each aligned pair into features through
 * FeatureExtractor. It then keeps the best penalised score.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils.PinyinResult;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.ml.infer.LogisticRegression;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NameMatcherTool {

    private LogisticRegression lrModel;
    private final String MODEL_FILE = "name-matcher-lr.model";

    public NameMatcherTool() throws IOException {
        lrModel = new LogisticRegression();
        lrModel.load(EdgeUpdatedResourceLoader.getResourceStream(MODEL_FILE));
    }

    /**
     * After ordering, p1 is never longer than p2, so there are len(p2) - len(p1) + 1 windows, at
     * least one. Each window pairs all of p1 with the same-sized slice of p2 beginning at start;
     * for 2 and 4 characters this gives slices 0–2, 1–3 and 2–4.
     */
    private List<Pair<PinyinResult, PinyinResult>> genSlideWindowPairs(PinyinResult p1, PinyinResult p2) {
        List<Pair<PinyinResult, PinyinResult>> pairs = new ArrayList<>();
        if (FeatureExtractor.pinyinResultOrder(p1, p2) > 0) {
            PinyinResult tmpPr = p1;
            p1 = p2;
            p2 = tmpPr;
        }
        int longLen = p1.getZhCharInfos().size();
        int shortLen = p2.getZhCharInfos().size();
        for (int start = 0; start < shortLen - longLen + 1; ++start) {
            PinyinResult left = new PinyinResult(p1.getZhCharInfos());
            PinyinResult right = new PinyinResult(p2.getZhCharInfos().subList(start, start + longLen));
            pairs.add(new Pair(left, right));
        }
        return pairs;
    }

    /**
     * From each window's model score, a length-gap penalty is subtracted; the result is scaled by
     * roi and rounded to three decimals, and the maximum is returned. Lengths 2 and 3 give a
     * penalty of (3 - 2) × 0.5 / 3 ≈ 0.167, so a raw 0.9 with roi 1.0 becomes 0.733. Locale.ROOT
     * keeps a dot as the decimal separator so that parseDouble can read the value back.
     */
    public double predict(PinyinResult p1, PinyinResult p2, Double roi) {

        List<Double> scoreList = new ArrayList<Double>();
        int longLen = Math.max(p1.getZhCharInfos().size(), p2.getZhCharInfos().size());
        int shortLen = Math.min(p1.getZhCharInfos().size(), p2.getZhCharInfos().size());
        double emptyPunishment = (longLen - shortLen) * 0.5 / longLen;
        List<Pair<PinyinResult, PinyinResult>> pairs = genSlideWindowPairs(p1, p2);
        for (Pair<PinyinResult, PinyinResult> pair : pairs) {
            Map<String, Double> fvec = FeatureExtractor.getInstance().genFeatures(pair.getLeft(), pair.getRight());
            Double score = lrModel.infer(fvec);
            scoreList.add(Double.parseDouble(String.format(Locale.ROOT, "%.3f", roi * (score - emptyPunishment))));
        }
        Double scoreResult = Collections.max(scoreList);
        return scoreResult;
    }
}
