/*
 * Runs a TensorFlow saved model that gives one tag per query character and turns the tag sequence
 * into Entity spans. init or testInit must run first: loadResource opens the model session and
 * loads the character map, the id-to-tag map and the slot name set, all of which stay null until
 * then. getPrediction encodes the query with NlpUtils.getCharIds, feeds it to the session and maps
 * the output ids back to tag strings. parseTags then finds chunk boundaries through
 * isCurrentChunkStart and isPreviousChunkEnd and groups the spans by slot name.
 */
package com.xiaomi.ai.domain.phonecall.model;

import static com.xiaomi.ai.domain.phonecall.model.NlpUtils.NONE_TAG;
import static com.xiaomi.ai.domain.phonecall.model.NlpUtils.getCharIds;
import static com.xiaomi.ai.domain.phonecall.model.NlpUtils.getSlotNames;
import static com.xiaomi.ai.domain.phonecall.model.NlpUtils.loadMapIndexToString;
import static com.xiaomi.ai.domain.phonecall.model.NlpUtils.loadMapStringToIndex;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.lattice.entity.Entity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tensorflow.SavedModelBundle;
import org.tensorflow.Session;
import org.tensorflow.Tensor;

public class Tagger {
    private static final Logger LOGGER = LoggerFactory.getLogger(Tagger.class);
    /**
     * The model directory is appended to the classpath root, while the two encoding files are
     * opened through EdgeUpdatedResourceLoader.
     */
    static final String modelDir = "model/lstm_crf";  // tf模型文件夹相对于父文件的路径
    static final String char2idxFile = "model/lstm_crf/encodings/char2idx.txt";  // char2idx.txt相对于父文件的路径
    static final String idx2tagFile = "model/lstm_crf/encodings/idx2tag.txt";  // idx2tag.txt相对于父文件的路径

    /**
     * These fields stay null until loadResource runs; getPrediction and parseTags dereference
     * them.
     */
    private SavedModelBundle bundle = null;
    private Map<String, Integer> character2idx = null;
    private Map<Integer, String> idx2tag = null;
    /**
     * Slot names from column 1 of the idx2tag file; parseTags keys its span buckets by them.
     */
    public Set<String> slotNames = null;
    private Session session = null;

    /**
     * 基于固定规则，修正单点情况下的标签
     */
    public static List<String> fixSingletonTag(List<String> tags) {
        // A one-tag list comes back as the same list; this also keeps the tags.get(1) lookup below
        // in range. An empty list gives an empty result.
        if (tags.size() == 1) {
            return tags;
        }

        String[] result = new String[tags.size()];
        int i = 0;
        // A non-O tag whose neighbours are all O becomes O. Neighbours are read from the input
        // list, so one change never affects the next decision. Example: [B-X, O, I-Y, O] becomes
        // [O, O, O, O].
        for (String tag : tags) {
            result[i] = tag;
            if (i == 0) {  // first token
                if (!tag.equals(NONE_TAG) && tags.get(1).equals(NONE_TAG)) {
                    result[0] = NONE_TAG;
                }
            } else if (i == tags.size() - 1) {  // last token
                if (!tag.equals(NONE_TAG) && tags.get(i - 1).equals(NONE_TAG)) {
                    result[tags.size() - 1] = NONE_TAG;
                }
            } else {  // middle token
                if (!tag.equals(NONE_TAG) && tags.get(i - 1).equals(NONE_TAG) && tags.get(i + 1).equals(NONE_TAG)) {
                    result[i] = NONE_TAG;
                }
            }

            i += 1;
        }

        return new ArrayList<>(Arrays.asList(result));
    }

    public static boolean isCurrentChunkStart(String prevTag, String tag) {
        String[] prevTagArray = splitTag(prevTag);
        String[] tagArray = splitTag(tag);

        if (tagArray[0].equals(NONE_TAG)) {  // current tag type is "O"
            return false;
        }
        if (prevTagArray[0].equals(NONE_TAG)) {  // previous tag type is "O"
            return true;
        }
        if (!prevTagArray[1].equals(tagArray[1])) {  // different tag names
            return true;
        }

        // current tag name is same
        if (tagArray[0].equals("B")) {  // always a new chunk
            return true;
        }

        return false;
    }

    /**
     * Mirrors isCurrentChunkStart, so any non-O tag that starts a chunk after a non-O tag also
     * closes the previous chunk, keeping begin and end lists in step.
     */
    public static boolean isPreviousChunkEnd(String prevTag, String tag) {
        String[] prevTagArray = splitTag(prevTag);
        String[] tagArray = splitTag(tag);
        if (prevTagArray[0].equals(NONE_TAG)) {  // previous tag type is "O"
            return false;
        }
        if (tagArray[0].equals(NONE_TAG)) {  // current tag type is "O"
            return true;
        }
        if (!prevTagArray[1].equals(tagArray[1])) {  // different tag names
            return true;
        }

        // current tag name is same
        if (tagArray[0].equals("B")) {  // always a new chunk
            return true;
        }

        return false;
    }

    public static SavedModelBundle loadModel(String modelPath) {
        LOGGER.info("begin to load model from path:" + modelPath);
        // Loads the saved model under the "serve" tag set.
        return SavedModelBundle.load(modelPath, "serve");
    }

    /**
     * @param path 目录
     * @throws IOException
     */
    private void loadResource(String path) throws IOException {
        // The path is concatenated with no separator, so it must end with "/", as the classpath
        // root path from init does.
        bundle = loadModel(path + Tagger.modelDir);
        session = bundle.session();
        character2idx = loadMapStringToIndex(EdgeUpdatedResourceLoader.getResourceStream(Tagger.char2idxFile));
        idx2tag = loadMapIndexToString(EdgeUpdatedResourceLoader.getResourceStream(Tagger.idx2tagFile));
        // The idx2tag file is opened a second time because the first loader closed its stream;
        // column 1 holds the tag in its "index<TAB>tag" lines.
        slotNames = getSlotNames(EdgeUpdatedResourceLoader.getResourceStream(Tagger.idx2tagFile), 1);
    }

    public static void main(String[] args) throws IOException {
        Tagger tagger = new Tagger();
        tagger.init();

        String text = "拨打我的电话";
        for (Entity ps : tagger.parseTags(text, tagger.getPrediction(text), false)) {
            System.out.println("value is " + ps);
        }
    }

    /**
     * Any tag other than "O" is split on hyphens; a tag with no hyphen gives a one-element array,
     * and callers reading index 1 would throw.
     */
    public static String[] splitTag(String tag) {
        // "O" -- "O", ""
        // "B-TGT" -- "B", "TGT"
        // "I-TGT" -- "I", "TGT"
        if (tag.equals(NONE_TAG)) {
            return new String[]{NONE_TAG, ""};
        } else {
            return tag.split("-");
        }
    }

    public List<String> getPrediction(String query) {
        List<String> result;

        // A one-character query gets a single O tag without running the model.
        if (query.length() == 1) {
            return new ArrayList<>(Arrays.asList(NONE_TAG));
        }

        // ids are capped at MAX_LENGTH, so longer queries get only 30 tags.
        int[] ids = getCharIds(query, character2idx);
        // A batch of one row of long ids, its true length, and keep_prob 1.
        long[][] query1 = new long[][]{Arrays.stream(ids).mapToLong(i -> i).toArray()};
        int[] length = new int[]{ids.length};
        float[] keepProb = new float[]{1};

        Tensor queryTensor = Tensor.create(query1);
        Tensor lengthTensor = Tensor.create(length);
        Tensor keepProbTensor = Tensor.create(keepProb);

        // The feed names and the fetched tensor name must match the graph, or run throws.
        Tensor<?> prediction = session.runner()
                .feed("query", queryTensor)
                .feed("length", lengthTensor)
                .feed("keep_prob", keepProbTensor)
                .fetch("tagging/prediction:0")
                .run()
                .get(0);

        // The destination shape [1][ids.length] must match the output tensor's shape, or copyTo
        // throws.
        int[][] matrix = new int[1][ids.length];
        prediction.copyTo(matrix);

        // Tensors hold native memory and are closed by hand.
        prediction.close();
        queryTensor.close();
        lengthTensor.close();
        keepProbTensor.close();

        result = new ArrayList<>();
        for (int i = 0; i < matrix[0].length; i++) {
            // An id missing from idx2tag adds a null tag, which splitTag would later fail on.
            result.add(idx2tag.get(matrix[0][i]));
        }

        return result;
    }

    // 加载配置项目
    public void init() throws IOException {
        String path = this.getClass().getResource("/").getPath();
        loadResource(path);
    }

    /**
     * @param original          原始字符串
     * @param tags              解析出来的每个token的标签
     * @param ignoreSingleChar  是否去除单个token的实体
     * @return                  Entity的list
     */
    public List<Entity> parseTags(String original, List<String> tags, boolean ignoreSingleChar) {
        // Example: original "abcd", tags [B-X, I-X, O, B-Y]. Step 0 begins at 0; step 2 ends at 1;
        // step 3 begins at 3 and, being last and non-O, ends at 3. Pairs (0,1) and (3,3) give "ab"
        // as X over [0,2) and "d" as Y over [3,4).
        List<Entity> result;

        Map<String, List<Entity>> typedSpans = new HashMap<>();
        List<Integer> beginList = new ArrayList<>();
        List<Integer> endList = new ArrayList<>();
        List<String> typeList = new ArrayList<>();

        result = new ArrayList<>();

        for (String slotName : slotNames) {
            typedSpans.put(slotName, new ArrayList<>());
        }

        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            String[] tagArray = splitTag(tag);
            // Slot name per position ("" for O), read later at each chunk's begin index.
            typeList.add(tagArray[1]);

            if (i == 0) {  // first tag
                if (!tagArray[0].equals(NONE_TAG)) {
                    beginList.add(i);
                }
            } else {  // middle as well as the last tag
                if (isCurrentChunkStart(tags.get(i - 1), tag)) {
                    beginList.add(i);
                }
                if (isPreviousChunkEnd(tags.get(i - 1), tag)) {
                    endList.add(i - 1);
                }
                // The last non-O tag closes whatever chunk is still open.
                if (i == tags.size() - 1 && !tagArray[0].equals(NONE_TAG)) {
                    endList.add(i);
                }
            }
        }

        for (int i = 0; i < beginList.size(); i++) {
            int begin = beginList.get(i);
            // The i-th begin pairs with the i-th end, relying on the two lists growing in step.
            int end = endList.get(i);
            // Tags index characters of original, so tags must not outnumber its characters.
            String tokenStr = original.substring(begin, end + 1);
            String slotName = typeList.get(beginList.get(i));

            if (ignoreSingleChar) {
                if (tokenStr.length() != 1) {
                    // typedSpans.get returns null for a slot name missing from slotNames, which
                    // throws here.
                    typedSpans.get(slotName).add(new Entity(begin,
                            end + 1,
                            tokenStr,
                            tokenStr,
                            slotName));
                }
            } else {
                typedSpans.get(slotName).add(new Entity(begin,
                        end + 1,
                        tokenStr,
                        tokenStr,
                        slotName));
            }
        }

        // Output is grouped by slot in the set's iteration order, with spans kept in query order
        // within each slot.
        for (String slotName : slotNames) {
            if (typedSpans.get(slotName).size() != 0) {
                result.addAll(typedSpans.get(slotName));
            }
        }

        return result;
    }

    /*
     * only for test
     */
    public void testInit(String path) {
        // IOException is logged, not rethrown, so a failed load leaves fields null.
        try {
        loadResource(path);
        }catch(IOException e){
            LOGGER.error("load model error!" + e.getMessage());
        }
    }
}
