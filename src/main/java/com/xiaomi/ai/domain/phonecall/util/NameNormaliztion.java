/*
 * Turns a contact name string into a map from name variants to weights in the range 0.5 to 1.0,
 * which is presumably used to match spoken names against contacts. The single shared instance
 * loads a surname-to-rank table and groups of relative-term synonyms when it is built, and only
 * reads them after that. getNormNameMap adds cleaned-up forms and synonyms at weight 1.0. It then
 * picks the best letter run with getBestField and emits the full name and given-name forms at
 * lower weights, splitting with the tokenizer when no fixed length pattern fits.
 */
package com.xiaomi.ai.domain.phonecall.util;

import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.tokenizer.util.TokenizerSingleton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NameNormaliztion {
    private static final String RELATIVE_SYNONYM_FILE = "relative-synonym.dat";

    /**
     * Orders items by score first; ties go to the smaller rank number, so Collections.max returns
     * the highest score with the most common surname.
     */
    class ScoreItem implements Comparable<ScoreItem> {
        private String name;
        private double score;
        private int rank;

        public ScoreItem(String name, double score, int rank) {
            this.name = name;
            this.score = score;
            this.rank = rank;
        }

        @Override
        public int compareTo(ScoreItem that) {
            if (Double.compare(this.score, that.score) != 0) {
                return Double.compare(this.score, that.score);
            }
            // Negated so that a lower rank value counts as the greater item.
            return -Integer.compare(this.rank, that.rank);
        }

        public String getName() {
            return this.name;
        }

        public int getRank() {
            return this.rank;
        }

        public double getScore() {
            return this.score;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }

    /**
     * Built eagerly when the class initializes, so both resource tables load on first use of the
     * class.
     */
    private static NameNormaliztion instance = new NameNormaliztion();

    private static final Logger LOGGER = LoggerFactory.getLogger(NameNormaliztion.class);

    private static final Pattern PURE_ZH_PAT = Pattern.compile("^[\u4E00-\u9FFF]+$");
    private static final Pattern ZH_PAT = Pattern.compile("[\u4E00-\u9FFF]+");
    private static final Pattern NAME_CH_PAT = Pattern.compile("[\u4E00-\u9FFFa-zA-Z]+");
    /**
     * Greedy, so it spans from the first opening bracket to the last closing bracket, with any
     * bracket kinds mixed.
     */
    private static final Pattern BRACKER_PAT_A = Pattern.compile("[(\\[（【『《].+[》』】）\\])]");
    /**
     * Catches an opening bracket that is never closed and takes everything after it.
     */
    private static final Pattern BRACKER_PAT_B = Pattern.compile("[(\\[（【『《].+");

    /**
     * Single characters for family relations; if one appears in a field, that field gets +0.3.
     */
    private Set<String> relativeSet = new HashSet<>(Arrays.asList("爸", "妈", "叔", "姨", "伯", "婶", "哥", "弟", "姐", "妹"));

    /**
     * Two-character phone carrier names; if one appears, that field gets -2.0, so a field like a
     * carrier hotline loses to a real name.
     */
    private Set<String> carrierSet = new HashSet<>(Arrays.asList("电信", "移动", "联通", "铁通"));

    /**
     * Maps a one- or two-character surname to its rank, where a lower value means preferred; an
     * unparseable rank becomes 100000.
     */
    private Map<String, Integer> surnameMap = new HashMap<String, Integer>();

    /**
     * Every key in a synonym line points to the same Set object for that line.
     */
    private Map<String, Set<String>> relativeSynonymsMap;

    /**
     * Example: "张三(公司)" becomes "张三 " after the first step and then "张三" after trim; "李四【家" is cut
     * back to "李四" by the second step.
     */
    private String cleanBracketName(String name) {
        Matcher m = BRACKER_PAT_A.matcher(name);
        if (m.find()) {
            name = name.substring(0, m.start()) + " " + name.substring(m.end());
        }
        m = BRACKER_PAT_B.matcher(name);
        if (m.find()) {
            name = name.substring(0, m.start());
        }
        return name.trim();
    }

    /**
     * Scores each field: +0.2 if the whole field is Han characters, plus the best surname position
     * score, plus the relative bonus and the carrier penalty. Example: a pure-Han "张三" with 张 in
     * the table scores 0.2 + 0.8 = 1.0.
     */
    private String getBestField(List<String> nameFields) {
        if (nameFields == null || nameFields.isEmpty()) {
            return null;
        }

        List<ScoreItem> scorelist = new ArrayList<>();

        for (String name : nameFields) {
            double score = 0.0;
            if (PURE_ZH_PAT.matcher(name).matches()) {
                score += 0.2;
            }
            int rank = 10000;
            double surnamePartScore = 0.0;
            double relativePartScore = 0.0;
            double carrierPartScore = 0.0;

            for (int i = 0; i < name.length(); i++) {

                if (relativeSet.contains(name.substring(i, i + 1))) {
                    relativePartScore = 0.3;
                }
                if (i + 1 < name.length() && carrierSet.contains(name.substring(i, i + 2))) {
                    carrierPartScore = -2.0;
                }
                if (surnameMap.containsKey(name.substring(i, i + 1))) {
                    // A surname at the start scores 0.8, in the middle 0.5, and as the final
                    // character only 0.2. The maximum over all positions is kept, while rank keeps
                    // the smallest surname rank seen anywhere.
                    surnamePartScore = Math.max(surnamePartScore, (i + 1 >= name.length()) ? 0.2 : (i == 0) ? 0.8 : 0.5);
                    rank = Math.min(rank, surnameMap.get(name.substring(i, i + 1)));
                }
                if (i + 1 < name.length() && surnameMap.containsKey(name.substring(i, i + 2))) {
                    surnamePartScore = Math.max(surnamePartScore,
                            (i + 2 >= name.length()) ? 0.2 : (i == 0) ? 0.8 : 0.5);
                    rank = Math.min(rank, surnameMap.get(name.substring(i, i + 2)));
                }
            }
            score = score + surnamePartScore + relativePartScore + carrierPartScore;
            ScoreItem si = new ScoreItem(name, score, rank);
            scorelist.add(si);
        }
        // The list is non-empty here because nameFields was checked at entry.
        return Collections.max(scorelist).getName();
    }

    public static NameNormaliztion getInstance() {
        return NameNormaliztion.instance;
    }

    /**
     * Joins the runs of Han and ASCII letters, dropping digits, spaces and punctuation: "Tom 张3"
     * becomes "Tom张".
     */
    private String legalChName(String name) {
        StringBuilder sb = new StringBuilder();
        Matcher m = NAME_CH_PAT.matcher(name);
        while (m.find()) {
            sb.append(m.group());
        }
        return sb.toString();
    }

    /**
     * Same as legalChName but keeps only Han characters.
     */
    private String legalZhName(String name) {
        StringBuilder sb = new StringBuilder();
        Matcher m = ZH_PAT.matcher(name);
        while (m.find()) {
            sb.append(m.group());
        }
        return sb.toString();
    }

    /**
     * Unlike legalChName, each run stays a separate field: "Tom 张三" gives ["Tom", "张三"].
     */
    private List<String> splitName(String name) {
        List<String> chNameList = new ArrayList<>();
        Matcher m = NAME_CH_PAT.matcher(name);
        while (m.find()) {
            if (!m.group().isEmpty()) {
                chNameList.add(m.group());
            }
        }
        return chNameList;
    }

    /**
     * Reads surname.txt as "surname<TAB>rank" lines and skips lines that do not have exactly two
     * fields. It then reads the synonym resource as '|'-separated groups, skipping '#' comments
     * and lines with a single item.
     */
    private NameNormaliztion() {
        // load surname
        try (InputStream resourceAsStream = NameNormaliztion.class.getResourceAsStream("/surname.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(resourceAsStream))) {

            String line;
            while ((line = br.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] items = line.split("\t");
                if (items.length != 2) {
                    continue;
                }
                int argc = 100000;
                try {
                    argc = Integer.parseInt(items[1]);
                } catch (NumberFormatException e) {
                    // keep the default rank
                }
                surnameMap.put(items[0], argc);
            }
        } catch (IOException e) {
            LOGGER.error("read file %s, exception {}", "/surname.txt", e);
        }
        // load relative synonyms
        relativeSynonymsMap = new HashMap<>();
        try (InputStream resourceAsStream = EdgeUpdatedResourceLoader.getResourceStream(RELATIVE_SYNONYM_FILE);
                BufferedReader br = new BufferedReader(new InputStreamReader(resourceAsStream))) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }
                String[] synonyms = line.split("\\|");
                if (synonyms.length <= 1) {
                    continue;
                }
                Set<String> synonymsSet = new HashSet<>(Arrays.asList(synonyms));
                for (String key : synonyms) {
                    // The first group that lists a key wins; later lines never replace that
                    // mapping.
                    if (!relativeSynonymsMap.containsKey(key)) {
                        relativeSynonymsMap.put(key, synonymsSet);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("read file %s, exception {}", "/surname.txt", e);
        }
    }

    public Boolean containSurName(String name) {
        return surnameMap.containsKey(name);
    }

    /**
     * origName must not be null. Later, lower weights never overwrite an existing key because of
     * the containsKey checks; synonyms are added without a check, but also at 1.0.
     */
    public Map<String, Double> getNormNameMap(String origName) {
        Map<String, Double> map = new HashMap<>();

        if (origName.isEmpty()) {
            return map;
        }
        map.put(origName, 1.0);

        // Only the bracket-cleaned name is split into fields below, while chName and zhName come
        // from origName and so still include bracketed text.
        String name = cleanBracketName(origName);

        if (!name.isEmpty() && !map.containsKey(name)) {
            map.put(name, 1.0);
        }

        String chName = legalChName(origName);
        if (!chName.isEmpty() && !map.containsKey(chName)) {
            map.put(chName, 1.0);
        }

        String zhName = legalZhName(origName);
        if (!zhName.isEmpty() && !map.containsKey(zhName)) {
            map.put(zhName, 1.0);
        }

        // synonym
        Set<String> synonymsSet = new HashSet<>();
        // Synonyms are looked up by the original, letter-only and Han-only forms, but not by the
        // bracket-cleaned form.
        for (String key : Arrays.asList(origName, chName, zhName)) {
            if (relativeSynonymsMap.containsKey(key)) {
                synonymsSet.addAll(relativeSynonymsMap.get(key));
            }
        }
        for (String key : synonymsSet) {
            map.put(key, 1.0);
        }

        List<String> nameFields = splitName(name);

        if (nameFields.isEmpty()) {
            return map;
        }

        // With a single field, no scoring is needed.
        String nameField = nameFields.get(0);
        if (nameFields.size() > 1) {
            nameField = getBestField(nameFields);
        }

        // A one-character field cannot be split into a surname and a given name.
        if (nameField.length() == 1) {
            return map;
        }
        // && binds tighter than ||. A surname plus a one-character given name is stored whole at
        // 0.9, with no separate given-name form.
        if (nameField.length() == 2 && surnameMap.containsKey(nameField.substring(0, 1))
                || nameField.length() == 3 && surnameMap.containsKey(nameField.substring(0, 2))) {
            if (!map.containsKey(nameField)) {
                map.put(nameField, 0.9);
            }
            return map;
        }

        // A surname plus a two-character given name also adds the given name at 0.6. Example:
        // "张小明" gives 张小明 0.9 and 小明 0.6, if 张 is in the table.
        if (nameField.length() == 3 && surnameMap.containsKey(nameField.substring(0, 1))
                || nameField.length() == 4 && surnameMap.containsKey(nameField.substring(0, 2))) {
            if (!map.containsKey(nameField)) {
                map.put(nameField, 0.9);
            }

            if (!map.containsKey(nameField.substring(nameField.length() - 2))) {
                map.put(nameField.substring(nameField.length() - 2), 0.6);
            }
            return map;
        }
        // This is reached for longer fields or fields that do not start with a surname; the
        // tokenizer finds where a name may begin inside them.
        List<String> tokens = (List<String>) TokenizerSingleton.getInstance().segment(nameField);

        List<AbstractMap.SimpleEntry<String, Integer>> namelist = new ArrayList<>();
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);

            // Starting at a token that begins with a one-character surname, it joins the following
            // tokens and records each result of length 2 to 3. Example with tokens ["王", "小明",
            // "手机"]: "王" is too short, "王小明" is recorded, and "王小明手机" exceeds 3 and stops the
            // loop.
            if (token.length() >= 1 && surnameMap.containsKey(token.substring(0, 1))) {
                int argc = surnameMap.get(token.substring(0, 1));
                String nm = "";
                for (int k = i; k < tokens.size(); k++) {
                    nm += tokens.get(k);
                    if (nm.length() > 3) {
                        break;
                    }
                    if (nm.length() >= 2) {
                        namelist.add(new AbstractMap.SimpleEntry<String, Integer>(nm, argc));
                    }
                }
            } else if (token.length() >= 2 && surnameMap.containsKey(token.substring(0, 2))) {
                int argc = surnameMap.get(token.substring(0, 2));
                String nm = "";
                for (int k = i; k < tokens.size(); k++) {
                    nm += tokens.get(k);
                    if (nm.length() > 4) {
                        break;
                    }
                    if (nm.length() >= 3) {
                        namelist.add(new AbstractMap.SimpleEntry<String, Integer>(nm, argc));
                    }
                }
            }
        }
        // Only candidates whose surname has the best, lowest rank are kept; if there are no
        // candidates, nothing is added in the next loop.
        int argc = Integer.MAX_VALUE;

        for (AbstractMap.SimpleEntry<String, Integer> entry : namelist) {
            argc = Math.min(argc, entry.getValue());
        }
        for (AbstractMap.SimpleEntry<String, Integer> entry : namelist) {
            if (entry.getValue() != argc) {
                continue;
            }
            String nameItem = entry.getKey();
            if (!map.containsKey(nameItem)) {
                map.put(nameItem, 0.7);
            }
            // A four-character candidate adds its last two characters at 0.5; a three-character
            // one does so only when its first character is itself a surname.
            if (nameItem.length() == 4) {
                if (!map.containsKey(nameItem.substring(nameItem.length() - 2))) {
                    map.put(nameItem.substring(nameItem.length() - 2), 0.5);
                }
            } else if (nameItem.length() == 3 && surnameMap.containsKey(nameItem.substring(0, 1))
                    && !map.containsKey(nameItem.substring(nameItem.length() - 2))) {
                map.put(nameItem.substring(nameItem.length() - 2), 0.5);
            }
        }
        // The chosen field itself is always kept as a fallback at 0.8.
        if (!map.containsKey(nameField)) {
            map.put(nameField, 0.8);
        }
        return map;
    }

    /**
     * Returns null for an unknown term, and otherwise the group's shared set, so changing it
     * affects every key in that group.
     */
    public Set<String> getRelativeSynonyms(String name) {
        return relativeSynonymsMap.get(name);
    }
}
