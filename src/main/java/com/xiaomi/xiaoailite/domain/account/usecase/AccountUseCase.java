/*
 * Runs login, token refresh, account-info update and logout. AccountService makes the remote
 * calls, and AccountStorage is the only holder of the current account, which every getter
 * re-reads. The remote flows run in a Single subscribed on ThreadPoolManager's IO pool. Outcomes
 * go out on one PublishSubject with these AccountEvent codes: 1 after login, 2 after logout, 3
 * after a token refresh, 4 after an account update and 5 when login fails.
 */
package com.xiaomi.xiaoailite.domain.account.usecase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.domain.account.error.AuthException;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.PassportUserData;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.domain.account.repository.AccountService;
import com.xiaomi.xiaoailite.domain.account.repository.AccountStorage;
import com.xiaomi.xiaoailite.domain.executor.PostExecutionThread;
import com.xiaomi.xiaoailite.domain.executor.ThreadExecutor;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.domain.usecase.SingleUseCase;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

@SuppressWarnings({
        "AlibabaSwitchStatement", "AlibabaAvoidManuallyCreateThread", "AlibabaAvoidCommentBehindStatement", "FieldCanBeLocal", "SameParameterValue", "AlibabaHttpUrl"
})
public final class AccountUseCase extends ObservableUseCase {
    // Seconds added to a token's lifetime in isTokenExpired, where times are compared in seconds,
    // not milliseconds.
    private static final long EXPIRY_MARGIN_SECONDS = 60;
    private static final String TAG = "AccountUserCase";

    // Shared by every flow. A PublishSubject delivers only events emitted after a listener
    // subscribes, so a late listener must read getAccountInfo for the current state.
    private final PublishSubject<AccountEvent> accountEvents;
    private AccountService service;
    private AccountStorage storage;

    @Inject
    public AccountUseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread, AccountService service, AccountStorage storage) {
        super(threadExecutor, postExecutionThread);
        this.accountEvents = PublishSubject.create();
        this.service = service;
        this.storage = storage;
    }

    // Relies on ActivityUtils.isActivityAlive, so a null or finishing activity ends login with
    // ERROR_CODE_LOGIN_EMPTY_CONTEXT.
    private void ensureActivityAlive(Activity activity) throws AuthException {
        if (!ActivityUtils.isActivityAlive(activity)) {
            throw AuthException.create(AuthException.ERROR_CODE_LOGIN_EMPTY_CONTEXT, "Activity empty or is finishing");
        }
    }

    @SuppressWarnings("NewApi")
    private void doLogin(Activity activity, SingleEmitter<AccountEvent> emitter) {
        try {
            ensureActivityAlive(activity);
            final TokenInfo tokenInfo = service.login(activity);
            if (tokenInfo == null) {
                throw AuthException.create(AuthException.ERROR_CODE_LOGIN_FAILED_GET_TOKEN_FAILED, "login get tokenInfo empty");
            }
            ensureActivityAlive(activity);
            final AccountInfo2 accountInfo = service.requestAccountInfo(activity, tokenInfo);
            if (accountInfo == null) {
                throw AuthException.create(AuthException.ERROR_CODE_GET_ACCOUNT_INFO_FAILED, "[getUserInfo] get empty account info  ");
            }
            storage.cacheAccountInfo(accountInfo);
            final AccountEvent accountEvent = AccountEvent.create(1, accountInfo);
            accountEvents.onNext(accountEvent);
            emitter.onSuccess(accountEvent);
        } catch (Throwable e) {
            Logger2.logDebug(TAG, "login failed : " + e);
            // Event 5 carries whatever storage still holds, which may be an earlier login or null.
            final AccountEvent cancelEvent = AccountEvent.create(5, getAccountInfo());
            emitter.onSuccess(cancelEvent);
            accountEvents.onNext(cancelEvent);
        }
    }

    @SuppressWarnings("NewApi")
    private void doUpdateAccountInfo(Context context, TokenInfo tokenInfo, SingleEmitter<AccountEvent> emitter) {
        try {
            final AccountInfo2 accountInfo = service.requestAccountInfo(context, tokenInfo);
            if (accountInfo == null) {
                throw AuthException.create(AuthException.ERROR_CODE_GET_ACCOUNT_INFO_FAILED, "[getUserInfo] get empty account info  ");
            }
            storage.cacheAccountInfo(accountInfo);
            final AccountEvent accountEvent = AccountEvent.create(4, accountInfo);
            accountEvents.onNext(accountEvent);
        } catch (AuthException e) {
            emitter.tryOnError(e);
        }

    }

    @SuppressWarnings("NewApi")
    private void doRefreshToken(String refreshToken, TokenInfo oldTokenInfo, SingleEmitter<AccountEvent> emitter) {
        try {
            final TokenInfo tokenInfo2 = service.requestRefreshTokenInfo(refreshToken, oldTokenInfo.lastRefreshTime());
            if (tokenInfo2 == null) {
                throw AuthException.create(AuthException.ERROR_CODE_REFRESH_TOKEN_FAILED, "refreshTokenInfo get empty token");
            }
            storage.replaceTokenInfo(tokenInfo2);
            final AccountEvent accountEvent = AccountEvent.create(3, getAccountInfo());
            accountEvents.onNext(accountEvent);
        } catch (AuthException e) {
            emitter.tryOnError(e);
            if (e.errorCode() == AuthException.ERROR_CODE_REFRESH_TOKEN_FAILED_TOKEN_INVALID) {
                logout();
            }
        }
    }

    // The token is expired once lastRefreshTime + expireTime + 60 falls below the current time in
    // seconds. For example, with lastRefreshTime 1000 and expireTime 3600 the bound is 4660: at
    // 4660 the token is still valid, and at 4661 it is expired.
    private static boolean isTokenExpired(TokenInfo tokenInfo) {
        final long expireTime = tokenInfo.expireTime();
        final long lastRefreshTime = tokenInfo.lastRefreshTime();
        final long currentTime = System.currentTimeMillis() / 1000;
        final boolean isExpired = (lastRefreshTime + expireTime + EXPIRY_MARGIN_SECONDS) < currentTime;
        Logger2.logDebug(TAG, "isTokenExpired expireTime: " + expireTime + ",lastRefreshTime : " + lastRefreshTime + ",currentTime: " + currentTime + ", isExpired: " + isExpired);
        return isExpired;

    }

    // Returns the subject itself with no scheduler; the argument is ignored.
    protected Observable<AccountEvent> accountEventStream(Void unused) {
        return accountEvents;
    }

    @Override
    protected Observable buildUseCaseObservable(Object params) {
        return accountEventStream((Void) params);
    }

    // Returns "" when nothing is cached. Otherwise it returns AccountInfo2.getAccessToken, which
    // is also "" when there is no token.
    public String getAccessToken() {
        final AccountInfo2 accountInfo = getAccountInfo();
        return accountInfo == null ? "" : accountInfo.getAccessToken();
    }

    public AccountInfo2 getAccountInfo() {
        return storage.getAccountInfo();
    }

    // Forwards the arguments in order, so url becomes the service's sid and needSid becomes its
    // enableSync.
    public PassportUserData getPassportUserData(Context context, String url, boolean needSid) {
        return service.getPassportUserData(context, url, needSid);
    }

    public TokenInfo getTokenInfo() {
        final AccountInfo2 accountInfo = getAccountInfo();
        return accountInfo == null ? null : accountInfo.getTokenInfo();
    }

    public boolean isLogin() {
        final AccountInfo2 accountInfo = getAccountInfo();
        return accountInfo != null && accountInfo.isLogin();
    }

    public void login(Activity activity) {
        // Uses SingleUseCase's default observer, for callers that only need the published event.
        login(activity, new SingleUseCase.DefaultSingleObserver<>());
    }

    public void login(final Activity activity, SingleObserver<AccountEvent> observer) {
        Logger2.logDebug(TAG, "login");
        // The probe runs only on the main thread. If it fails, the observer gets event 5 and the
        // same event is published.
        if (ThreadUtils.isMainThread()) {
            try {
                // Aborts the login when a WebView cannot be created on this device.
                new WebView(activity);
            } catch (Throwable e) {
                Logger2.logWarn(TAG, "login WebView exception = " + e);
                final AccountEvent cancelEvent = AccountEvent.create(5, getAccountInfo());
                Single.just(cancelEvent).subscribe(observer);
                accountEvents.onNext(cancelEvent);
                return;
            }
        }
        // doLogin runs on the IO pool. Because there is no observeOn, the observer's callbacks
        // also arrive on that pool thread.
        Single.<AccountEvent>create((emitter) -> AccountUseCase.this.doLogin(activity, emitter)).subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO))).subscribe(observer);
    }

    public void logout() {
        // The service signs out first, then storage is cleared, and then event 2 is published with
        // whatever storage returns after removal. This all runs on the calling thread, which is
        // the IO thread when doRefreshToken triggers it.
        Logger2.logDebug(TAG, "logout");
        service.logout(Utils.getApp());
        storage.removeAccountInfo();
        accountEvents.onNext(AccountEvent.create(2, getAccountInfo()));
    }

    public void refreshToken(boolean needCheckExpired) {
        // Returns early when there is no cached token or the refresh token is empty. When
        // needCheckExpired is true it also waits until isTokenExpired; false forces the refresh.
        // The outcome arrives only as event 3 or a logged error.
        Logger2.logDebug(TAG, "refreshToken checkExpired = " + needCheckExpired);
        final TokenInfo oldTokenInfo = getTokenInfo();
        if (oldTokenInfo == null) {
            return;
        }
        final String refreshToken = oldTokenInfo.refreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }
        if (needCheckExpired && !isTokenExpired(oldTokenInfo)) {
            return;
        }
        final Single<AccountEvent> accountEventSingle = Single.create((emitter) -> AccountUseCase.this.doRefreshToken(refreshToken, oldTokenInfo, emitter));
        accountEventSingle.subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO))).subscribe(new SingleUseCase.DefaultSingleObserver<AccountEvent>() {
            @Override
            public void onError(Throwable e) {
                Logger2.logDebug(TAG, "refreshToken failed : " + e);
            }
        });
    }

    // Events are published on the IO pool; listeners get them on the use case's observe scheduler.
    public io.reactivex.disposables.Disposable registerAccountEvent(io.reactivex.observers.DisposableObserver<AccountEvent> observer) {
        return accountEventStream((Void) null).observeOn(observeScheduler).subscribeWith(observer);
    }

    public void updateAccountInfo(Context context) {
        // Without a cached token it returns before any request. Failures are only logged, and
        // success shows up as event 4.
        Logger2.logDebug(TAG, "updateAccountInfo");

        final TokenInfo tokenInfo = getTokenInfo();

        if (tokenInfo == null) {
            return;
        }
        Single.<AccountEvent>create((emitter) -> AccountUseCase.this.doUpdateAccountInfo(context, tokenInfo, emitter)).subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO))).subscribe(new SingleUseCase.DefaultSingleObserver<AccountEvent>() {
            @Override
            public void onError(Throwable e) {
                Logger2.logDebug(TAG, "updateAccountInfo failed : " + e);
            }
        });
    }
}
