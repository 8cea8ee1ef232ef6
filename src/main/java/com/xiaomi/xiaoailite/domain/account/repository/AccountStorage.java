/*
 * Holds the cached account. AccountUseCase caches it after login or update, replaces only its
 * token after a refresh, and removes it on logout.
 */
package com.xiaomi.xiaoailite.domain.account.repository;

import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;

public interface AccountStorage {
    void cacheAccountInfo(AccountInfo2 accountInfo);

    void removeAccountInfo();

    AccountInfo2 getAccountInfo();

    void replaceTokenInfo(TokenInfo tokenInfo);
}
