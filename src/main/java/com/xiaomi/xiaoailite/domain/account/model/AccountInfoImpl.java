/*
 * Stores the three profile strings of an AccountInfo2, any of which may be null. equals, hashCode
 * and toString cover only these strings. The TokenInfo held in the parent is left out, so two
 * accounts with different tokens still compare equal.
 */
package com.xiaomi.xiaoailite.domain.account.model;

@SuppressWarnings({
        "AutoValue", "GoodTime"
})
final class AccountInfoImpl extends AccountInfo2 {
    private final String userNameValue;
    private final String userIdValue;
    private final String iconUrl;

    AccountInfoImpl(
            String userNameValue,
            String userIdValue,
            String iconUrl) {
        this.userNameValue = userNameValue;
        this.userIdValue = userIdValue;
        this.iconUrl = iconUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AccountInfo2 and compares through its accessors, treating null as equal only
        // to null.
        if (o instanceof AccountInfo2) {
            AccountInfo2 that = (AccountInfo2) o;
            return (this.userNameValue == null ? that.userName() == null : this.userNameValue.equals(that.userName()))
                    && (this.userIdValue == null ? that.userId() == null : this.userIdValue.equals(that.userId()))
                    && (this.iconUrl == null ? that.icon() == null : this.iconUrl.equals(that.icon()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1; for each field in a fixed order it multiplies by 1000003 and XORs that
        // field's hash, using 0 for null. Because of this, the result depends on which field holds
        // which value, not only on the set of values.
        int h = 1;
        h *= 1000003;
        h ^= (userNameValue == null) ? 0 : this.userNameValue.hashCode();
        h *= 1000003;
        h ^= (userIdValue == null) ? 0 : this.userIdValue.hashCode();
        h *= 1000003;
        h ^= (iconUrl == null) ? 0 : this.iconUrl.hashCode();
        return h;
    }

    @Override
    public String icon() {
        return iconUrl;
    }

    @Override
    public String toString() {
        return "AccountInfo{"
                + "userName=" + userNameValue + ", "
                + "userId=" + userIdValue + ", "
                + "icon=" + iconUrl
                + "}";
    }

    @Override
    public String userId() {
        return userIdValue;
    }

    @Override
    public String userName() {
        return userNameValue;
    }
}
