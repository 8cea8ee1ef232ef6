/*
 * Implements the account service by handing each call straight to a static repository: sign-in,
 * passport user data and logout go to SsoAccountRepository, while fetching account info and
 * refreshing tokens go to OauthAccountRepository. The class holds no state, so one instance can be
 * shared; the two OAuth calls pass on any AuthException unchanged.
 */
package com.xiaomi.xiaoailite.data.account;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.xiaoailite.domain.account.error.AuthException;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.PassportUserData;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.domain.account.repository.AccountService;

public final class AccountServiceImpl implements AccountService {

    @Override
    public TokenInfo login(Activity activity) {
        return SsoAccountRepository.login(activity);
    }

    @Override
    public PassportUserData getPassportUserData(Context context, String userId, boolean logout) {
        return SsoAccountRepository.getPassportUserData(context, userId, logout);
    }

    @Override
    public AccountInfo2 requestAccountInfo(Context context, TokenInfo tokenInfo) throws AuthException {
        return OauthAccountRepository.requestAccountInfo(context, tokenInfo);
    }

    /**
     * Arguments are passed in the same order, with no checks here.
     */
    @Override
    public TokenInfo requestRefreshTokenInfo(String clientId, long expireTime) throws AuthException {
        return OauthAccountRepository.requestRefreshTokenInfo(clientId, expireTime);
    }

    @Override
    public void logout(Context context) {
        SsoAccountRepository.logout(context);
    }
}
