/*
 * Token data for an account, read through the abstract accessors and built by create. create
 * passes its arguments to TokenInfoImpl in a different order, with the two times placed before
 * openId.
 */
package com.xiaomi.xiaoailite.domain.account.model;

@SuppressWarnings("AutoValue")
public abstract class TokenInfo {

    public static TokenInfo create(String accessToken, String refreshToken, String openId, long expireTime, long lastRefreshTime, String macKey, String macAlgorithm) {
        return new TokenInfoImpl(accessToken, refreshToken, expireTime, lastRefreshTime, openId, macKey, macAlgorithm);
    }

    public abstract String accessToken();

    public abstract long expireTime();

    public abstract long lastRefreshTime();

    public abstract String macAlgorithm();

    public abstract String macKey();

    public abstract String openId();

    public abstract String refreshToken();
}
