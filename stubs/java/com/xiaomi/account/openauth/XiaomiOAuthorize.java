// Stand-in for the OAuth SDK's authorizer, working with the sign-in stand-in: the signed-in
// account (or whoever signs in on the stand-in sign-in page) gets an authorization code derived
// from its pass token, the app id and the scopes; the user profile API answers for that account.
package com.xiaomi.account.openauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.ui.internal.SignInActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class XiaomiOAuthorize {
    private static final String OAUTH_SID = "oauth2.0";

    private long appId;
    private String redirectUrl;
    private int[] scopes = new int[0];
    private boolean skipConfirm;
    private boolean noMiui;
    private boolean useSystemAccountLogin;
    private int platform;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scopes) {
        this.scopes = scopes;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        this.noMiui = noMiui;
        return this;
    }

    public XiaomiOAuthorize setUseSystemAccountLogin(boolean useSystemAccountLogin) {
        this.useSystemAccountLogin = useSystemAccountLogin;
        return this;
    }

    public XiaomiOAuthorize setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    private String codeFor(Context context) {
        Account account = MiAccountManager.get(context).getXiaomiAccount();
        String passToken = AccountManager.get(context).getPassword(account);
        // The code is computed on the device from the account's stored pass token. In the SDK, the
        // authorization code is issued by the account service's OAuth server.
        return XMPassport.digest("oauth", String.valueOf(appId), passToken, Arrays.toString(scopes), String.valueOf(redirectUrl)).substring(0, 32);
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthFuture<>();
        Context context = activity.getApplicationContext();
        if (MiAccountManager.get(context).getXiaomiAccount() != null) {
            future.set(XiaomiOAuthResults.ofCode(codeFor(context)));
            return future;
        }
        SignInActivity.request(activity, OAUTH_SID, (code, data) -> {
            if (code == SignInActivity.RESULT_SIGNED_IN) {
                future.set(XiaomiOAuthResults.ofCode(codeFor(context)));
            } else if (code == SignInActivity.RESULT_FAILED) {
                future.set(XiaomiOAuthResults.ofError(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, data.getString(SignInActivity.EXTRA_MESSAGE)));
            } else {
                future.cancel();
            }
        });
        return future;
    }

    /** The open API of the account service; only the signed-in user's profile is served. */
    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken, String macKey, String macAlgorithm) {
        // The reply is built from the local account record without any HTTP request, whereas the
        // SDK sends the call to the account service's open API. Here accessToken is only checked
        // for being empty, and appId, macKey and macAlgorithm are ignored.
        XiaomiOAuthFuture<String> future = new XiaomiOAuthFuture<>();
        Account account = MiAccountManager.get(context).getXiaomiAccount();
        JSONObject reply = new JSONObject();
        try {
            if (TextUtils.isEmpty(accessToken) || account == null) {
                reply.put("result", "error").put("code", 96008).put("description", "invalid access token");
            } else if (!"/user/profile".equals(path)) {
                reply.put("result", "error").put("code", 96009).put("description", "unknown api " + path);
            } else {
                JSONObject data = new JSONObject().put("userId", account.name)
                        .put("miliaoNick", String.valueOf(XMPassport.userNameOf(account.name)))
                        .put("miliaoIcon", "").put("miliaoIcon_120", "");
                reply.put("result", "ok").put("data", data);
            }
        } catch (JSONException | java.io.IOException e) {
            future.set(null);
            return future;
        }
        future.set(reply.toString());
        return future;
    }
}
