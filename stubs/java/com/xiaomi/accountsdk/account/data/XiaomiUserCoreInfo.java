// Stand-in for the account SDK's user profile, as the sign-in stand-in records it.
package com.xiaomi.accountsdk.account.data;

public class XiaomiUserCoreInfo {
    public enum Flag {
        BASE_INFO
    }

    public final String userId;
    public final String userName;
    public final String avatarAddress;

    public XiaomiUserCoreInfo(String userId, String userName, String avatarAddress) {
        this.userId = userId;
        this.userName = userName;
        this.avatarAddress = avatarAddress;
    }

    @Override
    public String toString() {
        return "XiaomiUserCoreInfo{userId=" + userId + ", userName=" + userName + "}";
    }
}
