/*
 * Asks the application's account use case to refresh the token when a web page requests it. The
 * request parameters are ignored. The injected accountInfoUserCase field has a Kotlin-style getter
 * and setter but is not read by handleAction.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import javax.inject.Inject;

public final class RefreshTokenPostDataHandler extends PostDataHandler {
  public static final String TAG = "RefreshTokenPostDataHandler";
  
  public static final Companion Companion = new Companion();
  
  @Inject
  public AccountUseCase accountInfoUserCase;
  
  /**
   * Throws UninitializedPropertyAccessException through Intrinsics when the field was never
   * injected or set.
   */
  public final AccountUseCase getAccountInfoUserCase() {
    AccountUseCase userCase = this.accountInfoUserCase;
    if (userCase == null)
      Intrinsics.throwUninitializedPropertyAccessException("accountInfoUserCase");
    return userCase;
  }
  
  @Override
  public String handleAction(WebView webview, JSONObject param) {
    // The use case comes from the application instance, not from the injected field. When the
    // application returns null, nothing happens and the call still returns null.
    VAApplication instance = VAApplication.getInstance();
    AccountUseCase accountUserCase = instance.getAccountUserCase();
    if (accountUserCase != null)
      accountUserCase.refreshToken(true);
    return null;
  }
  
  public final void setAccountInfoUserCase(AccountUseCase userCase) {
    this.accountInfoUserCase = userCase;
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
