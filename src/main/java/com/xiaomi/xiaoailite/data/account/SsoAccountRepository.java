/*
 * Logs in through the passport account manager and turns its service token into an OAuth
 * TokenInfo. login adds an account, blocks on a latch until the add-account callback fires, then
 * fetches the OAuth service token. It then requests an auth code from the scopes endpoint and
 * posts that code to the issued-token endpoint, with the service token sent as a cookie. isLogin
 * and getPassportUserData reuse fetchServiceToken, logout removes the account, and
 * requestAccountInfo reads base profile data through the passport API. Most failures here come
 * back as null rather than as an exception.
 */
package com.xiaomi.xiaoailite.data.account;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.data.XMPassportInfo;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.xiaoaiupdate.util.HttpClient;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.PassportUserData;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class SsoAccountRepository {
  private static final String TAG = "SsoAccountRepository";

  private static final String SERVICE_ID = "ai-service";
  private static final String OAUTH_SID = "oauth2.0";

  private static ServiceTokenResult fetchServiceToken(Context context,
      String serviceId, boolean shouldInvalidate) {
    // Returns null when there is no context, no logged-in account or no future.
    if (context == null) {
      return null;
    }
    MiAccountManager accountManager = MiAccountManager.get(context);
    if (accountManager.getXiaomiAccount() == null) {
      return null;
    }
    ServiceTokenFuture future = accountManager.getServiceToken(context, serviceId);
    if (future == null) {
      return null;
    }
    ServiceTokenResult result = future.get();
    // On the forced path, the token just obtained is passed to invalidateServiceToken and a second
    // request is made; the second result is the one returned.
    if (shouldInvalidate) {
      accountManager.invalidateServiceToken(context, result);
      future = accountManager.getServiceToken(context, serviceId);
      if (future == null) {
        return null;
      } else {
        result = future.get();
      }
    }
    return result;
  }

  /**
   * GETs the scopes endpoint with the client ID and sid "oauth2.0". It returns null if the
   * response does not parse, and optString yields "" rather than null when the code field is
   * missing.
   */
  private static String requestAuthCode() {
    String requestUrl = String.format(
        "https://account.example/oauth2/user-credentials/scopes?client_id=%s&sid=%s",
        ApiCredentials.getAppOAuthClientId(),
        OAUTH_SID);
    String requestBody = null;
    String requestMethod = "GET";
    String result = HttpClient.requestFromNetwork(requestUrl, null, requestBody, requestMethod);
    JSONObject jsonObject = AccountUtils.parseJson(result);
    String authCode = null;
    if (jsonObject != null) {
      authCode = jsonObject.optString("code");
    }
    return authCode;
  }

  /**
   * URL-encodes the secret and auth code but not the client ID or user ID. The service token goes
   * in a cookie named oauth2.0_serviceToken, and an unparseable response returns null.
   */
  private static TokenInfo issueOauthToken(String authCode, ServiceTokenResult serviceTokenResult) {
    String clientSecret = ApiCredentials.getAppOAuthClientSerect();
    clientSecret = AccountUtils.encodeUrl(clientSecret);
    authCode = AccountUtils.encodeUrl(authCode);
    String userId = serviceTokenResult.userId;
    String postParams = String.format(
        "grant_type=password&client_id=%s&client_secret=%s&sid=%s&code=%s&user_id=%s",
        ApiCredentials.getAppOAuthClientId(),
        clientSecret,
        OAUTH_SID,
        authCode,
        userId);
    // Capacity 1 because Cookie is the only header.
    HashMap<String, String> headerMap = new HashMap<>(1);
    String cookieValue = serviceTokenResult.serviceToken;
    String cookieString = String.format("oauth2.0_serviceToken=%s; path=/; domain=.xiaomi.com;",
        cookieValue);
    headerMap.put("Cookie", cookieString);
    String result = HttpClient.requestFromNetwork(
        "https://account.example/oauth2/user-credentials/issued-token",
        headerMap, postParams, "POST");
    JSONObject jsonObject = AccountUtils.parseJson(result);
    if (jsonObject != null) {
      return AccountUtils.parseTokenInfo(jsonObject);
    }
    return null;
  }

  public static PassportUserData getPassportUserData(Context context, String serviceId,
      boolean forceRefreshToken) {
    // forceRefreshToken becomes shouldInvalidate, so true discards the current token and returns a
    // newly requested one.
    ServiceTokenResult result = fetchServiceToken(context, serviceId, forceRefreshToken);
    if (result == null) {
      return null;
    }
    String cUserId = result.cUserId;
    String serviceToken = result.serviceToken;
    String slh = result.slh;
    String ph = result.ph;
    return new PassportUserData(cUserId, serviceToken, slh, ph);
  }

  public static boolean isLogin(Context context) {
    // Counts as logged in when the OAuth service token can be obtained without invalidation.
    ServiceTokenResult result = fetchServiceToken(context, OAUTH_SID, false);
    return result != null;
  }

  public static TokenInfo login(final Activity context) {
    Context applicationContext = context.getApplicationContext();
    MiAccountManager accountManager = MiAccountManager.get(applicationContext);
    // setUseLocal is called before addAccount so the add-account flow runs on the configured
    // manager.
    accountManager.setUseLocal();
    final CountDownLatch controller = new CountDownLatch(1);
    final Bundle options = new Bundle();
    options.putString("default_auth_provider", "ID_PSW_AUTH_PROVIDER");
    accountManager.addAccount("com.xiaomi", SERVICE_ID, null,
        options, context, future -> onAccountAdded(controller, future), null);
    try {
      // Released only by onAccountAdded. An interruption is logged and login carries on to the
      // token check anyway.
      controller.await();
    } catch (Exception ex) {
      Logger2.logError(TAG, "controller.await exception e = " + ex);
    }

    // Runs whatever the add-account outcome was; a cancelled or failed login shows up here as a
    // null token and returns null.
    ServiceTokenResult serviceTokenResult = fetchServiceToken(applicationContext, OAUTH_SID, false);
    if (serviceTokenResult == null) {
      return null;
    }

    String authCode = requestAuthCode();
    return issueOauthToken(authCode, serviceTokenResult);
  }

  /**
   * Every path counts the latch down exactly once: success and cancel return right after their
   * countDown, while other errors and exceptions fall through to the last one. A path without a
   * countDown would leave login blocked forever.
   */
  private static void onAccountAdded(CountDownLatch controller,
      AccountManagerFuture<Bundle> future) {
    try {
      Bundle bundleResult = future.getResult();
      if (bundleResult.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
        //login success.
        controller.countDown();
        return;
      } else {
        int error = bundleResult.getInt(AccountManager.KEY_ERROR_CODE);
        if (error == AccountManager.ERROR_CODE_CANCELED) {
          controller.countDown();
          return;
        }
      }
    } catch (Exception ignored) {
    }
    controller.countDown();
  }

  private static void waitForLogout(AccountManagerFuture<Boolean> future) {
    try {
      // The result is discarded and exceptions are only logged.
      future.getResult();
    } catch (Exception e) {
      Logger2.logDebug(TAG, "ssoLogout e = " + e);
    }
  }

  public static void logout(final Context context) {
    if (context == null) {
      return;
    }
    MiAccountManager accountManager = MiAccountManager.get(context);
    // logout returns at once and does not wait for waitForLogout.
    accountManager.removeXiaomiAccount(SsoAccountRepository::waitForLogout, null);
  }

  public static AccountInfo2 requestAccountInfo(
      final Context context, final TokenInfo info) {
    // Requests only BASE_INFO. A null passport info returns null, and any exception from the
    // lookup is printed and also returns null.
    XMPassportInfo passportInfo = XMPassportInfo.build(context, "passportapi");
    if (passportInfo != null) {
      List<XiaomiUserCoreInfo.Flag> keys = new ArrayList<XiaomiUserCoreInfo.Flag>(1);
      keys.add(XiaomiUserCoreInfo.Flag.BASE_INFO);
      try {
        XiaomiUserCoreInfo userCoreInfo = AccountHelper.getXiaomiUserCoreInfo(passportInfo, "passportapi", keys);
        Logger2.logDebug(TAG, "info = " + userCoreInfo);
        AccountInfo2 accountInfo2 =
            AccountInfo2.create(userCoreInfo.userName, userCoreInfo.userId, userCoreInfo.avatarAddress, info);
        return accountInfo2;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }
}
