// Stand-in for the passport UI's local phone account: a certified SIM number and the account it
// belongs to, if any.
package com.xiaomi.passport.ui.data;

import com.xiaomi.phonenum.data.AccountCertification;

public class PhoneAccount {
    public final AccountCertification accountCertification;
    public final String userName;
    public final String avatarAddress;

    public PhoneAccount(AccountCertification accountCertification, String userName, String avatarAddress) {
        this.accountCertification = accountCertification;
        this.userName = userName;
        this.avatarAddress = avatarAddress;
    }

    public boolean canLogin() {
        return userName != null;
    }

    public boolean canRegister() {
        return userName == null;
    }

    public boolean canShowUserAvatar() {
        return avatarAddress != null;
    }
}
