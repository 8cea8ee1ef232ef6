/*
 * Immutable pair of an integer event code and an optional AccountInfo2, used as the AccountEvent
 * that AccountUseCase publishes. equals and hashCode cover both fields and treat a null account as
 * a value of its own, and equals accepts any AccountEvent implementation.
 */
package com.xiaomi.xiaoailite.domain.account.model;

final class AccountEventImpl extends AccountEvent {
    private final int eventCode;
    private final AccountInfo2 info;

    AccountEventImpl(int eventCode, AccountInfo2 info) {
        this.eventCode = eventCode;
        this.info = info;
    }

    @Override
    public AccountInfo2 accountInfo() {
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AccountEvent) {
            AccountEvent that = (AccountEvent) o;
            return (this.eventCode == that.event())
                    && (this.info == null ? that.accountInfo() == null : this.info.equals(that.accountInfo()));
        }
        return false;
    }

    @Override
    public int event() {
        return eventCode;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.eventCode;
        h *= 1000003;
        // A null account adds 0, so two events with the same code and no account hash alike.
        h ^= (info == null) ? 0 : this.info.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "AccountEvent{event=" + eventCode + ", accountInfo=" + info + "}";
    }
}
