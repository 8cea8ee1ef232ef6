/*
 * Backend account operations used by AccountUseCase: login, fetching account info for a token,
 * token refresh, passport data and logout. The use case turns a null result from login,
 * requestAccountInfo or requestRefreshTokenInfo into an AuthException.
 */
package com.xiaomi.xiaoailite.domain.account.repository;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.xiaoailite.domain.account.error.AuthException;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.PassportUserData;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;

public interface AccountService {

    TokenInfo login(Activity activity);

    AccountInfo2 requestAccountInfo(Context context, TokenInfo tokenInfo) throws AuthException;

    TokenInfo requestRefreshTokenInfo(String refreshToken, long lastRefreshTime) throws AuthException;

    PassportUserData getPassportUserData(Context context, String sid, boolean enableSync);

    void logout(Context context);

}
