/*
 * Wraps a contact with its list position and a match score, caching the pinyin results for the
 * contact's name so scoring code can reuse them. Natural order puts higher scores first and breaks
 * ties by tag.
 */
package com.xiaomi.ai.nlp.contact.weixin;

import com.xiaomi.ai.nlp.contact.common.ZhStringPinyinUtils;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Setter
@Getter
public class ContactRet implements Comparable<ContactRet> {
    private int index;
    private Contact contact;
    private double score;
    private List<ZhStringPinyinUtils.PinyinResult> pinyinResults;

    public ContactRet(Contact contact, int index) {
        this.contact = contact;
        this.index = index;

        this.pinyinResults = ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(this.contact.getName());
    }

    // Changing the contact also refreshes its pinyin results
    public void setContact(Contact contact) {
        this.contact = contact;
        this.pinyinResults = ZhStringPinyinUtils.getInstance().translateChinese2Pinyins(this.contact.getName());
    }

    @Override
    public int compareTo(ContactRet o) {
        // Equal scores fall back to the Tag enum's declaration order, and a contact without a tag
        // sorts after any contact that has one.
        if (Double.compare(this.score, o.score) == 0) {
            if (this.contact.getTag() == null) {
                return o.contact.getTag() == null ? 0 : 1;
            }
            if (o.contact.getTag() == null) {
                return -1;
            }
            return this.contact.getTag().compareTo(o.contact.getTag());
        }

        // Negated so that sorting is descending, e.g. a score of 0.9 comes before 0.5.
        return -Double.compare(this.score, o.score);
    }
}
