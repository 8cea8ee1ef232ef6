/*
 * Concrete AuthException that carries an integer code and a required message, built through
 * AuthException.create. Equality and hashing use only these two values, and equals accepts any
 * AuthException by reading errorCode and errorMessage.
 */
package com.xiaomi.xiaoailite.domain.account.error;

@SuppressWarnings({
        "AutoValue", "GoodTime"
})
final class AuthErrorImpl extends AuthException {
    private final int code;
    private final String message;

    AuthErrorImpl(final int code, final String message) {
        this.code = code;
        // A null message is rejected here, so equals, hashCode and toString can dereference it
        // without checks.
        if (message == null) {
            throw new NullPointerException("Null errorMessage");
        }
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AuthException) {
            AuthException that = (AuthException) o;
            return (this.code == that.errorCode())
                    && (this.message.equals(that.errorMessage()));
        }
        return false;
    }

    @Override
    public int errorCode() {
        return code;
    }

    @Override
    public String errorMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= code;
        h *= 1000003;
        h ^= message.hashCode();
        return h;
    }
}
