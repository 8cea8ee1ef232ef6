/*
 * Carries the reply for a phone-call turn: the text to speak, the text to display, the phone
 * items, and whether the mic opens again. Gson writes to_speak, to_display and phone_list and also
 * reads their camelCase alternates; openMic has no annotation, so Gson uses the field name.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.ai.domain.phonecall.contact.PhoneItem;

import java.util.ArrayList;
import java.util.List;

public class PhoneCallContent {
    @SerializedName(value = "to_speak", alternate = "toSpeak")
    private String toSpeak = "";
    @SerializedName(value = "to_display", alternate = "toDisplay")
    private String toDisplay = "";
    @SerializedName(value = "phone_list", alternate = "phoneList")
    private List<PhoneItem> phoneList = new ArrayList<>();
    private boolean openMic = false;

    public PhoneCallContent() {

    }
    
    /**
     * The list is stored as given, so a null phoneList replaces the empty default instead of being
     * turned into an empty list.
     */
    public PhoneCallContent(String toSpeak, String toDisplay, List<PhoneItem> phoneList, boolean openMic) {
        this.toSpeak = toSpeak;
        this.toDisplay = toDisplay;
        this.phoneList = phoneList;
        this.openMic = openMic;
    }

    public List<PhoneItem> getPhoneList() {
        return phoneList;
    }

    public String getToDisplay() {
        return toDisplay;
    }

    public String getToSpeak() {
        return toSpeak;
    }

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public void setPhoneList(List<PhoneItem> phoneList) {
        this.phoneList = phoneList;
    }

    public void setToDisplay(String toDisplay) {
        this.toDisplay = toDisplay;
    }

    public void setToSpeak(String toSpeak) {
        this.toSpeak = toSpeak;
    }
}
