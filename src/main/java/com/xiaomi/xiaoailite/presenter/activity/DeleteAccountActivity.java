/*
 * Shows an account deletion web page in a WebView and registers this activity with the page's
 * JavaScript under the name "unregister". The page reports progress through the two annotated
 * methods, and only a "delAccountSuccess" status, matched ignoring case, logs the user out.
 * Destroying the activity asks the account use case to refresh its token with false.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ui.widget.DeleteAccountWebView;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class DeleteAccountActivity extends BaseActivity {

    private static final String logTag = "DeleteAccountActivity";
    private DeleteAccountWebView accountWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        setupWebView();
    }

    private void setupWebView() {
        accountWebView = findViewById(R.id.account_webview);
        accountWebView.addJavascriptInterface(this, "unregister");
        accountWebView.loadUrl("https://account.example/pass/del");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VAApplication.getInstance().getAccountUserCase().refreshToken(false);
    }

    @JavascriptInterface
    public void endPassportProcess() {
        Logger2.d(logTag, "endPassportProcess");
    }

    @JavascriptInterface
    public void notifyPassportStatus(String processType) {
        Logger2.d(logTag, "notifyPassportStatus: processType = " + processType);
        if ("delAccountSuccess".equalsIgnoreCase(processType)) {
            VAApplication.getInstance().getAccountUserCase().logout();
        }
    }
}
