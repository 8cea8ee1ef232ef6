/*
 * Loads or trains an n-gram language model and answers log-probability queries about words and
 * word pairs. The text and binary constructors fill a double-array trie whose result for a
 * space-joined n-gram is used as a position in the ngrams list, which holds that n-gram's log
 * probability and backoff weight. The ARPA-style constructor and the training methods instead fill
 * a BaseSmooth (KatzBackoff), and training also counts n-grams from tokenized sentences. While
 * loading, slot tags of the form "<any>/name" are also stored once for each value listed for that
 * slot. bigramLogProb, logUnigramProb, logBowProb and the contains checks read the trie, while
 * getNgramProb and insert need smooth to be set first.
 */
package com.xiaomi.ai.nlp.lm.core;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lm.data.DoubleArrayTrie;
import com.xiaomi.ai.nlp.lm.data.NgramCorpusData;
import com.xiaomi.ai.nlp.lm.data.NgramInfo;
import com.xiaomi.ai.nlp.lm.smooth.BaseSmooth;
import com.xiaomi.ai.nlp.lm.smooth.KatzBackoff;
import com.xiaomi.ai.nlp.lm.util.NgramHelper;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description the language model class. it could be trained and inference to calculate log probablity.
 */
public class LanguageModel {
    public enum SourceType {
        LABEL_SYSTEM,
        THIRD_CORPUS,
    }
    /**
     * Score returned when neither the word nor "<unk>" is a trie key.
     */
    private static final float DEFAULT_LOG_PROB = -40.f;
    private static final String DOCS_URL = "http://git.example/ai-service/ai-common-libs/tree/master/nlp-ai/nlp-parser/docs/lm";
    /**
     * Longest n-gram length counted by loadCorpusData; only setOrder, train and trainToArpaText
     * set it, so every constructor leaves it at 0.
     */
    private int order;
    /**
     * Trie lookups return a position in ngrams, so the trie and the list must always be replaced
     * together and kept in the same order.
     */
    private DoubleArrayTrie trie = new DoubleArrayTrie();
    private List<NgramInfo> ngrams = new ArrayList<>();
    /**
     * Keyed by slot name without the "<any>/" prefix; it is read only while a model is being
     * loaded.
     */
    private Map<String, List<String>> slotValues = new HashMap<>();
    /**
     * Stays null unless the ARPA constructor, train, trainToArpaText or setSmooth assigns it.
     */
    private BaseSmooth smooth;

    public LanguageModel() {
    }

    /**
     * load language model from a format file.
     * 
     * @param inputStream lm file, line format [logprob]\t[ngram]\t[bow]
     * @throws IOException
     */
    public LanguageModel(InputStream inputStream) throws IOException {
        // readNgramInfos sorts the list before buildTrie, so trie keys and list positions come
        // from the same sorted order.
        readNgramInfos(inputStream, ngrams);
        buildTrie(ngrams);
    }
    /**
     * load language model from two prepared files. 
     * 
     * @param lmFile double-array trie file, called binary language model file.
     * @param lmDataFile store ngram prob and bow. each ngram has two floats, prob then bow, 8 bytes in total
     * @throws IOException
     */
    public LanguageModel(InputStream lmFile, InputStream lmDataFile) throws IOException {
        trie.open(lmFile);
        lmFile.close();

        // read lm data file
        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(lmDataFile, 16384));
        // Each record is two big-endian floats, log probability then backoff weight; record i must
        // belong to trie key i, since queries use the trie result as the list position.
        float bow, logProb;
        while (true) {
            try {
                logProb = dataInputStream.readFloat();
                bow = dataInputStream.readFloat();
            } catch (EOFException e) {
                // EOF ends the loop; a final record holding only one float is dropped.
                break;
            }
            // The n-gram text is left empty because the keys live only in the prebuilt trie; both
            // halves of the pair hold the same log probability.
            ngrams.add(new NgramInfo("", Pair.of(logProb, logProb), bow));
        }

        dataInputStream.close();
        lmDataFile.close();
    }
    
    /**
     * load language model from a format file. this file has slot information in slotValues, slot tag is "<any>/.+". slot data is "Map<String, List<String>> slotValues".
     *
     * @param inputStream lm file
     * @param slotValues slot tag to list of slot value.
     * @throws IOException
     */
    public LanguageModel(InputStream inputStream, Map<String, List<String>> slotValues) throws IOException {
        // Assigned before reading so readNgramInfos can expand the slot tags.
        this.slotValues = slotValues;
        readNgramInfos(inputStream, ngrams);
        buildTrie(ngrams);
    }

    /**
     * load arpa language model with slot value dict
     * @param arpaInputStream
     * @param slotValues
     * @param maxOrder
     */
    public LanguageModel(InputStream arpaInputStream, Map<String, List<String>> slotValues, int maxOrder) throws IOException {
        // smooth must exist before loadArpa, because each parsed line goes through insert, which
        // forwards to it.
        smooth = new KatzBackoff(maxOrder);
        this.slotValues = slotValues;
        loadArpa(arpaInputStream);
    }

    /**
     * load language model from a format file.
     *
     * @param lmFileName lm file path
     * @throws IOException
     */
    public LanguageModel(String lmFileName) throws IOException {
        // The stream opened here is closed by readNgramInfos in its finally block.
        this(new FileInputStream(new File(lmFileName)));
    }

    private void writeToFile(NgramCorpusData ngramCorpusData, String lmFilename) throws IOException {
        // A blank file name skips writing; the writer is closed in finally even when write fails.
        if (!StringUtils.isBlank(lmFilename)) {
            FileWriter fw = null;
            try{
                fw  = new FileWriter(lmFilename);
                fw.write(ngramCorpusData.toString());
            } finally{
                if (fw != null){
                    fw.close();
                }
            }
        }
    }

    private void loadArpa(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines without a tab, such as headers and blank lines, are skipped.
            if (!line.contains("\t")) {
                continue;
            }
            String[] info = line.split("\\t");
            // A line like "-1.2\t" splits to one field because trailing empty strings are dropped,
            // so it is rejected here.
            if (info.length < 2) {
                throw new IOException("invalid language model format.");
            }
            double prob = Double.parseDouble(info[0]);
            List<String> ngram = Arrays.asList(info[1].split(" "));
            // Lines without a third field get a log backoff weight of 0.
            double bow = info.length == 3 ? Double.parseDouble(info[2]) : 0;

            insert(ngram, prob, bow);
            // expand slot tags "<any>/${slot}" into each of their slot values
            for (Map.Entry<String, List<String>> slotName2Values : slotValues.entrySet()) {
                // Example: line "-0.5\t<any>/x y" with slot x mapped to [a, b] inserts "<any>/x
                // y", then "<any>/a y" and "<any>/b y", each with the same prob and bow.
                if (ngram.contains("<any>/" + slotName2Values.getKey())) {
                    for (String value : slotName2Values.getValue()) {
                        ngram = Arrays.asList(info[1].trim().replace("<any>/" + slotName2Values.getKey(), "<any>/" + value).split(" "));
                        insert(ngram, prob, bow);
                    }
                }
            }
        }
    }

    /**
     * Reads lines of "logprob\tngram[\tbow]" into ngramInfos, adds one entry per slot value for
     * each slot tag found, then sorts the list for buildTrie.
     */
    private void readNgramInfos(InputStream inputStream, List<NgramInfo> ngramInfos) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        // sorted ngram data set
        try {
        while ((line = reader.readLine()) != null) {
            if (!line.contains("\t")) {
                continue;
            }
            String[] info = line.split("\\t");
            if (info.length < 2) {
                throw new IOException("language model file format error: " + line);
            }
            float prob = Float.parseFloat(info[0]);
            String ngram = info[1];
            float bow = info.length == 3 ? Float.parseFloat(info[2]) : 0;
            // Both pair halves hold the same value, so bigramLogProb's getLeft and getRight reads
            // agree for entries from this file.
            ngramInfos.add(new NgramInfo(ngram.trim(), Pair.of(prob, prob), bow));
            // expand slot tags "<any>/${slot}" into each of their slot values
            for (Map.Entry<String, List<String>> slotName2Values : slotValues.entrySet()) {
                // The tag must be a whole space-separated token; replaceAll on the token list then
                // swaps only whole tokens.
                if (Arrays.asList(ngram.trim().split(" ")).contains("<any>/" + slotName2Values.getKey())) {
                    for (String value : slotName2Values.getValue()) {
                        List<String> words = new ArrayList<>(Arrays.asList(ngram.trim().split(" ")));
                        Collections.replaceAll(words, "<any>/" + slotName2Values.getKey(), "<any>/" + value);
                        ngramInfos.add(new NgramInfo(StringUtils.join(words, " "),
                                Pair.of(prob, prob), bow));
                    }
                }
            }
        }
        } finally {
            // Closing in finally releases the stream even when a line fails to parse.
            reader.close();
        }
        // Sorted by NgramInfo's natural ordering, which buildTrie then takes as key order.
        Collections.sort(ngramInfos);
    }

    /**
     * Build language model as double array trie
     *
     * @param ngramInfos
     */
    private void buildTrie(List<NgramInfo> ngramInfos) {
        // Keys are taken in list order, so trie result i points to ngramInfos element i.
        List<String> keyset = new ArrayList<>();
        for (NgramInfo ngram : ngramInfos) {
            keyset.add(ngram.getNgram());
        }

        // build the index for sequence data
        DoubleArrayTrie _trie = new DoubleArrayTrie();
        int ret = _trie.build(keyset);
        // A nonzero build result throws before any field is assigned, leaving the previous trie
        // and list in place.
        if (ret != 0){
            throw new RuntimeException("language model loaded to double array trie failed!");
        }
        this.trie = _trie;
        this.ngrams = ngramInfos;
    }

    /**
     * get bigram prob and info
     * 
     * @param word
     * @param prevWord
     * @return
     */
    public JsonObject bigramLogProb(String word, String prevWord) {
        // Returns JSON with "type" saying which rule produced "score"; an exact bigram hit uses
        // that entry's probability directly.
        JsonObject result = new JsonObject();
        // Built the same way stored keys are joined, with one space between words.
        String ngram = prevWord + " " + word;
        int index = trie.exactMatchSearch(ngram);

        Number logProb = null;
        // Example: bigram missing, word's log prob -2.5 and prevWord's log backoff -0.3 give score
        // -2.8 with type "prBow + unigram".
        if (index == -1) {
            // p(word) = P(word|prevWord) = bow(prevWord) * P(word)
            // log(p) = log(bow) + log(P)
            int priIdx = trie.exactMatchSearch(word);
            if (priIdx == -1){
                // Unknown words fall back to the "<unk>" entry when the model has one.
                priIdx = trie.exactMatchSearch("<unk>");
            }
            int prIdx = trie.exactMatchSearch(prevWord);
            if (prIdx != -1 && priIdx != -1) {
                result.addProperty("type", "prBow + unigram");
                logProb = ngrams.get(priIdx).getLogProb().getRight() + ngrams.get(prIdx).getLogBow();
            } else {
                result.addProperty("type", "unigram");
                if (priIdx != -1){
                    logProb = ngrams.get(priIdx).getLogProb().getRight();
                } else {
                    logProb = DEFAULT_LOG_PROB;
                }
            }
        } else {
            result.addProperty("type", "bigram");
            logProb = ngrams.get(index).getLogProb().getLeft();
        }
        result.addProperty("score", logProb);
        return result;
    }

    /**
     * check is contains bigram word:prevWord
     *
     * @param word
     * @param prevWord
     * @return
     */
    public boolean containsBigram(String word, String prevWord) {
        String ngram = prevWord + " " + word;
        int idx = trie.exactMatchSearch(ngram);
        return idx != -1;
    }

    /**
     * check is contains bigram word:prevWord by smooth
     *
     * @param word
     * @param prevWord
     * @return
     */
    public boolean containsBigram2(String word, String prevWord) {
        // Without a smoother this is the plain trie check; otherwise it is true only when the
        // smoother reports type "ngram" with a score other than -1000.0.
        if (smooth==null){
            return containsBigram(word,prevWord);
        }
        List<String> ngram = new ArrayList<>();
        ngram.add(prevWord);
        ngram.add(word);
        JsonObject info = smooth.getNgramProb(ngram);
        return info.get("type").getAsString().equals("ngram") && info.get("score").getAsDouble()!=-1000.0;
    }


    /**
     * check is contains unigram word
     *
     * @param word
     * @return
     */
    public boolean containsUnigram(String word) {
        // True only for an exact key, so unknown words return false even when "<unk>" exists.
        int idx = trie.exactMatchSearch(word);
        return idx != -1;
    }

    /**
     * get certain ngram prob and info by smooth
     * 
     * @param words, ngram words, if bigram its size should be 2
     * @return
     */
    public JsonObject getNgramProb(List<String> words) {
        // Requires smooth to be non-null.
        return smooth.getNgramProb(words);
    }

    public int getOrder() {
        return order;
    }

    public BaseSmooth getSmooth() {
        return smooth;
    }

    public void insert(List<String> ngram, double prob, double bow) {
        // Requires smooth to be non-null; used by loadArpa for each line and each slot expansion.
        smooth.insert(ngram, prob, bow);
    }

    public NgramCorpusData loadCorpusData(List<List<String>> textArray) {
        // Counts n-grams of lengths 1 to order; index 0 stays an unused empty map so list index
        // equals n-gram length.
        List<Map<String, NgramCorpusData.NgramInfo>> ngrams = new ArrayList<>(order + 1);
        for (int i = 0; i <= order; i++) {
            ngrams.add(new HashMap<String, NgramCorpusData.NgramInfo>());
        }
        Set<String> vocab = new HashSet<>();
        int nWord = 0;
        for (List<String> text : textArray) {
            List<String> newText = new ArrayList<>();
            newText.add("<s>");
            for (String word : text) {
                if (StringUtils.isBlank(word)) {
                    continue;
                }
                if (word.contains("/")) {
                    String[] slotArr = word.split("/");
                    // "tok/eps" and "<any>/slot" are kept as they are but must contain exactly one
                    // '/'.
                    if (word.endsWith("/eps") || word.startsWith("<any>/")) {
                        if (slotArr.length != 2) {
                            throw new IllegalArgumentException(
                                    "format of corpus data should be token/eps or <any>/slot, format error: " + word
                                            + " ref: " + DOCS_URL);
                        }
                    } else if (word.startsWith("eps/")) {
                        // match: eps/token format word, change to token/eps
                        if (slotArr.length != 2) {
                            throw new IllegalArgumentException(
                                    "eps token should only contain one \'/\', format error: " + word
                                            + " ref: " + DOCS_URL);
                        }
                        // Example: "eps/hi" becomes "hi/eps".
                        word = String.format("%s/%s", slotArr[1], slotArr[0]);
                    } else {
                        // match: token/slot format word, change to <any>/slot
                        if (slotArr.length != 3) {
                            throw new IllegalArgumentException(
                                    "slot token should only contain two \'/\', format error: " + word
                                            + " ref: " + DOCS_URL);
                        }
                        // Any other slash form needs exactly three parts; "a/b/c" becomes
                        // "<any>/a".
                        word = String.format("<any>/%s", slotArr[0]);
                    }
                }
                newText.add(word);
            }
            newText.add("</s>");
            // A sentence with only "<s>" and "</s>" adds no counts, though textArray.size() below
            // still includes it.
            if (newText.size() == 2) {
                continue;
            }
            vocab.addAll(newText);
            // Each token except "<s>" counts; "a b" becomes "<s> a b </s>" and adds 3.
            nWord += newText.size() - 1;

            for (int i = 1; i <= order; i++) {
                // Every string NgramHelper.extract returns for length i gets its count raised by
                // one, or starts at one.
                for (String ki : NgramHelper.extract(newText, i)) {
                    if (ngrams.get(i).containsKey(ki)) {
                        NgramCorpusData.NgramInfo info = ngrams.get(i).get(ki);
                        info.setCount(info.getCount() + 1);
                    } else {
                        NgramCorpusData.NgramInfo info = new NgramCorpusData.NgramInfo();
                        info.setCount(1);
                        ngrams.get(i).put(ki, info);
                    }
                }
            }
        }
        NgramCorpusData.NgramInfo unkInfo = new NgramCorpusData.NgramInfo();
        unkInfo.setCount(1);
        // "<unk>" is given count 1, replacing any count it had from the text; the extra one in
        // nWord + 1 below matches it.
        ngrams.get(1).put("<unk>", unkInfo);
        // Passes the count tables, the token total, vocabulary size and sentence count.
        return new NgramCorpusData(ngrams, nWord + 1, vocab.size(), textArray.size());
    }

    /**
     * get a certain word's bow in language model.
     *
     * @param word
     * @return
     */
    public float logBowProb(String word) {
        int idx = trie.exactMatchSearch(word);
        // A missing word gets log backoff 0, so it adds nothing when summed with a unigram score.
        return idx == -1 ? 0.f : ngrams.get(idx).getLogBow();
    }
    /**
     * get a certain word's unigram probablity in language model.
     *
     * @param word
     * @return
     */
    public float logUnigramProb(String word) {
        int unigramIndex = trie.exactMatchSearch(word);
        if (unigramIndex == -1) {
            unigramIndex = trie.exactMatchSearch("<unk>");
        }
        // Falls back first to "<unk>", then to -40 when "<unk>" is not a key either.
        return unigramIndex != -1 ? ngrams.get(unigramIndex).getLogProb().getRight() : DEFAULT_LOG_PROB;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSmooth(BaseSmooth smooth) {
        this.smooth = smooth;
    }

    // train language model with katz backoff algorithm
    public void train(List<List<String>> sources, Map<String, List<String>> slotValue, SmoothType smoothType,
            int maxOrder, String lmFilename) throws IOException {
        // Any maxOrder above 9 is rejected; 9 itself passes.
        if (maxOrder>9) {
            throw new IllegalArgumentException("order should be less than 9");
        }
        // order must be set before loadCorpusData, because it decides how many count tables are
        // built.
        this.order = maxOrder;
        NgramCorpusData ngramCorpusData = loadCorpusData(sources);
        smooth = new KatzBackoff(maxOrder);
        // Estimation runs on the counts before the backoff trie is created from the same corpus
        // data.
        smooth.estimate(ngramCorpusData);
        smooth.createBackoffTrie(ngramCorpusData, slotValue);
        // Writes the corpus data's text form after smoothing, and only when lmFilename is not
        // blank.
        writeToFile(ngramCorpusData, lmFilename);
    }

    // train and return the corpus data as text
    @Deprecated
    public String trainToArpaText(List<List<String>> sources, Map<String, List<String>> slotValue, SmoothType smoothType, int maxOrder){
        if (maxOrder>9) {
            throw new IllegalArgumentException("order should be less than 9");
        }
        // Same steps as train, but the result is returned as a string instead of being written to
        // a file.
        this.order = maxOrder;
        NgramCorpusData ngramCorpusData = loadCorpusData(sources);
        smooth = new KatzBackoff(maxOrder);
        smooth.estimate(ngramCorpusData);
        smooth.createBackoffTrie(ngramCorpusData, slotValue);
        return ngramCorpusData.toString();
    }
}
