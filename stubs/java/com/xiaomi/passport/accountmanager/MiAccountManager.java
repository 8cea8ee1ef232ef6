// Stand-in for the passport SDK's account manager. The signed-in account lives in Android's
// AccountManager (type "com.xiaomi"); its service tokens are derived from its pass token by the
// sign-in stand-in (XMPassport); adding an account opens the stand-in sign-in page.
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.ui.internal.SignInActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MiAccountManager {
    public static final String ACCOUNT_TYPE = "com.xiaomi";
    private static final String WEB_LOGIN_PREFIX = "weblogin:";

    private final AccountManager accountManager;

    private MiAccountManager(Context context) {
        this.accountManager = AccountManager.get(context);
    }

    public static MiAccountManager get(Context context) {
        XMPassportSettings.ensureApplicationContext(context);
        return new MiAccountManager(context.getApplicationContext());
    }

    /** Accounts of this stand-in are always kept in this app's AccountManager, so there is nothing to switch. */
    public void setUseLocal() {
    }

    public Account getXiaomiAccount() {
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    public ServiceTokenFuture getServiceToken(Context context, String sid) {
        Account account = getXiaomiAccount();
        if (account == null) {
            return new ServiceTokenFuture(new ServiceTokenResult(sid, null, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT, null, null, null, null));
        }
        String userId = account.name;
        String token = XMPassport.serviceTokenOf(accountManager.getPassword(account), sid, generation(account, sid));
        if (sid.startsWith(WEB_LOGIN_PREFIX)) {
            token = Uri.parse(sid.substring(WEB_LOGIN_PREFIX.length())).buildUpon().appendQueryParameter("serviceToken", token).build().toString();
        }
        return new ServiceTokenFuture(new ServiceTokenResult(sid, token, ServiceTokenResult.ErrorCode.ERROR_NONE, userId,
                XMPassport.digest("cuid", userId).substring(0, 24), XMPassport.digest("slh", token).substring(0, 16),
                XMPassport.digest("ph", token).substring(0, 16)));
    }

    /** The next token asked for the same service is a new one. */
    public void invalidateServiceToken(Context context, ServiceTokenResult result) {
        Account account = getXiaomiAccount();
        if (account != null && result != null && result.sid != null) {
            accountManager.setUserData(account, "gen:" + result.sid, String.valueOf(generation(account, result.sid) + 1));
        }
    }

    private int generation(Account account, String sid) {
        String value = accountManager.getUserData(account, "gen:" + sid);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Opens the sign-in page; the callback gets KEY_BOOLEAN_RESULT, or an error code (cancelled, bad credentials). */
    public AccountManagerFuture<Bundle> addAccount(String accountType, String sid, String[] features, Bundle options,
                                                   Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        final Result<Bundle> future = new Result<>(callback, handler);
        SignInActivity.request(activity, sid, (code, data) -> {
            Bundle bundle = new Bundle();
            if (code == SignInActivity.RESULT_SIGNED_IN) {
                bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, data.getString(SignInActivity.EXTRA_USER_ID));
                bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
            } else if (code == SignInActivity.RESULT_FAILED) {
                bundle.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
                bundle.putString(AccountManager.KEY_ERROR_MESSAGE, data.getString(SignInActivity.EXTRA_MESSAGE));
            } else {
                bundle.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_CANCELED);
            }
            future.set(bundle);
        });
        return future;
    }

    public AccountManagerFuture<Boolean> removeXiaomiAccount(AccountManagerCallback<Boolean> callback, Handler handler) {
        Result<Boolean> future = new Result<>(callback, handler);
        Account account = getXiaomiAccount();
        future.set(account != null && accountManager.removeAccountExplicitly(account));
        return future;
    }

    private static final class Result<V> implements AccountManagerFuture<V> {
        private final CountDownLatch done = new CountDownLatch(1);
        private final AccountManagerCallback<V> callback;
        private final Handler handler;
        private V value;

        Result(AccountManagerCallback<V> callback, Handler handler) {
            this.callback = callback;
            this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        }

        void set(V v) {
            value = v;
            done.countDown();
            if (callback != null) {
                handler.post(() -> callback.run(this));
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public V getResult() throws OperationCanceledException {
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return value;
        }

        @Override
        public V getResult(long timeout, TimeUnit unit) throws OperationCanceledException {
            try {
                if (!done.await(timeout, unit)) {
                    throw new OperationCanceledException("timed out");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return value;
        }
    }
}
