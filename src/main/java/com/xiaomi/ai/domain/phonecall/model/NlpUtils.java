/*
 * Static helpers that prepare text for the tagging model and read its tab-separated resource
 * files. getCharIds turns a query into at most MAX_LENGTH integer ids, mapping each ASCII digit
 * and each ASCII letter to one shared class id and every other character through the vocabulary
 * map. The loaders read a stream line by line and close the reader when done. processQuery
 * lowercases a query and replaces every digit with FAKE_NUM.
 */
package com.xiaomi.ai.domain.phonecall.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NlpUtils {
    /**
     * Matches a single digit; processQuery uses it to find digits to replace.
     */
    static final Pattern numPattern = Pattern.compile("\\d");

    /**
     * Upper bound on ids per query; later characters are dropped.
     */
    public static final int MAX_LENGTH = 30;
    public static final String NONE_TAG = "O";
    public static final String PAD = "PAD";
    public static final String UNK = "UNK";
    public static final String DIGIT = "DIGIT";
    public static final String LETTER = "LETTER";
    public static final String FAKE_NUM = "$NUM$";

    /**
     * char2idx must contain the UNK, DIGIT and LETTER keys, or unboxing a null throws
     * NullPointerException. Only ASCII digits and letters are collapsed. Example: "ab1你" with 你
     * absent from the map gives [LETTER, LETTER, DIGIT, UNK] ids.
     */
    public static int[] getCharIds(String query, Map<String, Integer> char2idx) {
        int length = Math.min(query.length(), MAX_LENGTH);
        int[] queryIds = new int[length];

        // 取各个类别的id值
        int unk = char2idx.get(UNK);
        int digit = char2idx.get(DIGIT);
        int letter = char2idx.get(LETTER);

        char[] chars = query.toCharArray();

        int idx = 0;
        for (char ch : chars) {
            if (Pattern.matches("[0-9]", String.valueOf(ch))) {
                queryIds[idx] = digit;
            } else if (Pattern.matches("[a-zA-Z]", String.valueOf(ch))) {
                queryIds[idx] = letter;
            } else {
                queryIds[idx] = char2idx.containsKey(String.valueOf(ch)) ? char2idx.get(String.valueOf(ch)) : unk;
            }
            idx++;
            // Stops once the array is full, so a 40-character query yields 30 ids; an empty query
            // never enters the loop and yields an empty array.
            if (idx > (length - 1)) {
                break;
            }
        }

        return queryIds;
    }

    /**
     * Each line is tab-split and the tag in the given column is taken, so "B-TGT" yields "TGT" and
     * "O" is skipped. A line with too few columns, or a tag without a hyphen, throws
     * ArrayIndexOutOfBoundsException; repeated names collapse in the set.
     */
    public static Set<String> getSlotNames(InputStream inputStream, int column) throws IOException {
        Set<String> result = new HashSet<>();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = br.readLine()) != null) {
            String[] lineArray = line.split("\\t");
            if (!lineArray[column].equals(NONE_TAG)) {
                String slotName = lineArray[column].split("-")[1];
                result.add(slotName);
            }
        }
        br.close();
        return result;
    }

    /**
     * Each line is trimmed; blank lines stay in the list as empty strings.
     */
    public static List<String> loadList(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        List<String> result = new ArrayList<>();
        String line;
        while ((line = br.readLine()) != null) {
            result.add(line.trim());
        }
        br.close();
        return result;
    }

    /**
     * Expects "index<TAB>value" lines; a repeated index keeps the last value, and a non-numeric
     * index throws NumberFormatException.
     */
    public static Map<Integer, String> loadMapIndexToString(InputStream inputStream) throws IOException {
        Map<Integer, String> result = new HashMap<>();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = br.readLine()) != null) {
            String[] lineArray = line.split("\\t");
            result.put(Integer.parseInt(lineArray[0]), lineArray[1]);
        }
        br.close();
        return result;
    }

    /**
     * Reverse layout of loadMapIndexToString: "string<TAB>index", last duplicate wins.
     */
    public static Map<String, Integer> loadMapStringToIndex(InputStream inputStream) throws IOException {
        Map<String, Integer> result = new HashMap<>();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = br.readLine()) != null) {
            String[] lineArray = line.split("\\t");
            result.put(lineArray[0], Integer.parseInt(lineArray[1]));
        }
        br.close();
        return result;
    }

    public static String processQuery(String query) {
        query = query.toLowerCase();

        Matcher m = numPattern.matcher(query);

        // The matcher scans the original lowered string while query is rebuilt; replace swaps
        // every occurrence of the found digit, so later hits of the same digit change nothing.
        // FAKE_NUM holds no digit, so no loop forms. Example: "Call 12" becomes "call $NUM$$NUM$".
        while (m.find()) {
            query = query.replace(m.group(), FAKE_NUM);
        }

        return query;
    }


}
