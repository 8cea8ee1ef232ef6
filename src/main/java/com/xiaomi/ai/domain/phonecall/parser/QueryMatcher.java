/*
 * Turns one spoken phone-call request into a PhoneCallIntention carrying an action, contact name,
 * card type, call mode and score. The constructor loads every model, rule set and pattern list
 * once, and the public parse then reuses them. That parse runs the private parse twice on the same
 * cleaned query: once plainly and once with digit normalization (the QC pass). It merges the two
 * results and then applies device-gated overrides such as answer, hang-up and call-app. Each pass
 * normalizes and rewrites the query, builds a word lattice, adds number and CRF/LSTM slot
 * entities, runs three rule transducers around a best-path decode, and lets reviewIntention settle
 * the final action and name.
 */
package com.xiaomi.ai.domain.phonecall.parser;

import com.typesafe.config.ConfigFactory;
import com.typesafe.config.Config;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.CallMode;
import com.xiaomi.ai.domain.phonecall.common.CardType;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategory;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategoryConfig;
import com.xiaomi.ai.domain.phonecall.common.DialogStatus;
import com.xiaomi.ai.domain.phonecall.common.Function;
import com.xiaomi.ai.domain.phonecall.common.MatchType;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.ObjectDeviceType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallAnswer;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.PhoneType;
import com.xiaomi.ai.domain.phonecall.model.Tagger;
import com.xiaomi.ai.domain.phonecall.util.DigitQc;
import com.xiaomi.ai.domain.phonecall.util.IntentMappingConfig;
import com.xiaomi.ai.domain.phonecall.util.IntentionUtils;
import com.xiaomi.ai.domain.phonecall.util.NameTypeUtils;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.LatticeRender;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lattice.resource.ResourceLoader;
import com.xiaomi.ai.nlp.lattice.rule.RuleApplyPhase;
import com.xiaomi.ai.nlp.lattice.rule.Transducer;
import com.xiaomi.ai.nlp.lattice.util.SlotUtils;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.lm.util.Pair;
import com.xiaomi.ai.nlp.tokenizer.util.TokenizerSingleton;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryMatcher {
    /**
     * Matches any run of Arabic digits or Chinese numerals, including 十 and the formal numeral
     * forms. generalUnderRecallMapping uses find() with it to reject a captured name that contains
     * even one numeral, so "小5" is refused.
     */
    private static final Pattern EXLUDE_NUMBER_PAT = Pattern
            .compile("[\\d零一二三四五六七八九十壹贰叁肆伍陆柒捌玖拾]+");
    /**
     * Three or more digits, either Arabic or the Chinese 零 to 九 (十 is not included).
     * factoidDigitNumber turns each find() into a "number" entity, and mergeQcIntention uses
     * matches() to decide whether a slot is wholly numeric.
     */
    private static final Pattern DIGIT_NUMBER_PAT =
            Pattern.compile("[零一二三四五六七八九0-9]{3,}");
    /**
     * A digit run of five or more. On the decoded best path, a "number" slot that fully matches
     * this is treated as a contact name rather than a number: "12345" qualifies, "1234" does not.
     */
    private static final Pattern LONG_DIGIT_NUMBER_PAT =
            Pattern.compile("[零一二三四五六七八九0-9]{5,}");
    /**
     * Five or more Chinese digits only. When the query is a phone intent, parse uses a find() of
     * this to force DigitQc normalization even in the plain pass.
     */
    private static final Pattern LONG_CHN_NUMBER_PAT = Pattern.compile("[零一二三四五六七八九]{5,}");
    /**
     * Three or more ASCII digits. When the query is a phone intent, parse uses this to skip
     * DigitQc normalization even in the QC pass, because the digits are already in Arabic form.
     */
    private static final Pattern PURE_DIGIT_NUMBER_PAT = Pattern.compile("[0-9]{3,}");
    /**
     * Detects a query ending in an ordinal pick such as "第二个" or "3个电话".
     * getTransCallToSearchNumName refuses to extract a name from such a query.
     */
    private static final Pattern EXLUDE_PATTERN =
            Pattern.compile("第?([一二三四五六七八九1-9])个(?:电话)?$");
    /**
     * The greedy group captures everything between 查看 and the last "的电话" in the query.
     */
    private static final Pattern SHOW_CONTACT_NUMBER = Pattern.compile("查看(.*)的电话");

    private static final Logger LOGGER = LoggerFactory.getLogger(QueryMatcher.class);

    /**
     * Used only to serialize the finished intention for the debug log, with field names in
     * lower_case_with_underscores.
     */
    private static Gson gson = new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /**
     * Supplies the custom dictionary used by the tokenizer, fixTokens and the lattice, and is also
     * passed to every transducer and to the QC entity generator.
     */
    private ResourceLoader resourceLoader;
    private LanguageModel languageModel;
    private CrfLatticeTool crfTool;
    /**
     * Set to null when initialization fails. Every use in parse checks for null first, so the CRF
     * then produces the slots on its own.
     */
    private Tagger tagger;

    private Transducer beforeDecodeTransducer;
    private Transducer afterDecodeTransducer;
    private Transducer finalTransducer;

    private QcEntityGenerator qcEntityGenerator;

    /**
     * Static, but reassigned and refilled by each constructor call, so every instance matches
     * against the list loaded by the most recently built instance. Each entry is also tested as a
     * substring in matchExludeWords.
     */
    private static List<String> exludeWordsSet;

    // 联系人 功能词
    private static final List<String> BEGIN_FUNC_WORD_LIST = Arrays.asList("联系人", "我的", "我");
    /**
     * trimFuncWord checks these in list order and strips each word at most once. "张三电话号码" does not
     * end with "电话", so that check is skipped and "电话号码" is then stripped. "张三电话" loses "电话", and
     * the second check then fails.
     */
    private static final List<String> END_FUNC_WORD_LIST = Arrays.asList("电话", "电话号码");

    // black word
    private static final List<String> BLACK_WORD_LIST = Arrays.asList("我手机","我的手机");

    // 特殊tag BadCase
    private static final List<String> SPECIAL_TAG_LIST = Arrays.asList("家", "家里", "住宅", "家庭",
            "住址", "单位", "公司");

    /**
     * concludeCallEntity uses only a yes/no substring test against this list, so order does not
     * matter. The single characters "打" and "拨" already cover most of the longer phrases.
     */
    private static final List<String> CALL_ENTITIES =  Arrays.asList(
            "打电话", "呼叫", "拨打电话", "联系", "打给", "打到", "致电给", "致电",
            "拨给", "拨通", "拨打", "打通", "打个电话", "打一下", "打下", "打", "拨");

    //酒店前台实体
    private static final List<String> HOTEL_ENTITY = Arrays.asList("服务员","酒店","前台");

    //wm不支持的黄页设备列表
    private static final List<String> YELLOW_PAGE_WM_EXLUDE_DEVICES = Arrays.asList("YOUR_APP_ID_1",
            "YOUR_APP_ID_2");

    /**
     * Keys inside the intent-list config file. The constructor compiles each key's string list
     * into the pattern list of the same theme, and getStringList fails if a key is absent.
     */
    private static final String INTENT_FILTER_PATH = "com.xiaomi.ai.domain.phoneCall.intent_filter_list.pattern";
    private static final String QC_INTENT_FILTER_PATH = "com.xiaomi.ai.domain.phoneCall.qc_intent_filter_list.pattern";
    private static final String PLAY_RECENT_OUTGOING_PATH = "com.xiaomi.ai.domain.phoneCall.play_recent_outgoing.pattern";
    private static final String PLAY_RECENT_MISSED_PATH = "com.xiaomi.ai.domain.phoneCall.play_recent_missed.pattern";
    private static final String PLAY_RECENT_ANSWERED_PATH = "com.xiaomi.ai.domain.phoneCall.play_recent_answered.pattern";
    private static final String PLAY_RECENT_INCOMING_PATH = "com.xiaomi.ai.domain.phoneCall.play_recent_incoming.pattern";
    private static final String SHOW_CONTACT_NUMBER_PATH = "com.xiaomi.ai.domain.phoneCall.show_contact_number.pattern";
    private static final String VIDEO_CALL = "com.xiaomi.ai.domain.phoneCall.video_call.pattern";
    private static final String VOICE_CALL = "com.xiaomi.ai.domain.phoneCall.voice_call.pattern";
    private static final String CALL_APP = "com.xiaomi.ai.domain.phoneCall.call_app.pattern";
    private static final String ANSWER_CALL = "com.xiaomi.ai.domain.phoneCall.answer_call.pattern";
    private static final String HANG_UP_CALL = "com.xiaomi.ai.domain.phoneCall.hang_up_call.pattern";
    private static final String TRANS_CALL_TO_SEARCH_NUM = "com.xiaomi.ai.domain.phoneCall.trans_call_to_search_num.pattern";
    private static final String YELLOWPAGE_CALL = "com.xiaomi.ai.domain.phoneCall.yellowpage_call.pattern";
    /**
     * Config path under which Transducer.build reads the rules from each of the four rule files.
     */
    private static final String RULE_PATH = "com.xiaomi.ai.domain.phoneCall.lattice.rule";
    /**
     * Shared singleton. parse asks it whether the decoded lattice is a yellow-page call.
     */
    private static IntentRuleMatcher ruleMatcher = IntentRuleMatcher.getInstance();
    private static final String UNDER_RECALL = "com.xiaomi.ai.domain.phoneCall.under_recall.pattern";
    /**
     * Lattice slot and intention-info key for a yellow-page name. hasYellowPageInLattice compares
     * against the same literal "yp".
     */
    private static final String YELLOW_PAGE_SLOT = "yp";
    private static final String VIEW_ALL_CALLS = "com.xiaomi.ai.domain.phoneCall.view_all_calls.pattern";
    private static final String VIEW_MISSED_CALLS = "com.xiaomi.ai.domain.phoneCall.view_missed_calls.pattern";
    private static final String VIEW_OUTGOING_CALLS = "com.xiaomi.ai.domain.phoneCall.view_outgoing_calls.pattern";
    // 黑名单匹配
    public static final String BLACKLIST_PATH = "phonecall-blacklist.conf";
    /**
     * Paths inside the blacklist config: regexes tested against the raw note, and words that block
     * CRF slots when any slot token contains them.
     */
    private static final String BLK_PATTERN_PATH = "com.xiaomi.ai.domain.phoneCall.blacklist.pattern";
    private static final String BLK_SLOT_WORDS_PATH = "com.xiaomi.ai.domain.phoneCall.blacklist.slot_words";

    // 配置文件列表
    public static final String INTENTLIST_PATH = "phonecall-intent-list.conf";

    /**
     * Name substituted for any recalled contact name that contains a hotel word, and only when the
     * caller reports a recent intent.
     */
    private static final String HOTEL_RECEPTION = "前台";

    /**
     * Used with String.matches, which must match the whole string, hence the surrounding ".*". The
     * effect is that any of these speaker words anywhere in the query sets hands-free mode.
     */
    private static final String HAND_FREE = ".*((免提|扬声器|外放|公放)).*";
    public static final String RESOURCE_PATH = "phoneCall.entities";
    /**
     * Compiled from the blacklist config. A find() on the note marks the intention as BLACK in
     * reviewIntention.
     */
    private List<Pattern> blkPatterns;

    // 判断是否是query查询
    private List<Pattern> intentPatterns;
    /**
     * Replaces intentPatterns whenever isPhoneIntent is called with isQc true, that is, during the
     * QC pass.
     */
    private List<Pattern> intentQcPatterns;
    private List<Pattern> playRecentOutgoingPatterns;
    private List<Pattern> playRecentMissedPatterns;
    private List<Pattern> playRecentAnsweredPatterns;
    private List<Pattern> playRecentIncomingPatterns;
    private List<Pattern> showContactNumberPatterns;
    private List<Pattern> videoCallPatterns;
    private List<Pattern> voiceCallPatterns;
    private List<Pattern> callAppPatterns;
    private List<Pattern> answerCall;
    private List<Pattern> hangUpCall;
    private List<Pattern> transCallToSearchNum;
    private List<Pattern> yellowPageCall;
    private List<Pattern> underRecall;
    private List<Pattern> viewAllCalls;
    private List<Pattern> viewMissedCalls;
    private List<Pattern> viewOutgoingCalls;
    /**
     * The lazy first group stops at the first "那个". normQueryInit uses this to drop the second
     * person in "给X那个Y打电话".
     */
    private static Pattern ptn1 = Pattern.compile("给(.*?)那个(.*)打电话");

    /**
     * Any missing or unreadable resource other than the LSTM tagger makes construction fail with
     * an IOException or a config exception. The resource loader must be created first because the
     * transducers and the QC generator are built from it.
     */
    public QueryMatcher() throws IOException {
        this.resourceLoader = new ResourceLoader(
                EdgeUpdatedResourceLoader.getResourceStream(RESOURCE_PATH));
        this.languageModel = new LanguageModel(getClass().getResourceAsStream("/lm-dict.dic"),
            getClass().getResourceAsStream("/lm-prop.dic"));

        this.crfTool = new CrfLatticeTool();
        // The CRF model is needed in every case, since it is the fallback whenever the LSTM tagger
        // is absent or yields no slots.
        crfTool.loadModel(EdgeUpdatedResourceLoader.getResourceStream("phone.crf.txt.sparse"));

        this.tagger = new Tagger();
        // The LSTM tagger needs its trained model and TensorFlow's native library; without them
        // the slots come from the CRF alone.
        try {
            // Catching LinkageError as well covers a native library that fails to load, not only a
            // missing model file.
            tagger.init();
        } catch (IOException | RuntimeException | LinkageError e) {
            LOGGER.warn("LSTM tagger not available, slots come from the CRF: {}", e.toString());
            this.tagger = null;
        }

        // Two rule files are built into the same transducer, transform first and then norm, so
        // both rule sets run together in the BEFORE_DECODING phase.
        this.beforeDecodeTransducer = new Transducer();
        try (InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream("rules/transform.conf"))) {
            beforeDecodeTransducer.build(ConfigFactory.parseReader(reader), RULE_PATH, this.resourceLoader);
        }
        try (InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream("rules/norm.conf"))) {
            beforeDecodeTransducer.build(ConfigFactory.parseReader(reader), RULE_PATH, this.resourceLoader);
        }

        // Priority rules run on the decoded lattice after CRF slots have been added.
        this.afterDecodeTransducer = new Transducer();
        try (InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream("rules/priority.conf"))) {
            afterDecodeTransducer.build(ConfigFactory.parseReader(reader), RULE_PATH, this.resourceLoader);
        }

        // Action rules run last, in the same AFTER_DECODING phase, so they see the output of the
        // priority rules.
        this.finalTransducer = new Transducer();
        try (InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream("rules/action.conf"))) {
            finalTransducer.build(ConfigFactory.parseReader(reader), RULE_PATH, this.resourceLoader);
        }

        this.qcEntityGenerator = new QcEntityGenerator(this.resourceLoader);

        //解析黑名单pattern
        this.blkPatterns = new ArrayList<>();
        exludeWordsSet = new ArrayList<>();
        // The reader is closed in finally even when parsing fails, and a parse error propagates
        // out of the constructor.
        InputStreamReader inputStreamReader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream(BLACKLIST_PATH));
        Config config;
        try {
            config = ConfigFactory.parseReader(inputStreamReader);
        } finally {
            inputStreamReader.close();
        }
        for (String s : config.getStringList(BLK_PATTERN_PATH)) {
            blkPatterns.add(Pattern.compile(s));
        }
        // Replaces the static list's contents for all instances; see the field comment.
        for(String s : config.getStringList(BLK_SLOT_WORDS_PATH)){
            exludeWordsSet.add(s);
        }

        // Every list below comes from this single config, and each missing key aborts
        // construction.
        InputStreamReader inputStream = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream(INTENTLIST_PATH));
        Config intentConfig;
        try {
            intentConfig = ConfigFactory.parseReader(inputStream);
        } finally {
            inputStream.close();
        }

        //解析意图列表pattern
        this.intentPatterns = new ArrayList<>();
        for (String s : intentConfig.getStringList(INTENT_FILTER_PATH)) {
            intentPatterns.add(Pattern.compile(s));
        }

        //解析意图列表pattern
        this.intentQcPatterns = new ArrayList<>();
        for (String s : intentConfig.getStringList(QC_INTENT_FILTER_PATH)) {
            intentQcPatterns.add(Pattern.compile(s));
        }

        this.playRecentOutgoingPatterns = new ArrayList<>();
        for(String s : intentConfig.getStringList(PLAY_RECENT_OUTGOING_PATH)) {
            playRecentOutgoingPatterns.add(Pattern.compile(s));
        }

        this.playRecentMissedPatterns = new ArrayList<>();
        for(String s : intentConfig.getStringList(PLAY_RECENT_MISSED_PATH)) {
            playRecentMissedPatterns.add(Pattern.compile(s));
        }

        this.playRecentAnsweredPatterns = new ArrayList<>();
        for(String s : intentConfig.getStringList(PLAY_RECENT_ANSWERED_PATH)) {
            playRecentAnsweredPatterns.add(Pattern.compile(s));
        }

        this.playRecentIncomingPatterns = new ArrayList<>();
        for(String s : intentConfig.getStringList(PLAY_RECENT_INCOMING_PATH)) {
            playRecentIncomingPatterns.add(Pattern.compile(s));
        }

        this.showContactNumberPatterns =  new ArrayList<>();
        for(String s : intentConfig.getStringList(SHOW_CONTACT_NUMBER_PATH)) {
            showContactNumberPatterns.add(Pattern.compile(s));
        }

        this.videoCallPatterns = new ArrayList<>();
        for(String s : intentConfig.getStringList(VIDEO_CALL)) {
            videoCallPatterns.add(Pattern.compile(s));
        }

        this.voiceCallPatterns = new ArrayList<>();
        for(String s : intentConfig.getStringList(VOICE_CALL)) {
            voiceCallPatterns.add(Pattern.compile(s));
        }

        this.callAppPatterns = new ArrayList<>();
        for(String s : intentConfig.getStringList(CALL_APP)) {
            callAppPatterns.add(Pattern.compile(s));
        }

        this.answerCall = new ArrayList<>();
        for(String s : intentConfig.getStringList(ANSWER_CALL)) {
            answerCall.add(Pattern.compile(s));
        }

        this.hangUpCall = new ArrayList<>();
        for(String s : intentConfig.getStringList(HANG_UP_CALL)) {
            hangUpCall.add(Pattern.compile(s));
        }

        this.transCallToSearchNum = new ArrayList<>();
        for(String s : intentConfig.getStringList(TRANS_CALL_TO_SEARCH_NUM)) {
            transCallToSearchNum.add(Pattern.compile(s));
        }

        this.yellowPageCall = new ArrayList<>();
        for(String s : intentConfig.getStringList(YELLOWPAGE_CALL)) {
            yellowPageCall.add(Pattern.compile(s));
        }
        this.underRecall = new ArrayList<>();
        for(String s : intentConfig.getStringList(UNDER_RECALL)) {
            underRecall.add(Pattern.compile(s));
        }

        this.viewAllCalls = new ArrayList<>();
        for (String s : intentConfig.getStringList(VIEW_ALL_CALLS)) {
            viewAllCalls.add(Pattern.compile(s));
        }
        this.viewMissedCalls = new ArrayList<>();
        for (String s : intentConfig.getStringList(VIEW_MISSED_CALLS)) {
            viewMissedCalls.add(Pattern.compile(s));
        }
        this.viewOutgoingCalls = new ArrayList<>();
        for (String s : intentConfig.getStringList(VIEW_OUTGOING_CALLS)) {
            viewOutgoingCalls.add(Pattern.compile(s));
        }
    }

    /**
     * Reports whether the query contains a call verb. "打开" ("open") contains "打", so when every
     * "打" in the query belongs to "打开", the answer is false: "打开张三" gives false, while "打开后打给张三"
     * still reaches the list and gives true.
     */
    private boolean concludeCallEntity(String query) {
      if (query.contains("打开") && !query.replaceAll("打开", "").contains("打")) {
          return false;
      }
      for (String entity : CALL_ENTITIES) {
        if (query.contains(entity)) {
            return true;
        }
      }
      return false;
    }

    /**
     *
     * @param lattice
     * 将长数字number槽位转为name槽位
     */
    private void convertLongNumberToName(Lattice lattice) {
        // Walks the decoded best path from the initial node until getBestSuccessor returns null.
        // It relabels, in place, each "number" slot whose value has five or more digits as "name",
        // so the later extraction treats it as a contact.
        Node currentNode = lattice.getInitialNode();
        while ((currentNode = currentNode.getBestSuccessor()) != null) {
            Entity entity = currentNode.getEntity();
            if (entity.getSlot().equals("number")
                    && LONG_DIGIT_NUMBER_PAT.matcher(entity.getSlotValue()).matches()) {
                entity.setSlot("name");
            }
        }
    }

    private void extractName(PhoneCallIntention intention, SlotRet slotRet,String query ) {
        // The exact slots "我手机" and "我的手机" are not names. isSlotMatchBlackWord has already reset
        // the intention to a zero-score QUERY.
        if (isSlotMatchBlackWord(slotRet, intention)) { return; }

        String contactName = slotRet.getSlot();
        String prefix = slotRet.getPrefix();
        String suffix = slotRet.getSuffix();
        String tag = "";
        for (String t : PhoneType.getTags()) {
            // A slot that is exactly one of the phone-type tags, outside the special home and work
            // tags, is treated as a tag rather than a name. isSlotEqualTag has already reset the
            // intention and stored the tag.
            if (isSlotEqualTag(contactName, intention, t)) { return; }
            if (contactName.contains(t)) {
                // 如果query 同时包含“我的家”和“家”，则选择最长匹配 工作或者家里
                if (t.length() > tag.length()) {
                    tag = t;
                }
            }
        }
        slotRet.setSlot(contactName);
        slotRet.setPrefix(prefix);
        slotRet.setSuffix(suffix);

        // Function words move into the prefix and suffix. A slot made only of them, such as
        // "我的电话", is left empty and the intention becomes an empty-name action.
        trimFuncWord(slotRet);
        if (!slotRet.getSlot().isEmpty()) {
            // fixSlotBadcase has to run here because normName, applied earlier in reviewIntention,
            // strips the leading "呼叫" from "呼叫中心".
            fixSlotBadcase(intention, query, slotRet);
            intention.addSlotRet(slotRet);
            intention.setName(slotRet.getSlot());
            intention.setFixName(slotRet.getSlot());
            // A name classified as a relative is also recorded as the nickname.
            if (NameType.RELATIVE.equals(slotRet.getNameType())) {
                intention.getNickNameInfo().setNickName(slotRet.getSlot());
            }
            intention.setScore(1.0);
        } else {
            setEmptyAction(intention);
        }
    }

    /**
     * Sets the name from the 查看…的电话 group only when the query contains a known relative name.
     * Every other query leaves the intention untouched.
     */
    private void extractSlotShowContactNumber(String query, PhoneCallIntention intention) {
        Matcher matcher = SHOW_CONTACT_NUMBER.matcher(query);
        if (matcher.find()) {
            String contactName = matcher.group(1);
            for (String relativeName : NameTypeUtils.getRelativeNamesSet()) {
                if (query.contains(relativeName)) {
                   intention.setName(contactName);
                   return;
                }
            }
        }
    }

    // CRF匹配前，先抽取数字
    private void factoidDigitNumber(Lattice lattice, String input, Boolean isCrf) {
        // When isCrf is true, offsets and tokens come from the DigitQc-normalized string instead
        // of the input. For example "打给13800" yields one number entity spanning 2 to 7, whose
        // normalized and raw token are both "13800".
        String qcInput = input;
        if (isCrf) {
            qcInput = DigitQc.getQc(qcInput);
        }
        Matcher digitNumMatcher = DIGIT_NUMBER_PAT.matcher(qcInput);
        while (digitNumMatcher.find()) {
            int beginIndex = digitNumMatcher.start();
            int endIndex = digitNumMatcher.end();
            String normToken = digitNumMatcher.group();
            Entity entity = new Entity(beginIndex, endIndex, normToken, normToken,
                "number", digitNumMatcher.group(),
                EntityType.FACTOID_PARSED_ENTITY);
            lattice.addEntityAfterInit(entity);
        }
    }

    /**
     * Restores the literal name "呼叫中心" for three exact queries, because normName would otherwise
     * have cut the name down to "中心".
     */
    private void fixSlotBadcase(PhoneCallIntention intention, String query, SlotRet slotRet) {
        if("打电话给呼叫中心".equals(query) || "给呼叫中心打电话".equals(query) || "拨打呼叫中心".equals(query)){
            intention.setName("呼叫中心");
            slotRet.setSlot("呼叫中心");
        }
    }

    /**
     * Repairs tokenizer output against the dictionary in two passes and returns a new list,
     * dropping empty tokens.
     */
    private List<String> fixTokens(List<String> tokens, Set<String> dict) {
        List<String> fixedTokens = new ArrayList<>();
        for (String token : tokens) {
            if (token.isEmpty()) {
                continue;
            }
            // Pass one applies only to tokens longer than one character that are not in the
            // dictionary. It peels off a leading character that is in the dictionary, then a
            // trailing one. The remainder is not rechecked against the dictionary between the two
            // steps. With "给" in the dictionary, "给张三" becomes "给" and "张三".
            if (!dict.contains(token) && token.length() != 1) {
                // first match
                String firstToken = token.substring(0, 1);
                if (dict.contains(firstToken)) {
                    fixedTokens.add(firstToken);
                    token = token.substring(1);
                }
                // last match
                if (token.length() != 1) {
                    String lastToken = token.substring(token.length() - 1);
                    if (dict.contains(lastToken)) {
                        fixedTokens.add(token.substring(0, token.length() - 1));
                        token = lastToken;
                    }
                }
            }
            fixedTokens.add(token);
        }
        // token merging
        List<String> queryTokens = new ArrayList<>();
        int startIdx = 0;
        while (startIdx < fixedTokens.size()) {
            String mergedToken = fixedTokens.get(startIdx);
            String currentMatch = fixedTokens.get(startIdx);
            int matchIdx = startIdx + 1;
            // next start is right after the last merged match
            int nextStartIdx = matchIdx;
            while (matchIdx < fixedTokens.size() && mergedToken.length() < 8) {
                String nextToken = fixedTokens.get(matchIdx);
                mergedToken = mergedToken + nextToken;
                matchIdx++;
                if (dict.contains(mergedToken)) {
                    currentMatch = mergedToken;
                    nextStartIdx = matchIdx;
                }
            }
            queryTokens.add(currentMatch);
            startIdx = nextStartIdx;
        }

        return queryTokens;
    }

    /**
     * Returns the rewrite of the first map entry, in the map's iteration order, whose regex finds
     * a match and whose capture passes the checks. Otherwise it returns the query unchanged. Each
     * key is compiled anew on every call.
     */
    private String generalPatternMapping(Map<String, IntentMappingConfig.RewriteInfo> patternMap,
            String query) {
        for (Map.Entry<String, IntentMappingConfig.RewriteInfo> entry : patternMap.entrySet()) {
            Pattern tempPattern = Pattern.compile(entry.getKey());
            Matcher matcher = tempPattern.matcher(query);
            if (matcher.find()) {
                IntentMappingConfig.RewriteInfo info = entry.getValue();
                int groupIndex = info.groupNumber;
                String queryTemp = info.rewriteQuery;
                // A negative group number means the rewrite is a fixed query. Otherwise the
                // captured text replaces "#" in the template.
                if (groupIndex >= 0) {
                    String subString = matcher.group(groupIndex);
                    // The capture is rejected when it is shorter than two characters or itself
                    // looks like a phone intent. The whole query must also ask for a number
                    // ("的电话", "的手机电话" or "手机号是多少"). A rejected entry falls through to the next
                    // pattern.
                    if (subString.isEmpty() || subString.length() <= 1 || matchPattern(this.intentPatterns, subString)
                            || (!(query.contains("的电话") || query.contains("的手机电话") || query
                            .contains("手机号是多少")))) {
                        continue;
                    }
                    String miniQuery = matcher.group(groupIndex);
                    queryTemp = queryTemp.replace("#", miniQuery);
                    return queryTemp;
                } else {
                    return queryTemp;
                }
            }
        }
        return query;
    }

    /**
     * Same first-match rewrite as generalPatternMapping, but the only condition on the capture is
     * a length of at least two characters.
     */
    private String generalPatternMappingForLooseMap(Map<String, IntentMappingConfig.RewriteInfo> patternMap,
              String query) {
        for (Map.Entry<String, IntentMappingConfig.RewriteInfo> entry : patternMap.entrySet()) {
            Pattern tempPattern = Pattern.compile(entry.getKey());
            Matcher matcher = tempPattern.matcher(query);
            if (matcher.find()) {
                IntentMappingConfig.RewriteInfo info = entry.getValue();
                int groupIndex = info.groupNumber;
                String queryTemp = info.rewriteQuery;
                if (groupIndex >= 0) {
                    String subString = matcher.group(groupIndex);
                    // 判断匹配结果的名称长度
                    if (subString.isEmpty() || subString.length() <= 1 ) {
                        continue;
                    }
                    queryTemp = queryTemp
                            .replace("#", matcher.group(groupIndex));
                    return queryTemp;
                } else {
                    return queryTemp;
                }
            }
        }
        return query;
    }

    /**
     * Strictest variant: the capture must be two or three characters long and contain no numeral
     * at all. "张三" passes, while "张三丰哥" (four characters) and "小五" (a numeral) are both refused.
     */
    private String generalUnderRecallMapping(Map<String, IntentMappingConfig.RewriteInfo> patternMap,
              String query) {
        for (Map.Entry<String, IntentMappingConfig.RewriteInfo> entry : patternMap.entrySet()) {
            Pattern tempPattern = Pattern.compile(entry.getKey());
            Matcher matcher = tempPattern.matcher(query);
            if (matcher.find()) {
                IntentMappingConfig.RewriteInfo info = entry.getValue();
                int groupIndex = info.groupNumber;
                String queryTemp = info.rewriteQuery;
                if (groupIndex >= 0) {
                    String subString = matcher.group(groupIndex);
                    // 判断匹配结果的名称长度，以及是否包含数字
                    if (subString.isEmpty() || subString.length() <= 1 || subString.length() >= 4
                            || EXLUDE_NUMBER_PAT.matcher(subString).find()) {
                        continue;
                    }
                    queryTemp = queryTemp
                            .replace("#", matcher.group(groupIndex));
                    return queryTemp;
                } else {
                    return queryTemp;
                }
            }
        }
        return query;
    }

    /**
     * Returns the name captured by the first suitable transfer pattern, or "" when none fits. Only
     * entries with a group number are considered.
     */
    private String getTransCallToSearchNumName(String query, Map<String, IntentMappingConfig.RewriteInfo> patternMap) {
        for (Map.Entry<String, IntentMappingConfig.RewriteInfo> entry : patternMap.entrySet()) {
            Pattern tempPattern = Pattern.compile(entry.getKey());
            Matcher matcher = tempPattern.matcher(query);
            if (matcher.find()) {
                IntentMappingConfig.RewriteInfo info = entry.getValue();
                int groupIndex = info.groupNumber;
                if (groupIndex >= 0) {
                    String subString = matcher.group(groupIndex);
                    // 判断query是否属于意图列表，或者属于黄页名单
                    boolean subStringIsIntention = false;
                    if (subString.length() == 2 || subString.length() == 3) {
                        if (!matchPattern(this.intentPatterns, subString)) {
                            subStringIsIntention = true;
                        }
                    }
                    Pair<NameType, Pair<String, String>> nameType = NameTypeUtils.getNameType(subString);
                    boolean isYellowPage = NameType.YELLOW_PAGE.getText().equalsIgnoreCase(nameType.getLeft().getText());
                    boolean isAddr = false;
                    // These two rejections depend only on the query. A four-character query ending
                    // in 电话, such as "家里电话", or an ordinal ending like "第二个" therefore makes every
                    // entry fail and yields "".
                    if (query.length() == 4 && query.endsWith("电话")){
                        isAddr = true;
                    }
                    Matcher exludeMatcher = EXLUDE_PATTERN.matcher(query);
                    boolean isIndex = exludeMatcher.find();
                    if ((!subStringIsIntention) && (!isYellowPage)) {
                        continue;
                    }
                    if (isAddr || isIndex) {
                        continue;
                    }
                    return subString;
                }
            }
        }
        return "";
    }

    /**
     * True as soon as any "number" slot on the best path has five or more digits. parse then skips
     * slot tagging and converts such slots to names.
     */
    private boolean hasLongNumber(Lattice lattice) {
        Node currentNode = lattice.getInitialNode();
        while ((currentNode = currentNode.getBestSuccessor()) != null) {
            Entity entity = currentNode.getEntity();
            if (!entity.getSlot().equals("number")) {
                continue;
            }
            Matcher digitNumMatcher = LONG_DIGIT_NUMBER_PAT.matcher(entity.getSlotValue());
            if (digitNumMatcher.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses find(), so a blacklist regex only needs to match part of the note.
     */
    private boolean isMatchBlk(String query) {
        for (Pattern pattern : blkPatterns) {
            if (pattern.matcher(query).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The QC pass is judged by its own pattern list. Both lists are matched with find().
     */
    private boolean isPhoneIntent(String query, boolean isQc) {
        List<Pattern> patterns =
                this.intentPatterns;
        if (isQc) {
          patterns = this.intentQcPatterns;
        }
        for (Pattern pattern : patterns) {
            if (pattern.matcher(query).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The special home and work tags never count as a match here, so specialTag2Name can later
     * turn them into a name. Any other exact match resets the intention to a zero-score QUERY and
     * stores the tag.
     */
    private boolean isSlotEqualTag(String contactName, PhoneCallIntention intention, String tag) {
        if (SPECIAL_TAG_LIST.contains(tag)) {
          return false;
        }
        if (contactName.equals(tag)) {
            setQueryAction(intention);
            intention.setTag(tag);
            return true;
        }
        return false;
    }

    private boolean isSlotMatchBlackWord(SlotRet slotRet, PhoneCallIntention intention) {
        for (String s : BLACK_WORD_LIST) {
            if (slotRet.getSlot().equals(s)) {
                setQueryAction(intention);
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param slotEntities
     * @description 判断是否包含排除词
     */
    private boolean matchExludeWords(List<Entity> slotEntities) {
        for (Entity entity : slotEntities) {
            String slotValue = entity.getToken();
            if(exludeWordsSet.contains(slotValue)) {
                return true;
            }

            for(String exWord : exludeWordsSet) {
                if(slotValue.contains(exWord)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchPattern(List<Pattern> playRecentPatterns, String query) {
        for (Pattern pattern : playRecentPatterns) {
            if (pattern.matcher(query).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Last-resort lookup that treats the whole query as a possible yellow-page name. It runs only
     * when the query matches an intent pattern and does not mention 手机. On a yellow-page hit, the
     * action becomes SHOW_CONTACT_NUMBER with the closest yellow-page entry as the name and a
     * score of 1.
     */
    private void matchYellowPageForQuery(PhoneCallIntention intention, String query) {
        if (!matchPattern(this.intentPatterns, query)) {
            return;
        }
        if (query.contains("手机")) {
            return;
        }
        SlotRet slotRet = new SlotRet(query, "", "", false);
        if (slotRet.getNameType().getText().equalsIgnoreCase(NameType.YELLOW_PAGE.getText())) {
            intention.setAction(ActionType.SHOW_CONTACT_NUMBER.getText());
            slotRet.resetSlotIfNameTypeIsYellowPage();
            intention.setName(slotRet.getMostSimilarYellowPage().getLeft());
            intention.addSlotRet(slotRet);
            intention.setScore(1.0);
        }
    }

    /**
     * 将QcIntention的信息合并到Intention
     * @param intention
     * @param qcIntention
     */
    private void mergeQcIntention(PhoneCallIntention intention, PhoneCallIntention qcIntention) {
        // take score and slotRets from qcIntention.
        if (qcIntention.getScore() < 0.5) {
            // A QC result scoring below 0.5 contributes nothing, not even its score.
            return;
        }

        // Otherwise the higher of the two scores is kept.
        if (qcIntention.getScore() > intention.getScore()) {
            intention.setScore(qcIntention.getScore());        }

        if (qcIntention.getSlotRets().isEmpty()) {
            return;
        }

        // With no plain slot, the first QC slot is adopted as slot, name and fix name.
        if (intention.getSlotRets().isEmpty()) {
            SlotRet slotRet = qcIntention.getSlotRets().get(0);
            intention.addSlotRet(slotRet);
            intention.setName(slotRet.getSlot());
            intention.setFixName(slotRet.getSlot());
        } else {
            // Only the first slot of each intention is compared. Identical first slots leave the
            // slot list unchanged.
            String slotText1 = intention.getSlotRets().get(0).getSlot();
            String slotText2 = qcIntention.getSlotRets().get(0).getSlot();
            if (!slotText1.equals(slotText2)) {
                SlotRet slot1 = intention.getSlotRets().get(0);
                SlotRet slot2 = qcIntention.getSlotRets().get(0);

                // When either slot is a pure digit run of three or more, the QC slot replaces the
                // plain one only if it is strictly longer: plain "1380" against QC "13800138000"
                // takes the QC number, while a shorter QC number is discarded.
                if (DIGIT_NUMBER_PAT.matcher(slot1.getSlot()).matches() || DIGIT_NUMBER_PAT.matcher(slot2.getSlot()).matches()) {
                    if (slot2.getSlot().length() > slot1.getSlot().length()) {
                        intention.getSlotRets().clear();
                        intention.getSlotRets().add(slot2);
                        intention.setName(slot2.getSlot());
                        intention.setFixName(slot2.getSlot());
                    }
                } else {
                    // Non-numeric slots that differ are kept side by side. The fix name moves to
                    // the QC slot only when the two lengths differ.
                    if (slot2.getSlot().length() != slot1.getSlot().length()) {
                        intention.getSlotRets().add(slot2);
                        intention.setFixName(slot2.getSlot());
                    } else {
                        intention.getSlotRets().add(slot2);
                    }
                }
            }
        }
        // The name becomes every slot joined with "|", so ["张三","张珊"] gives "张三|张珊". This runs
        // whenever QC produced slots, even when nothing was added.
        List<SlotRet> slotRets = intention.getSlotRets();
        StringBuilder name = new StringBuilder();
        for (SlotRet slotRet: slotRets) {
            if (name.length() != 0) {
                name.append("|");
            }
            name.append(slotRet.getSlot());
        }
        intention.setName(name.toString());
   }

    /**
     * 移除term两边的特定字词
     *
     * @param term 待处理token
     * @return 返回值
     */
    private String normName(String term) {
        // The first matching rule wins. replaceAll removes every occurrence, not only the one at
        // the edge, so "那个那个张三" becomes "张三".
        if (term.startsWith("那个")) {
            return term.replaceAll("那个", "");
        }
        if (term.startsWith("哪个")) {
            return term.replaceAll("哪个", "");
        }
        if (term.endsWith("短号")) {
            return term.replaceAll("短号", "");
        }
        if (term.startsWith("显示")) {
            return term.replaceAll("显示", "");
        }
        // The loop repeats because removal can create a new leading "呼叫": "呼呼叫叫" becomes "呼叫" and
        // then "". It also turns "呼叫中心" into "中心", which fixSlotBadcase undoes.
        while (term.startsWith("呼叫")) {
            term = term.replaceAll("呼叫", "");
        }

        // A leading filler "嗯" is removed only from names of three or more characters, so
        // two-character names stay intact. Every "嗯" in the name is removed.
        if (term.length() >= 3 && term.startsWith("嗯")) {
            return term.replace("嗯", "");
        }

        return term;
    }

    // norm query init, extract card_slot
    /**
     * @param note       原始query
     * @param intention intention对象
     * @return 返回解析后的query
     */
    private String normQueryInit(String note, PhoneCallIntention intention) {
        // Sets the SIM card from the first card phrase found, testing longer phrases before the
        // shorter ones they contain, then removes that phrase. "用卡二打给张三" reaches "用卡二" before
        // "卡二", sets CARD_TWO and becomes "打给张三".
        String result = note;
        String replaceWord = "用一号卡";
        if (note.contains(replaceWord)) {
            intention.setCardType(CardType.CARD_ONE);
        } else {
            replaceWord = "用二号卡";
            if (note.contains(replaceWord)) {
                intention.setCardType(CardType.CARD_TWO);
            } else {
                replaceWord = "使用卡一";
                if (note.contains(replaceWord)) {
                    intention.setCardType(CardType.CARD_ONE);
                } else {
                    replaceWord = "使用卡二";
                    if (note.contains(replaceWord)) {
                        intention.setCardType(CardType.CARD_TWO);
                    } else {
                        replaceWord = "用卡一";
                        if (note.contains(replaceWord)) {
                            intention.setCardType(CardType.CARD_ONE);
                        } else {
                            replaceWord = "用一卡";
                            if (note.contains(replaceWord)) {
                                intention.setCardType(CardType.CARD_ONE);
                            } else {
                                replaceWord = "用二卡";
                                if (note.contains(replaceWord)) {
                                    intention.setCardType(CardType.CARD_TWO);
                                } else {
                                    replaceWord = "用卡二";
                                    if (note.contains(replaceWord)) {
                                        intention.setCardType(CardType.CARD_TWO);
                                    } else {
                                        replaceWord = "让卡二";
                                        if (note.contains(replaceWord)) {
                                            intention.setCardType(CardType.CARD_TWO);
                                        } else {
                                            replaceWord = "让卡一";
                                            if (note.contains(replaceWord)) {
                                                intention.setCardType(CardType.CARD_ONE);
                                            } else {
                                                replaceWord = "卡一";
                                                if (note.contains(replaceWord)) {
                                                    intention.setCardType(CardType.CARD_ONE);
                                                } else {
                                                    replaceWord = "一卡";
                                                    if (note.contains(replaceWord)) {
                                                        intention.setCardType(CardType.CARD_ONE);
                                                    } else {
                                                        replaceWord = "卡二";
                                                        if (note.contains(replaceWord)) {
                                                            intention.setCardType(CardType.CARD_TWO);
                                                        } else {
                                                            replaceWord = "二卡";
                                                            if (note.contains(replaceWord)) {
                                                                intention.setCardType(CardType.CARD_TWO);
                                                            } else {
                                                                replaceWord = "卡1";
                                                                if (note.contains(replaceWord)) {
                                                                    intention.setCardType(CardType.CARD_ONE);
                                                                } else {
                                                                    replaceWord = "卡2";
                                                                    if (note.contains(replaceWord)) {
                                                                        intention.setCardType(CardType.CARD_TWO);
                                                                    } else {
                                                                        replaceWord = "";
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        result = result.replaceAll(replaceWord, "");
        // Removes the assistant wake-word prefix. replace strips every occurrence, and the loop
        // repeats while the text still starts with it.
        while (result.startsWith("小爱同学")) {
            result = result.replace("小爱同学", "");
        }
        while (result.startsWith("小爱")) {
            result = result.replace("小爱", "");
        }
        // Drops phrases asking to open the phone app, leaving the call target.
        result = result.replace("打开电话", "");

        result = result.replace("打开手机", "");

        Matcher fuck = ptn1.matcher(result);
        // For "给张三那个李四打电话" the groups are "张三" and "李四", so "那个李四" is removed and "给张三打电话"
        // remains. Any other "那个" is removed by the final replace.
        if (fuck.find()) {
            String query = fuck.group(1);
            String person = fuck.group(2);
            if (query.length() > 0) {
                result = result.replaceAll("那个"+person,"");
            }
        }
        return result.replace("那个", "");
    }

    /**
     * One parsing pass, which fills and returns the given intention. isCrf selects the QC intent
     * patterns, DigitQc number normalization and QC entities.
     */
    private PhoneCallIntention parse(String note, Boolean debug,
                               PhoneCallIntention intention, Boolean isCrf,DeviceCategory category) {
        // Card phrases and wake words are removed before queryAdapt, so the rewrite patterns see
        // the bare request.
        String query = queryAdapt(category, normQueryInit(note, intention), intention);
        System.out.println("query rewrite " + query);

        List<String> slotTokens = TokenizerSingleton.getInstance().segment(query, resourceLoader.getDict()); // 自定义分词

        // Tokens are repaired against the same dictionary the lattice uses, so slot tokens line up
        // with dictionary entries.
        slotTokens = fixTokens(slotTokens, resourceLoader.getDict());

        Lattice lattice = Lattice.initLattice(query, debug, this.resourceLoader, slotTokens);
        LOGGER.debug("Finished initializing lattice {}", LatticeRender.render(lattice));

        // remove tab and comma
        String qcTokens = query.replace("\t", "").replace(",", "");

        // number factoid pattern:
        if (this.isPhoneIntent(query, isCrf) && this.LONG_CHN_NUMBER_PAT.matcher(query).find()) {
            // Chinese-numeral runs of five or more in a phone query are always normalized through
            // DigitQc, ASCII runs of three or more never are, and every other query follows isCrf.
            factoidDigitNumber(lattice, query, true);
        } else if(this.isPhoneIntent(query, isCrf) && this.PURE_DIGIT_NUMBER_PAT.matcher(query).find()) {
          factoidDigitNumber(lattice, query, false);
        }
        else {
            factoidDigitNumber(lattice, query, isCrf);
        }

        if (isCrf) {
            // Only the QC pass adds QC number entities and rewrites the text handed to the slot
            // taggers.
            List<Entity> qcNums = this.qcEntityGenerator.addQcEntity(lattice);
            LOGGER.debug("addQcEntity lattice {}", LatticeRender.render(lattice));
            qcTokens = this.qcEntityGenerator.getQc(qcTokens, qcNums);
        }

        // Normalization rules must run before decoding so that the shortest path can choose among
        // their alternatives.
        beforeDecodeTransducer.apply(lattice,
            intention,
            RuleApplyPhase.BEFORE_DECODING,languageModel
        );
        LOGGER.debug("beforeDecode transducer success {}", LatticeRender.render(lattice));

        // Fixes the best-successor chain that every later lattice walk in this class follows.
        lattice.shortestPath(languageModel);
        LOGGER.debug("shortest path find success {}", LatticeRender.render(lattice));

        // Both yellow-page signals are taken from the lattice as it stands here, before CRF slots
        // and the later transducers change it.
        boolean isYellow = this.ruleMatcher.isYellowPageCall(lattice, query);
        Pair<Boolean, String> yellowPagePair = hasYellowPageInLattice(lattice);

        if (this.isPhoneIntent(qcTokens, isCrf)) {
            // Slot tagging runs only for phone intents. A five-plus-digit number is turned into a
            // name instead of being tagged.
            if (hasLongNumber(lattice)) {
                convertLongNumberToName(lattice);
            } else {
                List<Entity> slotEntities = new ArrayList<>();
                // The LSTM runs only if it loaded and the query contains none of the words
                // useLstmCrf rejects.
                if (tagger != null && useLstmCrf(qcTokens)) {
                    // 得到预测的槽位label
                    List<String> labels = this.tagger.getPrediction(qcTokens);
                    slotEntities = tagger.parseTags(qcTokens, labels,false);
                }
                for(Entity entity : slotEntities){
                    System.out.println("lstm slotEntities " + entity.getSlotValue());
                }
                //lstmcrf 匹配为空，用普通的crf去匹配
                if(slotEntities.isEmpty()){
                    // No LSTM slots, whether from being skipped or from an empty prediction, sends
                    // the query to the CRF instead.
                    System.out.println("slotEntities isEmpty");
                    slotEntities = this.crfTool.matchCrfQuery(qcTokens);
                }

                // Trailing "打" is trimmed from slot values before they enter the lattice.
                postProcessSlot(slotEntities, query);

                // One excluded word in any slot token discards all tagged slots for this pass.
                if(!matchExludeWords(slotEntities)) {
                    crfTool.addCrfSlots(slotEntities, lattice, qcTokens);
                }

                LOGGER.debug("after addCrfSlots {}", LatticeRender.render(lattice));
            }
        }

        // Both post-decoding rule sets run on the lattice after slots are added, priority rules
        // before action rules.
        afterDecodeTransducer.apply(lattice,
            intention,
            RuleApplyPhase.AFTER_DECODING,languageModel
        );
        LOGGER.debug("afterDecode transducer success {}", LatticeRender.render(lattice));

        finalTransducer.apply(lattice,
            intention,
            RuleApplyPhase.AFTER_DECODING,languageModel
        );
        LOGGER.debug("final transducer success {}", LatticeRender.render(lattice));

        // Copies the slots from the final lattice into the intention's fields.
        SlotUtils.extract(lattice, intention, PhoneCallIntention.class, new HashSet<>());

        // For a yellow-page call, the name comes from the "yp" intention-info value when the rules
        // set one, otherwise from the first "yp" entity found before the CRF step. If neither
        // exists, the name is left as extracted.
        if (isYellow) {
            // 如果是黄页，用识别到的黄页值或者被修复后的值；否则用被修复的值
            boolean flag = true;
            if(intention.getIntentionInfo().has(YELLOW_PAGE_SLOT)){
                intention.setName(intention.getIntentionInfo().get(YELLOW_PAGE_SLOT).getAsString());
                flag = false;
            }
            if (flag && yellowPagePair.getLeft()){
                intention.setName(yellowPagePair.getRight());
            }
        }

        // Called with both the rewritten query and the original note, so the blacklist check can
        // see the unrewritten text.
        reviewIntention(query, note, intention, category, lattice);
        if (debug) {
            intention.getDebugInfo().addProperty("lattice", LatticeRender.render(lattice).toString());
        }
        LOGGER.debug("reviewIntention success: {}", gson.toJson(intention));
        return intention;
    }

    /**
     * Rewrites the query with the first matching rule in a fixed order: video call, voice call,
     * yellow page, show contact number, under-recall, then call-to-number transfer. Most steps
     * also require the device category and screen size to support the function. A query that
     * matches none is returned unchanged.
     */
    private String queryAdapt(DeviceCategory category, String query, PhoneCallIntention intention) {
        // A video or voice call match also records the call mode, and the query is rewritten with
        // the loose mapping.
        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(), Function.VIDEO_CALL) && this.matchPattern(this.videoCallPatterns, query)){
            intention.setCallMode(CallMode.VIDEO);
            String queryTemp;
                queryTemp = generalPatternMappingForLooseMap(IntentMappingConfig.getInstance().getVideoCallPatternMap(), query);
                System.out.println("videoCall adapt");
                return queryTemp;
        }
        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(), Function.VOICE_CALL) && this.matchPattern(this.voiceCallPatterns, query)) {
            intention.setCallMode(CallMode.VOICE);
            String queryTemp;
                queryTemp = generalPatternMappingForLooseMap(IntentMappingConfig.getInstance().getVoiceCallPatternMap(), query);
                System.out.println("voiceCall adapt");
                return queryTemp;
        }
        // Yellow-page rewriting is also skipped for the app ids listed in
        // YELLOW_PAGE_WM_EXLUDE_DEVICES.
        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(),Function.CALL_YELLOWPAGE_WM) && this.matchPattern(this.yellowPageCall,query) && !(YELLOW_PAGE_WM_EXLUDE_DEVICES.contains(category.getAppId()))){
                String queryTemp;
                queryTemp = generalPatternMappingForLooseMap(IntentMappingConfig.getInstance().getYellowPageCallMap(), query);
                System.out.println("yellowPage adapt");
                return queryTemp;
        }

        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(), Function.SEARCH_CONTACT_NUMBER) && this.matchPattern(this.showContactNumberPatterns, query)){
            String queryTemp;
                queryTemp = generalPatternMappingForLooseMap(IntentMappingConfig.getInstance().getShowContactNumberPatternMap(), query);
                // The relative-name extraction is applied to the rewritten query, not the
                // original.
                extractSlotShowContactNumber(queryTemp, intention);
                System.out.println("showContactNumber adapt");
                return queryTemp;
        }
        // Under-recall is not device-gated. The loose mapping runs first and the tight
        // two-to-three-character mapping is applied to its output.
        if (this.matchPattern(this.underRecall, query)){
            String queryTemp;
            String queryTempLooseFree;
            queryTempLooseFree = generalPatternMappingForLooseMap(IntentMappingConfig.getInstance().getUnderRecallLooseMap(), query);
            queryTemp = generalUnderRecallMapping(IntentMappingConfig.getInstance().getUnderRecallTightMap(), queryTempLooseFree);
            System.out.println("underloose adapt");
            return queryTemp;
        }
        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(), Function.SEARCH_CONTACT_NUMBER) && this.matchPattern(this.transCallToSearchNum, query)) {
            String queryTemp;
            // Uses the strictest mapping, which needs the query to ask for a phone number.
            queryTemp = generalPatternMapping(IntentMappingConfig.getInstance().getTransCallToShowContactNumberMap(), query);
            System.out.println(query + " transCallToSearchNum adapt");
            return queryTemp;
        }
        return query;
    }

    /**
     * Decides the final action, score and name after slot extraction. Each early return leaves the
     * rest of the intention as the transducers and extraction set it.
     */
    private void reviewIntention(String query, String note, PhoneCallIntention intention,
                       DeviceCategory category,
                       Lattice lattice) {
        // 一个字的 query 一律认为被误识别
        if (query.length() == 1) {
            // A one-character query is treated as misrecognized and left as extracted.
            return;
        }
        // The blacklist is tested on the original note, and a BLACK action set by the rules also
        // stops the review here.
        if(isMatchBlk(note)) {
            intention.setAction(ActionType.BLACK.toString());
            intention.setScore(0.0);
        }

        if(intention.getAction().equals(ActionType.BLACK.toString())) {
            return;
        }

        // Recent-call and call-log patterns are checked in this order. The first match sets its
        // action with score 1 and ends the review.
        if (matchPattern(this.playRecentMissedPatterns, query)) {
            intention.setAction(ActionType.PLAY_RECENT_MISSED_CALLS.toString());
            intention.setScore(1.0);
            return ;
        }

        if (matchPattern(this.playRecentAnsweredPatterns, query)) {
            intention.setAction(ActionType.PLAY_RECENT_ANSWERED_CALLS.toString());
            intention.setScore(1.0);
            return ;
        }

        if (matchPattern(this.playRecentIncomingPatterns, query)) {
            intention.setAction(ActionType.PLAY_RECENT_INCOMING_CALLS.toString());
            intention.setScore(1.0);
            return ;
        }

        if (matchPattern(this.playRecentOutgoingPatterns, query)) {
            intention.setAction(ActionType.PLAY_RECENT_OUTGOING_CALLS.toString());
            intention.setScore(1.0);
            return ;
        }

        if (matchPattern(this.viewAllCalls, query)) {
            intention.setAction(ActionType.VIEW_ALL_CALLS.toString());
            intention.setScore(1.0);
            return ;
        }

        if (matchPattern(this.viewMissedCalls, query)) {
            intention.setAction(ActionType.VIEW_MISSED_CALLS.toString());
            intention.setScore(1.0);
            return ;
        }

        if (matchPattern(this.viewOutgoingCalls, query)) {
            intention.setAction(ActionType.VIEW_OUTGOING_CALLS.toString());
            intention.setScore(1.0);
            return ;
        }

        if(intention.getAction().equals(ActionType.PICK_UP.toString()) || intention.getAction().equals(ActionType.HANG_UP.toString())|| intention.getAction().equals(ActionType.VIEW_ALL_CALLS.toString())|| intention.getAction().equals(ActionType.VIEW_MISSED_CALLS.toString())|| intention.getAction().equals(ActionType.VIEW_OUTGOING_CALLS.toString())) {
                // Actions already fixed by the rules, such as pick-up, hang-up and call-log views,
                // are only confirmed with score 1.
                intention.setScore(1.0);
            return ;
        } else {
            // Walks the best path, skipping sentence markers. Tokens before the first name entity
            // build the prefix, and every non-name token after it builds the suffix. For "给 [张三]
            // 打电话" this gives prefix "给" and suffix "打电话". A DEFAULT card type is taken from a
            // card_one or card_two slot if one appears.
            Node currentNode = lattice.getInitialNode().getBestSuccessor();

            CardType cardType = intention.getCardType();

            StringBuffer prefix = new StringBuffer();
            StringBuffer suffix = new StringBuffer();

            String token = "";
            String name = intention.getName();
            boolean flag = true;
            while (currentNode != null) {
                Entity entity = currentNode.getEntity();
                if (!(entity.getNormToken().equals("<s>") || entity.getNormToken().equals("</s>"))) {
                    // extract card type if unknown
                    if (cardType == CardType.DEFAULT) {
                        if (entity.getSlot().equals("card_one") || entity.getSlot().equals("card_two")) {
                            cardType = CardType.fromString(entity.getSlot());
                        }
                    }

                    if(entity.getSlot().equals("name")) {
                        flag = false;
                        currentNode = currentNode.getBestSuccessor();
                    } else {
                        token = entity.getToken();
                        if (flag) {
                            prefix.append(token);
                        } else {// slot
                            suffix.append(token);
                        }
                        currentNode = currentNode.getBestSuccessor();
                    }
                } else {
                    currentNode = currentNode.getBestSuccessor();
                }
            }

            intention.setCardType(cardType);
            // action confirm
            if(intention.getName().isEmpty() && intention.getAction().equals(ActionType.EMPTY.toString())) {
                // No name and an EMPTY action is a confident empty-name result.
                intention.setScore(1.0);
                intention.setMatchType(MatchType.MATCH_EMPTY_NAME);
                return ;
            } else {
                // With no name yet, a name from the call-to-number patterns is used, unless it
                // contains "出租".
                String queryTemp =
                    this.getTransCallToSearchNumName(query,
                        IntentMappingConfig.getInstance().getTransCallToShowContactNumberMap()
                    );
                if (!queryTemp.isEmpty()) {
                    if (name.isEmpty()) {
                        if (!queryTemp.contains("出租")) {
                            name = queryTemp;
                        }
                    }
                }
                // Still nameless, a device that supports yellow-page calls may resolve the whole
                // query as a yellow page, and that result is final.
                if((name.isEmpty()) && DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(),Function.CALL_YELLOWPAGE_VOICEASSIST)){
                    matchYellowPageForQuery(intention, query);
                    if (intention.getAction().equalsIgnoreCase(ActionType.SHOW_CONTACT_NUMBER.getText())){
                        return;
                    }
                }
                if (name.isEmpty()) {
                    return;
                }
                // The name is cleaned before being stored and before deciding the action.
                name = normName(name);
                intention.setName(name);
                String iPrefix = prefix.toString();
                String iSuffix = suffix.toString();
                boolean hasShowNumber = matchPattern(this.showContactNumberPatterns, query);
                // SHOW_CONTACT_NUMBER is chosen when a show-number pattern matches, or when the
                // query contains the name, has no call verb and does not start with "电话". "张三的电话"
                // has no call verb (the list has "打电话", not "电话"), so it shows the number, while
                // "打给张三" becomes QUERY.
                boolean isDefault = (query.contains(name) && !concludeCallEntity(query))
                    && (!query.startsWith("电话"));

                if (!hasShowNumber && !isDefault) {
                    System.out.println("default " + query);
                    intention.setAction(ActionType.QUERY.toString());
                } else {
                    intention.setAction(ActionType.SHOW_CONTACT_NUMBER.toString());
                }

                SlotRet slotRet = new SlotRet(name, iPrefix, iSuffix, false);
                // The yellow-page reset is skipped for show-number requests, so the yellow-page
                // name is kept there.
                if (!ActionType.SHOW_CONTACT_NUMBER.getText().equalsIgnoreCase(intention.getAction())){
                    slotRet.resetSlotIfNameTypeIsYellowPage();
                }
                extractName(intention, slotRet, query);
                // Must follow extractName, which may leave the name empty with a home or work tag
                // set.
                specialTag2Name(intention, slotRet, query);
            }
        }

    }

    /**
     * Marks a confident request with no usable name. Both name fields are cleared.
     */
    private void setEmptyAction(PhoneCallIntention intention) {
        intention.setAction(ActionType.EMPTY.toString());
        intention.setScore(1.0);
        intention.setMatchType(MatchType.MATCH_EMPTY_NAME);
        intention.setName("");
        intention.setFixName("");
    }

    /**
     * Marks a non-call query with score 0. Both name fields are cleared.
     */
    private void setQueryAction(PhoneCallIntention intention) {
        intention.setAction(ActionType.QUERY.toString());
        intention.setScore(0.0);
        intention.setName("");
        intention.setFixName("");
    }

    private void specialTag2Name(PhoneCallIntention intention, SlotRet slotRet, String query) {
        // Applies only when no name survived and the tag is a home or work word. The tag then
        // becomes the name, and the prefix and suffix are cut around its first occurrence in the
        // query: "打给家里" with tag "家里" gives prefix "打给" and suffix "".
        if (!intention.getName().isEmpty() || !SPECIAL_TAG_LIST.contains(intention.getTag())) {
            return;
        }

        String tagSlot = intention.getTag();
        intention.setName(tagSlot);
        intention.setFixName(tagSlot);
        intention.setTag("");
        intention.setScore(1.0);
        intention.setAction(ActionType.QUERY.toString());

        slotRet.setSlot(tagSlot);
        slotRet.setPrefix(query.substring(0,query.indexOf(tagSlot)));
        slotRet.setSuffix(query.substring(query.indexOf(tagSlot)+tagSlot.length()));
        intention.addSlotRet(slotRet);
    }

    /**
     * 电话号码去掉部分功能词，去掉"电话"，"电话号码"结尾的词。
     *
     * @param slotRet 输入slot_ret对象
     */
    private void trimFuncWord(SlotRet slotRet) {
        String term = slotRet.getSlot();
        String prefix = slotRet.getPrefix();
        String suffix = slotRet.getSuffix();
        // Each stripped word moves to the outer end of the prefix or suffix. "我的张三电话" becomes slot
        // "张三", prefix "我的" and suffix "电话".
        for (String word : BEGIN_FUNC_WORD_LIST) {
            if (term.startsWith(word)) {
                term = term.substring(word.length());
                prefix = prefix + word;
            }
        }
        for (String word : END_FUNC_WORD_LIST) {
            if (term.endsWith(word)) {
                term = term.substring(0, term.length() - word.length());
                suffix = word + suffix;
            }
        }
        slotRet.setSlot(term);
        slotRet.setPrefix(prefix);
        slotRet.setSuffix(suffix);
    }

    /**
     * Returns true with the token of the first "yp" entity on the best path, or false with "" when
     * none exists.
     */
    public Pair<Boolean, String> hasYellowPageInLattice(Lattice lattice) {
        Node currentNode = lattice.getInitialNode();
        while ((currentNode = currentNode.getBestSuccessor()) != null) {
            Entity entity = currentNode.getEntity();
            if (!entity.getSlot().equals("yp")) {
                continue;
            }
            return new Pair<>(true, entity.getToken());
        }
        return new Pair<>(false, "");
    }

    /**
     * Public entry point. Both passes get the same cleaned query, and the plain pass's intention
     * is the one returned.
     */
    public PhoneCallIntention parse(String note, Boolean debug, DeviceCategory category, boolean hasRecentIntent,PhoneCallAnswer phoneCallAnswer) {
        // Removes all Unicode punctuation and whitespace and lowercases the text. The untouched
        // note is still kept as the query on the intention.
        String noteTemp = note.replaceAll("\\p{P}|\\p{Space}", "").toLowerCase();
        PhoneCallIntention intention = new PhoneCallIntention();
        intention.setQuery(note);

    // for debug
        System.out.println("enter danlun");
        PhoneCallIntention intentionQc = new PhoneCallIntention();
        // Each pass uses its own intention, so the QC pass cannot overwrite the plain result
        // before mergeQcIntention weighs the two.
        intention = parse(noteTemp, debug, intention, false, category);
        intentionQc = parse(noteTemp, debug, intentionQc, true, category);
        mergeQcIntention(intention, intentionQc);

        //增加免提的可能性
        if(noteTemp.matches(HAND_FREE)) {
            // The hands-free mode overrides any video or voice mode set during rewriting.
            intention.setCallMode(CallMode.HAND_FREE);
        }

        // These overrides run after the merge and replace its action. Because the answer-call
        // check comes later, it wins over call-app when both match.
        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(), Function.CALL_APP)
                && this.matchPattern(this.callAppPatterns, noteTemp)) {
            intention.setAction(ActionType.QUERY);
            intention.setObjectDeviceType(ObjectDeviceType.APP);
            intention.setScore(1.0);
        }

        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(), Function.ANSWER_CALL) && this.matchPattern(this.answerCall, noteTemp)) {
            intention.setAction(ActionType.PICK_UP);
            intention.setScore(1.0);
        }

        if (hasRecentIntent) {
            // With a recent intent, a show-number result drops to 0.8, and a name containing any
            // hotel word becomes the reception name.
            String recordName = intention.getName();
            if (ActionType.SHOW_CONTACT_NUMBER.getText().equalsIgnoreCase(intention.getAction())) {
                intention.setScore(0.8);
            }

            // 修复酒店电话实体
            for ( String hotel:HOTEL_ENTITY) {
                if(recordName.contains(hotel)) {
                    intention.setName(HOTEL_RECEPTION);
                }
            }
        }

        // The dialog status is computed before the hang-up check, so hang-up can still switch it
        // to FOLLOWUP.
        intention.setDialogStatus(IntentionUtils.updateDialogStatusInParser(intention));

        if (DeviceCategoryConfig.supportFunction(category.getCatetory(), category.getScreenSize(), Function.HANG_UP_THE_CALL) && this.matchPattern(this.hangUpCall, noteTemp)) {
            intention.setAction(ActionType.HANG_UP);
            intention.setScore(1.0);
            // 判断phoneCall挂断意图是否为追问，如果是则是追问，否则为单轮意图
            if (phoneCallAnswer != null) {
                if (phoneCallAnswer.getIntention() != null) {
                    System.out.println("enter true");
                    intention.setDialogStatus(DialogStatus.FOLLOWUP);
                }
            }
        }
        return intention;
    }

    /**
     * Trims a trailing "打" from each slot value longer than one character and moves the end index
     * back by one so the span still matches the value: "张三打" becomes "张三".
     */
    public void postProcessSlot(List<Entity> slotEntities, String query) {
        for (Entity entity : slotEntities) {
            String slotValue = entity.getSlotValue();
            int slotLen = slotValue.length();
            if (slotLen == 1) {
                continue;
            }
            if (slotValue.endsWith("打")) {
                entity.setSlotValue(slotValue.substring(0, slotLen - 1));
                entity.setEndIndex(entity.getEndIndex() -1 );
            }
        }
    }

    public boolean useLstmCrf(String query) {
        // A query with "拨打" skips the LSTM unless it also contains "啊" or "阿".
        if (query.contains("拨打") && !(query.contains("啊") || query.contains("阿"))) {
            return false;
        }
        // The LSTM is used only when none of these characters or words appear and no "电" is
        // present outside "电话". "给张三打电话" qualifies, while "请给张三打电话" does not because of "请".
        if ((!query.contains("咯")) && (!query.contains("和")) && (!query.contains("请")) && (!query.contains("一"))
                && (!query.contains("呢")) && (!query.contains("公司"))
                && (!query.contains("哦"))
                && (!query.contains("给电"))
                && (!query.contains("打个"))
                && (!query.contains("查找"))
                && (!query.contains("拨个"))
                && (!query.contains("给机"))
                && (!query.contains("通"))
                && (!query.contains("你"))
                && (!query.contains("找"))
                && (!query.contains("跟"))
                && !(query.replaceAll("电话", "").contains("电"))) {
            return true;
        }
        return false;
    }
}
