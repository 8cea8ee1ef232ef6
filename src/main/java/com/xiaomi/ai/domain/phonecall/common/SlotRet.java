/*
 * Carries one recognized slot value for a call request, together with prefix and suffix text, a
 * query-rewrite flag and a classification. Each constructor, and setSlot, classifies the slot
 * through NameTypeUtils.getNameType, which yields the name type and the closest yellow-page pair.
 * Later, resetSlotIfNameTypeIsYellowPage can swap a yellow-page slot for the right side of that
 * pair.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.xiaomi.ai.domain.phonecall.util.NameTypeUtils;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.HashSet;
import java.util.Set;

public class SlotRet {
  /**
   * Numbers in this set are never substituted for the slot by resetSlotIfNameTypeIsYellowPage.
   */
  private static Set<String> whiteListOfYellowPage = new HashSet<>();

  static {
    whiteListOfYellowPage.add("10086");
    whiteListOfYellowPage.add("95306");
  }

  /**
   * A yellow-page slot is replaced only when its text contains one of these words.
   */
  private static Set<String> onlineTransSlotToNumberSet = new HashSet<>();

  static {
    onlineTransSlotToNumberSet.add("出租");
    onlineTransSlotToNumberSet.add("教育");
    onlineTransSlotToNumberSet.add("举报");
  }

  private String slot;
  private String prefix;
  private String suffix;
  private Boolean isQrw;
  private NameType nameType;
  private boolean offlineAsr;

  private Pair<String, String> mostSimilarYellowPage;

  /**
   * Shallow copy: the yellow-page pair is shared with the source.
   */
  public SlotRet(final SlotRet slotRet) {
    this.slot = slotRet.slot;
    this.prefix = slotRet.prefix;
    this.suffix = slotRet.suffix;
    this.isQrw = slotRet.isQrw;
    this.nameType = slotRet.nameType;
    this.offlineAsr = slotRet.offlineAsr;
    this.mostSimilarYellowPage = slotRet.mostSimilarYellowPage;
  }

  public SlotRet(final String slot, final String prefix, final String suffix, final Boolean isQrw) {
    Pair<NameType, Pair<String, String>> nameTypePair = NameTypeUtils.getNameType(slot);
    this.slot = slot;
    this.prefix = prefix;
    this.suffix = suffix;
    this.isQrw = isQrw;
    this.nameType = nameTypePair.getLeft();
    this.mostSimilarYellowPage = nameTypePair.getRight();
    // Here offline ASR is true only for the NORMAL name type. The five-argument constructor takes
    // the flag from the caller instead.
    this.offlineAsr = isOfflineAsr(nameType);
  }

  public SlotRet(final String slot, final String prefix, final String suffix, final Boolean isQrw, final Boolean hasOfflineScore) {
    Pair<NameType, Pair<String, String>> nameTypePair = NameTypeUtils.getNameType(slot);
    this.slot = slot;
    this.prefix = prefix;
    this.suffix = suffix;
    this.isQrw = isQrw;
    this.nameType = nameTypePair.getLeft();
    this.mostSimilarYellowPage = nameTypePair.getRight();
    this.offlineAsr = hasOfflineScore;
  }

  private boolean isOfflineAsr(NameType nameType) {
    if (nameType.equals(NameType.NORMAL)) {
      return true;
    }
    return false;
  }

  public Pair<String, String> getMostSimilarYellowPage() {
    return mostSimilarYellowPage;
  }

  public NameType getNameType() {
    return nameType;
  }

  public boolean getOfflineAsr() {
    return this.offlineAsr;
  }

  public String getPrefix() {
    return this.prefix;
  }

  public Boolean getQrw() {
    return isQrw;
  }

  public String getSlot() {
    return this.slot;
  }

  public String getSuffix() {
    return this.suffix;
  }

  public void resetSlotIfNameTypeIsYellowPage() {
    // Slots whose type text is not the yellow-page text are left unchanged.
    if (!NameType.YELLOW_PAGE.getText().equals(getNameType().getText())) {
      return;
    }
    // 仅当槽位包含指定关键词时才替换为黄页号码
    boolean containsTransWord = false;
    for (String word : onlineTransSlotToNumberSet) {
      if (slot.contains(word)) {
        containsTransWord = true;
        break;
      }
    }
    // Example: a yellow-page slot containing 出租 whose closest number is neither 10086 nor 95306
    // becomes that number and is retyped DIGIT. Without one of the keywords it stays as is.
    if (!whiteListOfYellowPage.contains(mostSimilarYellowPage.getRight()) && containsTransWord) {
      slot = mostSimilarYellowPage.getRight();
      // offlineAsr keeps the value computed for the original slot.
      nameType = NameType.DIGIT;
    }
  }

  public void setNameType(final NameType nameType) {
    this.nameType = nameType;
  }

  public void setOfflineAsr(final boolean offlineAsr) {
    this.offlineAsr = offlineAsr;
  }

  public void setPrefix(final String prefix) {
    this.prefix = prefix;
  }

  public void setQrw(final Boolean qrw) {
    isQrw = qrw;
  }

  /**
   * Reclassifies the new text and resets offlineAsr, but mostSimilarYellowPage keeps the pair
   * found for the earlier slot.
   */
  public void setSlot(final String slot) {
    Pair<NameType, Pair<String, String>> nameTypePair = NameTypeUtils.getNameType(slot);
    this.slot = slot;
    this.nameType = nameTypePair.getLeft();
    this.offlineAsr = isOfflineAsr(nameType);
  }

  public void setSuffix(final String suffix) {
    this.suffix = suffix;
  }
}
