// Stand-in for the passport SDK's user environment: hashed factors of this device for sign-in.
package com.xiaomi.passport;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.xiaomi.accountsdk.account.XMPassport;

public class PassportUserEnvironment {
    public static final class Holder {
        private static final PassportUserEnvironment INSTANCE = new PassportUserEnvironment();

        private Holder() {
        }

        public static PassportUserEnvironment getInstance() {
            return INSTANCE;
        }
    }

    public String[] getEnvInfoArray(Context context) {
        String androidId = context == null ? "" : String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return new String[]{XMPassport.digest("env", androidId), XMPassport.digest("env", Build.MODEL), XMPassport.digest("env", Build.MANUFACTURER)};
    }
}
