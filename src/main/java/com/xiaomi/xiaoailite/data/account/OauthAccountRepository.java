/*
 * Gets and refreshes OAuth tokens and reads the user profile. It uses an OAuth SDK and direct HTTP
 * calls to a token endpoint. login runs the SDK's authorization flow to obtain a one-time code,
 * then requestTokenInfoByCode exchanges that code for a TokenInfo. requestRefreshTokenInfo trades
 * a refresh token for new tokens at the same endpoint. requestAccountInfo uses a TokenInfo's
 * access token and MAC key to call the profile API. Failures are raised as AuthException with a
 * numeric code that tells the failing stage apart, and nothing is shared between calls except
 * constants and ApiCredentials.
 */
package com.xiaomi.xiaoailite.data.account;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.xiaoaiupdate.util.HttpClient;
import com.xiaomi.xiaoailite.domain.account.error.AuthException;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.event.AnalyticsTracker;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class OauthAccountRepository {
  private static final String TAG = "OauthAccountRepository";

  private static final int LOGIN_MODE = 1;
  private static final int SHORT_TIMEOUT= 6000;
  private static final int MEDIUM_TIMEOUT = 20000;
  private static final int LONG_TIMEOUT = 40000;
  /**
   * Passed unchanged to setScope in login, holding the four constants above in this order.
   */
  private static final int[] SCOPES = new int[] {
      LOGIN_MODE,
      SHORT_TIMEOUT,
      MEDIUM_TIMEOUT,
      LONG_TIMEOUT
  };


  /**
   * Sends the parameter as the code field of a grant_type=authorization_code request, with the
   * client ID, secret and encoded redirect URI. An empty response, unparseable JSON and a nonzero
   * error field all throw with the same code, -100000002.
   */
  private static TokenInfo requestTokenInfoByCode(final String refreshToken) throws AuthException {
    final String startUrl = AccountUtils.encodeUrl(ApiCredentials.getAppOAuthRedirectUrl());
    String url = "https://account.example/oauth2/auth/token";
    // The redirect URI here is the same one login hands to the SDK, as OAuth requires for the code
    // exchange; pt is always sent as "0".
    final String params = String.format(
        "pt=%s&grant_type=authorization_code&client_id=%s&client_secret=%s&redirect_uri=%s&code=%s",
        "0",
        ApiCredentials.getAppOAuthClientId(),
        ApiCredentials.getAppOAuthClientSerect(),
        startUrl,
        refreshToken);
    final String result = HttpClient.requestFromNetwork(url, null, params, "GET");
    Logger2.logDebug(TAG, "[requestTokenInfoByCode]");
    if (TextUtils.isEmpty(result)) {
      throw AuthException.create(-100000002,
          "requestTokenInfoByCode empty result");
    }
    final JSONObject jsonObject = AccountUtils.parseJson(result);
    if (jsonObject == null) {
      throw AuthException.create(-100000002,
          "requestTokenInfoByCode json parse error");
    }
    // A response with no error field counts as success and goes straight to parseTokenInfo.
    int errorCode = jsonObject.optInt("error", 0/* 0 is success*/);
    if (errorCode != 0) {
      throw AuthException.create(-100000002,
          "[RefreshToken failed] errorCode: " + errorCode);
    }
    return AccountUtils.parseTokenInfo(jsonObject);
  }

  // Stores the arguments as key/value pairs; a trailing unpaired value goes under "default".
  private static String buildJsonParams(final String... params) {
    // The timestamp is always added first. For example, ("a", "1", "b") gives {"timestamp":…,
    // "a":"1", "default":"b"}. A failing put, such as one with a null key, stops filling and is
    // only logged, and the partly filled object is still returned.
    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.putOpt("timestamp", System.currentTimeMillis());
      final int count = params.length / 2;
      for (int i = 0; i < count; i++) {
        jsonObject.put(params[2 * i], params[2 * i + 1]);
      }
      if (params.length % 2 != 0) {
        jsonObject.put("default", params[params.length - 1]);
      }
    } catch (Exception e) {
      Logger2.logError(TAG, "put json failed");
    }
    return jsonObject.toString();
  }

  /**
   * Waits on the SDK future on the calling thread. User cancellation maps to -100000005. Any other
   * exception, a null result, an SDK error or an empty code maps to -100000003. Only a non-empty
   * code reaches the token exchange.
   */
  public static TokenInfo login(final Activity context, boolean skipConfirm) throws AuthException {
    Logger2.logDebug(TAG, "requestAccessToken skipConfirm = " + skipConfirm);
    XiaomiOAuthFuture<XiaomiOAuthResults> future = null;
    XiaomiOAuthResults ret = null;
    final XiaomiOAuthorize xiaomiOAuthorize = new XiaomiOAuthorize();
    // The client ID is parsed as a long, so a non-numeric ID throws NumberFormatException before
    // any flow starts.
    future = xiaomiOAuthorize.setAppId(Long.parseLong(ApiCredentials.getAppOAuthClientId()))
        .setUseSystemAccountLogin(true)
        .setRedirectUrl(ApiCredentials.getAppOAuthRedirectUrl())
        .setNoMiui(true)
        .setScope(SCOPES)
        .setSkipConfirm(skipConfirm)
        .startGetOAuthCode(context);
    try {
      ret = future.getResult();
    } catch (OperationCanceledException e) {
      throw AuthException.create(-100000005,
          "requestAccessToken user cancel = " + e);
    } catch (Exception e) {
      throw AuthException.create(-100000003,
          "requestAccessToken failed get code exception = " + e);
    }
    if (ret == null) {
      throw AuthException.create(-100000003,
          "requestAccessToken empty result");
    }
    if (ret.hasError()) {
      throw AuthException.create(-100000003,
          "requestAccessToken errorCode : " + ret.getErrorCode() + ", errorMessage : " + ret
              .getErrorMessage());
    }
    if (TextUtils.isEmpty(ret.getCode())) {
      // The errorCode text is left blank because the SDK reported no error, only a missing code.
      throw AuthException.create(-100000003,
          "requestAccessToken errorCode : , errorMessage : " + ret
              .getErrorMessage());
    }
    return requestTokenInfoByCode(ret.getCode());
  }

  /**
   * Calls /user/profile signed with the token's access token and MAC key. An exception from the
   * future is only logged, so it ends up at the empty-result check with code -100000004.
   */
  public static AccountInfo2 requestAccountInfo(
      final Context context, final TokenInfo info) throws AuthException {
    final XiaomiOAuthFuture<String> future = new XiaomiOAuthorize()
        .callOpenApi(context,
            Long.parseLong(ApiCredentials.getAppOAuthClientId()),
            "/user/profile",
            info.accessToken(),
            info.macKey(),
            info.macAlgorithm());
    String result = null;
    try {
      result = future.getResult();
    } catch (Exception e) {
      Logger2.logError(TAG, e.toString());
    }
    if (StringUtils.isEmpty(result)) {
      throw AuthException.create(-100000004,
          "[GetUserInfo] return empty result");
    }

    try {
      final JSONObject resultObject = new JSONObject(result);
      // getString throws JSONException for a missing key, which the catch below turns into
      // -100000004. A missing result, data, nickname, userId or icon key therefore fails the whole
      // lookup.
      final String resultCode = resultObject.getString("result");
      if (!StringUtils.equals("ok", resultCode)) {
        throw AuthException.create(-100000004,
            "[GetUserInfo] resultCode not equal ok, result :" + result);
      }

      final String dataStr = resultObject.getString("data");
      if (StringUtils.isEmpty(dataStr)) {
        throw AuthException.create(-100000004,
            "[GetUserInfo] empty data filed");
      }

      final JSONObject dataObject = new JSONObject(dataStr);
      final String nickName = dataObject.getString("miliaoNick");
      final String id = dataObject.getString("userId");
      String icon = dataObject.getString("miliaoIcon_120");
      // The fallback applies only when miliaoIcon_120 is present but empty; if that key is absent,
      // getString has already thrown.
      if (TextUtils.isEmpty(icon)) {
        icon = dataObject.getString("miliaoIcon");
      }

      return AccountInfo2.create(nickName, id, icon, info);
    } catch (JSONException e) {
      throw AuthException.create(-100000004,
          "[GetUserInfo] parse json failed, reason : " + e.getMessage() + ", data " + result);
    }
  }

  /**
   * Uses the same endpoint with grant_type=refresh_token. lastRefreshTime only goes into the log
   * and the analytics event.
   */
  public static TokenInfo requestRefreshTokenInfo(
      final String oldRefreshToken, long lastRefreshTime) throws AuthException {
    Logger2.logDebug(TAG,
        "requestRefreshTokenInfo : lastRefreshTime = " + lastRefreshTime);
    final String startUrl = AccountUtils.encodeUrl(ApiCredentials.getAppOAuthRedirectUrl());
    String url = "https://account.example/oauth2/auth/token";
    final String params = String.format(
        "pt=%s&grant_type=refresh_token&client_id=%s&client_secret=%s&redirect_uri=%s&refresh_token=%s",
        "0",
        ApiCredentials.getAppOAuthClientId(),
        ApiCredentials.getAppOAuthClientSerect(),
        startUrl,
        oldRefreshToken);
    final String result = HttpClient.requestFromNetwork(url, null, params, "GET");
    if (TextUtils.isEmpty(result)) {
      // An empty response is also reported to analytics as {"timestamp":…,
      // "last_refresh_time":"<value>"}, and it uses -100002002, a code distinct from the
      // parse-error code.
      AnalyticsTracker.INSTANCE.trackUnlikelyEvent("EVENT_KEY_REFRESH_TOKEN_FAILED_EMPTY_RESULT",
          buildJsonParams("last_refresh_time", Long.toString(lastRefreshTime)));
      throw AuthException.create(-100002002,
          "[RefreshToken failed] empty network result: request data ： ");
    }
    final JSONObject jsonObject = AccountUtils.parseJson(result);
    if (jsonObject == null) {
      throw AuthException.create(-100000002,
          "[RefreshToken failed] json parse error");
    }

    int errorCode = jsonObject.optInt("error", 0/* 0 is success*/);
    if (errorCode != 0) {
      // Errors 96008 and 96009 map to -100002003 so callers can tell them apart; any other nonzero
      // error maps to -100002001.
      switch (errorCode) {
        case 96008:
        case 96009:
          throw AuthException.create(-100002003,
              "[RefreshToken failed] errorCode: " + errorCode);
        default:
          throw AuthException.create(-100002001,
              "[RefreshToken failed] errorCode: " + errorCode);
      }
    }
    return AccountUtils.parseTokenInfo(jsonObject);
  }

}
