// Stand-in for the passport UI's login page footer; its pages implement its action listener.
package com.xiaomi.passport.ui.view;

import android.view.View;

public final class AccountLoginPageFooter {
    public interface OnActionListener {
        void onUserAgreementLinkClicked(View view, String url);
    }

    private AccountLoginPageFooter() {
    }
}
