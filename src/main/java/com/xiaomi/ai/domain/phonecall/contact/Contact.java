/*
 * Represents one address-book entry whose names are indexed by pinyin so that spoken input can be
 * matched against it. Every name source feeds buildPinyinItems: the two-argument constructor's
 * name, each added nickname, and addNormNames. buildPinyinItems expands the name variants into
 * pinyin readings and appends them to pinyinItems. Lookups match on the pinyin without delimiters,
 * optionally also requiring compatible tones. Phone numbers are added as PhoneItems stamped with
 * the contact's user id, name and contact type at the time of the call.
 */
package com.xiaomi.ai.domain.phonecall.contact;

import com.xiaomi.ai.domain.phonecall.util.NameNormaliztion;
import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Contact {

  private String contactType;
  private String name;
  private List<String> nickNames;
  /**
   * Serializers that honor the transient modifier skip these fields, so phone items and the user
   * id are absent from a serialized contact.
   */
  private transient List<PhoneItem> phoneItems;
  private List<PinyinItem> pinyinItems;

  private transient String userId = "";


  /**
   * contactType stays null here. The two-argument constructor instead sets DEFAULT_TELEPHONE and
   * indexes the name.
   */
  public Contact() {
    this.userId = "";
    this.name = "";
    this.nickNames = new ArrayList<>();
    this.phoneItems = new ArrayList<>();
    this.pinyinItems = new ArrayList<>();
  }

  public Contact(final String userId, final String name) {
    this.userId = userId;
    this.name = name;
    this.nickNames = new ArrayList<>();
    this.phoneItems = new ArrayList<>();
    this.pinyinItems = new ArrayList<>();
    this.contactType = "DEFAULT_TELEPHONE";
    buildPinyinItems(NameNormaliztion.getInstance().getNormNameMap(this.name));
  }

  /**
   * Each name variant may have several pinyin readings, and each reading becomes an item that
   * keeps the variant's score.
   */
  private void buildPinyinItems(Map<String, Double> normNameMap) {
    List<PinyinItem> tmpItems = new ArrayList<>();
    for (Map.Entry<String, Double> entry : normNameMap.entrySet()) {
      for (ZhStringPinyinUtils.PinyinResult pinyinResult :
              ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(entry.getKey(), false, true)) {
        PinyinItem pinyinItem = new PinyinItem(entry.getKey(), pinyinResult, entry.getValue());
        tmpItems.add(pinyinItem);
      }
    }

    // Duplicates are dropped only within this call. The seen set starts empty each time, so a
    // reading already added for an earlier name is appended again.
    Set<String> pinyinNoDelimit = new HashSet<>();
    for (PinyinItem pinyinItem : tmpItems) {
      if (pinyinNoDelimit.contains(pinyinItem.getPinyinResult().getPinyinNoDelimiter())) {
        continue;
      }

      pinyinNoDelimit.add(pinyinItem.getPinyinResult().getPinyinNoDelimiter());
      this.pinyinItems.add(pinyinItem);
    }
  }

  // 声调以位掩码表示，有交集即视为相同
  private boolean isSameTone(String spec1, String spec2) {
    // Non-numeric tone text makes parseInt throw NumberFormatException. Example: 3 and 1 share bit
    // 1, so they match; 2 and 1 share no bit, so they do not.
    int tone1 = Integer.parseInt(spec1);
    int tone2 = Integer.parseInt(spec2);
    return (tone1 & tone2) != 0;
  }

  private boolean isSameTones(String tonesString1, String tonesString2) {
    String[] tones1 = tonesString1.split("_");
    String[] tones2 = tonesString2.split("_");

    // Tones are separated by underscores, one per syllable, and different counts never match.
    // Example: 1_2 against 3_2 matches, while 1 against 1_2 does not.
    if (tones1.length != tones2.length) {
      return false;
    }

    for (int i = 0; i < tones1.length; i++) {
      if (!isSameTone(tones1[i], tones2[i])) {
        return false;
      }
    }

    return true;
  }

  public void addNickName(final String nickName) {
    nickNames.add(nickName);

    buildPinyinItems(NameNormaliztion.getInstance().getNormNameMap(nickName));
  }

  public void addNormNames(List<String> normNames) {
    if (normNames == null || normNames.isEmpty()) {
      return;
    }

    Map<String, Double> normNameMap = new HashMap<>();
    for (String normName : normNames) {
      if (normName.isEmpty()) {
        continue;
      }
      // Names given directly all get score 1.0 and skip normalization. Empty strings are skipped,
      // and a null or empty list adds nothing.
      double score = 1.0;
      normNameMap.put(normName, score);
    }

    buildPinyinItems(normNameMap);
  }

  public void addPhone(final String number, final int tagIdx) {
    // The item records userId, name and contactType at this moment; changing them later does not
    // update phones already added.
    PhoneItem phoneItem = new PhoneItem(userId, name, PhoneType.getNormTagByIdx(tagIdx), number, false);
    phoneItem.setContactType(contactType);
    phoneItems.add(phoneItem);
  }

  /**
   * Clears only the pinyin index; nickNames keeps its entries.
   */
  public void clearPinyinItems() {
    pinyinItems.clear();
  }

  public String getContactType() {
    return contactType;
  }

  public String getName() {
    return name;
  }

  public List<String> getNickNames() {
    return nickNames;
  }

  public List<PhoneItem> getPhoneItems() {
    return phoneItems;
  }

  /**
   * Returns the first item whose pinyin without delimiters equals the argument ignoring case, or
   * null if none does.
   */
  public PinyinItem getPinyinItem(final String pinyin) {
    for (PinyinItem pinyinItem : pinyinItems) {
      if (pinyin.equalsIgnoreCase(pinyinItem.getPinyinResult().getPinyinNoDelimiter())) {
        return pinyinItem;
      }
    }

    return null;
  }

  public List<PinyinItem> getPinyinItems() {
    return pinyinItems;
  }

  /**
   * Works like getPinyinItem but skips readings with incompatible tones. A pinyin match with the
   * wrong tones does not end the search.
   */
  public PinyinItem getPinyinWithToneItem(final String pinyin, final String tones) {
    for (PinyinItem pinyinItem : pinyinItems) {
      if (!pinyin.equalsIgnoreCase(pinyinItem.getPinyinResult().getPinyinNoDelimiter())) {
        continue;
      }

      if (isSameTones(pinyinItem.getPinyinResult().getTones(), tones)) {
        return pinyinItem;
      }
    }

    return null;
  }

  public String getUserId() {
    return userId;
  }

  public void setContactType(final String contactType) {
    this.contactType = contactType;
  }

  /**
   * Renaming does not rebuild pinyinItems or update existing phone items.
   */
  public void setName(final String name) {
    this.name = name;
  }

  public void setNickNames(final List<String> nickNames) {
    this.nickNames = nickNames;
  }

  public void setPhoneItems(final List<PhoneItem> phoneItems) {
    this.phoneItems = phoneItems;
  }

  public void setPinyinItems(final List<PinyinItem> pinyinItems) {
    this.pinyinItems = pinyinItems;
  }

  public void setUserId(final String userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    // Example: name A with nickname B and two phones gives A|B:tag1_num1;tag2_num2. An alias
    // appears once per pinyin item, so a name with several readings is repeated.
    StringBuilder sb = new StringBuilder();

    sb.append(name);
    for (PinyinItem pinyinItem : pinyinItems) {
      String nickName = pinyinItem.getName();
      if (!nickName.equalsIgnoreCase(name)) {
        sb.append("|" + nickName);
      }
    }

    // tag_number
    sb.append(":");
    for (int i = 0; i < phoneItems.size(); i++) {
      PhoneItem phoneItem = phoneItems.get(i);
      if (i != 0) {
        sb.append(";");
      }
      sb.append(phoneItem.getTag() + "_" + phoneItem.getNumber());
    }

    return sb.toString();
  }

  /**
   * This is a non-static inner class, so each item holds a reference to its enclosing Contact.
   */
  public class PinyinItem {
    private String name;
    private ZhStringPinyinUtils.PinyinResult pinyinResult;
    private double score;

    public PinyinItem(String name, ZhStringPinyinUtils.PinyinResult pinyinResult, double score) {
      this.name = name;
      this.pinyinResult = pinyinResult;
      this.score = score;
    }

    public String getName() {
      return name;
    }

    public ZhStringPinyinUtils.PinyinResult getPinyinResult() {
      return pinyinResult;
    }

    public double getScore() {
      return score;
    }
  }
}
