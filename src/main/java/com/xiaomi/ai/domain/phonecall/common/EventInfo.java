/*
 * Records the event data for one phone-call query: the query text, action, match type, contact
 * count, slots and a list of weighted "text:weight:filterOrdinal" entries. addOtherInfo builds
 * those entries, while decryptOtherInfo and encryptOtherInfo switch the whole list between plain
 * and encrypted form with ContactEncryptor. clearPrivacy runs decrypt, then mask, then encrypt, in
 * that order. Whether the list counts as encrypted is judged from its first entry alone. The copy
 * constructor gives the copy its own lists.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.xiaomi.ai.domain.phonecall.provider.FilterType;
import com.xiaomi.ai.domain.phonecall.util.ContactEncryptor;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventInfo.class);

    private String query = "";
    /**
     * Stored as the String form of an ActionType, not as the enum, so the value carries no type
     * check.
     */
    private String action = ActionType.QUERY.toString();
    private MatchType matchType = MatchType.MATCH_MISS;
    /**
     * Holds either all-plain or all-encrypted entries. getOtherInfos hands out this live list, and
     * setOtherInfos stores the caller's list by reference.
     */
    private List<String> otherInfos = new ArrayList<>();

    private boolean useContactModelMacter = false;

    private boolean isLoadContactComplete = false;

    /**
     * 联系人个数
     */
    private int contactCnt = 0;

    private List<String> slots = new ArrayList<>();

    public EventInfo() {

    }

    public EventInfo(EventInfo eventInfo) {
        this.query = eventInfo.query;
        this.action = eventInfo.action;
        this.matchType = eventInfo.matchType;
        // A null source list becomes an empty list here, while a null slots list stays null below.
        this.otherInfos = new ArrayList<>();
        if (eventInfo.otherInfos != null) {
            this.otherInfos.addAll(eventInfo.otherInfos);
        }
        this.useContactModelMacter = eventInfo.useContactModelMacter;
        this.isLoadContactComplete = eventInfo.isLoadContactComplete;
        this.contactCnt = eventInfo.contactCnt;
        // slots is copied into a new list, so addSlot on one instance does not show in the other.
        this.slots = eventInfo.slots == null ? null : new ArrayList<>(eventInfo.slots);
    }

    public void addOtherInfo(String other, double weight, FilterType filterType) {
        // For example, other "abc", weight 0.5 and a FilterType whose ordinal is 2 give
        // "abc:0.50:2".
        otherInfos.add(String.format("%s:%.2f:%d", other, weight, filterType.ordinal()));
    }

    public void addSlot(String slot) {
        slots.add(slot);
    }

    public void clearOtherInfos() {
        otherInfos.clear();
    }

    public void clearPrivacy(String AESKey, String AESIV) {
        // Decrypting first lets the masking below see the plain colon-separated fields; the list
        // is encrypted again at the end.
        decryptOtherInfo(AESKey, AESIV);
        List<String> newInfos = new ArrayList<>();
        for (String item : otherInfos) {
            String[] strs = item.split(":");
            // Entries with fewer than three parts, including the "" left by a failed decrypt, are
            // masked completely.
            if (strs.length < 3) {
                newInfos.add("###:###:###");
            } else {
                // Only the last two fields are kept, so text that itself contains ':' is still
                // masked whole: "a:b:0.75:1" becomes "###:0.75:1".
                newInfos.add(String.format("%s:%s:%s", "###", strs[strs.length - 2], strs[strs.length - 1]));
            }
        }
        this.otherInfos = newInfos;
        contactCnt = 0;
        encryptOtherInfo(AESKey, AESIV);
    }

    public void decryptOtherInfo(String AESKey, String AESIV) {
        // Only the first entry is tested, so the list is decrypted as a whole or not at all. A
        // null or empty list is left as it is.
        if (otherInfos != null && !otherInfos.isEmpty()
                && ContactEncryptor.isBase64(otherInfos.get(0))) {
            List<String> newInfos = new ArrayList<>();
            for (String item : otherInfos) {
                try {
                    item = ContactEncryptor.decrypt(item, AESKey, AESIV);
                } catch (Exception ex) {
                    LOGGER.info("Decrypt failed {}", item);
                    // A failed entry becomes "" rather than being dropped, so the list keeps its
                    // size and order.
                    item = "";
                }
                newInfos.add(item);
            }
            otherInfos = newInfos;
        }
    }

    public void encryptOtherInfo(String AESKey, String AESIV) {
        if (otherInfos != null && !otherInfos.isEmpty()
                && !ContactEncryptor.isBase64(otherInfos.get(0))) {
            List<String> newInfos = new ArrayList<>();
            for (String item : otherInfos) {
                try {
                    item = ContactEncryptor.encrypt(item, AESKey, AESIV);
                } catch (Exception ex) {
                    // the plain item holds contact data, so it is not logged
                    LOGGER.info("Encrypt failed");
                    // As in decryption, a failed entry becomes "" so positions stay aligned.
                    item = "";
                }
                newInfos.add(item);
            }
            otherInfos = newInfos;
        }
    }

    public String getAction() {
        return action;
    }

    public int getContactCnt() {
        return contactCnt;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    public List<String> getOtherInfos() {
        return otherInfos;
    }

    public String getQuery() {
        return query;
    }

    public List<String> getSlots() {
        return slots;
    }

    public boolean isLoadContactComplete() {
        return isLoadContactComplete;
    }

    public boolean isUseContactModelMacter() {
        return useContactModelMacter;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContactCnt(int contactCnt) {
        this.contactCnt = contactCnt;
    }

    public void setLoadContactComplete(boolean loadContactComplete) {
        isLoadContactComplete = loadContactComplete;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    /**
     * A null list makes decrypt and encrypt skip, but addOtherInfo and clearOtherInfos would then
     * throw NullPointerException.
     */
    public void setOtherInfos(List<String> otherInfos) {
        this.otherInfos = otherInfos;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSlots(List<String> slots) {
        this.slots = slots;
    }

    public void setUseContactModelMacter(boolean useContactModelMacter) {
        this.useContactModelMacter = useContactModelMacter;
    }
}
