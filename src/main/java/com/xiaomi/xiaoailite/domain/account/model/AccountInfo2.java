/*
 * Account snapshot whose name, id and icon come from the subclass, while the TokenInfo is a
 * separate mutable field set after construction. Login state depends only on the token: an account
 * is logged in when its access token is non-empty.
 */
package com.xiaomi.xiaoailite.domain.account.model;

import android.text.TextUtils;

@SuppressWarnings({
        "AlibabaAvoidManuallyCreateThread", "AlibabaSwitchStatement"
})
public abstract class AccountInfo2 {

    private TokenInfo tokenInfo;

    public static AccountInfo2 create(String userName,
                                      String userId,
                                      String icon,
                                      TokenInfo tokenInfo) {
        AccountInfo2 accountInfo = new AccountInfoImpl(userName, userId, icon);
        accountInfo.setTokenInfo(tokenInfo);
        return accountInfo;
    }

    // All fields are null and there is no token, so isLogin returns false.
    public static AccountInfo2 createEmpty() {
        return new AccountInfoImpl(null, null, null);
    }


    public String getAccessToken() {
        final TokenInfo tokenInfo = getTokenInfo();
        // A missing TokenInfo and a null access token both yield "", so callers never get null.
        final String accessToken = tokenInfo == null ? "" : tokenInfo.accessToken();
        return accessToken == null ? "" : accessToken;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }


    public abstract String icon();

    public boolean isLogin() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    public abstract String userId();

    public abstract String userName();
}
