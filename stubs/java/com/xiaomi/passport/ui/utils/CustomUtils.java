// Stand-in for the passport UI's customisation settings that an app may set for its pages.
package com.xiaomi.passport.ui.utils;

import android.content.Context;

import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;

public final class CustomUtils {
    public static boolean IS_DIALOG_STYLE = false;
    public static int QUERY_PHONE_ACCOUNT_SECOND = 5;
    public static LoginAgreementAndPrivacy CUSTOM_LOGIN_AGREEMENT_PRIVACY = null;
    /** Set by an app that wants the fixed density of 3 on the code view. */
    public static boolean CHANGE_DENSITY = false;

    private CustomUtils() {
    }

    public static boolean isChangeDensity(Context context) {
        return CHANGE_DENSITY;
    }

    public static int getScreeWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
