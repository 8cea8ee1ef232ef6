/*
 * Holds the descriptive data of one selectable tone as plain strings that are set and read only
 * through paired getters and setters. No value is checked, defaulted or derived, so any field left
 * unset reads as null.
 */
package com.xiaomi.xiaoailite.model.tone;

public class OfficialTone {

    private String description;

    private String name;

    private String sample;

    private String selectedIcon;

    private String speaker;

    private String unselectedIcon;

    private String vendor;

    /**
     * Returns the stored value as is, with no fallback for null, unlike the speaker and vendor
     * getters of ToneModel.
     */
    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getSample() {
        return sample;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getUnselectedIcon() {
        return unselectedIcon;
    }

    public String getVendor() {
        return vendor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setUnselectedIcon(String unselectedIcon) {
        this.unselectedIcon = unselectedIcon;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
