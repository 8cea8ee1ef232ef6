/*
 * Interprets a user's follow-up utterance in a phone-call dialog, using the previous answer's
 * intention and its listed phone items, and builds a new PhoneCallIntention from it. parse starts
 * from a default result (BROWSE action, score 0.6, slot fields copied from the last intent),
 * strips punctuation, symbols and filler particles, then runs a chain of matchers. Each matcher
 * returns 0 when it claims the query, which stops the chain, or 1 to let the next one try. Queries
 * that follow the store actions EMPTY_STORE or BROWSE_STORE go through matchRelativeQuery; all
 * others go through matchNotRelativeQuery. Afterwards the score is zeroed at the round limit, and
 * the dialog status is recomputed unless it was already set to FOLLOWUP.
 */
package com.xiaomi.ai.domain.phonecall.parser;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.CallMode;
import com.xiaomi.ai.domain.phonecall.common.CardType;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategory;
import com.xiaomi.ai.domain.phonecall.common.DialogStatus;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallAnswer;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;
import com.xiaomi.ai.domain.phonecall.contact.PhoneType;
import com.xiaomi.ai.domain.phonecall.util.IntentionUtils;
import com.xiaomi.ai.domain.phonecall.util.NameNormaliztion;
import com.xiaomi.ai.domain.phonecall.util.NameTypeUtils;
import com.xiaomi.ai.domain.phonecall.util.PhoneStringUtils;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;
import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReQueryMatcher {

    /**
     * Config key whose string list is compiled into hangUpCall by the constructor.
     */
    private static final String HANG_UP_CALL = "com.xiaomi.ai.domain.phoneCall.hang_up_call.pattern";
    public static final String INTENTLIST_PATH = "phonecall-intent-list.conf";
    /**
     * Round limit used in parse: the score becomes 0 when the last round is 3 or more, or when it
     * is 2, the listed items are not empty and the new action is not in
     * maxRoundContinueActionTypeList. For example, last round 2, two items, action BROWSE gives 0.
     */
    public static final int MAX_ROUNDS = 3;
    /**
     * Matches one filler at the very start or end of the query; trimFunc removes matches one at a
     * time until none remain.
     */
    private static final Pattern PAT_FUNC_WORDS = Pattern
            .compile("(^(给我|我要|嗯|哦|啊|吧|吗|咯))" + "|((这们|嗯|哦|啊|吧|吗|咯)$)");
    /**
     * Whole-query confirmations; matchPatYes claims any match even when it cannot pick an item.
     */
    private static final Pattern PAT_YES = Pattern
            .compile("^(是的|是|好的|拨打|确认|是啊|好|可以|打|可以打|可以拨打|打呀|打吧)$");
    /**
     * Whole-query refusals, which matchPatNo turns into STOP.
     */
    private static final Pattern PAT_NO = Pattern
            .compile("^(否|不要|不|取消拨打|取消|关闭|退出|不打|不要打|不拨打|不要拨打|不是|不用|不用拨打"
                            + "|别拨打|不需拨打|不许拨打|不用了|算了|不想打|不想打了|不打了|没有|你猜|不知道|返回|退回)$");
    /**
     * Optional call verb, then "last one", optionally followed by "number"; matchPatLast maps it
     * to the final listed item.
     */
    private static final Pattern PAT_LAST = Pattern.compile("^(?:打|拨打|打给|我打)?最后一个(?:号码)?$");
    /**
     * Ordinal that requires the 第 marker while 个 is optional; group 1 holds the single digit.
     */
    private static final Pattern PAT_ORDER_A = Pattern.compile(
            "^(?:打|拨打|打给|我打)?第([一二三四五六七八九1-9])个?(?:号码)?$");
    /**
     * Same as PAT_ORDER_A except that 第 is optional and 个 is required, so a bare "2个" also counts.
     */
    private static final Pattern PAT_ORDER_B = Pattern.compile(
            "^(?:打|拨打|打给|我打)?第?([一二三四五六七八九1-9])个(?:号码)?$");
    /**
     * A single bare digit; matchPatOrder accepts it only when the last action was not PLAY, and
     * matchCardType also tries it.
     */
    private static final Pattern PAT_ORDER_C = Pattern.compile("^[幺一二三四五六七八九1-9]$");
    /**
     * At least three digits with nothing else, so find() on it behaves like a whole-query match.
     */
    private static final Pattern PAT_DIGIT = Pattern
            .compile("^[幺零一二三四五六七八九0-9]{3,}$");

    /**
     * Applied in matchPatDigit to the carried-over name; a name made only of digits helps trigger
     * the BLACK result.
     */
    private static final Pattern PAT_DIGIT_COMPLETE = Pattern
            .compile("^[幺零一二三四五六七八九0-9]+$");

    private static final Pattern PAT_DIGIT_COMPLETE_11 = Pattern
            .compile("^[幺零一二三四五六七八九0-9]{11}$");

    /**
     * Finds a tail-number phrase anywhere in the query; group 2 holds the three or more digits
     * that follow it.
     */
    private static final Pattern TAIL_NUMBER_PTN = Pattern
            .compile("尾号(是|为?)([0-9|零|一|二|三|四|五|六|七|八|九|幺]{3,})的?");

    /**
     * SIM card choice such as "第一张"; it is always used with matches(), so the whole query must fit
     * it.
     */
    private static final Pattern CARD_PTN_A = Pattern.compile("第?([一二12])([张章])卡?");

    /**
     * Card choice in which the card word is followed by 1 or 2 at the end of the query.
     */
    private static final Pattern CARD_PTN_B = Pattern.compile(".*卡(一|二|1|2)$");

    /**
     * A request to open one of the listed apps anywhere in the query; matchPatBlack zeroes the
     * score and ends all matching.
     */
    private static final Pattern PAT_BLACK = Pattern.compile("打开.*(微信|qq|支付宝)");
    /**
     * Refusals used after a store prompt; matchPatEmptyStoreNo maps them to STOP_STORE and
     * matchPatBrowseStoreNo maps them to NOT_STORE.
     */
    private static final Pattern STORE_NO = Pattern
            .compile("^(否|不存了|不存|不记了|不了|不.*了|不记|不存储了|不存储|不记录了|不记录|不记住|不要记|不要存|不要|不|取消拨打|取消|关闭|退出|不打|不要打|不拨打|不要拨打|不是|不用|不用了|算了|不想打|不想打了|不打了|没有|你猜|不知道|返回|退回)$");
    /**
     * Confirmations used after BROWSE_STORE; they pick the item only when exactly one item is
     * listed.
     */
    private static final Pattern STORE_YES = Pattern
            .compile("^(要|要要|药药|存|是的|是|好的|拨打|确认|是啊|好|可以|打|可以打|可以拨打|打呀|打吧|记录|要记住|记住|记|G|存储|记吧|存吧|可以记|可以存)$");
    /**
     * Store-flavoured version of PAT_ORDER_A, which also accepts store or record verbs before the
     * ordinal.
     */
    private static final Pattern STORE_ORDER_A = Pattern.compile(
            "^(?:打|拨打|打给|我打|存|存储|我存|我要存|记录|记住|记|我要记|我想记|我要记录|我想记录)?第([一二三四五六七八九1-9])个?(?:号码)?$");
    private static final Pattern STORE_ORDER_B = Pattern.compile(
            "^(?:打|拨打|打给|我打|存|存储|我存|我要存|记录|记住|记|我要记|我想记|我要记录|我想记录)?第?([一二三四五六七八九1-9])个(?:号码)?$");
    private static final Pattern STORE_LAST = Pattern.compile(
            "^(?:打|拨打|打给|我打|存|存储|我存|我要存|记录|记住|记|我要记|我想记|我要记录|我想记录)?最后一个(?:号码)?$");

    /**
     * Last-intent actions whose follow-ups are routed to matchRelativeQuery instead of the general
     * matcher chain.
     */
    private static final List<String> relativeActionTypeList = Arrays.asList(ActionType.EMPTY_STORE.toString(), ActionType.BROWSE_STORE.toString());
    /**
     * Actions that keep their score when the dialog is one round short of MAX_ROUNDS.
     */
    private static final List<String> maxRoundContinueActionTypeList = Arrays.asList(ActionType.PLAY.toString(), ActionType.PLAY_STORE.toString(), ActionType.NOT_STORE.toString());

    /**
     * Alternation of all PhoneType tags, built in the constructor; matchTagName uses it to find
     * the first tag in a query.
     */
    private Pattern patTag = null;

    /**
     * Patterns compiled from the HANG_UP_CALL config list; matchPattern reports whether any of
     * them occurs in a query.
     */
    private List<Pattern> hangUpCall;

    /**
     * Must complete before any parse call because it builds patTag and hangUpCall. A missing or
     * unreadable resource ends construction with a RuntimeException.
     */
    public ReQueryMatcher() {
        List<String> tags = PhoneType.getTags();
        // longer tags first so the alternation prefers the longest tag
        Collections.sort(tags, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Longer tags sort first so that, given tags "ab" and "abc", the text "abc"
                // matches "abc" rather than its prefix. Equal lengths fall back to lexical order,
                // which keeps the alternation deterministic.
                if (o1.length() != o2.length()) {
                    return o2.length() - o1.length();
                }

                return o1.compareTo(o2);
            }
        });
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < tags.size(); i++) {
            if (i != 0) {
                sb.append("|");
            }
            String tag = tags.get(i);
            sb.append(tag);
        }
        sb.append(")");
        patTag = Pattern.compile(sb.toString());

        Config config;
        // The resource is parsed as Typesafe Config; try-with-resources closes the reader on both
        // the success and the error path.
        try (InputStreamReader reader = new InputStreamReader(EdgeUpdatedResourceLoader.getResourceStream(INTENTLIST_PATH))) {
            config = ConfigFactory.parseReader(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        hangUpCall = new ArrayList<>();
        // Typesafe Config throws if the key is absent, so the resource must define this list.
        for (String pattern : config.getStringList(HANG_UP_CALL)) {
            hangUpCall.add(Pattern.compile(pattern));
        }

    }

    /**
     * Returns the zero-based indexes of items whose names sound like word. Each text can give
     * several pinyin readings, and every reading's full pinyin and acronym are compared. Items
     * that match on full pinyin are returned in preference; acronym matches count only when no
     * item matched on full pinyin.
     */
    private Set<Integer> hitName(String word, List<PhoneItem> phoneItems) {

        Set<String> pinyinSet = new HashSet<String>();
        Set<String> acrSet = new HashSet<String>();
        for (ZhStringPinyinUtils.PinyinResult pr : ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(word)) {
            pinyinSet.add(pr.getPinyinNoDelimiter());
            acrSet.add(pr.getAcronym());
        }

        Set<Integer> pinyinIdx = new HashSet<Integer>();
        Set<Integer> acrIdx = new HashSet<Integer>();
        for (int i = 0; i < phoneItems.size(); i++) {
            PhoneItem item = phoneItems.get(i);
            for (ZhStringPinyinUtils.PinyinResult pr : ZhStringPinyinUtils.getInstance()
                    .translateChinese2Pinyins(item.getName())) {
                if (pinyinSet.contains(pr.getPinyinNoDelimiter())) {
                    pinyinIdx.add(i);
                }
                if (acrSet.contains(pr.getAcronym())) {
                    acrIdx.add(i);
                }
            }
        }

        // Full-pinyin hits take priority, so an acronym-only match is ignored as soon as any full
        // reading matches.
        if (!pinyinIdx.isEmpty()) {
            return pinyinIdx;
        } else {
            return acrIdx;
        }
    }

    /**
     * Tries CARD_PTN_A, then CARD_PTN_B, then a bare digit, each against the whole query. The card
     * is chosen by whether 一/1 or 二/2 appears anywhere; if both appear, CARD_TWO wins because it
     * is set second.
     */
    private void matchCardType(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent) {
        Matcher mCardPtnA = CARD_PTN_A.matcher(query);
        if (!mCardPtnA.matches()) {
            mCardPtnA = CARD_PTN_B.matcher(query);
        }
        if (!mCardPtnA.matches()) {
            mCardPtnA = PAT_ORDER_C.matcher(query);
        }
        if (mCardPtnA.matches()) {
            if (query.contains("一") || query.contains("1")) {
                ret.setCardType(CardType.CARD_ONE);
            }
            if (query.contains("二") || query.contains("2")) {
                ret.setCardType(CardType.CARD_TWO);
            }
            // Unless the dialog was stopped, the previous action is kept and the status is set to
            // FOLLOWUP, which parse then leaves unchanged. A bare "3" reaches this point too
            // without setting any card.
            if (!ActionType.STOP.getText().equalsIgnoreCase(lastIntent.getAction())) {
                ret.setAction(lastIntent.getAction());
                ret.setScore(1.0F);
                ret.setDialogStatus(DialogStatus.FOLLOWUP);
            }
        }
    }

    /**
     * parse calls this with status 1, so the first matcher always runs. The order matters:
     * confirmation, refusal, last, ordinal, digits, tag or name, then card.
     */
    private void matchNotRelativeQuery(int status, String query, PhoneCallIntention ret, PhoneCallIntention lastIntent, List<PhoneItem> content, boolean digitAfter) {

        if (status != 0) {
            status = this.matchPatYes(query, ret, content);
        }

        if (status != 0) {
            status = this.matchPatNo(query, ret);
        }

        if (status != 0) {
            status = this.matchPatLast(query, ret, content);
        }

        if (status != 0) {
            status = this.matchPatOrder(query, ret, content, lastIntent);
        }

        if (status != 0) {
            // digitAfter selects matchPatDigit, which matches item numbers by suffix and handles
            // slots, instead of matchPatDigitBefore, which matches suffixes in both directions.
            if (digitAfter) {
                status = this.matchPatDigit(query, ret, lastIntent, content);
            } else {
                status = this.matchPatDigitBefore(query, ret, lastIntent, content);
            }
        }

        // matchTagName returns nothing and leaves status unchanged, so whenever it runs,
        // matchCardType runs after it and can overwrite its action.
        if (status != 0) {
            this.matchTagName(query, ret, lastIntent, content);
        }

        if (status != 0) {
            this.matchCardType(query, ret, lastIntent);
        }

    }

    /**
     * Scans the query for PAT_BLACK with find, so the text may appear anywhere. A hit keeps the
     * default BROWSE action with score 0.
     */
    private int matchPatBlack(String query, PhoneCallIntention ret) {
        Matcher mBlack = PAT_BLACK.matcher(query);
        if (mBlack.find()) {
            ret.setScore(0);
            return 0;
        }

        return 1;
    }

    /**
     * Reached only when matchPatBrowseStoreYes returned 1. A refusal then replaces the
     * BROWSE_STORE action set there with NOT_STORE.
     */
    private void matchPatBrowseStoreNo(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent) {
        if (lastIntent != null && lastIntent.getAction().equals(ActionType.BROWSE_STORE.toString())) {
            Matcher mStoreNo = STORE_NO.matcher(query);
            if (mStoreNo.find()) {
                ret.setScore(1.0F);
                ret.setAction(ActionType.NOT_STORE.toString());
            }
        }

    }

    /**
     * After BROWSE_STORE, the action first defaults to BROWSE_STORE. A confirmation picks the
     * single listed item; with several items it keeps score 1.0 and falls through to the last and
     * ordinal checks.
     */
    private int matchPatBrowseStoreYes(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent, List<PhoneItem> content) {
        if (lastIntent != null && lastIntent.getAction().equals(ActionType.BROWSE_STORE.toString())) {
            ret.setAction(ActionType.BROWSE_STORE.toString());
            Matcher mStoreYes = STORE_YES.matcher(query);
            if (mStoreYes.find()) {
                ret.setScore(1.0F);
                if (content.size() == 1) {
                    ret.setAction(ActionType.PLAY_STORE.toString());
                    ret.setPlayOrder(1);
                    ret.setTag(content.get(0).getTag());
                    ret.setFixName(content.get(0).getName());
                    ret.getNickNameInfo().setName(content.get(0).getName());

                    return 0;
                }
            }

            // "Last one" picks the final item; with an empty list the score is still 1.0 but 1 is
            // returned, so the refusal check runs next.
            Matcher mStoreLast = STORE_LAST.matcher(query);
            if (mStoreLast.find()) {
                ret.setScore(1.0F);
                if (!content.isEmpty()) {
                    ret.setAction(ActionType.PLAY_STORE.toString());
                    ret.setPlayOrder(content.size());
                    ret.setTag(content.get(content.size() - 1).getTag());
                    ret.setFixName(content.get(content.size() - 1).getName());
                    ret.getNickNameInfo().setName(content.get(content.size() - 1).getName());

                    return 0;
                }
            }

            Matcher mStoreOrderA = STORE_ORDER_A.matcher(query);
            if (!mStoreOrderA.matches()) {
                mStoreOrderA = STORE_ORDER_B.matcher(query);
            }
            // An ordinal claims the query even when it is out of range. For example, "第三个" with
            // two items returns 0 with action BROWSE_STORE and score 1.0.
            if (mStoreOrderA.matches()) {
                ret.setScore(1.0F);
                String orderZh = mStoreOrderA.group(1);
                // The captured digit is converted with normZhPhoneNumberToArabic; if the result is
                // not an integer, orderInt stays -1 and fails the range check.
                String orderNum = PhoneStringUtils.normZhPhoneNumberToArabic(orderZh);
                int orderInt = -1;
                if (StringUtils.isInteger(orderNum)) {
                    orderInt = Integer.parseInt(orderNum);
                }
                if (!content.isEmpty() && orderInt > 0 && orderInt <= content.size()) {
                    ret.setAction(ActionType.PLAY_STORE.toString());
                    ret.setPlayOrder(orderInt);
                    ret.setTag(content.get(orderInt - 1).getTag());
                    ret.setFixName(content.get(orderInt - 1).getName());
                    ret.getNickNameInfo().setName(content.get(orderInt - 1).getName());
                }
                return 0;
            }

            return 1;
        }

        return 1;
    }

    /**
     * First, a relative word (with 的 removed) replaces the first slot and starts a new QUERY, or
     * SHOW_CONTACT_NUMBER if that was the last action. Otherwise a run of at least three digits is
     * matched against the end of each item number. A query with no such run can yield BLACK, and
     * anything left over is checked for a tail-number phrase.
     */
    private int matchPatDigit(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent, List<PhoneItem> content) {
        Matcher mDigit = PAT_DIGIT.matcher(query);
        String query_trim = query.replaceAll("的", "");
        if (ret.getSlotRets().size() > 0 && NameTypeUtils.getRelativeNamesSet().contains(query_trim)) {
            ret.getSlotRets().get(0).setSlot(query_trim);
            ret.getSlotRets().get(0).setNameType(NameType.RELATIVE);
            ret.setName(query_trim);
            ret.setScore(1.0F);
            ret.setMultiTurn(true);
            ret.setAction(lastIntent.getAction().equalsIgnoreCase(ActionType.SHOW_CONTACT_NUMBER.getText()) ? ActionType.SHOW_CONTACT_NUMBER : ActionType.QUERY);
            return 0;
        } else {
            if (mDigit.find()) {
                String phoneNumber = mDigit.group();
                phoneNumber = PhoneStringUtils.normZhPhoneNumberToArabic(phoneNumber);
                boolean hit = false;

                for (int i = 0; i < content.size(); ++i) {
                    PhoneItem phoneItem = content.get(i);
                    // Suffix match only: with item "13800001234" and query "1234", the first item
                    // whose number ends with the query wins, at playOrder i+1.
                    if (phoneItem.getNumber().endsWith(phoneNumber)) {
                        ret.setAction(ActionType.PLAY.toString());
                        ret.setPlayOrder(i + 1);
                        ret.setTag(phoneItem.getTag());
                        ret.setFixName(phoneItem.getName());
                        hit = true;
                        break;
                    }
                }

                // When no item matches and a slot exists, the raw query, not the normalized one,
                // becomes the new name to look up.
                if (!hit && ret.getSlotRets().size() > 0) {
                    ret.getSlotRets().get(0).setSlot(query);
                    ret.setScore(1.0F);
                    ret.setMultiTurn(true);
                    ret.setName(query);
                    ret.setAction(ActionType.QUERY);
                    return 0;
                }

                // A PLAY action here can come only from the loop above, because every earlier
                // matcher that sets PLAY also returns 0.
                if (ret.getAction().equals(ActionType.PLAY.toString())) {
                    ret.setScore(1.0F);
                    return 0;
                }
            } else {
                List<SlotRet> slotRet = ret.getSlotRets();
                if (slotRet.size() > 0) {
                    SlotRet sub_slotRet = slotRet.get(0);
                    String sub_slot_name = ret.getName();
                    Matcher mDigit_complete = PAT_DIGIT_COMPLETE.matcher(sub_slot_name);
                    Matcher mCard = CARD_PTN_A.matcher(query);
                    if (!mCard.matches()) {
                        mCard = CARD_PTN_B.matcher(query);
                    }
                    boolean isCardQurey = mCard.matches();
                        // Blocks the call (BLACK, score 0) when the slot is a digit name, the
                        // carried-over name is all digits, or the dialog was stopped, provided at
                        // most one item is listed and the query is not a card choice.
                        if ((sub_slotRet.getNameType() != null && sub_slotRet.getNameType().getText()
                                .equalsIgnoreCase(NameType.DIGIT.getText())
                        || mDigit_complete.find()
                        || lastIntent.getAction().equalsIgnoreCase(ActionType.STOP.getText()))
                        && content.size() <= 1 && !isCardQurey) {
                        ret.setAction(ActionType.BLACK);
                        ret.setScore(0.0F);
                        return 0;
                    }
                }
            }

            // Reached when the digit paths did not decide. The tail digits are stored for later
            // matching and the action becomes PLAY without choosing an item.
            Matcher tailNumber = TAIL_NUMBER_PTN.matcher(query);
            if (tailNumber.find()) {
                ret.setTailNumbers(PhoneStringUtils.normZhPhoneNumberToArabic(tailNumber.group(2)));
                ret.setScore(1.0F);
                ret.setAction(ActionType.PLAY.getText());
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Matches in both directions: the query may end with the item number or the item number may
     * end with the query. For example, query "13800001234" hits item "1234". The first item in
     * list order wins.
     */
    private int matchPatDigitBefore(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent, List<PhoneItem> content) {
        Matcher mDigit = PAT_DIGIT.matcher(query);
        if (mDigit.find()) {
            String phoneNumber = mDigit.group();
            phoneNumber = PhoneStringUtils.normZhPhoneNumberToArabic(phoneNumber);

            for (int i = 0; i < content.size(); ++i) {
                PhoneItem phoneItem = content.get(i);
                if (!phoneNumber.endsWith(phoneItem.getNumber()) && !phoneItem.getNumber().endsWith(phoneNumber)) {
                    continue;
                }
                ret.setAction(ActionType.PLAY.toString());
                ret.setPlayOrder(i + 1);
                ret.setTag(phoneItem.getTag());
                ret.setFixName(phoneItem.getName());
                break;
            }

            // When no item matches, the result is left untouched and 1 is returned, so the tag and
            // card matchers still run.
            if (ret.getAction().equals(ActionType.PLAY.toString())) {
                ret.setScore(1.0F);
                return 0;
            }
        }

        return 1;
    }

    /**
     * After EMPTY_STORE, the whole query is taken as the nickname to store, with QUERY_STORE at
     * score 0.99. It always returns 1, but the BROWSE_STORE checks that follow act only when the
     * last action was BROWSE_STORE.
     */
    private int matchPatEmptyStoreName(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent) {
        if (lastIntent != null && lastIntent.getAction().equals(ActionType.EMPTY_STORE.toString())) {
            ret.getNickNameInfo().setName(query);
            ret.setName(query);
            ret.setFixName(query);
            ret.addSlotRet(new SlotRet(query, "", "", false));
            ret.setAction(ActionType.QUERY_STORE.toString());
            ret.setScore(0.99);
        }
        return 1;

    }

    /**
     * QUERY_STORE is set even when the query is not a refusal, so matchPatEmptyStoreName runs on
     * top of it. A refusal becomes STOP_STORE and ends the chain.
     */
    private int matchPatEmptyStoreNo(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent) {
        if (lastIntent != null && lastIntent.getAction().equals(ActionType.EMPTY_STORE.toString())) {
            ret.setAction(ActionType.QUERY_STORE.toString());
            Matcher mStoreNo = STORE_NO.matcher(query);
            if (mStoreNo.find()) {
                ret.setScore(1.0F);
                ret.setAction(ActionType.STOP_STORE.toString());
                return 0;
            }
        }
        return 1;

    }

    /**
     * Claims the query with score 1.0 even when the list is empty; in that case the action stays
     * BROWSE.
     */
    private int matchPatLast(String query, PhoneCallIntention ret, List<PhoneItem> content) {
        Matcher mLast = PAT_LAST.matcher(query);
        if (mLast.find()) {
            ret.setScore(1.0F);
            if (!content.isEmpty()) {
                ret.setAction(ActionType.PLAY.toString());
                ret.setPlayOrder(content.size());
                ret.setSelectPlayOrder(true);
                ret.setTag(content.get(content.size() - 1).getTag());
                ret.setFixName(content.get(content.size() - 1).getName());
            }

            return 0;
        }

        return 1;
    }

    /**
     * A refusal resets playOrder to 0, so no item remains selected.
     */
    private int matchPatNo(String query, PhoneCallIntention ret) {
        Matcher mNo = PAT_NO.matcher(query);
        if (mNo.find()) {
            ret.setScore(1.0F);
            ret.setAction(ActionType.STOP.toString());
            ret.setPlayOrder(0);
            return 0;
        }

        return 1;
    }

    /**
     * Tries PAT_ORDER_A, then PAT_ORDER_B. For example, "第二个" captures "二", which becomes 2, and
     * setPlayOrder selects the second item.
     */
    private int matchPatOrder(String query, PhoneCallIntention ret, List<PhoneItem> content, PhoneCallIntention lastIntent) {
        Matcher mOrder = PAT_ORDER_A.matcher(query);
        if (!mOrder.matches()) {
            mOrder = PAT_ORDER_B.matcher(query);
        }

        if (mOrder.matches()) {
            ret.setScore(1.0F);
            String orderZh = mOrder.group(1);
            String orderNum = PhoneStringUtils.normZhPhoneNumberToArabic(orderZh);
            int orderInt = -1;
            if (StringUtils.isInteger(orderNum)) {
                orderInt = Integer.parseInt(orderNum);
            }

            this.setPlayOrder(ret, content, orderInt);
            return 0;
        } else {
            if (!mOrder.matches()) {
                mOrder = PAT_ORDER_C.matcher(query);
            }

            // A bare digit counts as an ordinal only when the last action was not PLAY; otherwise
            // it falls through to the digit, tag and card matchers, where it can be read as a card
            // choice.
            if (mOrder.matches() && !lastIntent.getAction().equalsIgnoreCase(ActionType.PLAY.getText())) {
                ret.setScore(1.0F);
                String orderNum = PhoneStringUtils.normZhPhoneNumberToArabic(query);
                int orderInt = -1;
                if (StringUtils.isInteger(orderNum)) {
                    orderInt = Integer.parseInt(orderNum);
                }
                this.setPlayOrder(ret, content, orderInt);
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Any confirmation claims the query with score 1.0, but an item is picked only when exactly
     * one is listed; otherwise the action stays BROWSE.
     */
    private int matchPatYes(String query, PhoneCallIntention ret, List<PhoneItem> content) {
        Matcher mYes = PAT_YES.matcher(query);
        if (mYes.find()) {
            ret.setScore(1.0F);
            if (content.size() == 1) {
                ret.setAction(ActionType.PLAY.toString());
                ret.setPlayOrder(1);
                ret.setTag(content.get(0).getTag());
                ret.setFixName(content.get(0).getName());
            }

            return 0;
        }

        return 1;
    }

    /**
     * Returns true at the first pattern found anywhere in the query; an empty list gives false.
     */
    private boolean matchPattern(List<Pattern> listPattern, String query) {
        for (Pattern pattern : listPattern) {
            if (pattern.matcher(query).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each step runs only while the previous one returned 1, so a store refusal stops the nickname
     * capture and the browse checks.
     */
    private void matchRelativeQuery(int status, String query, PhoneCallIntention ret, PhoneCallIntention lastIntent, List<PhoneItem> content) {
        if (status != 0) {
            status = this.matchPatEmptyStoreNo(query, ret, lastIntent);
        }

        if (status != 0) {
            status = this.matchPatEmptyStoreName(query, ret, lastIntent);
        }

        if (status != 0) {
            status = this.matchPatBrowseStoreYes(query, ret, lastIntent, content);
        }

        if (status != 0) {
            this.matchPatBrowseStoreNo(query, ret, lastIntent);
        }

    }

    /**
     * Splits the query around the first tag match. With a tag at the start, the name is what
     * follows and the prefix ends with the tag; otherwise the name is what precedes the tag and
     * the suffix starts at it.
     */
    private void matchTagName(String query, PhoneCallIntention ret, PhoneCallIntention lastIntent, List<PhoneItem> content) {
        String tag = "";
        String name = query;
        String prefix = "";
        String suffix = "";
        Matcher mTag = this.patTag.matcher(query);
        if (mTag.find()) {
            tag = mTag.group();
            String name_prefix = query.substring(0, mTag.start());
            if (name_prefix.isEmpty()) {
                name = query.substring(mTag.end());
                prefix = query.substring(0, mTag.end());
            } else {
                name = query.substring(0, mTag.start());
                suffix = query.substring(mTag.start());
            }
        }

        // For a tag T, the query "王五的T" gives the name "王五的" and the suffix "T"; this step turns
        // them into "王五" and "的T".
        if (name.endsWith("的")) {
            name = name.substring(0, name.length() - 1);
            suffix = "的" + suffix;
        }

        // A name of 2 to 4 characters that starts with a known surname (one character for length
        // 2, one or two for length 3, two for length 4) gets score 0.99. A tag with no name gets
        // 1.0.
        if (tag.isEmpty() || !name.isEmpty()) {
            if (name.length() == 2) {
                if (NameNormaliztion.getInstance().containSurName(name.substring(0, 1))) {
                    ret.setScore(0.99);
                }
            } else if (name.length() == 3) {
                if (NameNormaliztion.getInstance().containSurName(name.substring(0, 1))
                        || NameNormaliztion.getInstance().containSurName(name.substring(0, 2))) {
                    ret.setScore(0.99);
                }
            } else if (name.length() == 4 && NameNormaliztion.getInstance()
                    .containSurName(name.substring(0, 2))) {
                ret.setScore(0.99);
            }
        } else {
            ret.setScore(1.0F);
        }

        if (!tag.isEmpty()) {
            ret.setTag(tag);
        }

        // After an EMPTY action, the name becomes a fresh QUERY slot instead of a choice among
        // listed items.
        if (lastIntent != null && lastIntent.getAction().equals(ActionType.EMPTY.toString())) {
            ret.setName(name);
            ret.addSlotRet(new SlotRet(name, prefix, suffix, false));
            ret.getSlotRets().get(0).resetSlotIfNameTypeIsYellowPage();
            ret.setAction(ActionType.QUERY.toString());
            ret.setScore(0.99);
        } else {
            List<Integer> tagHit = new ArrayList();
            if (!tag.isEmpty()) {
                for (int i = 0; i < content.size(); ++i) {
                    if (PhoneType.isEqual(tag, content.get(i).getTag())) {
                        tagHit.add(i);
                    }
                }
            }

            List<Integer> nameHit = new ArrayList();
            if (!name.isEmpty()) {
                nameHit = new ArrayList(this.hitName(name, content));
            }

            int hitIdx = -1;
            List<Integer> tmp_hitIdxList;
            // With both a tag and a name, only items that match both count. A single surviving
            // index is required; two or more matches leave the choice open.
            if (!tag.isEmpty() && !name.isEmpty()) {
                tmp_hitIdxList = new ArrayList(nameHit);
                tmp_hitIdxList.retainAll(tagHit);
                if (tmp_hitIdxList.size() == 1) {
                    hitIdx = tmp_hitIdxList.get(0);
                }
            } else if (!tag.isEmpty()) {
                tmp_hitIdxList = tagHit;
                if (tmp_hitIdxList.size() == 1) {
                    hitIdx = (Integer) tmp_hitIdxList.get(0);
                }
            } else if (!name.isEmpty()) {
                tmp_hitIdxList = nameHit;
                if (tmp_hitIdxList.size() == 1) {
                    hitIdx = (Integer) tmp_hitIdxList.get(0);
                }
            }

            if (hitIdx >= 0) {
                ret.setAction(ActionType.PLAY.toString());
                ret.setPlayOrder(hitIdx + 1);
                ret.setTag(content.get(hitIdx).getTag());
                ret.setFixName(content.get(hitIdx).getName());
                ret.setScore(1.0F);
            }
        }

    }

    /**
     * playOrder is 1-based; an order of 0, -1, or one larger than the list (for example 3 with two
     * items) leaves the result unchanged apart from the score the caller already set.
     */
    private void setPlayOrder(PhoneCallIntention ret, List<PhoneItem> content, int orderInt) {
        if (!content.isEmpty() && orderInt > 0 && orderInt <= content.size()) {
            ret.setAction(ActionType.PLAY.toString());
            ret.setPlayOrder(orderInt);
            ret.setSelectPlayOrder(true);
            ret.setTag(content.get(orderInt - 1).getTag());
            ret.setFixName(content.get(orderInt - 1).getName());
        }

    }

    private String trimFunc(String query) {
        Matcher mFunc = null;

        // A new matcher is built on each pass because the string shrinks. For example, "嗯打吧"
        // becomes "打吧" and then "打", and a query made only of fillers becomes empty.
        while ((mFunc = PAT_FUNC_WORDS.matcher(query)).find()) {
            query = query.substring(0, mFunc.start()) + query.substring(mFunc.end());
        }

        return query;
    }

    /**
     * lastAnswer must not be null because its intention is read at once. Without a phone list,
     * content is an empty list, so matchers can call size() safely.
     */
    public PhoneCallIntention parse(String query, PhoneCallAnswer lastAnswer, boolean digitAfter, DeviceCategory device) {
        PhoneCallIntention lastIntent = (PhoneCallIntention) lastAnswer.getIntention();
        List<PhoneItem> content = new ArrayList();
        if (lastAnswer.getContent() != null && lastAnswer.getContent().getPhoneList() != null) {
            content = (List) lastAnswer.getContent().getPhoneList();
        }

        // Unicode punctuation and symbol characters are removed before the fillers are stripped;
        // the unmodified query is still stored on the result.
        String normQuery = trimFunc(query.replaceAll("\\p{P}|\\p{S}", ""));
        PhoneCallIntention ret = new PhoneCallIntention();
        ret.setQuery(query);
        ret.setRequery(true);
        ret.setScore(0.6);
        ret.setAction(ActionType.BROWSE.toString());
        ret.setPlayOrder(0);
        // Name, tag, card and slot data carry over from the last turn so that a short reply such
        // as "yes" still refers to the same contact.
        if (null != lastIntent) {
            ret.setNickNameInfo(lastIntent.getNickNameInfo());
            ret.setName(lastIntent.getName());
            ret.setFixName(lastIntent.getFixName());
            ret.setTag(lastIntent.getTag());
            ret.setNormTag(lastIntent.getNormTag());
            ret.setCardType(lastIntent.getCardType());
            ret.setSlotRets(lastIntent.getSlotRets());
        }
        if (lastIntent != null && lastIntent.getCallMode() == CallMode.HAND_FREE) {
            ret.setCallMode(CallMode.HAND_FREE);
        }
        // The app-opening check runs first and, on a hit, skips every other matcher.
        int status = this.matchPatBlack(normQuery, ret);
        if (status != 0) {
            if (lastIntent != null && relativeActionTypeList.contains(lastIntent.getAction())) {
                this.matchRelativeQuery(status, normQuery, ret, lastIntent, content);
            } else {
                this.matchNotRelativeQuery(status, normQuery, ret, lastIntent, content, digitAfter);
            }
        }
        System.out.println("normQuery " + normQuery);
        if ((lastIntent != null && lastIntent.getProcessingRound() >= MAX_ROUNDS)
                || (lastIntent != null && lastIntent.getProcessingRound() + 1 >= MAX_ROUNDS && !content.isEmpty() && !maxRoundContinueActionTypeList.contains(ret.getAction()))) {
            ret.setScore(0.0F);
        }

        // matchCardType sets FOLLOWUP; in that case the status is kept, and otherwise
        // IntentionUtils derives it from the new and last intents.
        if (!ret.getDialogStatus().equals(DialogStatus.FOLLOWUP)) {
            ret.setDialogStatus(IntentionUtils.updateDialogStatusInParser(ret, lastIntent));
        }

        return ret;
    }
}
