/*
 * BaseEntity holding a phone number, a list of SIM card strings and a skill icon URL, each with a
 * plain getter and setter.
 */
package com.xiaomi.xiaoailite.model;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;

import java.util.List;

public class SimCardSelectInfo extends BaseEntity {
    private String skillIconUrl;
    private List<String> simCardList;
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the stored list itself; null until setSimCardList is called.
     */
    public List<String> getSimCardList() {
        return simCardList;
    }

    public String getSkillIconUrl() {
        return skillIconUrl;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSimCardList(List<String> simCardList) {
        this.simCardList = simCardList;
    }

    public void setSkillIconUrl(String skillIconUrl) {
        this.skillIconUrl = skillIconUrl;
    }
}
