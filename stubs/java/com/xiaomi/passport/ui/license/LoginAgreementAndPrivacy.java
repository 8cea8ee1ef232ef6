// Stand-in for the passport UI's custom agreement settings an app may give the login pages.
package com.xiaomi.passport.ui.license;

public class LoginAgreementAndPrivacy {
    public enum Type {
        DEF,
        APP_JOIN,
        APP_CUSTOM
    }

    public Type type = Type.DEF;
    public String clickLineHexColor;
    public boolean isShowClinkLineUnderLine = true;
    public String tripartiteAppAgreementUrl;
    public String tripartiteAppPrivacyUrl;
    public String tripartiteAppCustomLicense;
}
