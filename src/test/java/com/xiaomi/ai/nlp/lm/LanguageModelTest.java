/*
 * Trains a Katz back-off bigram model once per class, writing it to a temporary ARPA file. It then
 * checks direct and backed-off scores and that each context's probabilities sum to about one. The
 * tests also convert the ARPA file into a dictionary file plus a property file, and load the
 * property file both directly and from inside a zip. The in-memory, plain-ARPA and double-array
 * models must agree on lookups and scores.
 */
package com.xiaomi.ai.nlp.lm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.core.SmoothType;
import com.xiaomi.ai.nlp.lm.offline.DatModelBuilder;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Trains a Katz back-off bigram model, writes it, builds the double-array model and scores with each. */
public class LanguageModelTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static final String[] CORPUS = {
            "我 想 听 歌", "我 想 听 周杰伦 的 歌", "我 要 听 歌", "放 一首 歌", "我 想 看 电影",
            "我 要 看 电影", "放 一部 电影", "我 想 听 相声", "给 我 放 歌", "我 想 睡觉"};
    private static LanguageModel trained;
    private static File arpa;
    /**
     * Holds every corpus word plus </s>, but not <s>, because <s> is never predicted.
     */
    private static Set<String> vocabulary = new HashSet<>();

    @BeforeClass
    public static void train() throws Exception {
        List<List<String>> sources = new ArrayList<>();
        for (String line : CORPUS) {
            List<String> words = Arrays.asList(line.split(" "));
            sources.add(words);
            vocabulary.addAll(words);
        }
        // Adds </s> because each sentence's end is a predicted event, so it carries part of every
        // context's mass.
        vocabulary.add("</s>");
        arpa = folder.newFile("model.arpa");
        trained = new LanguageModel();
        // Trains the model and writes its ARPA text to the temp file that the double-array test
        // reads.
        trained.train(sources, Collections.<String, List<String>>emptyMap(), SmoothType.KATZ_BACKOFF, 2, arpa.getPath());
    }

    private static double score(String... ngram) {
        return trained.getNgramProb(Arrays.asList(ngram)).get("score").getAsDouble();
    }

    @Test
    public void seenBigramsScoreDirectlyAndUnseenOnesBackOff() {
        // A bigram seen in the corpus is reported with type "ngram".
        JsonObject seen = trained.getNgramProb(Arrays.asList("我", "想"));
        assertEquals("ngram", seen.get("type").getAsString());
        // 我 is followed by 想 6 times out of 9.
        assertTrue(score("我", "想") > Math.log10(0.5) && score("我", "想") < Math.log10(6.0 / 9));
        // 想 never precedes 电影, so its score comes from 想's back-off weight plus 电影's unigram.
        JsonObject unseen = trained.getNgramProb(Arrays.asList("想", "电影"));
        assertEquals("backoff", unseen.get("type").getAsString());
        assertTrue(score("想", "电影") < score("看", "电影"));
        // 跳舞 is outside the vocabulary, so the lookup reports type "unk".
        assertEquals("unk", trained.getNgramProb(Arrays.asList("我", "跳舞")).get("type").getAsString());
        // containsBigram2 takes the word first and its context second: "想 听" occurs in the corpus,
        // "听 想" does not.
        assertTrue(trained.containsBigram2("听", "想"));
        assertFalse(trained.containsBigram2("电影", "想"));
    }

    @Test
    public void backOffProbabilitiesSumToOne() {
        // <unk> keeps a fixed log probability of -40: its 1/T share of the unigram mass is missing.
        int tokens = 0;
        // Each line counts its words plus one </s>: 39 words over 10 lines gives 49 tokens.
        for (String line : CORPUS) {
            tokens += line.split(" ").length + 1;
        }
        // With 49 tokens, unkShare = 1/50 = 0.02.
        double unkShare = 1.0 / (tokens + 1);
        for (String context : Arrays.asList("<s>", "我", "想", "听", "放", "看", "歌")) {
            double sum = 0;
            for (String word : vocabulary) {
                sum += Math.pow(10, score(context, word));
            }
            // The tolerance of 0.04 allows for the unigram mass set aside for <unk> and not
            // credited back.
            assertEquals(context, 1.0, sum, 2 * unkShare);
        }
        double unigrams = 0;
        for (String word : vocabulary) {
            unigrams += Math.pow(10, score(word));
        }
        // Unigrams over the vocabulary should total 1 − 0.02 = 0.98.
        assertEquals(1.0 - unkShare, unigrams, 1e-4);
    }

    @Test
    public void doubleArrayModelBuiltFromTheCorpusFile() throws Exception {
        String text = new String(Files.readAllBytes(arpa.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("\\2-grams:"));
        File dic = new File(folder.getRoot(), "ngram-dict.dic");
        File prop = new File(folder.getRoot(), "ngram-prop.dic");
        // Arguments are the ARPA input, the dictionary output and the property output, in that
        // order.
        DatModelBuilder.main(new String[] {arpa.getPath(), dic.getPath(), prop.getPath()});
        LanguageModel dat = new LanguageModel(new FileInputStream(dic), new FileInputStream(prop));
        LanguageModel plain = new LanguageModel(arpa.getPath());
        // The property file read back from an archive, as a resource inside a jar is read.
        File zip = new File(folder.getRoot(), "ngram-prop.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ngram-prop.dic"));
            out.write(Files.readAllBytes(prop.toPath()));
        }
        // getNextEntry positions the stream at the entry's data, so the model constructor reads
        // the property bytes rather than zip headers.
        ZipInputStream zipped = new ZipInputStream(new FileInputStream(zip));
        zipped.getNextEntry();
        LanguageModel fromZip = new LanguageModel(new FileInputStream(dic), zipped);
        for (LanguageModel model : Arrays.asList(dat, plain, fromZip)) {
            assertTrue(model.containsUnigram("电影"));
            assertTrue(model.containsBigram("电影", "看"));
            assertFalse(model.containsBigram("电影", "听"));
            // bigramLogProb takes the word first and the context second, the reverse of the list
            // passed to getNgramProb, hence ("想","我") against score("我","想").
            JsonObject bigram = model.bigramLogProb("想", "我");
            assertEquals("bigram", bigram.get("type").getAsString());
            assertEquals(score("我", "想"), bigram.get("score").getAsDouble(), 1e-5);
            JsonObject backoff = model.bigramLogProb("电影", "想");
            assertEquals("prBow + unigram", backoff.get("type").getAsString());
            assertEquals(score("想", "电影"), backoff.get("score").getAsDouble(), 1e-5);
            // An unknown unigram gets the fixed floor of −40 in all three models.
            assertEquals(-40.0, model.logUnigramProb("跳舞"), 1e-6);
        }
    }

    @Test
    public void unknownWordBacksOffInAModelWithoutUnk() throws Exception {
        // Each line is a log probability, a word and an optional back-off weight, with no <unk>
        // entry. An unknown word still scores −40.
        LanguageModel model = new LanguageModel(new ByteArrayInputStream(
                "-1.0\t我\t-0.5\n-1.0\t想\n".getBytes(StandardCharsets.UTF_8)));
        assertEquals(-40.0, model.bigramLogProb("跳舞", "我").get("score").getAsDouble(), 1e-6);
    }
}
