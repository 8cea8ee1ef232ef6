package com.xiaomi.ai.domain.mobileapp.local;

import com.xiaomi.ai.domain.mobileapp.common.BaseAppItem;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils.PinyinResult;
import com.xiaomi.ai.nlp.contact.weixin.Similarity;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The type Local app matcher.
 */
public class LocalAppMatcher {
    /**
     * 本地相似度的最低阈值，低于这个分数不匹配。
     */
    private static final double MIN_LOCAL_THRESHOLD = 0.15;

    /**
     * 单字查询的相似度阈值。
     */
    private static final double SINGLE_CHAR_THRESHOLD = 0.99;

    /**
     * 本地相似度必须超过的阈值。
     */
    private static final double MIN_REWRITE_THRESHOLD = 0.3;

    /**
     * 本地相似度超过这个阈值时，不再与在线分数比较。
     */
    private static final double LOCAL_ONLINE_MERGE_THRESHOLD = 0.76;

    /**
     * 本地匹配分数加上这个值后，不低于在线最高分数才匹配。
     */
    private static final double LOCAL_ONLINE_SCORE_ALLOW_GAP = 0.08;

    /**
     * Instantiates a new Local app matcher.
     */
    private LocalAppMatcher() {
        // cannot construct
    }

    /**
     * The type Single instance holder.
     */
    private static class SingleInstanceHolder {
        /**
         * The constant INSTANCE.
         */
        private static final LocalAppMatcher INSTANCE = new LocalAppMatcher();
    }

    /**
     * 返回实例.
     *
     * @return the instance
     */
    public static LocalAppMatcher getInstance() {
        // The holder class delays creation until first use, and the JVM's class initialisation
        // makes that creation thread-safe.
        return SingleInstanceHolder.INSTANCE;
    }

    /**
     * Max pinyin similarity between strings.
     *
     * @param str1 the str 1
     * @param str2 the str 2
     * @param maxDist the max dist
     * @return the double
     */
    private double maxPinyinSimilarity(String str1, String str2, int maxDist) {
        // A string can have several pinyin readings. The score is the best over every pair of
        // readings, and 0.0 if either side has none.
        List<PinyinResult> p1 = new ArrayList<>(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(str1, false));
        List<PinyinResult> p2 = new ArrayList<>(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(str2, false));

        double score = 0.0;
        for (PinyinResult a : p1) {
            for (PinyinResult b : p2) {
                score = Math.max(
                        Similarity.calLevenshteinSim(a.getPinyin(), b.getPinyin(), maxDist), score);
            }
        }

        return score;
    }

    /**
     * Match display names.
     *
     * @param query     the query
     * @param appItems the app items
     * @return the map
     */
    private Map<String, MatchInfo> matchDisplayNames(String query, List<BaseAppItem> appItems) {
        List<String> chars = new ArrayList<>();
        for (int i = 0; i < query.length(); ++i) {
            // Quoting makes regex metacharacters match literally; for example "a.b" becomes
            // \Qa\E|\Q.\E|\Qb\E.
            chars.add(Pattern.quote(String.valueOf(query.charAt(i)).toLowerCase()));
        }

        String charRegex = StringUtils.join(chars, "|");
        Pattern pattern = Pattern.compile(charRegex);

        // Every local app gets an entry, scored or not, so the event info lists all candidates.
        // Entries are keyed by package name, so a repeated package keeps the last item.
        Map<String, MatchInfo> matchMap = new HashMap<>(appItems.size());
        for (BaseAppItem item : appItems) {
            MatchInfo matchInfo = new MatchInfo();
            matchInfo.setPackageName(item.getPackageName());
            matchInfo.setDisplayName(item.getDisplayName());
            matchMap.put(item.getPackageName(), matchInfo);

            // only score display names that share at least one character with the query
            Matcher matcher = pattern.matcher(item.getDisplayName().toLowerCase());
            if (matcher.find()) {
                matchInfo.setLocalSimScore(
                        maxPinyinSimilarity(query, item.getDisplayName().toLowerCase(), 1));
            }
        }

        return matchMap;
    }

    /**
     * Match by similarity.
     *
     * @param query          the query
     * @param localAppList   the local app list
     * @param onlineAppList  the online app list
     * @param matchMap the match map
     * @param matchRet  the match ret
     */
    private void matchBySimilarity(String query, List<BaseAppItem> localAppList,
                                          List<BaseAppItem> onlineAppList,
                                          Map<String, MatchInfo> matchMap,
                                          MatchRet matchRet) {
        // Stays 0 when the online list is empty, so the gap check below then never rejects.
        double maxOnlineScore = 0;
        for (BaseAppItem app : onlineAppList) {
            maxOnlineScore = Math.max(
                    maxPinyinSimilarity(query, app.getDisplayName().toLowerCase(), 1),
                    maxOnlineScore);
        }

        for (BaseAppItem localApp : localAppList) {
            if (!matchMap.containsKey(localApp.getPackageName())) {
                continue;
            }

            MatchInfo info = matchMap.get(localApp.getPackageName());

            // Interventions are checked before any threshold. WHITE accepts even with a score of
            // 0, and BLACK only tags the entry so it is never added.
            Intervenor.Type intervType = Intervenor.getInstance()
                    .getIntervType(query.toLowerCase(), localApp.getDisplayName().toLowerCase());
            switch (intervType) {
                case WHITE:
                    // 白名单Pair，直接匹配。
                    matchRet.addBaseAppItem(localApp);
                    info.setMatchType(MatchType.INTERV);
                    continue;

                case BLACK:
                    // 黑名单Pair，不允许进入后续流程。
                    info.setMatchType(MatchType.INTERV);
                    continue;

                default:
            }

            // Some pinyin reading of the name must contain some reading of the query as a
            // substring, whatever the score.
            if (!pinyinContains(localApp.getDisplayName().toLowerCase(), query)) {
                continue;
            }

            double localScore = info.getLocalSimScore();
            if (localScore < MIN_LOCAL_THRESHOLD) {
                continue;
            }

            // 单字要求分数大才可以
            if (query.length() == 1) {
                if (localScore < SINGLE_CHAR_THRESHOLD) {
                    continue;
                }
            } else {
                // Rejects only when both conditions hold. For example, with local 0.5 and best
                // online 0.7, 0.58 < 0.7 and 0.5 ≤ 0.76, so it is dropped. With local 0.65, 0.73 ≥
                // 0.7, so it passes.
                if (LOCAL_ONLINE_SCORE_ALLOW_GAP + localScore < maxOnlineScore
                        && localScore <= LOCAL_ONLINE_MERGE_THRESHOLD) {
                    continue;
                }
            }

            // A strict floor applied after the other checks, so an accepted score is always above
            // 0.3, not just at least 0.15.
            if (localScore <= MIN_REWRITE_THRESHOLD) {
                continue;
            }

            matchRet.addBaseAppItem(localApp);
            info.setMatchType(MatchType.SIM_NAME);
        }
    }

    /**
     * 进行包名映射，包括精确匹配，以及名字的正确包名查找.
     *
     * @param localApps    the local apps
     * @param onlineApps   the online apps
     * @param matchMap the match map
     * @param matchRet  the match ret
     */
    private void matchByExactPackage(List<BaseAppItem> localApps, List<BaseAppItem> onlineApps,
                                            Map<String, MatchInfo> matchMap, MatchRet matchRet) {
        for (BaseAppItem localApp : localApps) {
            if (!matchMap.containsKey(localApp.getPackageName())) {
                continue;
            }

            MatchInfo info = matchMap.get(localApp.getPackageName());
            for (BaseAppItem onlineApp : onlineApps) {
                if (localApp.getPackageName().equals(onlineApp.getPackageName())) {
                    matchRet.addBaseAppItem(localApp);
                    info.setMatchType(MatchType.EXACT_PACKAGE);
                    // This break ends the search for this local app, so a later display-name
                    // match cannot overwrite the type with WRONG_PACKAGE or the score with -2.
                    break;
                }

                // Exact, case-sensitive comparison of the original display names.
                if (localApp.getDisplayName().equals(onlineApp.getDisplayName())) {
                    // If this package was already added, MatchRet ignores the item.
                    matchRet.addBaseAppItem(new BaseAppItem(localApp.getDisplayName(), localApp.getPackageName()));
                    info.setMatchType(MatchType.WRONG_PACKAGE);
                    // The score of -2 puts the entry below every similarity score of the same
                    // match type when sorting.
                    info.setLocalSimScore(-2);
                }
            }
        }
    }

    /**
     * 判断拼音是否包含.
     *
     * @param str the str
     * @param sub the sub
     * @return the boolean
     */
    private boolean pinyinContains(String str, String sub) {
        List<PinyinResult> p1 = new ArrayList<>(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(str, false));
        List<PinyinResult> p2 = new ArrayList<>(ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(sub, false));

        for (PinyinResult a : p1) {
            for (PinyinResult b : p2) {
                if (a.getPinyin().contains(b.getPinyin())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 应用匹配，各类逻辑融合.
     *
     * @param localAppList  the local app list
     * @param onlineAppList the online app list
     * @param query         the query
     * @return the match ret
     */
    public MatchRet matchLocalApp(List<BaseAppItem> localAppList, List<BaseAppItem> onlineAppList, String query) {
        MatchRet matchRet = new MatchRet(new ArrayList<>(), new EventInfo());
        // Any null argument gives an empty result with zero counts.
        if (localAppList == null || onlineAppList == null || query == null) {
            return matchRet;
        }

        matchRet.getEventInfo().setLocalAppNumber(localAppList.size());
        matchRet.getEventInfo().setOnlineAppNumber(onlineAppList.size());

        Map<String, MatchInfo> pkg2InfoMap = matchDisplayNames(query, localAppList);
        matchByExactPackage(localAppList, onlineAppList, pkg2InfoMap, matchRet);

        // fall back to similarity matching only when no package or display name matched
        if (matchRet.getBaseAppItemList().isEmpty()) {
            matchBySimilarity(query, localAppList, onlineAppList, pkg2InfoMap, matchRet);
        }

        List<MatchInfo> matches = new ArrayList<>(pkg2InfoMap.values());
        Collections.sort(matches);
        // Keeps at most the top 10 after sorting. subList is a view backed by the sorted copy.
        matchRet.getEventInfo().setMatchInfoList(matches.subList(0, Math.min(matches.size(), 10)));

        return matchRet;
    }
}
