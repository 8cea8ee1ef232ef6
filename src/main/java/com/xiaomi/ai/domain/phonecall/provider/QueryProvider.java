/*
 * Builds the reply to a phone-call request from the parsed intention, the contact match result and
 * the device category. It produces an answer text, a TTS text, a list of phone items to offer and
 * an active-item flag. provide is the only public entry. It dispatches first on the intention's
 * action string (answer, hang up, call-log views, redial, empty request), then on a digit match,
 * then on the remember-contact, show-number and name-calling flows. The name flow splits again by
 * app target, unmatched relative, plain miss and whether a number tag was given. Several branches
 * ask DeviceCategoryConfig.useStrategy, with the device's category and screen size, whether to
 * stop with advice or ask the user to choose. Most paths also write the chosen ActionType back
 * onto the MatchRet, so callers read the action from it after provide returns.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.ContactRet;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategory;
import com.xiaomi.ai.domain.phonecall.common.DeviceCategoryConfig;
import com.xiaomi.ai.domain.phonecall.common.MatchRet;
import com.xiaomi.ai.domain.phonecall.common.MatchType;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.ObjectDeviceType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallContent;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.ResponseStrategy;
import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no per-request state: its only fields are final constants, and all request data arrives
 * through the arguments. Besides the returned content, the methods change only the MatchRet action
 * and, in one branch, the intention's nickname info.
 */
public class QueryProvider {


    /**
     * Any phone item whose number equals this marker is skipped when distinct numbers are counted
     * across several contacts, so it never counts as a real number.
     */
    private final String phoneNumberPlaceHolder = "###";

    //远亲+存储   仍然可以走存储流程
    private final List<MatchType> relativeStartStoreMatchTypeList = Arrays.asList(MatchType.MATCH_MISS,
        MatchType.MATCH_UNIGRAM,
        MatchType.MATCH_FUZZY,
        MatchType.MATCH_MODEL);

    /**
     * Answers a request to remember a contact under the intention's nickname. One contact with one
     * number gets a yes/no confirmation, one contact with several numbers is asked which number,
     * and several contacts are asked which contact. provide routes MISS, UNIGRAM and MODEL store
     * requests elsewhere, so this handles the remaining match types.
     */
    private PhoneCallContent genAnsBrowseStore(MatchRet ret,
                                               PhoneCallIntention phoneCallIntention) {

        // With no results it returns a default content object and leaves the MatchRet action
        // untouched.
        if (ret.getContactRets().isEmpty()) {
            return new PhoneCallContent();
        }
        String ansText = "";
        String ttsText = "";
        ActionType actionType = ActionType.QUERY;
        ContactRet firstContact = ret.getContactRets().get(0);
        // Never reset below, so every non-empty result invites the user to pick one of the listed
        // items.
        boolean hasActiveItem = true;
        if (ret.getContactRets().size() == 1) {
            // The one-number prompt accepts certain, fuzzy or model matches, while the
            // several-numbers prompt below accepts only certain or fuzzy. Any other combination
            // keeps an empty answer and QUERY. For example, one contact with two numbers under
            // MATCH_UNIGRAM yields empty text, but its items are still listed.
            if (firstContact.getPhoneItems().size() == 1 &&
                (ret.getMatchType() == MatchType.MATCH_CERTAIN || ret.getMatchType() == MatchType.MATCH_FUZZY
                    || ret.getMatchType() == MatchType.MATCH_MODEL)) {
                // The contact's name fills the first slot and the nickname from the intention the
                // second, giving "remember <name> as your <nickname>?".
                ansText = String.format("好的，要不要记住%s是你的%s", firstContact.getContact().getName(),
                    phoneCallIntention.getNickNameInfo().getNickName());
                actionType = ActionType.BROWSE_STORE;
            } else if (firstContact.getPhoneItems().size() > 1
                && (ret.getMatchType() == MatchType.MATCH_CERTAIN
                || ret.getMatchType() == MatchType.MATCH_FUZZY)) {
                ansText = String.format("%s有%d个号码，请问你要记住第几个？", firstContact.getContact().getName(),
                    firstContact.getPhoneItems().size());
                actionType = ActionType.BROWSE_STORE;
            }
        } else {
            ansText = "找到多个相似联系人，请问你要记住哪一个？";
            actionType = ActionType.BROWSE_STORE;
        }
        ttsText = ansText;
        List<PhoneItem> letoutItems = new ArrayList<>();
        // Items from every result are offered in result order, whichever prompt was chosen, so a
        // caller can resolve "which one" by position.
        for (ContactRet contactRet : ret.getContactRets()) {
            letoutItems.addAll(contactRet.getPhoneItems());
        }
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, letoutItems, hasActiveItem);
    }

    /**
     * Handles matches made from spoken digits, where fixName carries the digit string. An action
     * already set to PLAY dials that raw number. Otherwise the contacts containing the number
     * decide the reply: none, one, or several.
     */
    private PhoneCallContent genAnsByDigit(MatchRet ret) {
        String ansText = "", ttsText = "";
        List<PhoneItem> retList = new ArrayList<>();
        ActionType actionType;
        if (ret.getAction() == ActionType.PLAY) {
            String number = ret.getFixName();
            ansText = String.format("正在呼叫%s", number);
            // The regex puts a space before every character, so "123" becomes " 1 2 3" and the
            // speech engine reads the digits one at a time instead of as a single quantity.
            ttsText = String.format("正在呼叫%s", number.replaceAll("(.)", " $1"));
            // Builds a stand-alone item with an empty user id and the dialed number in the name,
            // tag and number positions, matching the argument order used when items are copied
            // further down.
            retList.add(new PhoneItem("", number, number, number, false));
            actionType = ActionType.PLAY;
            ret.setAction(actionType);
            return new PhoneCallContent(ttsText, ansText, retList, false);
        }
        // No contact contains the number. The reply says so, lists nothing, and this branch does
        // not set an action.
        if (ret.getContactRets().size() == 0) {
            String number = ret.getFixName();
            ansText = String.format("没有找到包含号码%s的联系人", number);
            ttsText = String.format("没有找到包含号码%s的联系人", number);
            return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
        } else if (ret.getContactRets().size() == 1) {
            String number = ret.getFixName();
            Contact contact = ret.getContactRets().get(0).getContact();
            String name = ret.getContactRets().get(0).getShowName();
            ansText = String.format("正在呼叫包含号码%s的联系人%s", number, name);
            ttsText = String.format("正在呼叫包含号码%s的联系人%s", number, name);
            actionType = ActionType.PLAY;
            ret.setAction(actionType);
            return new PhoneCallContent(ansText, ttsText, contact.getPhoneItems(), false);
        } else {
            // Several contacts: only the first matched item of each contact is listed, and the
            // user is asked to choose. This assumes every result carries at least one item,
            // because get(0) on an empty list throws IndexOutOfBoundsException.
            String number = ret.getFixName();
            List<ContactRet> contactRetList = ret.getContactRets();
            List<PhoneItem> phoneItemList = new ArrayList<>();
            for (ContactRet contactRet : contactRetList) {
                phoneItemList.add(contactRet.getPhoneItems().get(0));
            }
            ansText = String.format("找到多个包含号码%s的联系人，你想拨打第几个？", number);
            ttsText = String.format("找到多个包含号码%s的联系人，你想拨打第几个？", number);
            return new PhoneCallContent(ansText, ttsText, phoneItemList, true);
        }
    }

    /**
     * Used when no target was named. It asks who to call, lists nothing and sets the active flag
     * so the next utterance is taken as the answer.
     */
    private PhoneCallContent genAnsByEmpty(MatchRet ret) {
        String ansText = "", ttsText = "";
        ret.setAction(ActionType.EMPTY);
        ansText = "你要打给谁？";
        ttsText = "你要打给谁？";
        return new PhoneCallContent(ansText, ttsText,
            new ArrayList<>(), true);

    }

    /**
     * Order matters here. An app target wins first. Next comes a weak match on a relative's name,
     * unless the user asked not to store. Then a plain miss, and only then the split on the tag.
     * Example: MATCH_MISS with NameType.RELATIVE and action "NOT_STORE" skips the relative branch
     * and ends in genAnsMiss, while MATCH_UNIGRAM on a non-relative name falls through to tag
     * handling.
     */
    private PhoneCallContent genAnsByName(String inputTag,
                                          MatchRet ret,
                                          PhoneCallIntention phoneCallIntention,
                                          DeviceCategory deviceCategory) {
        if (phoneCallIntention.getObjectDeviceType().equals(ObjectDeviceType.APP)) {
            return genAnsCallApp(ret);
        }
        // The action is compared as a string against the enum's toString, the same convention
        // provide uses, so the intention must carry the exact constant name.
        if (relativeStartStoreMatchTypeList.contains(ret.getMatchType()) &&
            ret.getNameType()
                == NameType.RELATIVE
            && !phoneCallIntention.getAction().equals(ActionType.NOT_STORE.toString())) {
            return genAnsMissAndRelative(ret, phoneCallIntention, deviceCategory);
        } else if (ret.getMatchType() == MatchType.MATCH_MISS) {
            return genAnsMiss(ret);
        }
        // The tag must be non-null; an empty tag means the user named a contact without saying
        // which kind of number.
        if (inputTag.isEmpty()) {
            return genAnsNoTag(ret, deviceCategory);
        }
        return genAnsHasTag(inputTag, ret, deviceCategory);
    }

    /**
     * Confirms the request and plays at once with a single marker item holding "APP" in the name
     * position and empty strings elsewhere, instead of a real number.
     */
    private PhoneCallContent genAnsCallApp(MatchRet ret) {
        String ansText = "", ttsText = "";
        ansText = "好的";
        ttsText = "好的";
        List<PhoneItem> retList = new ArrayList<>();
        ActionType actionType = ActionType.PLAY;
        retList.add(new PhoneItem("", "APP", "", "", false));
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, retList, false);

    }

    /**
     * Fixed acknowledgement with no items, and the call is hung up; no contact data is consulted.
     */
    private PhoneCallContent genAnsHangUp(MatchRet ret) {
        ActionType actionType = ActionType.HANG_UP;
        String ans_text = "好的，已挂断", tts_text = "好的，已挂断";

        ret.setAction(actionType);
        return new PhoneCallContent(ans_text, tts_text, new ArrayList<>(), false);
    }

    /**
     * Splits results into those carrying at least one phone item and all results. If any result
     * has items, the reply is built from those alone. Otherwise every contact's full number list
     * is offered. Example: A with two items and B with none gives the hit list [A]; if both are
     * empty, HasTagAll receives [A, B].
     */
    private PhoneCallContent genAnsHasTag(String inputTag,
                                          MatchRet ret,
                                          DeviceCategory deviceCategory) {
        List<ContactRet> allContacts = new ArrayList<>();
        List<ContactRet> wordHitContacts = new ArrayList<>();
        for (ContactRet contactRet : ret.getContactRets()) {
            if (!contactRet.getPhoneItems().isEmpty()) {
                wordHitContacts.add(contactRet);
            }
            allContacts.add(contactRet);
        }
        if (!wordHitContacts.isEmpty()) {
            return genAnsHasTagHit(inputTag, wordHitContacts, ret, deviceCategory);
        } else {
            return genAnsHasTagAll(inputTag, allContacts, ret, deviceCategory);
        }
    }

    /**
     * Reached when no result carries items for the requested tag, so every prompt first says the
     * tagged number was not found. The numbers offered come from Contact.getPhoneItems, the
     * contact's whole list, instead of the matched items.
     */
    private PhoneCallContent genAnsHasTagAll(String inputTag,
                                             List<ContactRet> totalContacts,
                                             MatchRet ret,
                                             DeviceCategory deviceCategory) {
        if (totalContacts.isEmpty()) {
            return new PhoneCallContent();
        }
        String ansText = "", ttsText = "";
        boolean hasActiveItem = false;
        ActionType actionType = ActionType.QUERY;
        ContactRet firstContact = totalContacts.get(0);
        if (totalContacts.size() == 1) {
            // One contact with several numbers asks which to dial. With at most one number, every
            // match type ends in the same offer of that contact's first number. A contact with no
            // numbers at all would make get(0) throw.
            if (firstContact.getContact().getPhoneItems().size() > 1) {
                hasActiveItem = true;
                ansText = String.format("没有找到%s的%s号码，但找到%s其他%d个号码，你想拨打第几个？",
                    ret.getFixName(),
                    inputTag,
                    firstContact.getContact().getName(),
                    firstContact.getContact().getPhoneItems().size());
            } else if (ret.getMatchType() == MatchType.MATCH_CERTAIN ||
                ret.getMatchType() == MatchType.MATCH_FUZZY
                || ret.getMatchType() == MatchType.MATCH_MODEL) {
                ansText = String.format("没有找到%s的%s号码，但找到一个%s的%s号码，是否拨打？",
                    ret.getFixName(),
                    inputTag,
                    firstContact.getContact().getName(),
                    firstContact.getContact().getPhoneItems().get(0).getTag());
                hasActiveItem = true;
            } else {
                ansText =
                    String.format("没有找到%s的%s号码，但找到一个%s的%s号码，是否拨打？",
                        ret.getFixName(),
                        inputTag,
                        firstContact.getContact().getName(),
                        firstContact.getContact().getPhoneItems().get(0).getTag());
                hasActiveItem = true;
            }
        } else {
            // With several contacts, the MULTI_CONTACTS_STOP strategy for this device decides
            // between a STOP that advises renaming contacts and a prompt that lets the user pick.
            boolean stopStrategy = DeviceCategoryConfig
                .useStrategy(ResponseStrategy.MULTI_CONTACTS_STOP,
                    deviceCategory.getCatetory(),
                    deviceCategory.getScreenSize());
            if (stopStrategy) {
                ansText = String.format("没有找到%s的%s号码，但找到%s等多人，建议修改联系人名称",
                    ret.getFixName(),
                    inputTag,
                    firstContact.getContact().getName());
                actionType = ActionType.STOP;
            } else {
                ansText =
                    String.format("没有找到%s的%s号码，但找到%s等多人，你想拨打第几个？",
                        ret.getFixName(),
                        inputTag,
                        firstContact.getContact().getName());
                hasActiveItem = true;
            }
        }
        ttsText = ansText;
        List<PhoneItem> letoutItems = new ArrayList<>();
        // Offers every number of every contact, in result order, matching the "which one" prompt
        // above.
        for (ContactRet contactRet : totalContacts) {
            letoutItems.addAll(contactRet.getContact().getPhoneItems());
        }

        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, letoutItems, hasActiveItem);
    }

    /**
     * Builds the reply when at least one result carries items for the requested tag. One contact
     * with one item dials directly on a strong match. One contact with several items, or several
     * contacts, goes through the device's stop-or-ask strategy. Several contacts that all share
     * one number are dialed directly.
     */
    private PhoneCallContent genAnsHasTagHit(String inputTag,
                                             List<ContactRet> wordHitContacts,
                                             MatchRet ret,
                                             DeviceCategory deviceCategory) {
        if (wordHitContacts.isEmpty()) {
            return new PhoneCallContent();
        }
        String ansText = "", ttsText = "";
        boolean hasActiveItem = false;
        ActionType actionType = ActionType.QUERY;
        ContactRet firstContact = wordHitContacts.get(0);
        // Filled only in the several-contacts branch and read again after the branches to pick the
        // listed items, so its size carries the decision from one part to the other.
        Set<String> totalNumberSet = new HashSet<>();
        if (wordHitContacts.size() == 1) {
            // Several tagged numbers on one contact: MULTI_NUMBERS_STOP either stops with advice
            // to check the address book or asks which number to dial.
            if (firstContact.getPhoneItems().size() > 1) {
                boolean stopStrategy = DeviceCategoryConfig
                    .useStrategy(ResponseStrategy.MULTI_NUMBERS_STOP,
                        deviceCategory.getCatetory(),
                        deviceCategory.getScreenSize());
                if (stopStrategy) {
                    hasActiveItem = false;
                    ansText = String.format("%s有%d个%s号码，请检查通讯录",
                        firstContact.getContact().getName(),
                        firstContact.getPhoneItems().size(),
                        inputTag);
                    actionType = ActionType.STOP;
                } else {
                    hasActiveItem = true;
                    ansText = String.format("%s有%d个%s号码，你想拨打第几个？",
                        firstContact.getContact().getName(),
                        firstContact.getPhoneItems().size(),
                        inputTag);
                }
            } else {
                // A single tagged item is dialed directly for certain, fuzzy or model matches.
                // Weaker matches ask for confirmation instead, because the contact found may not
                // be the one named.
                if (ret.getMatchType() == MatchType.MATCH_CERTAIN
                    || ret.getMatchType() == MatchType.MATCH_FUZZY ||
                    ret.getMatchType() == MatchType.MATCH_MODEL) {
                    hasActiveItem = false;
                    actionType = ActionType.PLAY;
                    ansText = String.format("正在呼叫%s", firstContact.getContact().getName());
                } else {
                    hasActiveItem = true;
                    ansText = String.format("没有找到%s的电话，但找到一个%s的%s号码，是否拨打？",
                        ret.getFixName(), firstContact.getContact().getName(), inputTag);
                }
            }
        } else {
            // Collects the distinct real numbers across all hit contacts. Duplicates and the
            // placeholder are skipped. Example: A and B both hold the same number and C holds only
            // the placeholder, so the set has size 1.
            for (ContactRet contactRet : wordHitContacts) {
                for (PhoneItem phoneItem : contactRet.getPhoneItems()) {
                    if (totalNumberSet.contains(phoneItem.getNumber())
                        || phoneItem.getNumber().equals(phoneNumberPlaceHolder)) {
                        continue;
                    } else {
                        totalNumberSet.add(phoneItem.getNumber());
                    }
                }
            }
            // Exactly one distinct number means every hit contact leads to the same line, so it is
            // dialed directly and the first contact's name is spoken.
            if (totalNumberSet.size() == 1) {
                hasActiveItem = false;
                actionType = ActionType.PLAY;
                ansText = String.format("正在呼叫%s", firstContact.getContact().getName());
            } else {
                boolean stopStrategy = DeviceCategoryConfig
                    .useStrategy(ResponseStrategy.MULTI_CONTACTS_STOP,
                        deviceCategory.getCatetory(),
                        deviceCategory.getScreenSize());
                if (stopStrategy) {
                    actionType = ActionType.STOP;
                    hasActiveItem = false;
                    ansText = "找到多个相似联系人，建议修改联系人名称";
                } else {
                    hasActiveItem = true;
                    ansText = "找到多个相似联系人，你想拨打第几个？";
                }
            }
        }
        ttsText = ansText;
        List<PhoneItem> letoutItems = new ArrayList<>();
        // The set is filled only when several contacts matched, so a single matched contact always
        // takes the else branch. When several contacts share one number, only the first hit item
        // carrying that number is returned. The else branch walks all results, but
        // contacts without hit items add nothing because their item lists are empty.
        if (totalNumberSet.size() == 1) {
            letoutItems.add(findItemByNumber(wordHitContacts, totalNumberSet.iterator().next()));
        } else {
            for (ContactRet contactRet : ret.getContactRets()) {
                letoutItems.addAll(contactRet.getPhoneItems());
            }
        }
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, letoutItems, hasActiveItem);
    }

    /**
     * A plain miss: reports that no contact matches the corrected name, stops, and lists nothing.
     */
    private PhoneCallContent genAnsMiss(MatchRet ret) {
        String ansText = "", ttsText = "";
        ActionType actionType = ActionType.STOP;
        ansText = String.format("没有找到联系人%s", ret.getFixName());
        ttsText = ansText;
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    /**
     * Handles a relative's title that matched no contact, or matched only weakly.
     * MISS_APPELLATION_STOP decides between stopping and asking for the relative's real name, and
     * the second choice switches the action to EMPTY_STORE.
     */
    private PhoneCallContent genAnsMissAndRelative(MatchRet ret,
                                                   PhoneCallIntention phoneCallIntention,
                                                   DeviceCategory deviceCategory) {
        String ansText = "", ttsText = "";
        boolean hasActiveItem = false;
        boolean stopStrategy = DeviceCategoryConfig
            .useStrategy(ResponseStrategy.MISS_APPELLATION_STOP,
                deviceCategory.getCatetory(),
                deviceCategory.getScreenSize());
        ActionType actionType;
        if (stopStrategy) {
            hasActiveItem = false;
            ansText = String.format("没有找到%s", phoneCallIntention.getName());
            actionType = ActionType.STOP;
        } else {
            hasActiveItem = true;
            // Writes the spoken title into both the nickname and name fields of the caller's
            // intention object; this is the only place the intention is changed.
            phoneCallIntention.getNickNameInfo().setNickName(phoneCallIntention.getName());
            phoneCallIntention.getNickNameInfo().setName(phoneCallIntention.getName());
            // The same spoken title fills both slots: "did not find X; what is your X called?".
            ansText = String.format("没有找到%s，请问你%s叫什么？", phoneCallIntention.getName(),
                phoneCallIntention.getName());
            actionType = ActionType.EMPTY_STORE;
        }
        ttsText = ansText;
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), hasActiveItem);
    }

    /**
     * Builds the reply when no number tag was given. It works like the tagged-hit flow, but with
     * stricter match rules for direct dialing, and it copies the listed items to set their active
     * flag.
     */
    private PhoneCallContent genAnsNoTag(MatchRet ret, DeviceCategory deviceCategory) {
        if (ret.getContactRets().isEmpty()) {
            return new PhoneCallContent();
        }
        String ansText = "", ttsText = "";
        boolean hasActiveItem = false;
        ActionType actionType = ActionType.QUERY;
        ContactRet firstContact = ret.getContactRets().get(0);
        // active flag given to each listed phone item
        boolean hasOnePhone = false;
        Set<String> totalNumberSet = new HashSet<>();
        if (ret.getContactRets().size() == 1) {
            // Several numbers on one contact: hasOnePhone becomes true only when the strategy asks
            // the user to choose, so the listed items are marked active only in that case.
            if (firstContact.getPhoneItems().size() > 1) {
                hasOnePhone = false;
                boolean stopStrategy = DeviceCategoryConfig
                    .useStrategy(ResponseStrategy.MULTI_NUMBERS_STOP,
                        deviceCategory.getCatetory(),
                        deviceCategory.getScreenSize());
                if (stopStrategy) {
                    hasActiveItem = false;
                    ansText = String.format("%s有%d个号码，请检查通讯录",
                        firstContact.getContact().getName(),
                        firstContact.getPhoneItems().size());
                    actionType = ActionType.STOP;
                } else {
                    hasActiveItem = true;
                    hasOnePhone = true;
                    ansText = String.format("%s有%d个号码，你想拨打第几个？",
                        firstContact.getContact().getName(),
                        firstContact.getPhoneItems().size());
                }
            } else {
                // Unlike the tagged flow, MATCH_MODEL is not accepted here. A single number is
                // dialed directly only on certain or fuzzy matches; anything else asks for
                // confirmation.
                if (ret.getMatchType() == MatchType.MATCH_CERTAIN
                    || ret.getMatchType() == MatchType.MATCH_FUZZY) {
                    hasActiveItem = false;
                    actionType = ActionType.PLAY;
                    ansText = String.format("正在呼叫%s", firstContact.getContact().getName());
                } else {
                    hasActiveItem = true;
                    ansText = String.format("没有找到%s的电话，但找到一个%s的电话，是否拨打？",
                        ret.getFixName(), firstContact.getContact().getName());
                }
            }
        } else {
            // Distinct real numbers across all results. Duplicates and the placeholder are
            // skipped, as in the tagged flow.
            for (ContactRet contactRet : ret.getContactRets()) {
                for (PhoneItem phoneItem : contactRet.getPhoneItems()) {
                    if (totalNumberSet.contains(phoneItem.getNumber())
                        || phoneItem.getNumber().equals(phoneNumberPlaceHolder)) {
                        continue;
                    } else {
                        totalNumberSet.add(phoneItem.getNumber());
                    }
                }
            }
            // One shared number is dialed directly only on MATCH_CERTAIN. Other match types offer
            // it with a confirmation question.
            if (totalNumberSet.size() == 1) {
                if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
                    hasActiveItem = false;
                    actionType = ActionType.PLAY;
                    ansText = String.format("正在呼叫%s", firstContact.getContact().getName());
                } else {
                    ansText = String.format("没有找到%s的电话，但找到一个%s的电话，是否拨打？",
                        ret.getFixName(), firstContact.getContact().getName());
                    hasActiveItem = true;
                }
            } else {
                boolean stopStrategy = DeviceCategoryConfig
                    .useStrategy(ResponseStrategy.MULTI_CONTACTS_STOP,
                        deviceCategory.getCatetory(),
                        deviceCategory.getScreenSize());
                if (stopStrategy) {
                    actionType = ActionType.STOP;
                    hasActiveItem = false;
                    ansText = "找到多个相似联系人，建议修改联系人名称";
                } else {
                    // Both branches give the same text and active flag. Only MATCH_CERTAIN also
                    // sets hasOnePhone, so the copied items below carry an active flag only for
                    // certain matches.
                    if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
                        hasActiveItem = true;
                        hasOnePhone = true;
                        ansText = "找到多个相似联系人，你想拨打第几个？";
                    } else {
                        ansText = "找到多个相似联系人，你想拨打第几个？";
                        hasActiveItem = true;
                    }
                }
            }

        }

        List<PhoneItem> letoutItems = new ArrayList<>();
        // The set is filled only when several contacts matched, so single-contact results always
        // take the copying branch. A shared number returns only the first item that carries it.
        if (totalNumberSet.size() == 1) {
            letoutItems.add(findItemByNumber(ret.getContactRets(), totalNumberSet.iterator().next()));
        } else {
            for (ContactRet contactRet : ret.getContactRets()) {
                for (PhoneItem phoneItem : contactRet.getPhoneItems()) {
                    // Each item is rebuilt rather than reused so its active flag can be set to
                    // hasOnePhone without changing the caller's items. Contact type is not a
                    // constructor argument, so it is copied separately on the next line.
                    PhoneItem item =
                        new PhoneItem(
                            phoneItem.getUserId(),
                            phoneItem.getName(),
                            phoneItem.getTag(),
                            phoneItem.getNumber(),
                            hasOnePhone);
                    item.setContactType(phoneItem.getContactType());
                    letoutItems.add(item);
                }
            }
        }
        ttsText = ansText;
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, letoutItems, hasActiveItem);
    }

    /**
     * Scans results in order, then their items in order, and returns the first item with an equal
     * number. It returns null when none matches. Both callers search the same list the number set
     * was built from, so a match is always found there.
     */
    private PhoneItem findItemByNumber(List<ContactRet> contactRets, String number) {
        for (ContactRet contactRet : contactRets) {
            for (PhoneItem phoneItem : contactRet.getPhoneItems()) {
                if (phoneItem.getNumber().equals(number)) {
                    return phoneItem;
                }
            }
        }
        return null;
    }

    /**
     * Fixed acknowledgement for answering an incoming call; no items and no contact data.
     */
    private PhoneCallContent genAnsPickUp(MatchRet ret) {
        String ansText = "", ttsText = "";
        ActionType actionType = ActionType.PICK_UP;
        ansText = "好的，已接听";
        ttsText = "好的，已接听";
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    /**
     * The four redial generators from here on differ only in their action and prompt. Each lists
     * no items, leaving the choice of log entry to whatever handles the action.
     */
    private PhoneCallContent genAnsPlayRecentAnsweredCalls(MatchRet ret) {
        ActionType actionType = ActionType.PLAY_RECENT_ANSWERED_CALLS;
        String ansText = "正在为您拨出已接电话", ttsText = "正在为您拨出已接电话";
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    private PhoneCallContent genAnsPlayRecentIncomingCalls(MatchRet ret) {
        ActionType actionType = ActionType.PLAY_RECENT_INCOMING_CALLS;
        String ansText = "正在为您拨出最近来电", ttsText = "正在为您拨出最近来电";
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    private PhoneCallContent genAnsPlayRecentMissedCalls(MatchRet ret) {
        ActionType actionType = ActionType.PLAY_RECENT_MISSED_CALLS;
        String ansText = "正在为您拨出未接电话", ttsText = "正在为您拨出未接电话";

        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    private PhoneCallContent genAnsPlayRecentOutgoingCalls(MatchRet ret) {
        ActionType actionType = ActionType.PLAY_RECENT_OUTGOING_CALLS;
        String ansText = "正在为您重拨已拨出电话", ttsText = "正在为您重拨已拨出电话";

        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    /**
     * Shows a number instead of dialing it. The HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER strategy
     * picks either a short spoken lead-in for devices that display the items, or spoken content
     * such as the number itself or a count. The active flag stays false on every path.
     */
    private PhoneCallContent genAnsShowContactNumber(MatchRet ret, DeviceCategory deviceCategory) {
        String ansText = "", ttsText = "";
        boolean hasActiveItem = false;
        ActionType actionType = ActionType.SHOW_CONTACT_NUMBER;

        // Even with no results, the action is set to SHOW_CONTACT_NUMBER so the caller knows which
        // flow produced the "not found" reply.
        if (ret.getContactRets().isEmpty()) {
            ansText = String.format("没有找到%s的号码", ret.getFixName());
            ttsText = ansText;
            ret.setAction(actionType);
            return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
        }
        Set<String> totalNumberSet = new HashSet<>();
        ContactRet firstContact = ret.getContactRets().get(0);
        if (ret.getContactRets().size() == 1) {
            if (firstContact.getPhoneItems().size() > 1) {
                // Without the screen strategy the reply can only speak a count, for example "found
                // Zhang's 3 numbers", because reading several numbers aloud is not attempted.
                boolean hasScreenShowHit =
                    DeviceCategoryConfig
                        .useStrategy(ResponseStrategy.HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER,
                            deviceCategory.getCatetory(),
                            deviceCategory.getScreenSize());
                if (hasScreenShowHit) {
                    ansText = String.format("为你找到%s的电话号码", firstContact.getContact().getName());
                } else {
                    ansText = String.format("找到%s的%d个号码",
                        firstContact.getContact().getName(),
                        firstContact.getPhoneItems().size());
                }
            } else if (firstContact.getPhoneItems().size() == 1) {
                if (ret.getMatchType() == MatchType.MATCH_CERTAIN
                    || ret.getMatchType() == MatchType.MATCH_FUZZY) {
                    boolean hasScreenShowHit =
                        DeviceCategoryConfig
                            .useStrategy(ResponseStrategy.HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER,
                                deviceCategory.getCatetory(),
                                deviceCategory.getScreenSize());
                    if (hasScreenShowHit) {
                        ansText = String.format("为你找到%s的电话号码", firstContact.getContact().getName());
                    } else {
                        ansText = String.format("%s的号码是%s",
                            firstContact.getContact().getName(),
                            firstContact.getPhoneItems().get(0).getNumber());
                    }
                } else if (ret.getMatchType() == MatchType.MATCH_UNIGRAM) {
                    boolean hasScreenShowHit =
                        DeviceCategoryConfig
                            .useStrategy(ResponseStrategy.HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER,
                                deviceCategory.getCatetory(),
                                deviceCategory.getScreenSize());
                    if (hasScreenShowHit) {
                        ansText = String.format("没有找到%s的电话, 但找到以下电话",
                            ret.getFixName(),
                            firstContact.getContact().getName());
                    } else {
                        ansText = String.format("没有找到%s的电话", ret.getFixName());
                    }
                }
            }
        } else {
            // Collects distinct real numbers across all results, as in the calling flows, to learn
            // whether several contacts share one number.
            for (ContactRet contactRet : ret.getContactRets()) {
                for (PhoneItem phoneItem : contactRet.getPhoneItems()) {
                    if (totalNumberSet.contains(phoneItem.getNumber())
                        || phoneItem.getNumber().equals(phoneNumberPlaceHolder)) {
                        continue;
                    } else {
                        totalNumberSet.add(phoneItem.getNumber());
                    }
                }
            }
            // A shared number is stated only on MATCH_CERTAIN; other match types report the name
            // as not found.
            if (totalNumberSet.size() == 1) {
                if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
                    boolean hasScreenShowHit =
                        DeviceCategoryConfig
                            .useStrategy(ResponseStrategy.HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER,
                                deviceCategory.getCatetory(),
                                deviceCategory.getScreenSize());
                    if (hasScreenShowHit) {
                        ansText = String.format("为你找到%s的电话号码", firstContact.getContact().getName());
                    } else {
                        ansText = String.format("%s的号码是%s",
                            firstContact.getContact().getName(),
                            firstContact.getPhoneItems().get(0).getNumber());
                    }
                } else {
                    ansText = String.format("没有找到%s的电话", ret.getFixName());
                }
            } else {
                boolean hasScreenShowHit =
                    DeviceCategoryConfig
                        .useStrategy(ResponseStrategy.HAS_SCREEN_DEVICE_SHOW_CONTACT_NUMBER,
                            deviceCategory.getCatetory(),
                            deviceCategory.getScreenSize());
                if (hasScreenShowHit) {
                    ansText = "为你找到多个联系人";
                } else {
                    // Several distinct numbers on a device without the screen strategy stop the
                    // flow instead of reading a list aloud.
                    actionType = ActionType.STOP;
                    ansText = "找到多个相似联系人，建议修改联系人名称";
                }
            }
        }
        ttsText = ansText;
        List<PhoneItem> letoutItems = new ArrayList<>();
        // Unlike the calling flows, a shared number is shown as the first contact's own first item
        // rather than looked up with findItemByNumber.
        if (totalNumberSet.size() == 1) {
            letoutItems.add(firstContact.getContact().getPhoneItems().get(0));
        } else {
            // Items are copied with the active flag forced false, since this flow only displays
            // numbers and never asks the user to pick one.
            for (ContactRet contactRet : ret.getContactRets()) {
                for (PhoneItem phoneItem : contactRet.getPhoneItems()) {
                    PhoneItem item =
                        new PhoneItem(
                            phoneItem.getUserId(),
                            phoneItem.getName(),
                            phoneItem.getTag(),
                            phoneItem.getNumber(), false);
                    item.setContactType(phoneItem.getContactType());
                    letoutItems.add(item);
                }
            }

        }
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, letoutItems, hasActiveItem);
    }

    /**
     * Reached for a remember request whose match was MISS, UNIGRAM or MODEL. It stops the store
     * flow and reports the call as failed. MISS and UNIGRAM name the corrected spoken name, while
     * MODEL keeps the nickname.
     */
    private PhoneCallContent genAnsStopStore(MatchRet ret, PhoneCallIntention phoneCallIntention) {
        ActionType actionType = ActionType.STOP_STORE;
        String ansText = String
            .format("通讯录中没有%s，呼叫失败", phoneCallIntention.getNickNameInfo().getNickName());
        if (ret.getMatchType() == MatchType.MATCH_MISS || ret.getMatchType() == MatchType.MATCH_UNIGRAM) {
            ansText = String.format("通讯录中没有%s，呼叫失败", phoneCallIntention.getFixName());
        }
        String ttsText = ansText;

        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    private PhoneCallContent genAnsViewAllCalls(MatchRet ret) {
        ActionType actionType = ActionType.VIEW_ALL_CALLS;
        String ansText = "为您打开通话记录", ttsText = "为您打开通话记录";
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    private PhoneCallContent genAnsViewMissedCalls(MatchRet ret) {
        ActionType actionType = ActionType.VIEW_MISSED_CALLS;
        String ansText = "为您打开未接来电", ttsText = "为您打开未接来电";

        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    private PhoneCallContent genAnsViewOutgoingCalls(MatchRet ret) {
        ActionType actionType = ActionType.VIEW_OUTGOING_CALLS;
        String ansText = "为您打开已拨出电话", ttsText = "为您打开已拨出电话";
        ret.setAction(actionType);
        return new PhoneCallContent(ansText, ttsText, new ArrayList<>(), false);
    }

    /**
     * Branch order sets priority: the fixed action strings come first, so a hang-up request wins
     * even over a digit match. A digit match comes before the remember and show-number flows, and
     * name-based calling is the fallback. getAction must be non-null, since each test calls equals
     * on it.
     */
    public PhoneCallContent provide(PhoneCallIntention phoneCallIntention,
                                    MatchRet ret, DeviceCategory deviceCategory) {
        if (phoneCallIntention.getAction().equals(ActionType.PICK_UP.toString())) {
            return genAnsPickUp(ret);
        } else if (phoneCallIntention.getAction().equals(ActionType.HANG_UP.toString())) {
            return genAnsHangUp(ret);
        } else if (phoneCallIntention.getAction().equals(ActionType.VIEW_ALL_CALLS.toString())) {
            return genAnsViewAllCalls(ret);
        } else if (phoneCallIntention.getAction().equals(ActionType.VIEW_OUTGOING_CALLS.toString())) {
            return genAnsViewOutgoingCalls(ret);
        } else if (phoneCallIntention.getAction().equals(ActionType.VIEW_MISSED_CALLS.toString())) {
            return genAnsViewMissedCalls(ret);
        } else if (phoneCallIntention.getAction().equals(ActionType.PLAY_RECENT_MISSED_CALLS.toString())) {
            return genAnsPlayRecentMissedCalls(ret);
        } else if (phoneCallIntention.getAction()
            .equals(ActionType.PLAY_RECENT_ANSWERED_CALLS.toString())) {
            return genAnsPlayRecentAnsweredCalls(ret);
        } else if (phoneCallIntention.getAction()
            .equals(ActionType.PLAY_RECENT_INCOMING_CALLS.toString())) {
            return genAnsPlayRecentIncomingCalls(ret);
        } else if (phoneCallIntention.getAction()
            .equals(ActionType.PLAY_RECENT_OUTGOING_CALLS.toString())) {
            return genAnsPlayRecentOutgoingCalls(ret);
        } else if (phoneCallIntention.getAction().equals(ActionType.EMPTY.toString())) {
            return genAnsByEmpty(ret);
        } else if (ret.getMatchType() == MatchType.MATCH_DIGIT) {
            return genAnsByDigit(ret);
        } else if (phoneCallIntention.getAction().equals(ActionType.QUERY_STORE.toString())
            && (ret.getMatchType() == MatchType.MATCH_MISS
            || ret.getMatchType() == MatchType.MATCH_UNIGRAM ||
            ret.getMatchType() == MatchType.MATCH_MODEL)) {
            return genAnsStopStore(ret, phoneCallIntention);
        } else if (phoneCallIntention.getAction().equals(ActionType.QUERY_STORE.toString())) {
            return genAnsBrowseStore(ret, phoneCallIntention);
        } else if (phoneCallIntention.getAction()
            .equals(ActionType.SHOW_CONTACT_NUMBER.toString())) {
            return genAnsShowContactNumber(ret, deviceCategory);
        } else {
            // Everything else is treated as calling by name. The intention's tag decides between
            // the tagged and untagged flows.
            return genAnsByName(phoneCallIntention.getTag(), ret, phoneCallIntention,
                deviceCategory);
        }
    }
}
