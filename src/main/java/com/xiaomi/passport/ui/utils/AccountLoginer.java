/*
 * Signs a user in through an auth provider or a verified phone number, and reports success only
 * after the account is written to the system account manager. The provider path relies on the
 * provider's own asynchronous result. The phone login and phone registration paths build request
 * params, run the network call on a shared pool of three threads, and deliver the outcome through
 * a SimpleFutureTask callback. runningTask allows one phone task per instance at a time: it is set
 * on submission and cleared when the callback finishes or cancel is called. Both phone paths
 * invalidate the phone certification after the request, whatever its outcome.
 */
package com.xiaomi.passport.ui.utils;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.ReachLimitException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.PassportUserEnvironment;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.internal.AuthCredential;
import com.xiaomi.passport.ui.internal.AuthProvider;
import com.xiaomi.passport.uicontroller.SimpleFutureTask;
import com.xiaomi.passport.utils.AuthenticatorUtil;
import com.xiaomi.phonenum.procedure.AccountPhoneNumberManagerFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountLoginer {
    public interface LoginSuccessHandler {
        void onLoginSuccess(final AccountInfo accountInfo);
    }

    public interface LoginFailedHandler {
        void onLoginFailed(final Throwable tr);
    }

    /**
     * Static, so it is shared by every instance: at most three phone requests run at once across
     * all loginers, and further ones wait in the pool's queue.
     */
    private static final ExecutorService workerExecutor = Executors.newFixedThreadPool(3);
    private final Context appContext;
    /**
     * Non-null while a phone task is in flight, and then login and registerAndLogin throw
     * IllegalStateException. The provider login never sets it.
     */
    private SimpleFutureTask<AccountInfo> runningTask;

    /**
     * Called from each phone callback's finally block, so a new phone request can start after any
     * outcome.
     */
    private void onTaskCompleted() {
        runningTask = null;
    }

    public void cancel() {
        // Reads the field once, so the null check and the cancel act on the same task even if a
        // callback clears the field in between.
        SimpleFutureTask<AccountInfo> task = runningTask;
        if (task != null) {
            // Passing true allows the worker thread to be interrupted if the network call is
            // already running.
            task.cancel(true);
            runningTask = null;
        }
    }

    public AccountLoginer(Activity activity) {
        // Keeps only the application context, so this object does not hold on to the activity.
        appContext = activity.getApplicationContext();
    }

    /**
     * Does not check or set runningTask, so it neither blocks nor is blocked by a phone task, and
     * cancel has no effect on it.
     */
    public void login(AuthProvider provider, AuthCredential authCredential,
                      final LoginSuccessHandler successHandler, final LoginFailedHandler failedHandler) {
        provider.signInAndStoreAccount(appContext, authCredential).get(new Function1<AccountInfo, Unit>() {
            @Override
            public Unit invoke(AccountInfo value) {
                // A successful sign-in still counts as a failure when the account manager update
                // returns false; the caller then gets an IllegalStateException.
                if (AuthenticatorUtil.addOrUpdateAccountManager(appContext, value)) {
                    successHandler.onLoginSuccess(value);
                } else {
                    failedHandler.onLoginFailed(new IllegalStateException("addOrUpdateAccountManager failed"));
                }
                // The Unit return type only needs a value, and null satisfies it.
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable value) {
                failedHandler.onLoginFailed(value);
                return null;
            }
        });
    }

    /**
     * Logs in to service sid with the phone account's hashed number and activator token. Calling
     * this while another phone task is running throws.
     */
    public void login(final String sid, final PhoneAccount phoneAccount, final LoginSuccessHandler successHandler, final LoginFailedHandler failedHandler) {
        if (runningTask != null) {
            throw new IllegalStateException("exists running task");
        }
        final PhoneTicketLoginParams loginParams = new PhoneTicketLoginParams.Builder()
                .serviceId(sid)
                .verifiedActivatorPhone(new ActivatorPhoneInfo.Builder()
                        .phoneHash(phoneAccount.accountCertification.hashedPhoneNumber)
                        .activatorToken(phoneAccount.accountCertification.activatorToken)
                        .build())
                .build();

        SimpleFutureTask.Callback<AccountInfo> callback = new SimpleFutureTask.Callback<AccountInfo>() {
            @Override
            public void call(SimpleFutureTask<AccountInfo> task) {
                try {
                    Throwable clause;
                    try {
                        // get rethrows a worker failure wrapped in ExecutionException. The catch
                        // below unwraps it, so the failed handler receives the original cause, for
                        // example an IOException.
                        AccountInfo info = task.get();
                        if (AuthenticatorUtil.addOrUpdateAccountManager(appContext, info)) {
                            successHandler.onLoginSuccess(info);
                        } else {
                            failedHandler.onLoginFailed(new IllegalStateException("addOrUpdateAccountManager failed"));
                        }
                        // Skips the failure report below; the finally block still runs.
                        return;
                    } catch (InterruptedException | CancellationException e) {
                        // Interruption and cancellation are passed to the handler unchanged,
                        // because they carry no wrapped cause.
                        clause = e;
                    } catch (ExecutionException e) {
                        clause = e.getCause();
                    }
                    failedHandler.onLoginFailed(clause);
                } finally {
                    // Runs on every exit, even when a handler throws, so runningTask is always
                    // released for the next request.
                    onTaskCompleted();
                }
            }
        };

        Callable<AccountInfo> worker = new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws InvalidUserNameException, NeedNotificationException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException, IOException {
                // Starts from the prebuilt params and replaces them only when environment factors
                // must be added.
                PhoneTicketLoginParams params = loginParams;
                // Attach the environment factors when the params do not carry them yet.
                if (loginParams.hashedEnvFactors == null) {
                    // copyFrom builds a new params object, so the captured loginParams stays
                    // unchanged. Because this runs inside call, collecting the environment info
                    // happens on the worker thread.
                    params = PhoneTicketLoginParams.copyFrom(loginParams)
                            .hashedEnvFactors(PassportUserEnvironment.Holder.getInstance().getEnvInfoArray(XMPassportSettings.getApplicationContext()))
                            .build();
                }
                try {
                    // Any exception thrown here reaches the callback wrapped in
                    // ExecutionException.
                    return XMPassport.loginByPhone(params);
                } finally {
                    // Invalidate the phone certification whether or not the request succeeded.
                    AccountPhoneNumberManagerFactory.createProperManager(appContext).invalidateAccountCertification(appContext, sid,
                            phoneAccount.accountCertification);
                }
            }
        };

        // The field is assigned before submit, so a second call made right after this one already
        // sees a running task.
        SimpleFutureTask<AccountInfo> task = runningTask = new SimpleFutureTask<>(worker, callback);
        workerExecutor.submit(task);
    }

    /**
     * Registers a new account for service sid with the phone's hashed number and activator token,
     * then treats the returned account as signed in. Like login, it throws if a phone task is
     * already running.
     */
    public void registerAndLogin(final String sid, final PhoneAccount phoneAccount, final LoginSuccessHandler successHandler, final LoginFailedHandler failedHandler) {
        if (runningTask != null) {
            throw new IllegalStateException("exists running task");
        }
        final PhoneTokenRegisterParams registerParams = new PhoneTokenRegisterParams.Builder()
                .serviceId(sid)
                .phoneHashActivatorToken(new ActivatorPhoneInfo.Builder()
                        .phoneHash(phoneAccount.accountCertification.hashedPhoneNumber)
                        .activatorToken(phoneAccount.accountCertification.activatorToken)
                        .build())
                .build();

        SimpleFutureTask.Callback<AccountInfo> callback = new SimpleFutureTask.Callback<AccountInfo>() {
            @Override
            public void call(SimpleFutureTask<AccountInfo> task) {
                try {
                    Throwable clause;
                    try {
                        AccountInfo info = task.get();
                        // The same account manager step as phone login: registration succeeds only
                        // when the new account is stored.
                        if (AuthenticatorUtil.addOrUpdateAccountManager(appContext, info)) {
                            successHandler.onLoginSuccess(info);
                        } else {
                            failedHandler.onLoginFailed(new IllegalStateException("addOrUpdateAccountManager failed"));
                        }
                        return;
                    } catch (InterruptedException | CancellationException e) {
                        clause = e;
                    } catch (ExecutionException e) {
                        // Unwraps the worker's exception, for example ReachLimitException or
                        // TokenExpiredException, before it is passed to the handler.
                        clause = e.getCause();
                    }
                    failedHandler.onLoginFailed(clause);
                } finally {
                    onTaskCompleted();
                }
            }
        };

        Callable<AccountInfo> worker = new Callable<AccountInfo>() {
            @Override
            public AccountInfo call() throws InvalidParameterException, ReachLimitException, TokenExpiredException, UserRestrictedException, InvalidResponseException, IOException {
                try {
                    // Unlike phone login, no environment factors are added here; the params go out
                    // as built.
                    return XMPassport.regByPhoneWithToken(registerParams);
                } finally {
                    // Invalidate the phone certification whether or not the request succeeded.
                    AccountPhoneNumberManagerFactory.createProperManager(appContext).invalidateAccountCertification(appContext, sid,
                            phoneAccount.accountCertification);
                }
            }
        };

        // As in login, the task is stored before submission so cancel can reach it at once.
        SimpleFutureTask<AccountInfo> task = runningTask = new SimpleFutureTask<>(worker, callback);
        workerExecutor.submit(task);
    }
}
