/*
 * Picks which contact in a list best matches a name query and returns an action plus the chosen
 * index. The query is split on '|' into alternative keywords. match runs a fixed cascade of pinyin
 * strategies over one shared list of ContactRet wrappers: full name, given name, acronym,
 * substring, then overall similarity. Each strategy overwrites every candidate's score and hands
 * the list to pickResult, which sorts it and turns the scores into an ActionType. The cascade
 * stops at the first strategy that yields CLICK_INDEX or MANUAL_CLICK_EXACT. multiRoundMatch then
 * renames empty and multi-candidate outcomes depending on whether earlier rounds happened.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import com.xiaomi.ai.nlp.contact.common.ZhCharPinyinUtils;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeixinMatcher {

    /**
     * Eager singleton built once in the static block below; the class keeps no per-call state, so
     * callers share it.
     */
    private static WeixinMatcher instance;

    static {
        // A constructor failure is rethrown as ExceptionInInitializerError, which makes the class
        // unusable rather than leaving instance null.
        try {
            instance = new WeixinMatcher();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static WeixinMatcher getInstance() {
        return instance;
    }

    private WeixinMatcher() {
    }

    // 获取拼音序列的最大相似度
    private double maxPinyinSimilarity(List<ZhStringPinyinUtils.PinyinResult> namePinyins,
                                       List<ZhStringPinyinUtils.PinyinResult> targetPinyins) {
        // Starts at 0, so an empty list on either side yields 0. Otherwise the result is the best
        // Levenshtein similarity over every pair of name and target readings.
        double maxScore = 0;
        for (ZhStringPinyinUtils.PinyinResult name : namePinyins) {
            for (ZhStringPinyinUtils.PinyinResult target : targetPinyins) {
                maxScore = Math.max(Similarity.calLevenshteinSim(name.getPinyin(), target.getPinyin(), 1), maxScore);
            }
        }
        return maxScore;
    }

    // 统计精确匹配的comparable的数量
    private int countTopExact(List<ContactRet> contacts) {
        // A null list counts as zero hits.
        if (contacts == null) {
            return 0;
        }
        int top = 0;
        for (ContactRet ret : contacts) {
            // Assumes the list is already sorted with the best score first, as pickResult leaves
            // it. Counting stops at the first score below 0.99. For example, scores [1, 1, 0] give
            // 2.
            if (ret.getScore() < 0.99) {
                break;
            }
            ++top;
        }
        return top;
    }

    /**
     * Sorts comparables in place, so later readers such as countTopExact and buildSimInfo see this
     * order. Index -3 marks no candidates, -2 a fuzzy or deferred outcome, -1 several exact hits.
     */
    private MatchRet pickResult(List<String> keywords, List<ContactRet> comparables, boolean isLastEffectiveRound) {
        // 按得分排序
        Collections.sort(comparables);
        // 如果候选为空，则返回匹配不可操作
        if (comparables.isEmpty()) {
            // No candidates: the last round reports failure, while an earlier round defers to the
            // next round.
            if (isLastEffectiveRound) {
                return new MatchRet(ActionType.EMPTY_FAIL, -3);
            } else {
                return new MatchRet(ActionType.JUMP_NEXT, -3);
            }
        }
        // 如果Top1为精确匹配，且与Top2不处于同层级，则点击
        if (comparables.get(0).getScore() > 0.99) {
            // Reaching this point means the top score is exact. If a second candidate is also
            // exact, !(x < 0.99) meaning score >= 0.99, and its tag compares at or below
            // Tag.CONTACT, the choice is ambiguous. For example, [1, 1] then needs a manual pick,
            // while [1, 0] clicks the first candidate.
            if (comparables.size() != 1 &&
                    !(comparables.get(1).getScore() < 0.99) &&
                    comparables.get(1).getContact().getTag().compareTo(Tag.CONTACT) <= 0) {
                return new MatchRet(ActionType.MANUAL_CLICK_EXACT, -1);
            }
            // getIndex is the candidate's position in the caller's original names list, not in the
            // sorted list.
            return new MatchRet(ActionType.CLICK_INDEX, comparables.get(0).getIndex());
        }
        // 如果不是最后一轮匹配，则进入下一轮匹配
        if (!isLastEffectiveRound) {
            // Outside the last round, any non-exact top score defers, however high it is. Fuzzy
            // clicking below is reserved for the final round.
            return new MatchRet(ActionType.JUMP_NEXT, -2);
        }
        // 如果只有1个选项，且置信度>0.8，则点击
        // 如果首位得分较高，且相关性弱，点击
        if ((comparables.size() == 1 && comparables.get(0).getScore() > 0.8) ||
                (comparables.size() > 1 && comparables.get(0).getScore() > 0.85 && comparables.get(1).getScore() < 0.6) ||
                (comparables.size() > 1 && comparables.get(0).getScore() > 0.92 && comparables.get(1).getScore() < 0.85)) {
            // Final round only. A single candidate above 0.8 is clicked. With two or more, the top
            // must beat the runner-up by one of two gaps: [0.93, 0.84] clicks, [0.88, 0.55]
            // clicks, [0.88, 0.7] falls to MANUAL_CLICK_FUZZY.
            return new MatchRet(ActionType.CLICK_INDEX, comparables.get(0).getIndex());
        }
        // 已经是多点错误了，返回多点模糊
        return new MatchRet(ActionType.MANUAL_CLICK_FUZZY, -2);
    }

    /**
     * 进行全名匹配：名字拼音与关键词拼音完全一致则得分为1，否则为0
     */
    private MatchRet matchByPinyin(List<String> keywords, List<ContactRet> comparables,
                                   boolean isLastEffectiveRound, boolean flexPinyin) {
        // Collects every pinyin reading of every keyword into one pool, so a candidate matches if
        // any reading of any keyword fits. flexPinyin is passed straight to the translator.
        List<ZhStringPinyinUtils.PinyinResult> pinyins = new ArrayList<>();
        for (String keyword : keywords) {
            pinyins.addAll(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(keyword, flexPinyin));
        }
        for (ContactRet comparable : comparables) {
            // The score is binary, 1 on any exact pinyin string equality and 0 otherwise.
            double score = 0;
            for (ZhStringPinyinUtils.PinyinResult namePinyin : comparable.getPinyinResults()) {
                for (ZhStringPinyinUtils.PinyinResult pinyin : pinyins) {
                    if (namePinyin.getPinyin().equals(pinyin.getPinyin())) {
                        score = Math.max(score, 1);
                    }
                }
            }
            // Replaces whatever score an earlier strategy left on this shared candidate.
            comparable.setScore(score);
        }
        return pickResult(keywords, comparables, isLastEffectiveRound);
    }

    /**
     * 进行名字匹配（联系人无姓氏）：三字联系人只取后两字的拼音，与关键词拼音完全一致则得分为1
     */
    private MatchRet matchByGivenName(List<String> keywords, List<ContactRet> comparables,
                                      boolean isLastEffectiveRound, boolean flexPinyin) {
        // Builds the same keyword pinyin pool as matchByPinyin.
        List<ZhStringPinyinUtils.PinyinResult> pinyins = new ArrayList<>();
        for (String keyword : keywords) {
            pinyins.addAll(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(keyword, flexPinyin));
        }
        for (ContactRet comparable : comparables) {
            double score = 0;
            for (ZhStringPinyinUtils.PinyinResult namePinyin : comparable.getPinyinResults()) {
                // Names that are not three characters long are compared by their full pinyin.
                String name = namePinyin.getPinyin();
                // 当联系人长度为3时，去掉姓氏
                if (namePinyin.getZhCharPinyins().size() == 3) {
                    // For a three-syllable reading [a, b, c], this yields "b_c" and drops the
                    // first syllable. It only matches if the keyword's getPinyin uses the same
                    // underscore joining.
                    name = namePinyin.getZhCharPinyins().get(1) + "_" +
                            namePinyin.getZhCharPinyins().get(2);
                }
                for (ZhStringPinyinUtils.PinyinResult pinyin : pinyins) {
                    if (name.equals(pinyin.getPinyin())) {
                        score = Math.max(score, 1);
                    }
                }
            }
            comparable.setScore(score);
        }
        return pickResult(keywords, comparables, isLastEffectiveRound);
    }

    // 记录拼音细节
    private String buildSimInfo(List<String> keywords, List<ContactRet> comparables) {
        // Null or empty candidates give an empty string.
        if (comparables == null || comparables.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean hasDetail = false;
        for (String keyword : keywords) {
            // Only the top candidate is described; after pickResult's sort, that is the
            // best-scoring one.
            ContactRet comparable = comparables.get(0);
            List<ZhStringPinyinUtils.PinyinResult> keywordPinyin =
                    ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(keyword);
            if (keywordPinyin == null || keywordPinyin.isEmpty()) {
                continue;
            }
            List<ZhStringPinyinUtils.PinyinResult> namePinyins = comparable.getPinyinResults();
            if (namePinyins == null || namePinyins.isEmpty()) {
                continue;
            }
            // Keyword entries are separated by '|'. Keywords or names without pinyin add nothing.
            if (hasDetail) {
                builder.append("|");
            }
            int keywordLen = keyword.length();
            int nameLen = comparable.getContact().getName().length();
            ZhStringPinyinUtils.PinyinResult keywordTopPinyin = keywordPinyin.get(0);
            ZhStringPinyinUtils.PinyinResult nameTopPinyin = namePinyins.get(0);
            // Lengths are counted in Java chars of the keyword and the contact's raw name.
            if (keywordLen != nameLen) {
                // Unequal lengths record only "keywordLen:nameLen:score".
                builder.append(String.format("%d:%d:%.2f", keywordLen, nameLen, comparable.getScore()));
            } else {
                int matchInitialNum = 0;
                int matchRhymeNum = 0;
                // Compares initials and rhymes position by position, up to the shorter character
                // list.
                for (int i = 0; i < keywordTopPinyin.getZhCharInfos().size() &&
                        i < nameTopPinyin.getZhCharInfos().size(); ++i) {
                    ZhCharPinyinUtils.ZhCharInfo queryInfo = keywordTopPinyin.getZhCharInfos().get(i);
                    ZhCharPinyinUtils.ZhCharInfo nameInfo = nameTopPinyin.getZhCharInfos().get(i);
                    if (queryInfo.initial.equals(nameInfo.initial)) {
                        ++matchInitialNum;
                    }
                    if (queryInfo.rhyme.equals(nameInfo.rhyme)) {
                        ++matchRhymeNum;
                    }
                }
                // For example, two 2-character strings with score 0.87, both initials equal and
                // one rhyme equal, give "2:2:0.87:2-1".
                builder.append(String.format("%d:%d:%.2f:%d-%d", keywordLen, nameLen, comparable.getScore(), matchInitialNum, matchRhymeNum));
            }
            hasDetail = true;
        }
        return builder.toString();
    }

    /**
     * 首字母匹配，需完整匹配：
     * 关键词拼音首字母与联系人名一致，或关键词与联系人拼音首字母一致，则得分为1
     */
    private MatchRet matchByAcronym(List<String> keywords, List<ContactRet> comparables,
                                    boolean isLastEffectiveRound, boolean flexPinyin) {
        // Same keyword pinyin pool as the other pinyin strategies.
        List<ZhStringPinyinUtils.PinyinResult> pinyins = new ArrayList<>();
        for (String keyword : keywords) {
            pinyins.addAll(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(keyword, flexPinyin));
        }
        for (ContactRet comparable : comparables) {
            double score = 0;
            for (ZhStringPinyinUtils.PinyinResult pinyin : pinyins) {
                // First direction: a keyword reading's acronym equals the contact's raw name,
                // ignoring case.
                if (pinyin.getAcronym().equalsIgnoreCase(comparable.getContact().getName())) {
                    score = Math.max(score, 1);
                }
            }
            for (ZhStringPinyinUtils.PinyinResult namePinyin : comparable.getPinyinResults()) {
                for (String keyword : keywords) {
                    // Second direction: the raw keyword text equals an acronym of the contact's
                    // pinyin, ignoring case.
                    if (keyword.equalsIgnoreCase(namePinyin.getAcronym())) {
                        score = Math.max(score, 1);
                    }
                }
            }
            comparable.setScore(score);
        }
        return pickResult(keywords, comparables, isLastEffectiveRound);
    }


    /**
     * 从整体上做名字的拼音相似度
     */
    private MatchRet matchBySimilarity(List<String> keywords, List<ContactRet> comparables,
                                       boolean isLastEffectiveRound, boolean flexPinyin) {
        // Unlike the other strategies, this scores continuously through maxPinyinSimilarity, so
        // pickResult's fuzzy thresholds come into play.
        List<ZhStringPinyinUtils.PinyinResult> pinyins = new ArrayList<>();
        for (String keyword : keywords) {
            pinyins.addAll(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(keyword, flexPinyin));
        }
        for (ContactRet comparable : comparables) {
            double score = maxPinyinSimilarity(pinyins, comparable.getPinyinResults());
            comparable.setScore(score);
        }
        return pickResult(keywords, comparables, isLastEffectiveRound);
    }

    /**
     * 子串匹配：联系人拼音包含关键词拼音则得分为1
     */
    private MatchRet matchBySubstring(List<String> keywords, List<ContactRet> comparables,
                                      boolean isLastEffectiveRound, boolean flexPinyin) {
        List<ZhStringPinyinUtils.PinyinResult> pinyins = new ArrayList<>();
        for (String keyword : keywords) {
            pinyins.addAll(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(keyword, flexPinyin));
        }
        for (ContactRet comparable : comparables) {
            double score = 0;
            for (ZhStringPinyinUtils.PinyinResult namePinyin : comparable.getPinyinResults()) {
                for (ZhStringPinyinUtils.PinyinResult pinyin : pinyins) {
                    // Plain string containment on the pinyin strings, gated by relative length
                    // below.
                    if (namePinyin.getPinyin().contains(pinyin.getPinyin())
                            // 关键词字数需超过联系人字数的20%
                            && (pinyin.getZhCharPinyins().size() > namePinyin.getZhCharPinyins().size() * 0.2)) {
                        // The keyword must have more than 20% of the name's characters. A
                        // six-character name needs at least two keyword characters (6 × 0.2 =
                        // 1.2), while a four-character name accepts one (0.8).
                        score = Math.max(score, 1);
                    }
                }
            }
            comparable.setScore(score);
        }
        return pickResult(keywords, comparables, isLastEffectiveRound);
    }

    /**
     * roundIndex counts from zero. With roundIndex 2 and roundCount 3, 2 + 1 >= 3, so this is the
     * last effective round.
     */
    public MatchRet match(String nameStr, List<Contact> names, int roundIndex, int roundCount) {
        // 是否为最后一轮有效匹配
        boolean isLastEffectiveRound = roundIndex + 1 >= roundCount;
        // A null names list is recorded as zero candidates.
        EventInfo eventInfo = new EventInfo(roundIndex, roundCount, names != null ? names.size() : 0);

        /* 如果name为空，则返回匹配不可操作 */
        if (names == null) {
            // Same empty handling as pickResult, applied before any parsing.
            MatchRet result;
            if (isLastEffectiveRound) {
                result = new MatchRet(ActionType.EMPTY_FAIL, -3);
            } else {
                result = new MatchRet(ActionType.JUMP_NEXT, -3);
            }
            result.setEventInfo(eventInfo);
            return result;
        }

        /* 解析输入、名称候选 */
        List<String> keywords = Arrays.asList(nameStr.split("\\|"));
        // Keywords come from splitting nameStr on a literal '|' and act as alternatives. A null
        // nameStr would throw here.
        List<ContactRet> comparables = new ArrayList<>();
        for (int i = 0; i < names.size(); ++i) {
            Contact contact = names.get(i);
            // 没有标签的候选跳过
            if (contact.getTag() == null) {
                // Candidates without a tag are dropped, but the loop index i is kept so returned
                // indexes still point into names. If every candidate is dropped, pickResult
                // reports the empty case.
                continue;
            }
            comparables.add(new ContactRet(contact, i));
        }

        /* 名称匹配 */
        MatchRet result;
        // Records which cascade step produced the result, for the event info.
        MatchType match;

        // 全名精确匹配
        result = matchByPinyin(keywords, comparables, isLastEffectiveRound, false);
        // Exact variants run before fuzzy ones, and stricter strategies before looser ones. Any
        // other action, including JUMP_NEXT or MANUAL_CLICK_FUZZY, falls through to the next step.
        // The given-name steps apply only to a single keyword of exactly two characters.
        if (result.getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            match = MatchType.FULL_NAME_EXACT;
        } else if ((result = matchByPinyin(keywords, comparables, isLastEffectiveRound, true)).getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            // 全名模糊匹配
            match = MatchType.FULL_NAME_FUZZY;
        } else if (keywords.size() == 1 && keywords.get(0).length() == 2 &&
                (result = matchByGivenName(keywords, comparables, isLastEffectiveRound, false)).getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            // 名精确匹配
            match = MatchType.GIVEN_NAME_EXACT;
        } else if (keywords.size() == 1 && keywords.get(0).length() == 2 &&
                (result = matchByGivenName(keywords, comparables, isLastEffectiveRound, true)).getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            // 名模糊匹配
            match = MatchType.GIVEN_NAME_FUZZY;
        } else if ((result = matchByAcronym(keywords, comparables, isLastEffectiveRound, false)).getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            // 首字母精确匹配
            match = MatchType.SHORT_PY_EXACT;
        } else if ((result = matchByAcronym(keywords, comparables, isLastEffectiveRound, true)).getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            // 首字母模糊匹配
            match = MatchType.SHORT_PY_FUZZY;
        } else if ((result = matchBySubstring(keywords, comparables, isLastEffectiveRound, false)).getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            // 子串精确匹配
            match = MatchType.SUB_NAME_EXACT;
        } else if ((result = matchBySubstring(keywords, comparables, isLastEffectiveRound, true)).getAction() == ActionType.CLICK_INDEX ||
                result.getAction() == ActionType.MANUAL_CLICK_EXACT) {
            // 子串模糊匹配
            match = MatchType.SUB_NAME_FUZZY;
        } else {
            // 相似匹配
            result = matchBySimilarity(keywords, comparables, isLastEffectiveRound, true);
            // The last resort always stands, whatever action it yields.
            match = MatchType.SIM_NAME;
        }

        // 记录评估信息
        eventInfo.setMatch(match);
        // By this point, comparables holds the scores and order of whichever strategy produced the
        // result.
        if (match == MatchType.SIM_NAME) {
            // For similarity, a hit means an automatic click happened.
            eventInfo.setHit(result.getAction() == ActionType.CLICK_INDEX ? 1 : 0);
            // Must run after the similarity sort, because it reads position 0.
            eventInfo.setSimInfo(buildSimInfo(keywords, comparables));
        } else {
            // For exact strategies, the hit count is the number of leading candidates with score
            // >= 0.99.
            eventInfo.setHit(countTopExact(comparables));
        }
        result.setEventInfo(eventInfo);
        return result;
    }

    /**
     * Wraps match and only renames the action. The index and event info are left unchanged.
     * hasHistory decides between the FIRST_ and FINAL_ variants.
     */
    public MatchRet multiRoundMatch(String nameStr, List<Contact> names, int roundIndex, int roundCount,
                                    boolean hasHistory) {
        MatchRet result = match(nameStr, names, roundIndex, roundCount);
        ActionType action = result.getAction();
        // With no earlier rounds, EMPTY_FAIL becomes FIRST_EMPTY; otherwise it becomes
        // FINAL_EMPTY.
        if (action == ActionType.EMPTY_FAIL && !hasHistory) {
            result.setAction(ActionType.FIRST_EMPTY);
        } else if (action == ActionType.EMPTY_FAIL) {
            result.setAction(ActionType.FINAL_EMPTY);
        } else if ((action == ActionType.MANUAL_CLICK_EXACT ||
                action == ActionType.MANUAL_CLICK_FUZZY) &&
                !hasHistory) {
            // Both manual-click kinds collapse into FIRST_MULTI or FINAL_MULTI. CLICK_INDEX and
            // JUMP_NEXT pass through unchanged.
            result.setAction(ActionType.FIRST_MULTI);
        } else if (action == ActionType.MANUAL_CLICK_EXACT ||
                action == ActionType.MANUAL_CLICK_FUZZY) {
            result.setAction(ActionType.FINAL_MULTI);
        }
        return result;
    }
}
