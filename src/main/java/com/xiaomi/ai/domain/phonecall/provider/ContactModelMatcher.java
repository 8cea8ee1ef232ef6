/*
 * Resolves the name slots of a parsed phone-call intention, trying the supplied contacts first,
 * then yellow page data, then reading the slot as a phone number. One MatchRet travels through
 * every step, and each step's MatchType decides whether the next runs. Contact matching tries
 * exact pinyin with tones, then without tones, each first on the raw slots and then on
 * relative-mapped slots. It ends with model scoring unless a relative slot is present. Yellow page
 * matching tries exact pinyin, then fuzzy.
 */
package com.xiaomi.ai.domain.phonecall.provider;

import com.xiaomi.ai.domain.phonecall.common.ActionType;
import com.xiaomi.ai.domain.phonecall.common.ContactRet;
import com.xiaomi.ai.domain.phonecall.common.MatchRet;
import com.xiaomi.ai.domain.phonecall.common.MatchType;
import com.xiaomi.ai.domain.phonecall.common.PhoneCallIntention;
import com.xiaomi.ai.domain.phonecall.common.SlotRet;
import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.contact.ContactData;
import com.xiaomi.ai.domain.phonecall.contact.RelativeMappingData;
import com.xiaomi.ai.domain.phonecall.util.DigitQc;
import com.xiaomi.ai.domain.phonecall.util.PhoneStringUtils;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactModelMatcher {

  /**
   * Loaded once per instance from the loader's singleton.
   */
  private ContactData yellowPageData;
  private NameMatcherTool nameMatcherTool;
  /**
   * Matches a whole slot of three or more Chinese numerals or ASCII digits, in any mix.
   */
  private final static Pattern DIGIT_NUMBER_PAT = Pattern
      .compile("^[零一二三四五六七八九0-9]{3,}$");

  public ContactModelMatcher() throws IOException {
    yellowPageData = YellowPageDataLoader.getInstantce().getYellowPageData();
    nameMatcherTool = new NameMatcherTool();
  }

  /**
   * Null contacts are skipped; the display query wraps the contact's name in the slot's prefix and
   * suffix, and phone items are filtered against the query.
   */
  private void extractContactFromPositiveResults(Contact contact, SlotRet slot, String query,
      List<ContactRet> ret, double score) {
    if (contact == null) {
      return;
    }

    String showQuery = slot.getPrefix() + contact.getName() + slot.getSuffix();
    ContactRet contactRet = new ContactRet(contact, score, contact.getName(), showQuery);
    contactRet.filterPhoneItems(query);

    ret.add(contactRet);
  }

  private void fillMatchRet(List<ContactRet> contactRets, MatchRet ret) {
    fillMatchRet(contactRets, ret, false);
  }

  /**
   * Candidates are sorted, and those with phone items are preferred; if none has any, all are
   * kept. An empty candidate list leaves the match type, fix fields and event info untouched, so a
   * result from an earlier step survives a pass that finds nothing.
   */
  private void fillMatchRet(List<ContactRet> contactRets, MatchRet ret, boolean fuzzy) {
    Collections.sort(contactRets);
    List<ContactRet> tmp = new ArrayList<>();
    for (ContactRet contact : contactRets) {
      if (!contact.getPhoneItems().isEmpty()) {
        tmp.add(contact);
      }
    }
    if (tmp.isEmpty()) {
      tmp = contactRets;
    }

    if (!tmp.isEmpty()) {
      ret.setContactRets(tmp);
      ret.setMatchType(fuzzy ? MatchType.MATCH_FUZZY : MatchType.MATCH_CERTAIN);
    }
    // Only a single candidate is unambiguous enough to set the fix name and fix query.
    if (tmp.size() == 1) {
      ret.setFixName(tmp.get(0).getShowName());
      ret.setFixQuery(tmp.get(0).getShowQuery());
    }

    // event info records every candidate, including those filtered out for missing phone items
    if (!contactRets.isEmpty()) {
      ret.getEventInfo().clearOtherInfos();
    }
    for (ContactRet contactRet : contactRets) {
      ret.getEventInfo().addOtherInfo(contactRet.getContact().getName(), contactRet.getScore(),
          contactRet.getPhoneItems().isEmpty() ? FilterType.FILTER_MISS_TAG : FilterType.FILTTE_NO);
    }
  }

  /**
   * Relative mapping is computed once up front; the first step that reaches MATCH_CERTAIN ends
   * matching.
   */
  private void matchContact(List<SlotRet> slotRets, String query, ContactData contactData,
      MatchRet ret, RelativeMappingData relativeMappingData) {

    List<SlotRet> mappingSlotRets = null;
    if (relativeMappingData != null) {
      mappingSlotRets = relativeMappingData.mapRelativeSlots(slotRets);
    }

    matchContactNameWithTone(slotRets, query, contactData, ret);
    if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
      return;
    } else if (mappingSlotRets != null) {
      matchContactNameWithTone(mappingSlotRets, query, contactData, ret);
    }
    if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
      return;
    }

    matchContactName(slotRets, query, contactData, false, ret);
    if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
      return;
    } else if (mappingSlotRets != null) {
      matchContactName(mappingSlotRets, query, contactData, false, ret);
    }
    if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
      return;
    }

    // Slots naming a relative never reach model scoring.
    if (RelativeMappingData.hasRelativeSlot(slotRets)) {
      return;
    }

    matchContactByModel(slotRets, query, contactData, ret);
  }

  /**
   * Scores every pinyin reading of every contact against every reading of every slot, with cost
   * proportional to their product. Negative predictions are dropped, a contact may be added more
   * than once, and NameMatcherReRank decides what goes into ret.
   */
  private void matchContactByModel(List<SlotRet> slotRets, String query, ContactData contactData,
      MatchRet ret) {
    List<ContactRet> contactRets = new ArrayList<>();
    double ContactScore;
    for (Contact contact : contactData.getContacts()) {
      for (Contact.PinyinItem pinyinItem : contact.getPinyinItems()) {
        ZhStringPinyinUtils.PinyinResult pinyinResult = pinyinItem.getPinyinResult();
        ContactScore = pinyinItem.getScore();
        for (SlotRet slotRet : slotRets) {
          String slot = slotRet.getSlot();
          List<ZhStringPinyinUtils.PinyinResult> slotPinyinResults = ZhStringPinyinUtils.getInstance()
              .translateChinese2Pinyins(slot, false, true);
          for (ZhStringPinyinUtils.PinyinResult slotPinyinResult : slotPinyinResults) {
            double predictScore = nameMatcherTool.predict(slotPinyinResult, pinyinResult, ContactScore);
            if (predictScore >= 0.0) {
              extractContactFromPositiveResults(contact, slotRet, query, contactRets, predictScore);
            }
          }
        }
      }
    }
    NameMatcherReRank.getInstance().reRank(contactRets, ret);
  }

  private void matchContactName(List<SlotRet> slotRets, String query, ContactData contactData,
      Boolean isFuzzy, MatchRet ret) {
    matchContactName(slotRets, query, contactData, isFuzzy, ret, false);
  }

  /**
   * A contact is marked seen before its pinyin item is looked up, so a null lookup on one reading
   * also excludes it from later readings and slots.
   */
  private void matchContactName(List<SlotRet> slotRets, String query, ContactData contactData,
      Boolean isFuzzy, MatchRet ret, boolean useTone) {
    List<ContactRet> contactRets = new ArrayList<>();
    Set<Contact> matchedContact = new HashSet<>();
    for (SlotRet slotRet : slotRets) {
      String slot = slotRet.getSlot();
      List<ZhStringPinyinUtils.PinyinResult> slotPinyinResults = ZhStringPinyinUtils.getInstance()
          .translateChinese2Pinyins(slot, isFuzzy);
      for (ZhStringPinyinUtils.PinyinResult result : slotPinyinResults) {
        String slotPinyin = result.getPinyinNoDelimiter();
        String slotTones = result.getTones();
        // Lookup uses lowercased pinyin; a null result means no contact has that reading.
        Set<Contact> matchedContacts = contactData.getContactsByNamePinyin(slotPinyin.toLowerCase());
        if (matchedContacts == null) {
          continue;
        }

        for (Contact contact : matchedContacts) {
          if (matchedContact.contains(contact)) {
            continue;
          }
          matchedContact.add(contact);
          Contact.PinyinItem pinyinItem =
              useTone ? contact.getPinyinWithToneItem(slotPinyin, slotTones) :
                  contact.getPinyinItem(slotPinyin);
          if (pinyinItem != null) {
            String showQuery = slotRet.getPrefix() + pinyinItem
                .getName() + slotRet.getSuffix();
            ContactRet contactRet = new ContactRet(contact, pinyinItem.getScore(),
                pinyinItem.getName(), showQuery);
            contactRet.filterPhoneItems(query);
            contactRets.add(contactRet);
          }
        }
      }
    }

    fillMatchRet(contactRets, ret, isFuzzy);
  }

  private void matchContactNameWithTone(List<SlotRet> slotRets, String query,
      ContactData contactData, MatchRet ret) {
    matchContactName(slotRets, query, contactData, false, ret, true);
  }

  /**
   * A slot qualifies directly, or after DigitQc correction when the corrected text differs and
   * matches the pattern. For example, "一三八" qualifies but "12" is too short. Each qualifying slot
   * resets ret to MATCH_DIGIT with action PLAY and no contacts, so the last qualifying slot wins.
   */
  private void matchDigitContact(List<SlotRet> slotRets, MatchRet ret) {
    for (SlotRet slotRet : slotRets) {
      String slot = slotRet.getSlot();
      String arabic = DIGIT_NUMBER_PAT.matcher(slot).matches() ?
          PhoneStringUtils.normZhPhoneNumberToArabic(slot) : "";
      if (arabic.isEmpty()) {
        String dslot = DigitQc.getQc(slot);
        if (!dslot.equals(slot) && DIGIT_NUMBER_PAT.matcher(dslot).matches()) {
          arabic = PhoneStringUtils.normZhPhoneNumberToArabic(dslot);
        }
      }

      if (!arabic.isEmpty()) {
        ret.setMatchType(MatchType.MATCH_DIGIT);
        ret.setFixName(arabic);
        ret.setFixQuery(slotRet.getPrefix() + arabic + slotRet.getSuffix());
        ret.setAction(ActionType.PLAY);
        ret.clearContactRets();
        ret.getEventInfo().clearOtherInfos();
      }
    }
  }

  /**
   * The fuzzy pass runs only when exact matching did not reach MATCH_CERTAIN; its candidates are
   * marked MATCH_FUZZY.
   */
  private void matchYellowPageContact(List<SlotRet> slotRets, String query, ContactData contactData,
      MatchRet ret) {
    matchContactName(slotRets, query, contactData, false, ret);
    if (ret.getMatchType() == MatchType.MATCH_CERTAIN) {
      return;
    }
    matchContactName(slotRets, query, contactData, true, ret);
  }

  /**
   * 输入为提取的联系人列表及联系人数据，输出为匹配的联系人以及匹配类型 1. 如果匹配到通讯录联系人，输出联系人信息 2. 如果没有匹配到通讯录联系人，将联系人列表同黄页再匹配一次
   * 3. 如果匹配到了黄页上的联系人，输出联系人信息 4. 如果没有匹配到黄页上的联系人，匹配是否为数字联系人 5. 如果匹配到数字联系人，输出联系人信息 6. 标记为Miss
   */
  public MatchRet match(PhoneCallIntention intent, ContactData contactData,
      RelativeMappingData relativeMappingData) {
    MatchRet ret = new MatchRet();
    // Fix query and name start from the intent and are changed only by a step that settles on a
    // result.
    ret.setFixQuery(intent.getQuery());
    ret.setFixName(intent.getName());
    if (intent.getSlotRets() != null && !intent.getSlotRets().isEmpty()) {
      ret.setNameType(intent.getSlotRets().get(0).getNameType());
    }
    List<SlotRet> slotRets = intent.getSlotRets();
    // Null slots return with no match type set, while an empty list is reported as an empty name.
    if (slotRets == null) {
      return ret;
    }
    if (slotRets.isEmpty()) {
      ret.setAction(ActionType.EMPTY);
      ret.setMatchType(MatchType.MATCH_EMPTY_NAME);
      return ret;
    }

    // MATCH_MISS is the default that stays when no step finds anything.
    ret.setMatchType(MatchType.MATCH_MISS);
    ret.clearContactRets();
    ret.getEventInfo().clearOtherInfos();

    int contactSize = contactData == null || contactData.getContacts() == null ? 0
        : contactData.getContacts().size();
    ret.getEventInfo().setContactCnt(contactSize);
    // The intent's tag, not its query, is what phone items are filtered against.
    String sentence = intent.getTag();
    if (contactData != null) {
      matchContact(slotRets, sentence, contactData, ret, relativeMappingData);
    }
    // A certain or model match from the contacts skips both the yellow page and digit steps. A
    // fuzzy yellow page result can still be replaced by a digit match, which clears its contacts.
    if (yellowPageData != null && ret.getMatchType() != MatchType.MATCH_CERTAIN
        && ret.getMatchType() != MatchType.MATCH_MODEL) {
      matchYellowPageContact(slotRets, sentence, yellowPageData, ret);
    }
    if (ret.getMatchType() != MatchType.MATCH_CERTAIN
        && ret.getMatchType() != MatchType.MATCH_MODEL) {
      matchDigitContact(slotRets, ret);
    }

    return ret;
  }
}
