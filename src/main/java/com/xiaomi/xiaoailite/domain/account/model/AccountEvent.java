package com.xiaomi.xiaoailite.domain.account.model;

/**
 * An account change (login, token refresh, account info update, cancelled login, ...) with the
 * account it leaves; AccountUseCase streams them to its observers.
 */
public abstract class AccountEvent {

    public static AccountEvent create(int event, AccountInfo2 accountInfo) {
        return new AccountEventImpl(event, accountInfo);
    }

    public abstract int event();

    public abstract AccountInfo2 accountInfo();
}
