/*
 * Turns a free-text app request into a MobileAppIntention: which app, what to do with it (open,
 * close, install, uninstall), how confident the match is, and a candidate app list. parseQuery
 * normalises the text and rejects blacklisted queries. It then builds a lattice from resource and
 * factoid entities, applies pre-decode rules, decodes the best path with the language model and
 * applies post-decode and action rules. It then infers action and pattern from that path, extracts
 * slots and name, fills apps and adjusts the score. init must succeed first, because it loads the
 * language model and builds the three transducers that parseQuery relies on. All vocabulary
 * lookups go through the shared ResourceSuite singleton.
 */
package com.xiaomi.ai.domain.mobileapp.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.domain.mobileapp.adapter.ClientAdapter;
import com.xiaomi.ai.domain.mobileapp.adapter.ContextAdapter;
import com.xiaomi.ai.domain.mobileapp.common.ActionType;
import com.xiaomi.ai.domain.mobileapp.common.AppItem;
import com.xiaomi.ai.domain.mobileapp.common.Device;
import com.xiaomi.ai.domain.mobileapp.common.MobileAppIntention;
import com.xiaomi.ai.domain.mobileapp.local.LocalAppSwitch;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.FactoidExtractor;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.LatticeRender;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.rule.RuleApplyPhase;
import com.xiaomi.ai.nlp.lattice.rule.Transducer;
import com.xiaomi.ai.nlp.lattice.util.GsonUtils;
import com.xiaomi.ai.nlp.lattice.util.SlotUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileAppParserImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(MobileAppParserImpl.class);
    /**
     * Used here only to serialise intentions into log lines.
     */
    private static Gson GSON = GsonUtils.getUnderScoreGson();
    /**
     * Passed to every Transducer.build call in init as the package that holds the rule classes.
     */
    private static final String RULE_PACKAGE = "com.xiaomi.ai.domain.mobileApp.lattice.rule";
    /**
     * Cap used by setAppsSimNameAndScore when the name was not hit: listing stops after index 10
     * once an online app has been added.
     */
    private static final int MAX_LIST_LIMIT = 10;
    /**
     * The same kind of cap for the name-hit case in setAppsSimNameAndScore, at index 8.
     */
    private static final int DEFAULT_TOP_LIMIT = 8;

    /**
     * Replaces the CLOSE func in setFuncFromAction when the intention's tag equals MUSIC_TAG.
     */
    private static final String STOP_FUNC = "play_control.play.common.stop";
    private static final String MUSIC_TAG = "音乐";
    /**
     * Captures the shortest text between 第 and a trailing 个. For example, "打开第3个" gives group "3".
     */
    private static Pattern ORDINAL_PATTERN = Pattern.compile("第(.+?)个$");

    /**
     * Matched as plain substrings of the raw, un-normalised query. A hit lowers the score in
     * applyPatternScore and lowerScoreIfContains, and a match is case-sensitive.
     */
    private static final List<String> NOISE_WORDS = Arrays.asList(
            "当当", "西瓜", "小米", "你", "可以", "消息", "信息", "刷新", "拍拍", "模式", "扫描",
            "虾米", "计算机", "个性主题", "远程协助", "壁纸", "主题", "百度", "uc", "移动", "baidu"
    );

    /**
     * Compared by exact equality with the extracted name in adjustScoreForNoPattern.
     */
    private static final List<String> POPULAR_APP_NAMES = Arrays.asList(
            "百度", "喜马拉雅", "高德地图", "京东", "微信", "优酷"
    );
    private FactoidExtractor factoidExtractor;
    private LanguageModel languageModel;
    private Transducer preDecodeTransducer;
    private Transducer postDecodeTransducer;
    private Transducer actionTransducer;

    private LocalAppSwitch localAppSwitch;
    /**
     * Becomes true only when the resource load in init reports ready. After a false result, a
     * later init call runs every step again, including the transducer builds.
     */
    private boolean inited = false;

    /**
     * Components start empty, and init replaces languageModel with one loaded from the classpath
     * dictionaries.
     */
    public MobileAppParserImpl() {
        factoidExtractor = new FactoidExtractor();
        languageModel = new LanguageModel();
        preDecodeTransducer = new Transducer();
        postDecodeTransducer = new Transducer();
        actionTransducer = new Transducer();
        localAppSwitch = new LocalAppSwitch();
    }

    /**
     * Parses first, then lets the context and client adapters rewrite the result. obj is null when
     * called from the two-argument parse.
     */
    private MobileAppIntention buildIntention(String query, Boolean debug, JsonObject obj, int services_version, Device device, String requestId) {
        MobileAppIntention intent = parseQuery(query, debug, device, requestId);
        ContextAdapter.adapt(intent, obj, services_version);
        ClientAdapter.adapt(intent, services_version);
        LOGGER.info("requestId:{} after adapt: {}", requestId, GSON.toJson(intent));
        return intent;
    }

    /**
     * The returned intention always carries the original query and device. Every early return
     * skips scoring, func assignment and the debug dump.
     */
    private MobileAppIntention parseQuery(String query, Boolean debug, Device device, String requestId) {
        MobileAppIntention intention = new MobileAppIntention();
        intention.setDevice(device);
        intention.setQuery(query);
        // Strips all punctuation and whitespace and lowercases. For example, "打开 微信！" becomes
        // "打开微信". A query made only of such characters returns the bare intention.
        String tmpquery = query.replaceAll("\\p{P}|\\p{Space}", "").toLowerCase();
        if (tmpquery.length() == 0) {
            return intention;
        }
        // Chinese numerals become Arabic digits before the blacklist checks, so both checks and
        // the lattice see the digit form.
        tmpquery = StringUtils.normZhDigitsToArabic(tmpquery);
        // Either blacklist hit marks the intention BLACK_QUERY and stops before any lattice work.
        if (ResourceSuite.getInstance().matchBlackQuery(tmpquery)) {
            intention.setBlackType(MobileAppIntention.BLACKTYPE.BLACK_QUERY);
            return intention;
        }
        if (ResourceSuite.getInstance().matchBlackPatternList(tmpquery)) {
            intention.setBlackType(MobileAppIntention.BLACKTYPE.BLACK_QUERY);
            return intention;
        }

        List<Entity> externalEntity = ResourceSuite.getInstance().extractEntities(tmpquery);
        Lattice lattice = Lattice.initLattice(tmpquery, debug, externalEntity);
        LOGGER.debug("requestId:{} Finished initializing lattice {}", requestId, LatticeRender.render(lattice));

        // A failure while adding factoid entities is logged and parsing continues without them.
        // Extractor exceptions are already absorbed inside addFactoidEntities.
        try {
            addFactoidEntities(lattice, tmpquery);
        } catch (Exception e) {
            LOGGER.warn("requestId:{} failed to extract factoid", requestId, e);
        }

        // Pre-decode rules run before shortestPath so they can reshape the candidate entities. The
        // post-decode and action rules both run in the AFTER_DECODING phase on the chosen path.
        preDecodeTransducer.apply(lattice, intention, RuleApplyPhase.BEFORE_DECODING, languageModel);
        LOGGER.debug("requestId:{} beforeDecode transducer success {}", requestId, LatticeRender.render(lattice));

        lattice.shortestPath(languageModel);
        LOGGER.debug("requestId:{} shortest path find success {}", requestId, LatticeRender.render(lattice));

        // The CRF pass runs only when that tool was initialised, and the parse works without it.
        if (CrfLatticeTool.getInstance().isInit()) {
            CrfLatticeTool.getInstance().shortPath(lattice);
        }

        postDecodeTransducer.apply(lattice, intention, RuleApplyPhase.AFTER_DECODING, languageModel);
        LOGGER.debug("requestId:{} afterDecode transducer success {}", requestId, LatticeRender.render(lattice));

        actionTransducer.apply(lattice, intention, RuleApplyPhase.AFTER_DECODING, languageModel);
        LOGGER.debug("requestId:{} final transducer success {}", requestId, LatticeRender.render(lattice));

        // inferActionFromLattice may set a concrete action from the first path node.
        // inferPatternAndAction does pattern work only when the action is still QUERY, so the
        // order of these two calls matters.
        inferActionFromLattice(lattice, intention);
        LOGGER.debug("requestId:{} after topnameProcess, action is {}", requestId, intention.getAction());
        inferPatternAndAction(lattice, intention);
        LOGGER.debug("requestId:{} after weakPatternProcess, action is {}", requestId, intention.getAction());

        // The inferred action is captured here and written back after slot and name extraction.
        // Later steps therefore see this action whatever extraction assigns.
        String action = intention.getAction();
        SlotUtils.extract(lattice, intention, MobileAppIntention.class, new HashSet<>());
        NameExtractor.extractAppName(lattice, intention);
        // A blacklisted extracted name zeroes the score and returns before apps, func or
        // confidence are set.
        if (ResourceSuite.getInstance().matchBlackWord(intention.getName())) {
            intention.setBlackType(MobileAppIntention.BLACKTYPE.BLACK_WORD);
            intention.setScore(0.0);
            return intention;
        }
        intention.setAction(action);
        LOGGER.debug("requestId:{} intention slot extract success: {}", requestId, GSON.toJson(intention));

        // Fills the app list and base score according to the action; see refineIntention.
        refineIntention(intention);

        // Tag matches add every app listed for that tag, on top of whatever refineIntention added.
        if (intention.getPattern() == MobileAppIntention.PATTERN.TAG_PATTERN) {
            addTagApps(intention);
        }
        // Scoring runs in this order: no-pattern filtering, then pattern-specific scores that
        // overwrite it, then the 0.05 noise penalty, then confidence. Reordering these changes the
        // final score.
        adjustScoreForNoPattern(POPULAR_APP_NAMES, lattice, intention);
        applyPatternScore(query, intention);
        lowerScoreIfContains(NOISE_WORDS, query, intention);
        ConfidenceTool.setConfidence(lattice, intention);
        // debug is unboxed here, so callers must pass a non-null value.
        if (debug) {
            intention.getDebugInfo().addProperty("data", LatticeRender.render(lattice).toString());
        }
        // Rewrites the action through ActionType.fromString before the steps below read it.
        intention.setAction(ActionType.fromString(intention.getAction()));
        applyLocalAppSwitch(intention);
        markDownloadNow(intention);
        setFuncFromAction(intention);
        LOGGER.debug("requestId:{} parseQuery intention: {}", requestId, GSON.toJson(intention));
        return intention;
    }


    //****************************************
    //*****************多轮列表选择*******************
    //****************************************
    private MobileAppIntention selectFromAppList(String query, List<AppItem> appItemsComefFromBackend) {
        // Picks one app from a previous turn's list, either by ordinal or by a name in the query.
        // When nothing is picked, the result carries only the query.
        String tempQuery = query.replaceAll("\\p{P}|\\p{Space}", "").toLowerCase();
        int chosen = -1;
        Matcher m = ORDINAL_PATTERN.matcher(tempQuery);
        // Ordinal branch. "第二个" normalises to "2", which maps to index 1; out-of-range numbers
        // give -1. If an ordinal is present, name matching is never tried, even when the ordinal
        // is not an integer.
        if (m.find() && m.groupCount() == 1) { //序数词
            String ordinalNumber = StringUtils.normZhDigitsToArabic(m.group(1));
            if (StringUtils.isInteger(ordinalNumber)) {
                chosen = Integer.parseInt(ordinalNumber);
                if (chosen >= 1 && chosen <= appItemsComefFromBackend.size()) {
                    chosen -= 1; //序数词等同于下标+1
                } else {
                    chosen = -1;
                }
            }
        } else {
            // Without an ordinal, the first list item that has the whole normalised query as a
            // name wins.
            for (int i = 0; i < appItemsComefFromBackend.size(); i++) {
                AppItem appItem = appItemsComefFromBackend.get(i);
                if (appItem.hasName(tempQuery) || appItem.hasName(tempQuery.toLowerCase())) {
                    chosen = i;
                    break;
                }
            }
        }
        MobileAppIntention intention = new MobileAppIntention();
        intention.setQuery(query);
        // The index is checked again because both branches can leave chosen at -1.
        if (chosen >= 0 && chosen < appItemsComefFromBackend.size()) {
            AppItem appItem = appItemsComefFromBackend.get(chosen);
            String displayName = appItem.getDisplayName();
            String packageName = appItem.getPackageName();
            String iconUrl = appItem.getIconUrl();
            // An explicit selection is treated as a certain OPEN of that app.
            intention.setScore(1.0);
            intention.setAction(ActionType.OPEN.toString());
            intention.setFunc(ActionType.OPEN.getFunc());
            intention.setName(displayName);
            intention.addApp(displayName, packageName, iconUrl, appItem.isNative(), appItem.isOnline(), appItem.isTop(), appItem.getScore());
            intention.addKeyword(displayName);
        }
        return intention;
    }

    /**
     * Acts only on CLOSE, OPEN, INSTALL and UNINSTALL. OPEN with no name and no search pattern
     * gets the top-K list, and INSTALL with no name becomes the market app. Named OPEN/INSTALL and
     * every CLOSE fall through to the similar-app lookup. UNINSTALL, and OPEN or INSTALL under
     * TAG_PATTERN, return without any app lookup.
     */
    private void refineIntention(MobileAppIntention intention) {
        if (intention.getAction().equals(ActionType.CLOSE.toString()) ||
                intention.getAction().equals(ActionType.OPEN.toString()) ||
                intention.getAction().equals(ActionType.INSTALL.toString()) ||
                intention.getAction().equals(ActionType.UNINSTALL.toString())) {
            if (intention.getAction().equals(ActionType.OPEN.toString()) &&
                    !(intention.getPattern() == MobileAppIntention.PATTERN.TAG_PATTERN)) {
                // OPEN with an empty name under SEARCH_PATTERN returns with no apps and no score
                // change.
                if (intention.getName().isEmpty() &&
                        !(intention.getPattern() == MobileAppIntention.PATTERN.SEARCH_PATTERN)) {
                    fillTopKApps(intention);
                    return;
                } else if (intention.getName().isEmpty()) {
                    return;
                }
            } else if (intention.getAction().equals(ActionType.INSTALL.toString()) &&
                    !(intention.getPattern() == MobileAppIntention.PATTERN.TAG_PATTERN)) {
                if (intention.getName().isEmpty()) {
                    fillMarketApp(intention);
                    return;
                }
            } else if (intention.getAction().equals(ActionType.CLOSE.toString())) {
                // CLOSE gets score 1.0 here; applySimilarApps below can overwrite it with the best
                // similar-app score.
                intention.setScore(1.0);
            } else {
                if (intention.getAction().equals(ActionType.UNINSTALL.toString())) {
                    intention.setScore(1.0);
                }
                return;
            }
            applySimilarApps(intention);
        }
    }

    /**
     * Reads only the first one or two nodes of the decoded path. It sets an action when a known
     * top app name (not on the top-name blacklist) is alone or followed by an operation word. The
     * same holds after a single unrecognised token. For example, a path of name "微信" then "</s>"
     * gives OPEN, and name then an uninstall slot gives UNINSTALL. In every other case the action
     * is left as it was.
     */
    private void inferActionFromLattice(Lattice lattice, MobileAppIntention intention) {
        Node node = lattice.getInitialNode().getBestSuccessor();
        Entity entity = node.getEntity();
        String name = entity.getSlot();
        String token = entity.getToken();
        String action;
        if (name.equals("name") && node.getBestSuccessor() != null) {
            if (!ResourceSuite.getInstance().isTopApp(token)) {
                return;
            }
            if (ResourceSuite.getInstance().matchTopnameBlackList(token)) {
                return;
            }
            if (node.getBestSuccessor().getEntity().getToken().equals("</s>")) {
                action = ActionType.OPEN.toString();
            } else {
                switch (node.getBestSuccessor().getEntity().getSlot()) {
                    case "uninstall":
                        action = ActionType.UNINSTALL.toString();
                        break;
                    // A modal particle counts only when it ends the query; "微信吧" would open the
                    // app, while anything after the particle leaves the action unset.
                    case "modal_particle":
                        Node tempNode = node.getBestSuccessor().getBestSuccessor();
                        if (tempNode.getEntity().getToken().equals("</s>")) {
                            action = ActionType.OPEN.toString();
                        } else {
                            return;
                        }
                        break;
                    case "close":
                        action = ActionType.CLOSE.toString();
                        break;
                    case "install":
                        action = ActionType.INSTALL.toString();
                        break;
                    case "open":
                        action = ActionType.OPEN.toString();
                        break;
                    // The same top app name repeated twice in a row, such as "微信微信", is also read
                    // as OPEN.
                    case "name":
                        String nextToken = node.getBestSuccessor().getEntity().getToken();
                        if (ResourceSuite.getInstance().isTopApp(nextToken) && token.equals(nextToken)) {
                            action = ActionType.OPEN.toString();
                            break;
                        }
                        return;
                    default:
                        return;
                }
            }
        } else if (name.equals("nonsense")) {
            //限制一下topname，假如topname前边有不认识的,
            Node nextNode = node.getBestSuccessor();
            if (nextNode == null) {
                return;
            }
            name = nextNode.getEntity().getSlot();
            token = nextNode.getEntity().getToken();
            if (name.equals("name") && ResourceSuite.getInstance().isTopApp(token)
                    && !ResourceSuite.getInstance().matchTopnameBlackList(token)
                    && nextNode.getBestSuccessor() != null
                    && nextNode.getBestSuccessor().getEntity().getToken().equals("</s>")) {
                action = ActionType.OPEN.toString();
            } else {
                return;
            }
        } else {
            return;
        }
        intention.setAction(action);
    }

    /**
     * Each factoid result adds one lattice entity per slot in its reference values, all spanning
     * the same characters. Extractor failure adds nothing.
     */
    private void addFactoidEntities(Lattice lattice, String query) {
        List<FactoidEntity> factoidEntities;
        try {
            factoidEntities = factoidExtractor.extract(query);
        } catch (Exception e) {
            return;
        }
        for (FactoidEntity factoidEntity : factoidEntities) {
            for (String slot : factoidEntity.getRefValues().keySet()) {
                Entity entity = new Entity(factoidEntity.getBeginIndex(), factoidEntity.getEndIndex(),
                        factoidEntity.getToken(), factoidEntity.getToken(), slot, factoidEntity.getRefValues().get(slot), EntityType.FACTOID_PARSED_ENTITY);
                lattice.addEntityAfterInit(entity);
            }
        }
    }

    /**
     * TAG_PATTERN scores 0.85 and WEAK_PATTERN 0.6, and either drops to 0.4 when the raw query
     * contains a noise word. SEARCH_PATTERN scores 0.9 for a top app name and 0.0 otherwise, empty
     * name included. NO_PATTERN keeps its score.
     */
    private void applyPatternScore(String query, MobileAppIntention intention) {
        MobileAppIntention.PATTERN pattern = intention.getPattern();
        if (pattern.equals(MobileAppIntention.PATTERN.TAG_PATTERN)) {
            intention.setScore(0.85);
            for (String noise : NOISE_WORDS) {
                if (query.contains(noise)) {
                    intention.setScore(0.4);
                    return;
                }
            }
        } else if (pattern.equals(MobileAppIntention.PATTERN.WEAK_PATTERN)) {
            intention.setScore(0.6);
            for (String noise : NOISE_WORDS) {
                if (query.contains(noise)) {
                    intention.setScore(0.4);
                    return;
                }
            }
        } else if (pattern == MobileAppIntention.PATTERN.SEARCH_PATTERN) {
            double score = 0.0;
            if (ResourceSuite.getInstance().isTopApp(intention.getName())) {
                score = 0.9;
            } else if (!intention.getName().isEmpty()) {
                score = 0.0;
            }
            intention.setScore(score);
        }
    }

    /**
     * Runs only for a non-QUERY action with NO_PATTERN. It measures how much of the decoded path
     * is app-related, ignoring function, nonsense and end tokens. The first name counts 2 if it is
     * a top app and 1 otherwise, each operation word counts 1, and later names and all other slots
     * count against.
     */
    private void adjustScoreForNoPattern(List<String> popularAppNames, Lattice lattice, MobileAppIntention intention) {
        if (intention.getAction().equals(ActionType.QUERY.toString()) ||
                !intention.getPattern().equals(MobileAppIntention.PATTERN.NO_PATTERN)) {
            return;
        }
        Node iniNode = lattice.getInitialNode().getBestSuccessor();
        int sucNameSlotNum = 0;
        int notSpecialSlotNum = 0;
        int appOpNum = 0;
        while (iniNode != null) {
            Entity tmpEntity = iniNode.getEntity();
            String tmpSlot = tmpEntity.getSlot();
            String tmpToken = tmpEntity.getToken();
            if (!tmpSlot.equals("function") && !tmpToken.equals("</s>") && !tmpSlot.equals("nonsense")) {
                if (tmpSlot.equals("name") && sucNameSlotNum == 0) {
                    appOpNum += ResourceSuite.getInstance().isTopApp(tmpToken) ? 2 : 1;
                    sucNameSlotNum += 1;
                } else if (tmpSlot.equals("open") | tmpSlot.equals("close") | tmpSlot.equals("install") | tmpSlot.equals("uninstall")) {
                    appOpNum += 1;
                } else {
                    notSpecialSlotNum += 1;
                }
            }
            iniNode = iniNode.getBestSuccessor();
        }
        // For example, top name 2 plus open 1 against two other tokens gives 3/5 = 0.6, so a
        // popular name is set to 0.6. With no counted nodes this is 0/0 = NaN, which fails both
        // comparisons and leaves the score unchanged.
        double noPatternScoreBase = (double) (appOpNum) / (double) (notSpecialSlotNum + appOpNum);
        //先判断无pattern能不能过滤掉，不能过滤掉再判断降分
        if (noPatternScoreBase < 0.4 && !ResourceSuite.getInstance().matchWhiteList(intention.getQuery())) {
            intention.setScore(0.0);
        } else if (noPatternScoreBase < 0.8) {
            for (String popularName : popularAppNames) {
                if (intention.getName().equals(popularName)) {
                    intention.setScore(0.6);
                }
            }
        } else {
            intention.setScore(intention.getScore());
        }
    }

    /**
     * Subtracts 0.05 once, however many noise words match, after flooring the score at 0.05. So
     * 0.6 becomes 0.55, and 0.02 becomes 0.0.
     */
    private void lowerScoreIfContains(List<String> noiseWord, String query, MobileAppIntention intent) {
        double minus = 0.05;
        double score = intent.getScore();
        score = score > minus ? score : minus;
        for (String noise : noiseWord) {
            if (query.contains(noise)) {
                intent.setScore(score - minus);
                break;
            }
        }
    }

    /**
     * An install request with no app name is turned into opening the app store package. This
     * relies on that package being present in the resource data, and its score is capped at 1.0.
     */
    private void fillMarketApp(MobileAppIntention intention) {
        AppItem appItem = ResourceSuite.getInstance().getAppItemByPackageName("com.xiaomi.market");
        intention.setAction(ActionType.OPEN.toString());
        intention.addApp(appItem.getDisplayName(), appItem.getPackageName(), appItem.getIconUrl(), appItem.isNative(), appItem.isOnline(), appItem.isTop(), appItem.getScore());
        double score = appItem.getScore();
        intention.setScore(score > 1.0 ? 1.0 : score);
    }

    /**
     * When an action is already set, only the SEARCH marker is converted: it becomes
     * SEARCH_PATTERN with OPEN. A QUERY action is re-examined from the decoded path to decide
     * between WEAK_PATTERN, TAG_PATTERN and NO_PATTERN.
     */
    private void inferPatternAndAction(Lattice lattice, MobileAppIntention intention) {
        if (!intention.getAction().equals(ActionType.QUERY.toString())) {
            if (intention.getAction().equals("SEARCH")) {
                intention.setPattern(MobileAppIntention.PATTERN.SEARCH_PATTERN);
                intention.setAction(ActionType.OPEN.toString());
            }
            return;
        }
        Node iniNode = lattice.getInitialNode().getBestSuccessor();
        String bestFirstToken = iniNode.getEntity().getToken();
        String bestFirstSlot = iniNode.getEntity().getSlot();
        // Narrow case: a lone name of at least five characters that is not purely Latin letters
        // becomes a weak OPEN. A five-character Chinese name qualifies, while "wechat" does not
        // because matches checks the whole string.
        if (bestFirstSlot.equals("name")
                && iniNode.getBestSuccessor() != null && iniNode.getBestSuccessor().getEntity().getToken().equals("</s>")
                && bestFirstToken.length() >= 5 && !bestFirstToken.matches("^[a-zA-Z]*")) {
            intention.setPattern(MobileAppIntention.PATTERN.WEAK_PATTERN);
            intention.setAction(ActionType.OPEN.toString());
            return; //命中窄开
        }
        int operateCount = 0;
        double allNodeScore = 0.0;
        double noneSlotScore = 0.0;
        String operate = "";
        boolean topNameHit = false;
        boolean tagHit = false;
        while (iniNode != null) {
            Entity tmpEntity = iniNode.getEntity();
            String tmpSlot = tmpEntity.getSlot();
            String tmpToken = tmpEntity.getToken();
            // Any token on the weak-pattern blacklist ends the walk with NO_PATTERN, and the
            // action stays QUERY.
            if (ResourceSuite.getInstance().matchWeakPatternBlackList(tmpToken)) {//下掉口语化
                intention.setPattern(MobileAppIntention.PATTERN.NO_PATTERN);
                return;
            }
            if (!tmpSlot.equals("function") && !tmpToken.equals("</s>") && !tmpSlot.equals("nonsense")) {
                // Only the first qualifying top name or tag, whichever comes first, scores 2 and
                // sets the pattern. A later one of either kind counts as an unrelated token.
                if (tmpSlot.equals("name") && ResourceSuite.getInstance().isTopApp(tmpToken) && !topNameHit && !tagHit && !ResourceSuite.getInstance().matchTopnameBlackList(tmpToken)) {
                    allNodeScore += 2.0;
                    topNameHit = true;
                    intention.setPattern(MobileAppIntention.PATTERN.WEAK_PATTERN);
                } else if ((tmpSlot.equals("open") | tmpSlot.equals("close") | tmpSlot.equals("install") | tmpSlot.equals("uninstall"))) {
                    allNodeScore += 1.0;
                    operateCount = 1;
                    // The last operation word on the path decides the action, taken as its
                    // upper-cased slot name.
                    operate = tmpSlot.toUpperCase();
                } else if (tmpSlot.equals("tag") && !topNameHit && !tagHit) {
                    allNodeScore += 2.0;
                    tagHit = true;
                    intention.setPattern(MobileAppIntention.PATTERN.TAG_PATTERN);
                    intention.setTag(tmpToken);
                } else {
                    noneSlotScore += 1.0;
                }
            }
            iniNode = iniNode.getBestSuccessor();
        }

        // For example, a tag (2) plus one other token (1) gives 0.67 and keeps TAG_PATTERN with
        // OPEN, while a top name (2) plus two others (2) gives exactly 0.5 and is reset. A path
        // with no counted nodes gives NaN, which also resets to NO_PATTERN.
        double weakPatternScore = allNodeScore / (noneSlotScore + allNodeScore);
        if (!(weakPatternScore > 0.5) || (!topNameHit && !tagHit)) {
            intention.setPattern(MobileAppIntention.PATTERN.NO_PATTERN);
        } else {
            if (operateCount != 0) {
                intention.setAction(operate);
            } else {
                intention.setAction(ActionType.OPEN.toString());
            }
        }

    }

    /**
     * Adds every top-K resource app and sets score 1.0. An empty top-K list leaves apps and score
     * unchanged.
     */
    private void fillTopKApps(MobileAppIntention intention) {
        if (intention.getName().isEmpty()) {
            List<AppItem> apps = ResourceSuite.getInstance().getTopKItems();
            if (apps.isEmpty()) {
                return;
            }
            for (AppItem item : apps) {
                intention.addApp(item.getDisplayName(), item.getPackageName(), item.getIconUrl(), item.isNative(), item.isOnline(), item.isTop(), item.getScore());
            }
            intention.setScore(1.0);
        }
    }

    private void applySimilarApps(MobileAppIntention intention) {
        setAppsSimNameAndScore(intention, true);
    }

    /**
     * The tag becomes the keyword even when no apps are listed for it; tag apps are appended
     * without touching the score.
     */
    private void addTagApps(MobileAppIntention intention) {
        String tag = intention.getTag();
        if (tag.isEmpty()) {
            return;
        }
        intention.setKeyword(intention.getTag());
        List<AppItem> appItems = ResourceSuite.getInstance().getTagAppItems(tag);
        if (appItems.isEmpty()) {
            return;
        }
        for (AppItem appItem : appItems) {
            intention.addApp(appItem.getDisplayName(), appItem.getPackageName(), appItem.getIconUrl(), appItem.isNative(),
                    appItem.isOnline(), appItem.isTop(), appItem.getScore());
        }
    }

    /**
     * The intention's keyword is what the local switch checks; a positive answer sets useLocalApp
     * to false.
     */
    private void applyLocalAppSwitch(MobileAppIntention intent) {
        if (localAppSwitch.isUseLocalApp(intent.getKeyword())) {
            intent.setUseLocalApp(false);
        }
    }

    /**
     * Flags immediate download only when all of these hold: score at least 0.5, exactly one app,
     * confidence at least 0.99, and an INSTALL action. The resource entry for that package must
     * also exist, have a non-empty icon URL and have more than 30000 downloads.
     */
    private void markDownloadNow(MobileAppIntention intention) {
        int downloadScoreHitMinThreshold = 30 * 1000; // 3w+
        if (intention == null) {
            return;
        }
        if (intention.getScore() < 0.5) {
            return;
        }
        if (intention.getApps().size() != 1) {
            return;
        }
        if (intention.getConfidence() < 0.99) {
            return;
        }
        boolean isInstall = ActionType.INSTALL.isEqual(intention.getAction());
        AppItem resoueceAppItem = ResourceSuite.getInstance().getAppItemByPackageName(intention.getApps().get(0).getPackageName());
        if (isInstall && resoueceAppItem != null && !resoueceAppItem.getIconUrl().isEmpty() && resoueceAppItem.getDownTimes() > downloadScoreHitMinThreshold) {
            intention.setDownloadNow(true);
        }
    }

    private void setFuncFromAction(MobileAppIntention intention) {
        ActionType type = ActionType.fromString(intention.getAction());
        // CLOSE on a music-tagged request maps to the stop-playback func; every other case uses
        // the action's own func.
        intention.setFunc(ActionType.CLOSE == type && MUSIC_TAG.equals(intention.getTag()) ? STOP_FUNC : type.getFunc());
    }


    /**
     * 为APP设置相似名称
     *
     * @param nlu_result
     * @param searchbyName 为 true 时用相似 app 的最高分设置意图分数
     */
    public static void setAppsSimNameAndScore(final MobileAppIntention nlu_result, boolean searchbyName) {
        // ResourceSuite fills the list and reports whether the name was hit; the first item's
        // score is taken as the maximum. A best score below 0.49 adds no apps and keeps the score,
        // though the debug counts are still recorded.
        List<AppItem> similarAppItem = new ArrayList<>();
        int maxTop = DEFAULT_TOP_LIMIT;
        boolean isHitName = ResourceSuite.getInstance().getHitAndSimilarAppItems(
                nlu_result.getName(), similarAppItem, nlu_result.getDevice());
        if (similarAppItem.isEmpty()) {
            return;
        }
        double maxScore = similarAppItem.get(0).getScore();
        nlu_result.getDebugInfo().addProperty("simapp_num_total", similarAppItem.size());
        nlu_result.getDebugInfo().addProperty("isHitName", isHitName);
        if (!(maxScore >= 0.49)) {
            return;
        }
        // Not hit: items are added in order until index 10 has been passed with at least one
        // online item seen, or index 300 is reached, so at most 301 are added.
        if (!isHitName) {
            boolean hasOnline = false;
            for (int i = 0; i < similarAppItem.size(); i++) {
                AppItem item = similarAppItem.get(i);
                hasOnline = hasOnline || item.isOnline();
                nlu_result.addApp(item.getDisplayName(), item.getPackageName(), item.getIconUrl(),
                        item.isNative(), item.isOnline(), item.isTop(), item.getScore());  // 存储app name
                if (i >= MAX_LIST_LIMIT && hasOnline) {
                    break;
                }
                if (i >= 300) { // 300 max
                    break;
                }
            }
        } else {
            boolean hasOnline = false;
            for (int i = 0; i < similarAppItem.size(); i++) {
                AppItem item = similarAppItem.get(i);
                // On a hit, only items carrying the exact name are kept. On PAD, an item whose
                // space-free display name equals the name plus "HD" (ignoring case) is also kept,
                // so "微信" also takes "微信 HD". The stop tests use the index in the full list, not
                // the number added.
                if (!item.hasName(nlu_result.getName()) && !(Device.PAD == nlu_result.getDevice()
                        && item.getDisplayName().replaceAll(" ", "").equalsIgnoreCase(
                        nlu_result.getName() + "HD"))) {
                    continue;
                }
                hasOnline = hasOnline || item.isOnline();
                nlu_result.addApp(item.getDisplayName(), item.getPackageName(), item.getIconUrl(),
                        item.isNative(), item.isOnline(), item.isTop(), item.getScore());  // 存储app name
                if (i >= maxTop && hasOnline) {
                    break;
                }
                if (i >= 200) { // 200 max
                    break;
                }
            }
        }
        // The intention score becomes the best similar-app score, capped at 1.0, even though
        // skipped items may have contributed it.
        if (searchbyName) {
            nlu_result.setScore(maxScore > 1.0 ? 1.0 : maxScore);
        }
    }

    /**
     * Does nothing once a previous call succeeded. The language model is loaded from two classpath
     * dictionaries, then the edge base and blacklist resources. Each transducer then gets its rule
     * files in a fixed order, and the result is the readiness reported by the resource load.
     */
    public boolean init() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (inited) {
            LOGGER.info("mobileApp has been inited, no reinit!");
            return true;
        }
        boolean ready = false;
        LOGGER.info("mobileApp parser initEdgeBaseAndBlackResource...");
        // 1 首先加载词典文件
        factoidExtractor.init();
        languageModel = new LanguageModel(
                getClass().getResourceAsStream("/mobileapp/data/ngram-dict.dic"),
                getClass().getResourceAsStream("/mobileapp/data/ngram-prop.dic"));

        //init edge base data
        ready = ResourceSuite.getInstance().initEdgeBaseAndBlackResource();

        //构建词表资源容器
        ResourceData resourceData = ResourceSuite.getInstance().getBaseResource();

        //first phase:build constraint
        preDecodeTransducer.build("mobileapp/rules/transform.conf", RULE_PACKAGE, resourceData);
        // The pre-decode transducer receives transform, constraint and merge rules in that order.
        preDecodeTransducer.build("mobileapp/rules/constraint.conf", RULE_PACKAGE, resourceData);
        preDecodeTransducer.build("mobileapp/rules/merge.conf", RULE_PACKAGE, resourceData);

        //second phase;build rule: priority rule and after transform rule
        postDecodeTransducer.build("mobileapp/rules/priority.conf", RULE_PACKAGE, resourceData);
        // The post-decode transducer receives priority rules, then after-transform rules.
        postDecodeTransducer.build("mobileapp/rules/after_transform.conf", RULE_PACKAGE, resourceData);

        //third phase:get the operation ,use for generator action
        actionTransducer.build("mobileapp/rules/action.conf", RULE_PACKAGE, resourceData);

        LOGGER.info("mobileApp parser construct success");
        if (ready) {
            inited = true;
        }
        return ready;
    }

    /**
     * Convenience entry with no context object, the highest services version, a phone device and
     * an empty request id.
     */
    public MobileAppIntention parse(String query, Boolean debug) {
        return buildIntention(query, debug, null, Integer.MAX_VALUE, Device.PHONE, "");
    }

    /**
     * Parses at most the first 40 characters. A weak result (score below 0.5 with a blank or QUERY
     * action) is retried as a choice from the previous turn's app list when one was passed. The
     * full original query and the device are restored on whichever intention is returned.
     */
    public MobileAppIntention parse(String query, Boolean debug, Pair<JsonArray, String> mRoundsInfo, JsonObject obj, int services_version, Device device, String requestId) {
        String cutQuery = query.substring(0, Math.min(40, query.length()));
        String appNameOrigin = device.getAppNameOriginal();
        LOGGER.info("requestId:{} cutQuery:{} appNameOrigin:{} device:{}", requestId, cutQuery, appNameOrigin, device.getAppName());
        MobileAppIntention intention = buildIntention(cutQuery, debug, obj, services_version, device, requestId);
        LOGGER.debug("requestId:{} before multiRound: {}", requestId, GSON.toJson(intention));
        if (intention.getScore() < 0.5 && (StringUtils.isBlank(intention.getAction())
                || intention.getAction().equals(ActionType.QUERY.toString()))
                && mRoundsInfo != null && mRoundsInfo.getLeft() != null) {
            JsonArray appOptionInfoList = mRoundsInfo.getLeft();
            List<AppItem> candidateAppItems = new ArrayList<>();
            for (int i = 0; i < appOptionInfoList.size(); i++) {
                // Each list element must be an object with a string package_name. Packages missing
                // from the resource data are dropped, and an empty candidate list keeps the parsed
                // intention.
                String packageName = appOptionInfoList.get(i).getAsJsonObject().get("package_name").getAsString();
                AppItem tmpAppItem = ResourceSuite.getInstance().getAppItemByPackageName(packageName);
                if (tmpAppItem != null) {
                    candidateAppItems.add(tmpAppItem);
                }
            }
            if (!candidateAppItems.isEmpty()) {
                // Once candidates exist, the selection result replaces the parsed intention, even
                // when nothing is chosen, and it has not passed through the context and client
                // adapters.
                intention = selectFromAppList(cutQuery, candidateAppItems);
                LOGGER.debug("requestId:{} after multiRound: {}", requestId, GSON.toJson(intention));
            }
        }

        intention.setQuery(query);
        intention.setDevice(device);
        // Intentions whose func is still empty get the func of their action here.
        if (intention.getFunc().isEmpty()) {
            intention.setFunc(ActionType.fromString(intention.getAction()).getFunc());
        }
        LOGGER.debug("requestId:{} lattice parse: {}", requestId, GSON.toJson(intention));
        return intention;
    }
}
