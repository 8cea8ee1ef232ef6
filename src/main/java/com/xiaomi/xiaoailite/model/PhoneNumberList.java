/*
 * BaseEntity that holds a list of PhoneNumberItem entries, a skill icon URL and a single-person
 * flag, and can reorder that list in place by call log date.
 */
package com.xiaomi.xiaoailite.model;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

import java.util.Collections;
import java.util.List;

public class PhoneNumberList extends BaseEntity {

    private boolean isOnePerson;
    private String skillIconUrl;
    private List<PhoneNumberItem> phoneNumberList;

    public List<PhoneNumberItem> getPhoneNumberList() {
        return phoneNumberList;
    }

    public String getSkillIconUrl() {
        return skillIconUrl;
    }

    public boolean hasCallLog() {
        return false;
    }

    public boolean isOnePerson() {
        return isOnePerson;
    }

    public void setOnePerson(boolean onePerson) {
        isOnePerson = onePerson;
    }

    public void setPhoneNumberList(List<PhoneNumberItem> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    public void setSkillIconUrl(String skillIconUrl) {
        this.skillIconUrl = skillIconUrl;
    }

    public void sort() {
        // A null list is left untouched; otherwise the list is sorted in place with
        // PhoneNumberItem.compareTo, newest call log date first.
        if (phoneNumberList != null) {
            Collections.sort(phoneNumberList);
        }
    }
}
