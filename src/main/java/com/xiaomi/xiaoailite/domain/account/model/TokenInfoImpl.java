/*
 * Immutable TokenInfo holding the access and refresh tokens, an open id, two long times, and a MAC
 * key and algorithm. accessToken and openId are required; the other values may be null. equals,
 * hashCode and toString cover all seven values.
 */
package com.xiaomi.xiaoailite.domain.account.model;

@SuppressWarnings({
        "AutoValue", "GoodTime"
})
final class TokenInfoImpl extends TokenInfo {
    private final String accessTokenValue;
    private final String refreshTokenValue;
    private final long expireTimeMillis;
    private final long lastRefreshMillis;
    private final String openIdValue;
    private final String macKeyValue;
    private final String macAlgorithmValue;

    // The parameter order differs from TokenInfo.create, which maps its arguments onto it.
    // expireTime and lastRefreshTime are adjacent longs, so passing them swapped still compiles.
    TokenInfoImpl(
            String accessToken,
            String refreshToken,
            long expireTime,
            long lastRefreshTime,
            String openId,
            String macKey,
            String macAlgorithm) {
        // The null checks run before the object is complete. A null accessToken is reported before
        // a null openId, and either one ends construction with NullPointerException.
        if (accessToken == null) {
            throw new NullPointerException("Null accessToken");
        }
        this.accessTokenValue = accessToken;
        this.refreshTokenValue = refreshToken;
        this.expireTimeMillis = expireTime;
        this.lastRefreshMillis = lastRefreshTime;
        if (openId == null) {
            throw new NullPointerException("Null openId");
        }
        this.openIdValue = openId;
        this.macKeyValue = macKey;
        this.macAlgorithmValue = macAlgorithm;
    }

    @Override
    public String accessToken() {
        return accessTokenValue;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TokenInfo) {
            TokenInfo that = (TokenInfo) o;
            // accessToken and openId are compared directly because the constructor forbids null
            // for them. The nullable fields use the null-equals-null pattern. Any TokenInfo
            // implementation can be compared.
            return (this.accessTokenValue.equals(that.accessToken()))
                    && (this.refreshTokenValue == null ? that.refreshToken() == null : this.refreshTokenValue.equals(that.refreshToken()))
                    && (this.expireTimeMillis == that.expireTime())
                    && (this.lastRefreshMillis == that.lastRefreshTime())
                    && (this.openIdValue.equals(that.openId()))
                    && (this.macKeyValue == null ? that.macKey() == null : this.macKeyValue.equals(that.macKey()))
                    && (this.macAlgorithmValue == null ? that.macAlgorithm() == null : this.macAlgorithmValue.equals(that.macAlgorithm()));
        }
        return false;
    }

    @Override
    public long expireTime() {
        return expireTimeMillis;
    }

    @Override
    public int hashCode() {
        // Starts at 1; for each field in declaration order it multiplies by 1000003 and XORs that
        // field's hash, using 0 for nullable fields that are null.
        int h = 1;
        h *= 1000003;
        h ^= this.accessTokenValue.hashCode();
        h *= 1000003;
        h ^= (refreshTokenValue == null) ? 0 : this.refreshTokenValue.hashCode();
        h *= 1000003;
        // Folds the long to 32 bits: the high half is XORed with the whole value, and the compound
        // assignment then narrows the result to int. For example, 0x100000002 gives 0x100000003,
        // and its low 32 bits are 3.
        h ^= (expireTimeMillis >>> 32) ^ expireTimeMillis;
        h *= 1000003;
        h ^= (lastRefreshMillis >>> 32) ^ lastRefreshMillis;
        h *= 1000003;
        h ^= this.openIdValue.hashCode();
        h *= 1000003;
        h ^= (macKeyValue == null) ? 0 : this.macKeyValue.hashCode();
        h *= 1000003;
        h ^= (macAlgorithmValue == null) ? 0 : this.macAlgorithmValue.hashCode();
        return h;
    }

    @Override
    public long lastRefreshTime() {
        return lastRefreshMillis;
    }

    @Override
    public String macAlgorithm() {
        return macAlgorithmValue;
    }

    @Override
    public String macKey() {
        return macKeyValue;
    }

    @Override
    public String openId() {
        return openIdValue;
    }

    @Override
    public String refreshToken() {
        return refreshTokenValue;
    }

    @Override
    public String toString() {
        return "TokenInfo{"
                + "accessToken=" + accessTokenValue + ", "
                + "refreshToken=" + refreshTokenValue + ", "
                + "expireTime=" + expireTimeMillis + ", "
                + "lastRefreshTime=" + lastRefreshMillis + ", "
                + "openId=" + openIdValue + ", "
                + "macKey=" + macKeyValue + ", "
                + "macAlgorithm=" + macAlgorithmValue
                + "}";
    }
}
