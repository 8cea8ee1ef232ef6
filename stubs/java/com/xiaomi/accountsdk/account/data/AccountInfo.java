// Stand-in for the account SDK's signed-in account data, as the sign-in stand-in answers it.
package com.xiaomi.accountsdk.account.data;

public class AccountInfo {
    public final String userId;
    public final String userName;
    public final String serviceId;
    public final String passToken;
    public final String serviceToken;

    public AccountInfo(String userId, String userName, String serviceId, String passToken, String serviceToken) {
        this.userId = userId;
        this.userName = userName;
        this.serviceId = serviceId;
        this.passToken = passToken;
        this.serviceToken = serviceToken;
    }
}
