/*
 * Resolves the name slots of a phone-call intention to contacts, a yellow-page entry or a dialable
 * number. Every stage writes into one MatchRet, and each stage reads the match type left by the
 * stages before it and may overwrite it. match sets up the result and then runs the contact
 * cascade: tone-aware exact pinyin, the same pass on relative-mapped slots, toneless exact, fuzzy,
 * and finally single-character recall. The cascade stops once a stage sets MATCH_CERTAIN, or the
 * fuzzy pass sets MATCH_FUZZY, or the slots hold a relative. Yellow-page lookup and digit parsing
 * then run only while the type is neither certain nor fuzzy.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.ContactRet;
import com.xiaomi.ai.domain.phonecall.common.MatchRet;
import com.xiaomi.ai.domain.phonecall.common.MatchType;
import com.xiaomi.ai.domain.phonecall.common.NameType;
import com.xiaomi.ai.domain.phonecall.common.ObjectDeviceType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.contact.Contact.PinyinItem;
import com.xiaomi.ai.domain.phonecall.contact.ContactData;
import com.xiaomi.ai.domain.phonecall.contact.RelativeMappingData;
import com.xiaomi.ai.domain.phonecall.util.DigitQc;
import com.xiaomi.ai.domain.phonecall.util.PhoneStringUtils;
import com.xiaomi.ai.domain.phonecall.util.Similarity;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils.PinyinResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactSimMatcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(ContactSimMatcher.class);
    /**
     * Matches a whole string of at least three characters, each a Chinese numeral from 零 to 九 or
     * an ASCII digit. A slot that matches is treated as a phone number rather than a name.
     */
    private static final Pattern DIGIT_NUMBER_PAT =
        Pattern.compile("^[零一二三四五六七八九0-9]{3,}$");

    /**
     * Yellow-page contacts fetched from the loader singleton once, when this matcher is built.
     * match consults them only when the user's own contacts gave no certain or fuzzy hit, and
     * skips them entirely if this is null.
     */
    private ContactData yellowPageData;

    public ContactSimMatcher() {
        yellowPageData = YellowPageDataLoader.getInstantce().getYellowPageData();
    }

    /**
     * Returns the best similarity over every pair of query reading and stored contact reading, or
     * 0.0 when either list is empty. Each pair blends per-character pinyin cosine (0.40),
     * whole-pinyin cosine (0.10) and edit-distance similarity (0.55), then scales by the item's
     * own score. For example, 0.5, 0.8 and 0.6 with item score 1.0 give 0.20 + 0.08 + 0.33 = 0.61.
     * A per-character cosine of exactly 1 lifts that pair to at least 1.0, whatever the item
     * score.
     */
    private double calScore(
        List<PinyinResult> queryPinyins, List<PinyinItem> pinyinItems) {
        double score = 0.0;
        for (PinyinResult queryPinyin : queryPinyins) {
            for (PinyinItem pinyinItem : pinyinItems) {
                PinyinResult targetPinyin = pinyinItem.getPinyinResult();
                double noDelimiterCosSim =
                    Similarity.calCosSim(queryPinyin.getPinyinNoDelimiter(), targetPinyin.getPinyinNoDelimiter());
                double charPinyinCosSim = Similarity.calCosSim(queryPinyin.getZhCharPinyinsNoDelimiter(),
                    targetPinyin.getZhCharPinyinsNoDelimiter());
                double editDistSim = Similarity.calLevenshteinSim(queryPinyin.getPinyinNoDelimiter(),
                    targetPinyin.getPinyinNoDelimiter(), 1);
                double tempScore = 0.40 * charPinyinCosSim + 0.10 * noDelimiterCosSim + 0.55 * editDistSim;
                tempScore = tempScore * pinyinItem.getScore();
                if (Math.abs(charPinyinCosSim - 1.0) < 1.0e-6) {
                    tempScore = Double.max(tempScore, charPinyinCosSim);
                }
                if (tempScore > score) {
                    score = tempScore;
                }
            }
        }
        return score;
    }

    private void fillMatchRet(List<ContactRet> contactRets, MatchRet retBuilder) {
        fillMatchRet(contactRets, retBuilder, false);
    }

    /**
     * Sorts the candidates in place by ContactRet's natural order and publishes those that still
     * hold phone items after tag filtering. If none do, all candidates are published so that a
     * name hit is not lost. The type is set only when something is published, so an empty list
     * leaves the previous stage's type and contacts untouched. A single survivor also becomes the
     * fixed name and query.
     */
    private void fillMatchRet(List<ContactRet> contactRets, MatchRet retBuilder, boolean isFuzzy) {
        Collections.sort(contactRets);
        List<ContactRet> validContactRets = new ArrayList<>();
        for (ContactRet contactRet : contactRets) {
            if (!contactRet.getPhoneItems().isEmpty()) {
                validContactRets.add(contactRet);
            }
        }
        if (validContactRets.isEmpty()) {
            validContactRets = contactRets;
        }
        if (!validContactRets.isEmpty()) {
            retBuilder.setContactRets(validContactRets);
            retBuilder.setMatchType(isFuzzy ? MatchType.MATCH_FUZZY : MatchType.MATCH_CERTAIN);
        }
        if (validContactRets.size() == 1) {
            retBuilder.setFixName(validContactRets.get(0).getShowName());
            retBuilder.setFixQuery(validContactRets.get(0).getShowQuery());
        }
        // Every candidate, kept or not, is logged to the event info. Candidates whose phone items
        // were all filtered out by the tag are marked FILTER_MISS_TAG.
        if (!contactRets.isEmpty()) {
            retBuilder.getEventInfo().clearOtherInfos();
            for (ContactRet contactRet : contactRets) {
                boolean normFilterType = contactRet.getPhoneItems().isEmpty();
                FilterType normFilter = normFilterType ? FilterType.FILTER_MISS_TAG : FilterType.FILTTE_NO;
                retBuilder.getEventInfo().addOtherInfo(contactRet.getContact().getName(), contactRet.getScore(), normFilter);
            }
        }
    }

    /**
     * Because the first branch accepts every length from 3 to 8, the result is false only for a 9-
     * or 10-character number starting with "1". Any other input returns true, including an empty
     * string.
     */
    private boolean isNumberValid(String number) {
        if (number.length() >= 3 && number.length() <= 8) {
            return true;
        } else if (number.length() == 5 && number.startsWith("123")) {
            return true;
        } else if (number.length() == 3 && (number.startsWith("11") || number.startsWith("12"))) {
            return true;
        } else if (number.length() == 5 && (number.startsWith("955") || number.startsWith("966"))) {
            return true;
        } else if (number.startsWith("100") && (number.length() == 5 || number.length() == 7)) {
            return true;
        } else if (number.startsWith("1")) {
            if (number.length() >= 3 && number.length() <= 10) {
                return false;
            }
        } else {
            if (number.length() >= 3 && number.length() <= 5) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the contact passes from strictest to loosest and returns as soon as one yields
     * MATCH_CERTAIN. Relative slots are mapped once up front, only when relativeData is given, and
     * each exact pass is retried on them. If the original slots contain a relative, the fuzzy and
     * unigram passes are skipped, so relative words get exact matches only.
     */
    private void matchContact(List<SlotRet> slotRets, String tag, ContactData contactData,
                              MatchRet retBuilder, RelativeMappingData relativeData) {
        List<SlotRet> relativeSlotRets = null;
        if (relativeData != null) {
            relativeSlotRets = relativeData.mapRelativeSlots(slotRets);
        }
        matchContactNameWithTone(slotRets, tag, contactData, retBuilder);
        if (retBuilder.getMatchType() == MatchType.MATCH_CERTAIN) {
            return;
        }
        if (relativeSlotRets != null) {
            matchContactNameWithTone(relativeSlotRets, tag, contactData, retBuilder);
        }
        if (retBuilder.getMatchType() == MatchType.MATCH_CERTAIN) {
            return;
        }
        matchContactName(slotRets, tag, contactData, false, retBuilder);
        if (retBuilder.getMatchType() == MatchType.MATCH_CERTAIN) {
            return;
        }
        if (relativeSlotRets != null) {
            matchContactName(relativeSlotRets, tag, contactData, false, retBuilder);
        }
        if (retBuilder.getMatchType() == MatchType.MATCH_CERTAIN) {
            return;
        }
        if (RelativeMappingData.hasRelativeSlot(slotRets)) {
            return;
        }
        // Fuzzy pinyin conversion; any hit found here is labelled MATCH_FUZZY, which stops the
        // cascade before unigram recall.
        matchContactName(slotRets, tag, contactData, true, retBuilder);
        if (retBuilder.getMatchType() == MatchType.MATCH_FUZZY) {
            return;
        }
        matchContactUnigram(slotRets, tag, contactData, retBuilder);
    }

    private void matchContactName(List<SlotRet> slotRets, String tag, ContactData contactData,
                                  Boolean fuzzyMatch, MatchRet retBuilder) {
        matchContactName(slotRets, tag, contactData, fuzzyMatch, retBuilder, false);
    }

    /**
     * Looks up contacts indexed under the lower-cased toneless pinyin of each reading of each
     * slot. A contact is kept when it reports a matching pinyin item, which must also agree in
     * tones when useTone is set. A contact is examined only for the first slot and reading that
     * reaches it; later readings skip it even if that first item lookup returned null.
     */
    private void matchContactName(List<SlotRet> slotRets, String tag, ContactData contactData,
                                  Boolean fuzzyMatch, MatchRet retBuilder, boolean useTone) {
        List<ContactRet> contactRets = new ArrayList<>();
        Set<Contact> set = new HashSet<>();
        for (SlotRet slotRet : slotRets) {
            String slot = slotRet.getSlot();
            List<PinyinResult> queryPinyins = ZhStringPinyinUtils.getInstance()
                .translateChinese2Pinyins(slot, fuzzyMatch);
            for (PinyinResult queryPinyin : queryPinyins) {
                String queryPinyinNoDelimiter = queryPinyin.getPinyinNoDelimiter();
                String tone = queryPinyin.getTones();
                Set<Contact> contacts =
                    contactData.getContactsByNamePinyin(queryPinyinNoDelimiter.toLowerCase());
                if (contacts == null) {
                    continue;
                }
                for (Contact contact : contacts) {
                    if (set.contains(contact)) {
                        continue;
                    }
                    set.add(contact);
                    PinyinItem pinyinItem = null;
                    if (useTone) {
                        pinyinItem = contact.getPinyinWithToneItem(queryPinyinNoDelimiter, tone);
                    }else{
                        pinyinItem = contact.getPinyinItem(queryPinyinNoDelimiter);
                    }
                    if (pinyinItem != null) {
                        String prefix = slotRet.getPrefix();
                        String suffix = slotRet.getSuffix();
                        // Rebuilds the user's phrase for display, with the matched contact name in
                        // place of the slot text and the slot's prefix and suffix kept around it.
                        String showQuery = prefix + pinyinItem.getName() + suffix;
                        ContactRet contactRet =
                            new ContactRet(contact, pinyinItem.getScore(), pinyinItem.getName(), showQuery);
                        // Keeps only the phone items that fit the intention's tag. A candidate
                        // left with no items is ranked below others in fillMatchRet.
                        contactRet.filterPhoneItems(tag);
                        contactRets.add(contactRet);
                    }
                }
            }
        }
        // fuzzyMatch decides whether any hits are labelled fuzzy or certain.
        fillMatchRet(contactRets, retBuilder, fuzzyMatch);
    }

    /**
     * Tone-sensitive exact pass: uses non-fuzzy readings, and their tones must also agree with the
     * contact's stored item.
     */
    private void matchContactNameWithTone(List<SlotRet> slotRets, String tag,
                                          ContactData contactData, MatchRet retBuilder) {
        boolean fuzzyMatch = false;
        matchContactName(slotRets, tag, contactData, fuzzyMatch, retBuilder, true);
    }

    /**
     * Last-resort recall: each single-character gram of a slot is converted with fuzzy pinyin to
     * find contacts sharing any character sound. Each such contact is then scored by calScore
     * against the slot's full, non-fuzzy readings rather than against the gram.
     */
    private void matchContactUnigram(
        List<SlotRet> slotRets, String tag, ContactData contactData, MatchRet retBuilder) {
        List<ContactRet> tmpResList = new ArrayList<>();
        Set<Contact> set = new HashSet<>();
        for (SlotRet slotRet : slotRets) {
            String slot = slotRet.getSlot();
            List<PinyinResult> queryPinyins =
                ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(slot, false);
            List<String> grams = ContactData.getUnigrams(slot);
            for (String gram : grams) {
                List<PinyinResult> queryMatchNamePinyins =
                    ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(gram, true);
                for (PinyinResult queryPinyin : queryMatchNamePinyins) {
                    String queryPinyinNoDelimiter = queryPinyin.getPinyinNoDelimiter();
                    Set<Contact> contacts =
                        contactData.getContactsByUnigramPinyin(queryPinyinNoDelimiter.toLowerCase());
                    if (contacts == null) {
                        continue;
                    }
                    for (Contact contact : contacts) {
                        if (set.contains(contact)) {
                            continue;
                        }
                        set.add(contact);
                        double score = calScore(queryPinyins, contact.getPinyinItems());
                        ContactRet contactRet = new ContactRet(contact, score, "", "");
                        contactRet.filterPhoneItems(tag);
                        tmpResList.add(contactRet);
                    }
                }
            }
        }
        // After sorting, the first entry's score is taken as the top score. A candidate is kept if
        // it beats 0.3, lies within 0.1 of the top, and fewer than three have been kept so far.
        // With scores 0.82, 0.75, 0.71 and 0.40, only 0.82 and 0.75 pass, since 0.82 - 0.71 =
        // 0.11.
        Collections.sort(tmpResList);
        double thr = 0.3;
        int maxNum = 3;
        List<ContactRet> filterRes = new ArrayList<>();
        Set<ContactRet> filterRetSet = new HashSet<>();
        if (!tmpResList.isEmpty()) {
            double maxScore = tmpResList.get(0).getScore();
            for (ContactRet contactRet : tmpResList) {
                if (contactRet.getScore() > thr && filterRes.size() < maxNum && maxScore - contactRet.getScore() < 0.1) {
                    filterRes.add(contactRet);
                    filterRetSet.add(contactRet);
                }
            }
        }
        // Same preference as fillMatchRet: kept candidates with phone items left after tag
        // filtering win, otherwise all kept ones are used. MATCH_UNIGRAM is set only if any
        // remain.
        List<ContactRet> validContactRets = new ArrayList<>();
        for (ContactRet contactRet : filterRes) {
            if (!contactRet.getPhoneItems().isEmpty()) {
                validContactRets.add(contactRet);
            }
        }
        if (validContactRets.isEmpty()) {
            validContactRets = filterRes;
        }
        if (!validContactRets.isEmpty()) {
            retBuilder.setContactRets(validContactRets);
            retBuilder.setMatchType(MatchType.MATCH_UNIGRAM);
        }
        // The event info is cleared even when nothing was found, then logs at most the first 20
        // ranked candidates. Those not kept are marked FILTER_LOW_SCORE; kept ones are marked by
        // whether their phone items survived the tag.
        retBuilder.getEventInfo().clearOtherInfos();
        for (int i = 0; i < tmpResList.size() && i < 20; i++) {
            ContactRet contactRet = tmpResList.get(i);
            FilterType filterType = FilterType.FILTER_LOW_SCORE;
            if (filterRetSet.contains(contactRet)) {
                filterType = contactRet.getPhoneItems().isEmpty() ? FilterType.FILTER_MISS_TAG : FilterType.FILTTE_NO;
            }
            retBuilder.getEventInfo().addOtherInfo(contactRet.getContact().getName(), contactRet.getScore(), filterType);
        }
    }

    /**
     * Reads a slot as a number when it already is three or more Chinese or Arabic digits, or when
     * DigitQc rewrites it into such a string. A hit switches the result to MATCH_DIGIT with a PLAY
     * action and drops any contact candidates. With several numeric slots, the last one wins.
     */
    private void matchDigitContact(List<SlotRet> slotRets, ContactData contactData,
                                   MatchRet retBuilder) {
        for (SlotRet slotRet : slotRets) {
            String slot = slotRet.getSlot();
            String number = "";
            if (DIGIT_NUMBER_PAT.matcher(slot).matches()) {
                number = PhoneStringUtils.normZhPhoneNumberToArabic(slot);
            }
            if (number.isEmpty()) {
                String inputZhStr = DigitQc.getQc(slot);
                if (!inputZhStr.equals(slot) && DIGIT_NUMBER_PAT.matcher(inputZhStr).matches()) {
                    number = PhoneStringUtils.normZhPhoneNumberToArabic(inputZhStr);
                }
            }
            if (!number.isEmpty()) {
                retBuilder.setMatchType(MatchType.MATCH_DIGIT);
                retBuilder.setFixName(number);
                retBuilder.setFixQuery(slotRet.getPrefix() + number + slotRet.getSuffix());
                retBuilder.setAction(ActionType.PLAY);
                retBuilder.clearContactRets();
                retBuilder.getEventInfo().clearOtherInfos();
            }
        }
    }

    private void matchYellowPageContact(List<SlotRet> slotRets, String tag,
                                        ContactData contactData, MatchRet retBuilder) {
        matchContactName(slotRets, tag, contactData, false, retBuilder);
        if (retBuilder.getMatchType() == MatchType.MATCH_CERTAIN) {
            return;
        }
        matchContactName(slotRets, tag, contactData, true, retBuilder);
    }

    /**
     * Builds a fresh result for one intention. The query, the name and the first slot's name type
     * are copied first, so the early returns for an APP target or a null slot list hand back a
     * result carrying just these. An empty slot list instead yields MATCH_EMPTY_NAME with an EMPTY
     * action.
     */
    public MatchRet match(PhoneCallIntention slotRet, ContactData contactData,
                          RelativeMappingData relativeData) {
        MatchRet retBuilder = new MatchRet();
        retBuilder.setFixQuery(slotRet.getQuery());
        retBuilder.setFixName(slotRet.getName());
        if (slotRet.getSlotRets() != null && !slotRet.getSlotRets().isEmpty()) {
            retBuilder.setNameType(slotRet.getSlotRets().get(0).getNameType());
        }
        if (slotRet.getObjectDeviceType().equals(ObjectDeviceType.APP)) {
            return retBuilder;
        }
        List<SlotRet> slotRets = slotRet.getSlotRets();
        if (slotRets == null) {
            return retBuilder;
        }
        if (slotRets.isEmpty()) {
            retBuilder.setAction(ActionType.EMPTY);
            retBuilder.setMatchType(MatchType.MATCH_EMPTY_NAME);
            return retBuilder;
        }
        // From here the baseline is MATCH_MISS with no candidates and a cleared log. Each later
        // stage overwrites it only when it finds something.
        retBuilder.setMatchType(MatchType.MATCH_MISS);
        retBuilder.clearContactRets();
        retBuilder.getEventInfo().clearOtherInfos();
        int contactsSize = 0;
        if (contactData != null && contactData.getContacts() != null) {
            contactsSize = contactData.getContacts().size();
        }
        // The contact count is logged even when contactData is null, in which case it is 0.
        retBuilder.getEventInfo().setContactCnt(contactsSize);
        String tag = slotRet.getTag();
        if (contactData != null) {
            matchContact(slotRets, tag, contactData, retBuilder, relativeData);
        }
        // Yellow pages are searched when the user's contacts gave neither a certain nor a fuzzy
        // result. They are skipped only when the first slot is a relative and the contact search
        // was a plain miss. A unigram result does not block this search, and a yellow-page hit
        // replaces it.
        if (yellowPageData != null && retBuilder.getMatchType() != MatchType.MATCH_CERTAIN &&
            retBuilder.getMatchType() != MatchType.MATCH_FUZZY) {
            if (!slotRets.get(0).getNameType().equals(NameType.RELATIVE) ||
                retBuilder.getMatchType() != MatchType.MATCH_MISS) {
                matchYellowPageContact(slotRets, tag, yellowPageData, retBuilder);
            }
        }
        // Digit parsing comes last and can override a unigram, yellow-page-miss or miss result,
        // but never a certain or fuzzy one.
        if ((retBuilder.getMatchType() != MatchType.MATCH_CERTAIN &&
            retBuilder.getMatchType() != MatchType.MATCH_FUZZY)) {
            matchDigitContact(slotRets, contactData, retBuilder);
        }
        return retBuilder;
    }
}
