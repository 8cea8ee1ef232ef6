// Stand-in for the phone-number SDK's entry point to its phone helper.
package com.xiaomi.phonenum.phone;

import android.content.Context;

public final class PhoneInfoManager {
    private PhoneInfoManager() {
    }

    public static PhoneUtil getDefaultPhoneUtil(Context context) {
        return new PhoneUtil(context);
    }
}
