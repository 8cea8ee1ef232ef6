/*
 * Loads binary and multinomial logistic-regression weights from text and checks their outputs
 * against hand-computed sigmoid and softmax values. Loading a multinomial label outside the
 * allowed set must throw.
 */
package com.xiaomi.ai.nlp.ml.infer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LogisticRegressionTest {

    private static ByteArrayInputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void binaryModelScoresFeatures() throws Exception {
        LogisticRegression lr = new LogisticRegression();
        // Each line is a feature name and its weight; the trailing blank line must load without
        // error.
        lr.load(text("pinyin_equal 2.0\nlength_diff -1.5\n\n"));
        Map<String, Double> features = new HashMap<>();
        features.put("pinyin_equal", 1.0);
        features.put("length_diff", 1.0);
        features.put("unknown", 5.0);
        // The unknown feature is ignored: 2.0·1 − 1.5·1 = 0.5, so the output is sigmoid(0.5).
        assertEquals(1.0 / (1.0 + Math.exp(-0.5)), lr.infer(features), 1e-12);
        // With no features the score is 0, and sigmoid(0) = 0.5.
        assertEquals(0.5, lr.infer(new HashMap<String, Double>()), 1e-12);
    }

    @Test
    public void multinomialModelRanksTheLabels() throws Exception {
        MultinomialLogisticRegression mlr = new MultinomialLogisticRegression();
        // Each line is a feature followed by label:weight pairs, and every label must be in the
        // given set. 电影 lists only video.
        mlr.load(text("歌 music:2.0 video:0.0\n电影 video:2.0\n"), new HashSet<>(Arrays.asList("music", "video")));
        Map<String, Double> features = new HashMap<>();
        features.put("歌", 1.0);
        List<MultinomialLogisticRegression.ProbInfo> probs = mlr.infer(features);
        assertEquals("music", probs.get(0).getLabel());
        // 歌 gives music 2.0 and video 0.0, so softmax yields e²/(e²+1) ≈ 0.881 for music, which is
        // ranked first.
        assertEquals(Math.exp(2) / (Math.exp(2) + 1), probs.get(0).getProb(), 1e-12);
        assertEquals(1.0, probs.get(0).getProb() + probs.get(1).getProb(), 1e-12);
    }

    @Test(expected = IllegalArgumentException.class)
    public void multinomialModelRefusesAnUnknownLabel() throws Exception {
        // news is not in the allowed set {music}, so loading throws IllegalArgumentException.
        new MultinomialLogisticRegression().load(text("歌 news:1.0\n"), new HashSet<>(Arrays.asList("music")));
    }
}
