package com.xiaomi.ai.domain.phonecall.common;

/**
 * A nickname the user gives a contact ("给张三存成老张"): the nickname and the contact's name.
 */
public class NickNameInfo {
    private String nickName = "";
    private String name = "";

    public NickNameInfo() {
    }

    public NickNameInfo(String nickName, String name) {
        this.nickName = nickName;
        this.name = name;
    }

    public NickNameInfo(NickNameInfo other) {
        this(other.nickName, other.name);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
