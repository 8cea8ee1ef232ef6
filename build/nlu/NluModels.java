// Builds the offline NLU's model files from the small corpora beside it, with the project's own
// code: language models of the phone-call and mobile-app lattices (LanguageModel.train + lm.offline.DatModelBuilder), the phone-call slot
// CRF (a max-ent over the CRF's own feature templates, trained with the nlp loss and quasi-Newton
// code, its weights written in the CRF text format) and the contact-name matcher's logistic
// regression (the same max-ent, two classes). Run after `mvn compile`, from the project root:
//   java -cp "target/classes:$(cat target/cp.txt)" build/nlu/NluModels.java build/nlu src/main/resources
import com.xiaomi.ai.domain.phonecall.provider.FeatureExtractor;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;
import com.xiaomi.ai.nlp.data.Samples;
import com.xiaomi.ai.nlp.lattice.crf.CrfSample;
import com.xiaomi.ai.nlp.lattice.crf.CrfTemplate;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.core.SmoothType;
import com.xiaomi.ai.nlp.lm.offline.DatModelBuilder;
import com.xiaomi.ai.nlp.loss.L2RegDiffFunction;
import com.xiaomi.ai.nlp.loss.LogConditionalLossFunction;
import com.xiaomi.ai.nlp.optimization.LineSearch;
import com.xiaomi.ai.nlp.optimization.NewtonDirection;
import com.xiaomi.ai.nlp.optimization.QNMinimizer;
import com.xiaomi.ai.nlp.tokenizer.util.TokenizerSingleton;
import com.xiaomi.ai.nlp.utils.HashIndex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Every model is fitted by the same max-ent trainer below: the CRF from one sample per character,
 * the name matcher from one sample per pair.
 */
public class NluModels {
    /**
     * Matches an inline slot span "[text|slot]". Group 1 is the span text, which can hold neither
     * "|" nor "]", and group 2 is the slot name made of word characters.
     */
    private static final Pattern SPAN = Pattern.compile("\\[([^|\\]]+)\\|(\\w+)\\]");
    /**
     * Unigram templates over the characters at offsets -2 to 2, plus two templates over adjacent
     * character pairs. crf uses them to extract features and also writes them verbatim into the
     * model file, so training and the model file carry the same list.
     */
    private static final String[] TEMPLATES = {"U00:%x[-2,0]", "U01:%x[-1,0]", "U02:%x[0,0]", "U03:%x[1,0]",
        "U04:%x[2,0]", "U05:%x[-1,0]/%x[0,0]", "U06:%x[0,0]/%x[1,0]"};

    /**
     * args[0] is the corpus directory. args[1] is the resource directory, which also supplies the
     * entity files that the language models segment with.
     */
    public static void main(String[] args) throws Exception {
        File in = new File(args[0]);
        File out = new File(args[1]);
        // Each model is built only when its file is missing: delete a file to build it again.
        List<String> phone = lines(new File(in, "phonecall-corpus.txt"));
        if (!new File(out, "lm-dict.dic").exists()) {
            ResourceLoader entities = new ResourceLoader(new FileInputStream(new File(out, "phoneCall.entities")));
            languageModel(phone, entities, new File(out, "lm-dict.dic"), new File(out, "lm-prop.dic"));
        }
        if (!new File(out, "mobileapp/data/ngram-dict.dic").exists()) {
            ResourceLoader entities = new ResourceLoader(
                    new GZIPInputStream(new FileInputStream(new File(out, "mobileApp.entities.v2.gz"))));
            languageModel(lines(new File(in, "mobileapp-corpus.txt")), entities,
                    new File(out, "mobileapp/data/ngram-dict.dic"), new File(out, "mobileapp/data/ngram-prop.dic"));
        }
        if (!new File(out, "phone.crf.txt.sparse").exists()) {
            crf(phone, new File(out, "phone.crf.txt.sparse"));
        }
        if (!new File(out, "name-matcher-lr.model").exists()) {
            nameMatcher(lines(new File(in, "name-pairs.txt")), new File(out, "name-matcher-lr.model"));
        }
        // The loss function's worker threads would keep the JVM alive.
        System.exit(0);
    }

    /**
     * Keeps each line that is non-empty and does not start with "#". Lines are not trimmed, so a
     * line of spaces is kept.
     */
    private static List<String> lines(File file) throws IOException {
        List<String> result = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                result.add(line);
            }
        }
        return result;
    }

    /**
     * Drops the markup and keeps only the span text. For example, "打给[张三|name]" becomes "打给张三".
     */
    private static String plain(String line) {
        return SPAN.matcher(line).replaceAll("$1");
    }

    /** Bigram model over the lattice's tokens: "word/eps" for plain words, "<any>/slot" for entities. */
    private static void languageModel(List<String> corpus, ResourceLoader entities, File dict, File prop)
            throws IOException {
        // The plain text is segmented with the entity dictionary. A token with any entity slot is
        // replaced by "<any>/" plus the first entry's slot, so the bigrams count slot classes
        // rather than individual entity strings.
        List<List<String>> sentences = new ArrayList<>();
        for (String line : corpus) {
            List<String> tokens = new ArrayList<>();
            for (String token : TokenizerSingleton.getInstance().segment(plain(line), entities.getDict())) {
                String slot = entities.getNTokenSlot(token).isEmpty() ? "eps"
                        : entities.getNTokenSlot(token).iterator().next().getRight();
                tokens.add("eps".equals(slot) ? token + "/eps" : "<any>/" + slot);
            }
            sentences.add(tokens);
        }
        // train writes an order-2 Katz-backoff ARPA file to this temporary path. DatModelBuilder
        // converts it into the dict and prop files, and the temporary file is deleted only after
        // that.
        File arpa = File.createTempFile("nlu-lm", ".arpa");
        new LanguageModel().train(sentences, Collections.<String, List<String>>emptyMap(), SmoothType.KATZ_BACKOFF,
                2, arpa.getPath());
        DatModelBuilder.main(new String[] {arpa.getPath(), dict.getPath(), prop.getPath()});
        arpa.delete();
    }

    /** Character labels: S outside a slot; u_ for name, t_ for tag, with S/B/M/E positions. */
    private static List<String> labels(String line) {
        // Labels are added only for characters outside markup and for span text, so the list has
        // one entry per character of plain(line). Example: "[张三|name]在吗" gives u_B, u_E, S, S, and
        // a one-character tag span gives t_S.
        List<String> labels = new ArrayList<>();
        Matcher m = SPAN.matcher(line);
        int last = 0;
        while (m.find()) {
            for (int i = last; i < m.start(); i++) {
                labels.add("S");
            }
            // Every slot other than name gets the t_ prefix.
            String prefix = "name".equals(m.group(2)) ? "u_" : "t_";
            int n = m.group(1).length();
            for (int i = 0; i < n; i++) {
                labels.add(prefix + (n == 1 ? "S" : i == 0 ? "B" : i == n - 1 ? "E" : "M"));
            }
            last = m.end();
        }
        for (int i = last; i < line.length(); i++) {
            labels.add("S");
        }
        return labels;
    }

    /**
     * Each character becomes one training line holding its gold label, one feature per template
     * and one feature for the previous gold label. The max-ent thereby learns per-label unigram
     * weights and label-to-label transition weights, which are then written into the two CRF
     * sections.
     */
    private static void crf(List<String> corpus, File model) throws IOException {
        List<CrfTemplate> templates = new ArrayList<>();
        for (String t : TEMPLATES) {
            templates.add(new CrfTemplate(t));
        }
        HashIndex featureNames = new HashIndex();
        List<String> samples = new ArrayList<>();
        for (String line : corpus) {
            String text = plain(line);
            List<String> labels = labels(line);
            // One column per token, which matches the xsize:1 written in the header.
            CrfSample sample = new CrfSample(text.length(), 1);
            for (int i = 0; i < text.length(); i++) {
                sample.addToken(String.valueOf(text.charAt(i)));
            }
            for (int i = 0; i < text.length(); i++) {
                StringBuilder s = new StringBuilder(labels.get(i));
                for (CrfTemplate template : templates) {
                    // A feature is written as "f" plus its index in featureNames, and the export
                    // loop maps that index back to the name.
                    s.append(" f").append(featureNames.indexOf(sample.extractFeature(template, i))).append(":1");
                }
                // Position 0 uses "_B-1" as its previous label. These start features are trained
                // but never written to the model.
                s.append(" f").append(featureNames.indexOf("B:" + (i == 0 ? "_B-1" : labels.get(i - 1)))).append(":1");
                samples.add(s.toString());
            }
        }
        Trained t = train(samples);
        StringBuilder text = new StringBuilder("[global]:\nxsize:1\n\n[y_names]:\n");
        for (int l = 0; l < t.labels.size(); l++) {
            text.append(t.labels.keyOf(l)).append('\n');
        }
        text.append("\n[template]:\n");
        for (String tmpl : TEMPLATES) {
            text.append(tmpl).append('\n');
        }
        // The lone "B" line declares the bigram template whose weights fill [b_features].
        text.append("B\n\n[u_features]:\n");
        StringBuilder bigrams = new StringBuilder("\n[b_features]:\n");
        // Weights are stored feature-major: feature f with label l sits at f * labelCount + l.
        for (int f = 0; f < t.features.size(); f++) {
            // t.features holds the "fN" tokens of the sample lines, and substring(1) recovers N,
            // the index into featureNames.
            String name = featureNames.keyOf(Integer.parseInt(((String) t.features.keyOf(f)).substring(1)));
            for (int l = 0; l < t.labels.size(); l++) {
                double w = t.weights[f * t.labels.size() + l];
                // Weights whose magnitude is below 1e-4 are left out of the sparse file.
                if (Math.abs(w) < 1e-4) {
                    continue;
                }
                String y = (String) t.labels.keyOf(l);
                // A previous-label feature becomes a bigram line such as "B u_B/u_E", followed by
                // a tab and the weight. The bigram section is appended after every unigram line.
                if (name.startsWith("B:")) {
                    String prev = name.substring(2);
                    if (!prev.startsWith("_B")) {
                        bigrams.append("B ").append(prev).append('/').append(y).append('\t').append(w).append('\n');
                    }
                } else {
                    text.append(name).append(' ').append(y).append('\t').append(w).append('\n');
                }
            }
        }
        Files.write(model.toPath(), (text.toString() + bigrams).getBytes(StandardCharsets.UTF_8));
    }

    /** Pairs "姓名1 姓名2 1|0": 1 when the second is how the speech recognizer may write the first. */
    private static void nameMatcher(List<String> pairs, File model) throws IOException {
        // Each line yields one sample labelled by its third field. Its real-valued "fN:value"
        // entries are the FeatureExtractor features of the first pinyin reading of each name.
        HashIndex featureNames = new HashIndex();
        List<String> samples = new ArrayList<>();
        for (String line : pairs) {
            String[] parts = line.split("\\s+");
            ZhStringPinyinUtils.PinyinResult p1 = ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(parts[0], false).get(0);
            ZhStringPinyinUtils.PinyinResult p2 = ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(parts[1], false).get(0);
            StringBuilder s = new StringBuilder(parts[2]);
            for (Map.Entry<String, Double> feature : FeatureExtractor.getInstance().genFeatures(p1, p2).entrySet()) {
                s.append(" f").append(featureNames.indexOf(feature.getKey())).append(':').append(feature.getValue());
            }
            samples.add(s.toString());
        }
        Trained t = train(samples);
        // With two classes the softmax equals a logistic regression whose weight is the
        // positive-class weight minus the other class's weight. f * 2 + 1 - positive selects that
        // other class, which assumes exactly two labels.
        int positive = t.labels.indexOf("1");
        StringBuilder text = new StringBuilder();
        for (int f = 0; f < t.features.size(); f++) {
            String name = featureNames.keyOf(Integer.parseInt(((String) t.features.keyOf(f)).substring(1)));
            double w = t.weights[f * 2 + positive] - t.weights[f * 2 + 1 - positive];
            // Spaces in feature names become underscores, so each line stays "name weight".
            text.append(name.replace(' ', '_')).append(' ').append(w).append('\n');
        }
        Files.write(model.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Training result: the weights are indexed by feature times label count plus label, using the
     * label and feature indexes that Samples built.
     */
    private static class Trained {
        HashIndex labels;
        HashIndex features;
        double[] weights;
    }

    /**
     * Parses each "label fN:value ..." line into Samples, then minimizes the conditional log loss
     * with L2 regularization (0.1) using the quasi-Newton minimizer. It starts from all-zero
     * weights sized to the loss's dimension.
     */
    private static Trained train(List<String> lines) {
        Samples samples = new Samples(new HashIndex(), new HashIndex());
        for (String line : lines) {
            samples.addSample(line);
        }
        LogConditionalLossFunction loss = new LogConditionalLossFunction(samples, 2);
        int dim = loss.domainDimension();
        Trained t = new Trained();
        t.weights = new QNMinimizer(new NewtonDirection(10, dim), new LineSearch(dim))
                .minimize(new L2RegDiffFunction(loss, 0.1), 1e-5, new double[dim], 200);
        t.labels = samples.getLabelIndex();
        t.features = samples.getFeatureIndex();
        return t;
    }
}
