// Stand-in for the phone-number SDK's certification manager.
package com.xiaomi.phonenum.procedure;

import android.content.Context;

import com.xiaomi.phonenum.data.AccountCertification;

public interface AccountPhoneNumberManager {
    void invalidateAccountCertification(Context context, String sid, AccountCertification certification);
}
