/*
 * Holds one candidate contact for a query: the contact, its match score, display name and query,
 * and the phone items picked for it. compareTo ranks candidates best-first, and filterPhoneItems
 * fills the item list from the contact by phone type.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.xiaomi.ai.domain.phonecall.contact.Contact;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;
import com.xiaomi.ai.domain.phonecall.contact.PhoneType;

import java.util.ArrayList;
import java.util.List;

public class ContactRet implements Comparable<ContactRet> {

    private Contact contact;
    private double score;
    private String showName;
    private String showQuery = "";
    /**
     * Transient, so serializers that honor the keyword leave out the picked items.
     */
    private transient List<PhoneItem> phoneItems;

    public ContactRet(Contact contact, double score, String name, String query) {
        this.contact = contact;
        this.score = score;
        this.showName = name;
        this.showQuery = query;
        this.phoneItems = new ArrayList<PhoneItem>();
    }

    public ContactRet(Contact contact, List<PhoneItem> phoneItems,
            double score, String name, String query) {
        this.contact = contact;
        this.score = score;
        this.showName = name;
        this.showQuery = query;
        this.phoneItems = phoneItems;
    }

    /**
     * Shallow copy: the new object shares the contact and the same phoneItems list, so filtering
     * one copy changes the other as well.
     */
    public ContactRet(ContactRet other) {
        this.contact = other.contact;
        this.score = other.score;
        this.showName = other.showName;
        this.showQuery = other.showQuery;
        this.phoneItems = other.phoneItems;
    }

    /**
     * Orders by higher score first, then by more phone items, then by contact name ascending; e.g.
     * scores 0.9 and 0.8 put the 0.9 match first, and equal scores with 2 versus 1 items put the
     * 2-item match first.
     */
    @Override
    public int compareTo(ContactRet other) {
        if (Double.compare(score, other.score) != 0) {
            return -(Double.compare(score, other.score));
        }

        if (phoneItems.size() != other.phoneItems.size()) {
            return -Integer.compare(phoneItems.size(), other.phoneItems.size());
        }

        return contact.getName().compareTo(other.contact.getName());
    }

    /**
     * Appends rather than replaces: an empty targetType adds every item of the contact, otherwise
     * only items whose tag PhoneType.isEqual accepts. Calling it twice adds the items again.
     */
    public void filterPhoneItems(String targetType) {
        if (targetType.isEmpty()) {
            this.phoneItems.addAll(this.contact.getPhoneItems());
        } else {
            for (PhoneItem phoneItem : this.contact.getPhoneItems()) {
                if (PhoneType.isEqual(targetType, phoneItem.getTag())) {
                    this.phoneItems.add(phoneItem);
                }
            }
        }
    }

    public Contact getContact() {
        return this.contact;
    }

    public List<PhoneItem> getPhoneItems() {
        return this.phoneItems;
    }

    public double getScore() {
        return this.score;
    }

    public String getShowName() {
        return this.showName;
    }

    public String getShowQuery() {
        return this.showQuery;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShowQuery(String showQuery) {
        this.showQuery = showQuery;
    }
}
