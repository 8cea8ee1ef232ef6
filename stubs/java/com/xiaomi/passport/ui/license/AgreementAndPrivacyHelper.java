// Stand-in for the passport UI's agreement links: the account service's own pages.
package com.xiaomi.passport.ui.license;

import com.xiaomi.accountsdk.account.XMPassportSettings;

import java.util.Locale;

public final class AgreementAndPrivacyHelper {
    private AgreementAndPrivacyHelper() {
    }

    public static String getUserAgreementUrl() {
        return XMPassportSettings.accountWebBase + "/about/protocol/agreement?_locale=" + Locale.getDefault();
    }

    public static String getUserPrivacyUrl() {
        return XMPassportSettings.accountWebBase + "/about/protocol/privacy?_locale=" + Locale.getDefault();
    }
}
