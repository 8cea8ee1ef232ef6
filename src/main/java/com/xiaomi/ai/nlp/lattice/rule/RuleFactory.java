/*
 * Turns one rule entry of a Typesafe Config into a list of Rule objects, one for each combination
 * of exploded slot values and '|' alternatives. getInstance first builds the Cartesian product of
 * the slot dictionaries named in "explode", leaving out the "except" entries. For each combination
 * it parses the "before" and "after" element lists with that combination's values put in place of
 * @{...} references. It then expands each '|' in tokens and ref_slots into separate element lists
 * through expandAlternatives, checks the shape that "type" demands, and builds the matching rule
 * subclass. The deprecated overload follows the same path with plain token lists and one
 * substitution map for both sides.
 */
package com.xiaomi.ai.nlp.lattice.rule;

import com.typesafe.config.Config;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class RuleFactory {

    /**
     * 替换before里的引用，如宠物品种
     */
    private static String resolveReferences(String token, Map<String, String> replaceMap) {
        // Each pass replaces the first reference, read as '@', one skipped character, a key and
        // '}'. For "@{breed}cat" with breed→"husky", the key is "breed" and the result is
        // "huskycat". Every occurrence of that same reference text is replaced at once. The loop
        // stops at the first key missing from the map, so that reference and any later ones stay
        // literal. An '@' with no '}' after it makes substring throw.
        while (token.contains("@")) {
            int begin = token.indexOf("@");
            int end = token.indexOf("}", begin);
            String key = token.substring(begin + 2, end);
            if (replaceMap.containsKey(key)) {
                token = token.replace(token.substring(begin, end + 1), replaceMap.get(key));
                continue;
            }
            break;
        }
        return token;
    }

  /**
   * 解析出被操作字段
   */
  private static List<RuleElem> parseElems(Config rule, String label) {
    // Parses with an empty substitution map, so every @{...} reference in the tokens is left as
    // written.
    return parseElemsWithVars(rule, label, new HashMap<>());
  }

    /**
     * 解析出被操作字段
     */
  protected static List<RuleElem> parseElemsWithVars(Config rule, String label, Map<String, String> replaceMap) {
    // Builds one RuleElem for each config object in the list at label, in list order. "token" and
    // "ref_slot" are required, and if either is missing Config.getString throws; the other keys
    // are optional and leave the element's defaults alone. Only token and norm_token pass through
    // resolveReferences; ref_slot and ref_slot_value are taken literally.
    List<RuleElem> beforeElems = new ArrayList<>();
    for (int i = 0; i < rule.getConfigList(label).size(); i++) {
      RuleElem ruleElem = new RuleElem();
    		Config elemConfig = rule.getConfigList(label).get(i);
        ruleElem.setToken(resolveReferences(elemConfig.getString("token"), replaceMap));
        ruleElem.setRefSlot(elemConfig.getString("ref_slot"));
        if (elemConfig.hasPath("ref_slot_value")) {
            ruleElem.setRefSlotValue(elemConfig.getString("ref_slot_value"));
        }
        if (elemConfig.hasPath("ref_slot_type")) {
            // ref_slot_type is upper-cased before the enum lookup, so any letter case matches,
            // while an unknown name makes valueOf throw IllegalArgumentException.
            ruleElem.setRefRefSlotType(RefSlotType.valueOf(elemConfig.getString("ref_slot_type").toUpperCase()));
        };
        if (elemConfig.hasPath("norm_token")) {
            ruleElem.setNormToken(resolveReferences(elemConfig.getString("norm_token"), replaceMap));
        }
        if (elemConfig.hasPath("is_start")) {
            ruleElem.setStart(elemConfig.getBoolean("is_start"));
        };
        if (elemConfig.hasPath("is_end")) {
            ruleElem.setEnd(elemConfig.getBoolean("is_end"));
        }
        if (elemConfig.hasPath("max_wind")) {
            ruleElem.setMaxWind(elemConfig.getInt("max_wind"));
        }
        beforeElems.add(ruleElem);
    }
    return beforeElems;
  }

    /**
     * 展开规则中的|语法成为多条规则
     */
    protected static List<List<RuleElem>> expandAlternatives(List<RuleElem> before) {
        // 带token的所有规则
        List<List<RuleElem>> alternatives = new ArrayList<>();
        // Expansion runs in two stages: every token alternative is expanded first, then each
        // resulting list has its ref_slot alternatives expanded, so the output is the full
        // Cartesian product. For tokens "a|b","c" with ref_slots "x|y","z", the token stage gives
        // [a,c] and [b,c], and each of those yields two slot variants: four lists, ordered a/x,
        // a/y, b/x, b/y. An empty input yields one empty list rather than none.
        List<RuleElem> aChildren = new ArrayList<>();
        List<List<RuleElem>> aResult = new ArrayList<>();

        expandTokens(before, 0, aChildren, aResult);

        for (List<RuleElem> aRule : aResult) {
            // 每个规则的所有ref_slot规则
            List<List<RuleElem>> sAlternatives = new ArrayList<>();
            List<RuleElem> sChildren = new ArrayList<>();
            expandRefSlots(aRule, 0, sChildren, sAlternatives);

            alternatives.addAll(sAlternatives);
        }

        return alternatives;
    }

    /**
     * Depth-first backtracking: children holds the choices made for positions 0..level-1, so on
     * entry its size equals level. remove(level) pops exactly the element added at this level
     * before the next alternative is tried. Alternatives come from String.split on '|', which
     * drops trailing empty strings.
     */
    private static void expandTokens(List<RuleElem> before, int level, List<RuleElem> children,
                                     List<List<RuleElem>> result) {
        if (level < before.size()) {
            RuleElem rule = before.get(level);
            String[] tokens = rule.getToken().split("\\|");
            for (String token : tokens) {
                children.add(new RuleElem(before.get(level), token));
                expandTokens(before, level + 1, children, result);
                children.remove(level);
            }
        } else {
            // At a leaf each chosen element is copied into a fresh list, because the backtracking
            // above keeps changing children. Inserting at index 0 while walking backwards keeps
            // the original order.
            List<RuleElem> child = new ArrayList<>();
            for (int i=children.size()-1; i>=0; --i) {
                child.add(0, new RuleElem(children.get(i)));
            }
            result.add(child);
        }
    }

    /**
     * Throws IllegalArgumentException with String.valueOf of the message when the condition is
     * false, so a null message becomes the text "null".
     */
    protected static void checkArgument(boolean b, Object format) {
        if (!b) {
            throw new IllegalArgumentException(String.valueOf(format));
        }
    }

    /**
     * Same backtracking as expandTokens, but each position keeps its already single token and
     * picks one of the '|'-separated ref_slot values. The ref_slot must be non-null, which
     * parseElemsWithVars ensures by requiring the key.
     */
    private static void expandRefSlots(List<RuleElem> before, int level,
                                   List<RuleElem> children,
                                   List<List<RuleElem>> result) {
        if (level < before.size()) {
            String[] slots = before.get(level).getRefSlot()
                    .split("\\|");
            for (String slot : slots) {
                children.add(new RuleElem(before.get(level),
                        before.get(level).getToken(), slot));
                expandRefSlots(before, level + 1, children, result);
                children.remove(level);
            }
        } else {
            List<RuleElem> child = new ArrayList<>();
            for (int i=children.size()-1; i>=0; --i) {
                child.add(0, new RuleElem(children.get(i)));
            }
            result.add(child);
        }

    }

    /**
     * Only tokens are inspected; a '|' in ref_slot does not count.
     */
    private static boolean hasAlternatives(List<RuleElem> rules) {
        for (RuleElem rule: rules) {
            if (rule.getToken().contains("|")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 规则工厂方法
     *
     * @param rule          规则配置
     * @param resourceLoader 资源文件加载器
     * @return 规则列表
     */
    public static List<Rule> getInstance(Config rule, ResourceLoader resourceLoader) {
        // Each value list pairs a token with its normalized form; the token is substituted into
        // "before" and the normalized form into "after".
        Map<String, List<Pair<String, String>>> slot2TokenNToken = resourceLoader.getSlot2TokenNToken();

        List<Rule> result = new ArrayList<>();
        String type = rule.getString("type");
        // Rules without a "priority" key get 15.
        int priority = 15;
        if (rule.hasPath("priority")) {
            priority = rule.getInt("priority");
        }
        // 根据资源文件展开
        List<String> explodeElems = new ArrayList<>();
        if (rule.hasPath("explode")) {
            // Every exploded slot must exist in the resource dictionary, or construction fails
            // before any rule is built.
            explodeElems.addAll(Arrays.asList(rule.getString("explode").split(",")));
            checkArgument(explodeElems.size() != 0, "explodElems is empty");
            for (String explodeElem : explodeElems) {
                checkArgument(slot2TokenNToken.containsKey(explodeElem), "explodElem token list is missing");
            }
        }

        // 排除token
        Map<String, Set<String>> slot2ExceptSet = new HashMap<String, Set<String>>();
        if (rule.hasPath("except")) {
            // Entries have the form slot:token and may name only slots listed in explode; repeated
            // slots gather their tokens in one set.
            String[] slots = rule.getString("except").split(",");
            for (String slot : Arrays.asList(slots)) {
                String[] pair = slot.split(":");
                checkArgument(pair.length == 2, "except elem format error");
                checkArgument(explodeElems.contains(pair[0]), "except elem not contained in exploded elems");
                if (slot2ExceptSet.containsKey(pair[0])) {
                    slot2ExceptSet.get(pair[0]).add(pair[1]);
                } else {
                    slot2ExceptSet.put(pair[0], new HashSet<String>(Arrays.asList(pair[1])));
                }
            }
        }

        // 生成展开词表排列组合形成展开代替变量构造的解析
        Queue<String> queue = new LinkedList<String>();
        Queue<String> temp = new LinkedList<String>();
        // Builds the product one slot at a time: each slot's remaining entries are appended to
        // every combination from the previous slots, and the queue is rebuilt from temp. Example:
        // explode "breed,color", breed [(husky,Husky),(pug,Pug)], color [(black,Black)], except
        // "breed:pug" gives ["breed:husky:Husky"] after breed and
        // ["breed:husky:Husky,color:black:Black"] after color.
        for (String elem : explodeElems) {
            Set<String> exceptTokenSet;
            if (slot2ExceptSet.containsKey(elem)) {
                exceptTokenSet = slot2ExceptSet.get(elem);
            } else {
                exceptTokenSet = new HashSet<String>();
            }
            temp.clear();
            if (queue.isEmpty()) {
                for (Pair<String, String> pair : slot2TokenNToken.get(elem)) {
                    if (exceptTokenSet.contains(pair.getKey())) continue;
                    String item = elem + ":" + pair.getKey() + ":" +
                        pair.getValue();
                    temp.add(item);
                }
            } else {
                while (!queue.isEmpty()) {
                    // 每个已有组合与当前词表的每一项组合
                    String prefix = queue.poll();
                    for (Pair<String, String> pair : slot2TokenNToken.get(elem)) {
                        if (exceptTokenSet.contains(pair.getKey())) continue;
                        String item = prefix + "," + elem + ":" + pair.getKey() + ":"
                            + pair.getValue();
                        temp.add(item);
                    }
                }
            }
            queue = new LinkedList<String>(temp);
        }

        // With no explode key the queue is empty here; adding one empty combination makes sure the
        // rule is still built once, with empty substitution maps.
        if (queue.isEmpty()) {
            queue.add("");
        }

        // 生成规则
        while (!queue.isEmpty()) {
            // Combinations are split on ',' and items on ':', and only three-part items are used.
            // A token or normalized value containing ':' makes a longer item that is ignored, and
            // one containing ',' is cut across items. The empty combination splits to a single
            // empty item and adds nothing.
            String[] items = queue.poll().split(",");
            Map<String, String> replaceMap = new HashMap<String, String>();
            Map<String, String> resourceReplaceMap = new HashMap<String, String>();
            for (String item : items) {
                String[] kv = item.split(":");
                if (kv.length == 3) {
                    replaceMap.put(kv[0], kv[1]);
                    resourceReplaceMap.put(kv[0], kv[2]);
                }
            }
            // The config is parsed again for every combination, so each combination gets its own
            // RuleElem objects. Every case appends one rule for each '|' expansion of "before". An
            // unknown type adds nothing and is not reported.
            switch (type) {
                // 不展开
                case "transform":
                    List<RuleElem> beforeTransform = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesTransform = expandAlternatives(beforeTransform);
                    checkArgument(!beforeTransform.isEmpty(), "before is missing");
                    // after uses the normalized values and is not expanded, so it must be free of
                    // '|' and as long as every expanded before, element for element.
                    List<RuleElem> afterTransform = parseElemsWithVars(rule, "after", resourceReplaceMap);
                    checkArgument(!afterTransform.isEmpty(), "after is missing");
                    checkArgument(!hasAlternatives(afterTransform), "after should not contain '|'");
                    for (List<RuleElem> before : beforesTransform) {
                        checkArgument(before.size() == afterTransform.size(), "before token num unequals with after token num");
                        result.add(new TransformRule(priority, before, afterTransform));
                    }
                    break;
                // 不展开
                case "constraint":
                    List<RuleElem> before3 = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesConstraint = expandAlternatives(before3);
                    for (List<RuleElem> before : beforesConstraint) {
                        // Checked for each variant because expandAlternatives turns an empty
                        // before into one empty list, which this check catches.
                        checkArgument(!before.isEmpty(), "before is missing");
                        ConstraintRule rule3 = new ConstraintRule(priority, before);
                        // At least one of inclusions, exclusions or default must be present; all
                        // expanded variants get the same lists read from the config.
                        checkArgument(rule.hasPath("inclusions") || rule.hasPath("exclusions")
                                || rule.hasPath("default"),
                                "inclusions, exclusions or default is missing.");
                        if (rule.hasPath("inclusions")) {
                            rule3.setInclusions(rule.getStringList("inclusions"));
                        }
                        if (rule.hasPath("exclusions")) {
                            rule3.setExclusions(rule.getStringList("exclusions"));
                        }
                        if (rule.hasPath("default")) {
                            rule3.setDefaultSlot(rule.getString("default"));
                        }
                        result.add(rule3);
                    }
                    break;
                // 不展开
                case "action":
                    List<RuleElem> before = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesAction = expandAlternatives(before);
                    for (List<RuleElem> b : beforesAction) {
                        checkArgument(!b.isEmpty(), "before is missing");
                        ActionRule actionRule = new ActionRule(priority, b);
                        // value is required; score is optional here, and the deprecated overload
                        // does not read it at all.
                        checkArgument(rule.hasPath("value"), "prev and post are missing.");
                        if (rule.hasPath("value")) {
                            actionRule.setValue(rule.getString("value"));
                        }
                        if (rule.hasPath("score")) {
                            actionRule.setScore(rule.getDouble("score"));
                        }
                        result.add(actionRule);
                    }
                    break;
                // 不展开
                case "bigram":
                    List<RuleElem> before2 = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesBigram = expandAlternatives(before2);
                    for (List<RuleElem> b : beforesBigram) {
                        checkArgument(!b.isEmpty(), "before is missing");
                        BiGramRule rule2 = new BiGramRule(priority, b);
                        // At least one of prev or post must be given.
                        checkArgument(rule.hasPath("prev") || rule.hasPath("post"),
                                "prev and post are missing.");
                        if (rule.hasPath("prev")) {
                            rule2.setPrevBiGrams(rule.getStringList("prev"));
                        }
                        if (rule.hasPath("post")) {
                            rule2.setPostBiGrams(rule.getStringList("post"));
                        }
                        result.add(rule2);
                    }
                    break;
                // 把before中遇到的直接放到候选列表中
                // 只能作用在图的第2层。
                case "front_priority":
                    List<RuleElem> beforePriority = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesFrontPriority = expandAlternatives(beforePriority);

                    // The empty check is on the unexpanded list, made after expansion has already
                    // run.
                    checkArgument(!beforePriority.isEmpty(), "before is missing");
                    // Unlike end_priority and uni_priority, after here is parsed with no
                    // substitution, so @{...} references in it stay literal.
                    List<RuleElem> afterPriority = parseElems(rule, "after");
                    checkArgument(!afterPriority.isEmpty(), "after is missing");
                    checkArgument(!hasAlternatives(afterPriority), "after should not contain '|'");
                    for (List<RuleElem> beforeFrontPriority : beforesFrontPriority) {
                        result.add(new PriorityRule(priority, beforeFrontPriority, afterPriority,
                            PriorityRule.PriorityType.FRONT));
                    }
                    break;
                // 把before中遇到的直接放到候选列表中
                // 只能作用在图的最后一层。
                case "end_priority":
                    List<RuleElem> beforeEndPriority = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesEndPriority = expandAlternatives(beforeEndPriority);

                    checkArgument(!beforeEndPriority.isEmpty(), "before is missing");
                    List<RuleElem> afterEndPriority = parseElemsWithVars(rule, "after", resourceReplaceMap);
                    checkArgument(!afterEndPriority.isEmpty(), "after is missing");
                    checkArgument(!hasAlternatives(afterEndPriority), "after should not contain '|'");
                    for (List<RuleElem> beforeEndPriority_ : beforesEndPriority) {
                        result.add(new PriorityRule(priority, beforeEndPriority_, afterEndPriority,
                            PriorityRule.PriorityType.END));
                    }
                    break;
                // 把before中遇到的直接放到候选列表中
                // 可以作用在图的任意层。
                case "uni_priority":
                    List<RuleElem> beforePriority2 = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesUniPriority = expandAlternatives(beforePriority2);

                    checkArgument(!beforePriority2.isEmpty(), "before is missing");
                    // No '|' check and no length check are made on after for this type, and the
                    // same after list is shared by every expanded before.
                    List<RuleElem> afterPriority2 = parseElemsWithVars(rule, "after", resourceReplaceMap);
                    checkArgument(!afterPriority2.isEmpty(), "after is missing");
                    for (List<RuleElem> beforePriority_ : beforesUniPriority) {
                        result.add(new PriorityRule(priority, beforePriority_, afterPriority2,
                            PriorityRule.PriorityType.UNI));
                    }
                    break;
                // 把before里原始的token替换为after，个数不等。
                // 可以作用在图的任意层。
                case "norm":
                    List<RuleElem> before4 = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesNorm = expandAlternatives(before4);

                    checkArgument(!before4.isEmpty(), "before is missing");
                    // Lengths are summed over the unexpanded tokens, so '|' characters and every
                    // alternative count. Example: before "abcd" with after "ab","cd" gives 4 == 4
                    // and passes, while a before of "ab|cd" counts 5.
                    int beforeSize = 0;
                    for (RuleElem step : before4) {
                        beforeSize = beforeSize + step.getToken().length();
                    }
                    List<RuleElem> after4 = parseElemsWithVars(rule, "after", resourceReplaceMap);
                    // after must hold at least two elements, and each expanded before exactly one,
                    // so a norm rule splits one token into several.
                    checkArgument(after4.size() > 1, "after is missing");
                    checkArgument(!hasAlternatives(after4), "after should not contain '|'");
                    int afterSize = 0;
                    for (RuleElem rule4 : after4) {
                        afterSize += rule4.getToken().length();
                    }
                    checkArgument(beforeSize == afterSize, "after tokens' total len isn't equal to before");
                    for (List<RuleElem> before4_ : beforesNorm) {
                        checkArgument(1 == before4_.size(), "norm rule error");
                        result.add(new NormRule(priority, before4_, after4));
                    }
                    break;
                // 把before里原始的token替换为after，个数不等。
                // 可以作用在图的任意层。
                case "merge":
                    // 后面滑动窗口的其他token maxWind必须为0
                    List<RuleElem> beforeMerge = parseElemsWithVars(rule, "before", replaceMap);
                    List<List<RuleElem>> beforesMerge = expandAlternatives(beforeMerge);
                    checkArgument(!beforeMerge.isEmpty(), "before is missing");

                    List<RuleElem> mergeAfterList = parseElemsWithVars(rule, "after", resourceReplaceMap);
                    // Exactly one after element is allowed; it is the merge target passed to
                    // MergeRule.
                    checkArgument(mergeAfterList.size() == 1, "after is missing");
                    checkArgument(!hasAlternatives(mergeAfterList), "after should not contain '|'");

                    for (List<RuleElem> before5 : beforesMerge) {
                        // Only the first before element may have a non-zero max_wind; any later
                        // element with a non-zero value fails the whole rule.
                        int merge_index = 0;
                        for (RuleElem rule5 : before5) {
                            if (merge_index != 0 && rule5.getMaxWind() != 0) {
                                throw new IllegalArgumentException("merge rule error");
                            }
                            merge_index++;
                        }
                        result.add(new MergeRule(priority, before5, mergeAfterList.get(0)));
                    }

                    break;
                default:
                    break;
            }
        }

        // Rules come out grouped by combination in queue order, then by expansion order within
        // each combination.
        return result;
    }

    /**
     * 规则工厂方法
     *
     * @param rule          规则配置
     * @param slotDict 槽值词典
     * @return 规则列表
     */
    @Deprecated
    public static List<Rule> getInstance(Config rule, Map<String, List<String>> slotDict) {
        // Same pipeline as the resource-loader overload, but dictionary entries are plain tokens,
        // so items are slot:token and one map substitutes into both before and after. Only the
        // rule-building loop is inside the try, so its failures surface as RuntimeException "init
        // rule failed". Failing explode or except checks above the try throw
        // IllegalArgumentException directly.
        List<Rule> result = new ArrayList<>();
        String type = rule.getString("type");
        int priority = 15;
        if (rule.hasPath("priority")) {
            priority = rule.getInt("priority");
        }
        // 根据资源文件展开
        List<String> explodeElems = new ArrayList<>();
        if (rule.hasPath("explode")) {
            explodeElems.addAll(Arrays.asList(rule.getString("explode").split(",")));
            checkArgument(explodeElems.size() != 0, "explodElems is empty");
            for (String explodeElem : explodeElems) {
                checkArgument(slotDict.containsKey(explodeElem), "explodElem token list is missing");
            }
        }

        // 排除token
        Map<String, Set<String>> slot2ExceptSet = new HashMap<String, Set<String>>();
        if (rule.hasPath("except")) {
            String[] slots = rule.getString("except").split(",");
            for (String slot : Arrays.asList(slots)) {
                String[] pair = slot.split(":");
                checkArgument(pair.length == 2, "except elem format error");
                checkArgument(explodeElems.contains(pair[0]), "except elem not contained in exploded elems");
                if (slot2ExceptSet.containsKey(pair[0])) {
                    slot2ExceptSet.get(pair[0]).add(pair[1]);
                } else {
                    slot2ExceptSet.put(pair[0], new HashSet<String>(Arrays.asList(pair[1])));
                }
            }
        }

        // 生成展开词表排列组合形成展开代替变量构造的解析
        Queue<String> queue = new LinkedList<String>();
        Queue<String> temp = new LinkedList<String>();
        for (String elem : explodeElems) {
            Set<String> exceptTokenSet;
            if (slot2ExceptSet.containsKey(elem)) {
                exceptTokenSet = slot2ExceptSet.get(elem);
            } else {
                exceptTokenSet = new HashSet<String>();
            }
            temp.clear();
            if (queue.isEmpty()) {
                for (String key : slotDict.get(elem)) {
                    if (exceptTokenSet.contains(key)) continue;
                    String item = elem + ":" + key;
                    temp.add(item);
                }
            } else {
                while (!queue.isEmpty()) {
                    // 每个已有组合与当前词表的每一项组合
                    String prefix = queue.poll();
                    for (String key : slotDict.get(elem)) {
                        if (exceptTokenSet.contains(key)) continue;
                        String item = prefix + "," + elem + ":" + key;
                        temp.add(item);
                    }
                }
            }
            queue = new LinkedList<String>(temp);
        }

        if (queue.isEmpty()) {
            queue.add("");
        }

        try {
            // 生成规则
            while (!queue.isEmpty()) {
                String[] items = queue.poll().split(",");
                Map<String, String> replaceMap = new HashMap<String, String>();
                for (String item : items) {
                    String[] kv = item.split(":");
                    // Only two-part items are used here, so a token containing ':' is ignored.
                    if (kv.length == 2) {
                        replaceMap.put(kv[0], kv[1]);
                    }
                }
                switch (type) {
                    // 不展开
                    case "transform":
                        List<RuleElem> beforeTransform = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesTransform = expandAlternatives(beforeTransform);
                        checkArgument(!beforeTransform.isEmpty(), "before is missing");
                        List<RuleElem> afterTransform = parseElemsWithVars(rule, "after", replaceMap);
                        checkArgument(!afterTransform.isEmpty(), "after is missing");
                        for (List<RuleElem> before : beforesTransform) {
                            checkArgument(before.size() == afterTransform.size(), "key size unequals with value size.");
                            result.add(new TransformRule(priority, before, afterTransform));
                        }
                        break;
                    // 不展开
                    case "constraint":
                        List<RuleElem> before3 = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesConstraint = expandAlternatives(before3);
                        for (List<RuleElem> before : beforesConstraint) {
                            checkArgument(!before.isEmpty(), "before is missing");
                            ConstraintRule rule3 = new ConstraintRule(priority, before);
                            checkArgument(rule.hasPath("inclusions") || rule.hasPath("exclusions")
                                    || rule.hasPath("default"),
                                    "inclusions, exclusions or default is missing.");
                            if (rule.hasPath("inclusions")) {
                                rule3.setInclusions(rule.getStringList("inclusions"));
                            }
                            if (rule.hasPath("exclusions")) {
                                rule3.setExclusions(rule.getStringList("exclusions"));
                            }
                            if (rule.hasPath("default")) {
                                rule3.setDefaultSlot(rule.getString("default"));
                            }
                            result.add(rule3);
                        }
                        break;
                    // 不展开
                    case "action":
                        List<RuleElem> before = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesAction = expandAlternatives(before);
                        for (List<RuleElem> b : beforesAction) {
                            checkArgument(!b.isEmpty(), "before is missing");
                            ActionRule actionRule = new ActionRule(priority, b);
                            checkArgument(rule.hasPath("value"), "prev and post are missing.");
                            if (rule.hasPath("value")) {
                                actionRule.setValue(rule.getString("value"));
                            }
                            result.add(actionRule);
                        }
                        break;
                    // 不展开
                    case "bigram":
                        List<RuleElem> before2 = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesBigram = expandAlternatives(before2);
                        for (List<RuleElem> b : beforesBigram) {
                            checkArgument(!b.isEmpty(), "before is missing");
                            BiGramRule rule2 = new BiGramRule(priority, b);
                            checkArgument(rule.hasPath("prev") || rule.hasPath("post"),
                                    "prev and post are missing.");
                            if (rule.hasPath("prev")) {
                                rule2.setPrevBiGrams(rule.getStringList("prev"));
                            }
                            if (rule.hasPath("post")) {
                                rule2.setPostBiGrams(rule.getStringList("post"));
                            }
                            result.add(rule2);
                        }
                        break;
                    // 把before中遇到的直接放到候选列表中
                    // 只能作用在图的第2层。
                    case "front_priority":
                        List<RuleElem> beforePriority = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesFrontPriority = expandAlternatives(beforePriority);
                        checkArgument(!beforePriority.isEmpty(), "before is missing");
                        List<RuleElem> afterPriority = parseElems(rule, "after");
                        checkArgument(!afterPriority.isEmpty(), "after is missing");
                        for (List<RuleElem> beforeFrontPriority : beforesFrontPriority) {
                            // In this overload the priority types require before and after to have
                            // the same number of elements, and none of them reject '|' in after.
                            checkArgument(beforeFrontPriority.size() == afterPriority.size(),
                                    "key size unequals with value size.");
                            result.add(new PriorityRule(priority, beforeFrontPriority, afterPriority,
                                    PriorityRule.PriorityType.FRONT));
                        }
                        break;
                    // 把before中遇到的直接放到候选列表中
                    // 只能作用在图的最后一层。
                    case "end_priority":

                        List<RuleElem> before7 = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesEndPriority = expandAlternatives(before7);
                        checkArgument(!before7.isEmpty(), "before is missing");

                        List<RuleElem> after7 = parseElemsWithVars(rule, "after", replaceMap);
                        checkArgument(!after7.isEmpty(), "after is missing");
                        for (List<RuleElem> endPriority_ : beforesEndPriority) {
                            checkArgument(endPriority_.size() == after7.size(),
                                    "key size unequals with value size.");
                            result.add(new PriorityRule(priority, endPriority_, after7,
                                    PriorityRule.PriorityType.END));
                        }
                        break;
                    // 把before中遇到的直接放到候选列表中
                    // 可以作用在图的任意层。
                    // 注意，不允许不同类型的token放在该规则中
                    case "uni_priority":
                        List<RuleElem> before6 = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesUniPriority = expandAlternatives(before6);
                        checkArgument(!before6.isEmpty(), "before is missing");

                        List<RuleElem> after6 = parseElemsWithVars(rule, "after", replaceMap);
                        checkArgument(!after6.isEmpty(), "after is missing");
                        for (List<RuleElem> uniPriority_ : beforesUniPriority) {
                            checkArgument(uniPriority_.size() == after6.size(),
                                    "key size unequals with value size.");
                            result.add(new PriorityRule(priority, uniPriority_, after6,
                                    PriorityRule.PriorityType.UNI));
                        }
                        break;
                    // 把before里原始的token替换为after。
                    // 可以作用在图的任意层。
                    case "norm":
                        // 后面滑动窗口个数都为1的
                        List<RuleElem> before4 = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesNorm = expandAlternatives(before4);
                        checkArgument(!before4.isEmpty(), "before is missing");
                        List<RuleElem> after4 = parseElemsWithVars(rule, "after", replaceMap);
                        checkArgument(!after4.isEmpty(), "after is missing");
                        // Together with the previous check this requires at least two after
                        // elements; no total-length check is made here.
                        checkArgument(after4.size() != 1, "after is missing");
                        for (List<RuleElem> before4_ : beforesNorm) {
                            checkArgument(1 == before4_.size(), "norm rule error");
                            result.add(new NormRule(priority, before4_, after4));
                        }
                        break;
                    // 把before里原始的token替换为after，个数不等。
                    // 可以作用在图的任意层。
                    case "merge":
                        // 后面滑动窗口的其他token maxWind必须为0
                        List<RuleElem> before5 = parseElemsWithVars(rule, "before", replaceMap);
                        List<List<RuleElem>> beforesMerge = expandAlternatives(before5);
                        checkArgument(!before5.isEmpty(), "before is missing");
                        List<RuleElem> after5 = parseElemsWithVars(rule, "after", replaceMap);
                        checkArgument(!after5.isEmpty(), "after is missing");
                        checkArgument(after5.size() == 1, "after is missing");
                        for (List<RuleElem> before5_ : beforesMerge) {
                            int merge_index = 0;
                            for (RuleElem rule5 : before5_) {
                                if (merge_index != 0 && rule5.getMaxWind() != 0) {
                                    throw new IllegalArgumentException("merge rule error");
                                }
                                merge_index++;
                            }
                            result.add(new MergeRule(priority, before5_, after5.get(0)));
                        }
                        break;
                    default:
                        break;
                }
            }

            return result;
        } catch (Exception e) {
            throw new RuntimeException("init rule failed", e);
        }
    }

}
