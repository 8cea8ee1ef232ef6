/*
 * Lists the kinds of contact name a slot can carry and converts them to Phone.NameType. Each
 * constant's text equals its name, so toString and fromString round-trip, and fromString returns
 * null for unknown text.
 */
package com.xiaomi.ai.domain.phonecall.common;

import com.xiaomi.ai.api.Phone;

public enum NameType {

    /**
     * 普通联系人
     */
    NORMAL("NORMAL"),

    /**
     * 数字联系人
     */
    DIGIT("DIGIT"),

    /**
     * 名人联系人
     */
    FAMOUS("FAMOUS"),

    /**
     * 关系联系人
     */
    RELATIVE("RELATIVE"),

    /**
     * 黄页
     */
    YELLOW_PAGE("YELLOW_PAGE")
    ;

    NameType(String str) {
        this.text = str;
    }
    private String text;

    public static NameType fromString(String nameType) {
        for (NameType item : NameType.values()) {
            if (item.getText().equals(nameType)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Maps each constant to the Phone.NameType of the same name. A null argument throws
     * NullPointerException from the switch.
     */
    public static Phone.NameType toPhoneNameType(NameType nameType) {
        switch (nameType) {
            case NORMAL:return Phone.NameType.NORMAL;
            case DIGIT:return Phone.NameType.DIGIT;
            case FAMOUS:return Phone.NameType.FAMOUS;
            case RELATIVE:return Phone.NameType.RELATIVE;
            case YELLOW_PAGE:return Phone.NameType.YELLOW_PAGE;
            default:return Phone.NameType.UNKNOWN;
        }
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

}
