package com.xiaomi.ai.domain.phonecall.contact;

/**
 * One phone number of a contact as it appears in an answer's phone list: the contact's user id and
 * name, the number's normalized tag (e.g. 手机, 住宅), the number, whether the client may dial it at
 * once, and the contact type. Answers are written with Gson's lower-case-with-underscores naming
 * (user_id, auto_dial, contact_type).
 */
public class PhoneItem {
    private String userId = "";
    private String name = "";
    private String tag = "";
    private String number = "";
    private boolean autoDial = false;
    private String contactType = "";

    public PhoneItem() {
    }

    public PhoneItem(String userId, String name, String tag, String number, boolean autoDial) {
        this.userId = userId;
        this.name = name;
        this.tag = tag;
        this.number = number;
        this.autoDial = autoDial;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isAutoDial() {
        return autoDial;
    }

    public void setAutoDial(Boolean autoDial) {
        this.autoDial = autoDial != null && autoDial;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }
}
