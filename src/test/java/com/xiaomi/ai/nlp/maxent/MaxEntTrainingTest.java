/*
 * Builds nine labelled samples across three labels and minimizes the conditional log loss with
 * quasi-Newton, and separately with OWL-QN under an L1 penalty. Each weight vector is written out
 * as model text and loaded into MaxEntModel, which must then predict the expected label for three
 * feature sets. A final case checks that model text with whitespace-only lines loads.
 */
package com.xiaomi.ai.nlp.maxent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ai.nlp.data.Samples;
import com.xiaomi.ai.nlp.loss.L1RegOwlDiffFunction;
import com.xiaomi.ai.nlp.loss.LogConditionalLossFunction;
import com.xiaomi.ai.nlp.optimization.LineSearch;
import com.xiaomi.ai.nlp.optimization.NewtonDirection;
import com.xiaomi.ai.nlp.optimization.OWLQNMinimizer;
import com.xiaomi.ai.nlp.optimization.QNMinimizer;
import com.xiaomi.ai.nlp.utils.HashIndex;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Trains a max-ent classifier with the library's loss and optimizers, then loads and applies it. */
public class MaxEntTrainingTest {

    /**
     * Each line is a label followed by feature:value pairs; the third line also ends with a
     * comment after #.
     */
    private static final String[] DATA = {
            "weather 天气:1 下雨:1", "weather 天气:1 明天:1", "weather 下雨:1 明天:1 # comment",
            "alarm 闹钟:1 明天:1", "alarm 叫我:1 起床:1", "alarm 闹钟:1 起床:1",
            "music 放:1 歌:1", "music 歌:1 听:1", "music 听:1 放:1 明天:1"};

    private static Samples samples() {
        Samples samples = new Samples(new HashIndex(), new HashIndex());
        for (String line : DATA) {
            samples.addSample(line);
        }
        return samples;
    }

    /** Writes the weights in the text format MaxEntModel.loadModel reads. */
    private static MaxEntModel toModel(Samples samples, double[] w) throws Exception {
        HashIndex labels = samples.getLabelIndex();
        HashIndex features = samples.getFeatureIndex();
        StringBuilder text = new StringBuilder("# trained\nLinear classifier\n");
        // The header lists the labels on one space-separated line, in index order.
        for (int l = 0; l < labels.size(); l++) {
            text.append(labels.keyOf(l)).append(l + 1 < labels.size() ? " " : "\n");
        }
        for (int f = 0; f < features.size(); f++) {
            text.append(features.keyOf(f));
            for (int l = 0; l < labels.size(); l++) {
                // Weights are stored feature by feature: with 3 labels, feature 2 and label 1 read
                // w[2*3+1] = w[7].
                text.append(' ').append(w[f * labels.size() + l]);
            }
            text.append('\n');
        }
        // The trailing count line records the number of feature rows written above it.
        text.append("Total: ").append(features.size()).append('\n');
        MaxEntModel model = new MaxEntModel();
        model.loadModel(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
        return model;
    }

    private static void assertPredictions(MaxEntModel model) {
        // The unseen feature 没见过 is mixed in, and the known features 叫我 and 起床 still decide alarm.
        assertEquals("alarm", model.predict(new ArrayList<>(Arrays.asList("叫我", "起床", "没见过"))));
        assertEquals("weather", model.predict(new ArrayList<>(Arrays.asList("明天", "下雨"))));
        assertEquals("music", model.predict(new ArrayList<>(Arrays.asList("听", "歌"))));
    }

    @Test
    public void trainsWithQuasiNewtonAndPredicts() throws Exception {
        Samples samples = samples();
        // Starting from all-zero weights, the loss value is the baseline that training must cut to
        // under a tenth.
        LogConditionalLossFunction loss = new LogConditionalLossFunction(samples, 2);
        int dim = loss.domainDimension();
        double start = loss.valueAt(new double[dim]);
        double[] w = new QNMinimizer(new NewtonDirection(10, dim), new LineSearch(dim))
                .minimize(loss, 1e-6, new double[dim], 50);
        assertTrue(loss.valueAt(w) < start / 10);
        assertPredictions(toModel(samples, w));
    }

    @Test
    public void trainsWithOwlqnAndPredicts() throws Exception {
        Samples samples = samples();
        LogConditionalLossFunction base = new LogConditionalLossFunction(samples, 2);
        int dim = base.domainDimension();
        // Wraps the same loss with an L1 weight of 0.05. OWL-QN is given this wrapper, and the
        // required drop is looser: under a third.
        L1RegOwlDiffFunction loss = new L1RegOwlDiffFunction(base, 0.05);
        double start = loss.valueAt(new double[dim]);
        double[] w = new OWLQNMinimizer(new NewtonDirection(10, dim), new LineSearch(dim))
                .minimize(loss, 1e-6, new double[dim], 50);
        assertTrue(loss.valueAt(w) < start / 3);
        // eval returns one probability per label, and the three must sum to one.
        double[] probs = toModel(samples, w).eval(new ArrayList<>(Arrays.asList("放", "歌")));
        assertEquals(1.0, probs[0] + probs[1] + probs[2], 1e-9);
        assertPredictions(toModel(samples, w));
    }

    @Test
    public void whitespaceOnlyLinesOfAModelAreSkipped() throws Exception {
        MaxEntModel model = new MaxEntModel();
        // This text has no # line and no count line. The "  " and "\t" lines between the weight
        // rows must not be taken as features.
        model.loadModel(new ByteArrayInputStream(
                "Linear classifier\nyes no\n  \n好 1.0 -1.0\n\t\n坏 -1.0 1.0\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals("yes", model.predict(new ArrayList<>(Arrays.asList("好"))));
        assertEquals("no", model.predict(new ArrayList<>(Arrays.asList("坏"))));
    }
}
