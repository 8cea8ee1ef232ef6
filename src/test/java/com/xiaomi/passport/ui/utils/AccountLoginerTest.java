/*
 * Drives sign-in through AccountLoginer and the MiAccountManager sign-in page under Robolectric.
 * It checks that an account and its service tokens are stored on success, and that nothing is
 * stored after a wrong password or a cancelled page. Results come back asynchronously: signIn and
 * byPhone clear a shared outcome reference and pass its setter as both the success and the failure
 * callback. They then poll with waitFor, which runs the main looper between sleeps. Each test
 * tells which callback fired by the outcome's type, either AccountInfo or a specific exception.
 */
package com.xiaomi.passport.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.TokenExpiredException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.data.XMPassportInfo;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.internal.AuthCredential;
import com.xiaomi.passport.ui.internal.AuthProvider;
import com.xiaomi.passport.ui.internal.SignInActivity;
import com.xiaomi.passport.utils.AccountHelper;
import com.xiaomi.phonenum.data.AccountCertification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Sign-in through the first-commit AccountLoginer against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginerTest {
    private Context app;
    private Activity host;
    /**
     * Null means no callback has fired yet, so every helper clears it before it starts a call.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all. It idles the main looper
     * each round so that callbacks posted to it can run, then fails with "timed out" if the
     * condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Object signIn(String name, String password) throws InterruptedException {
        outcome.set(null);
        new AccountLoginer(host).login(new AuthProvider(), new AuthCredential(name, password, "ai-service"),
                outcome::set, outcome::set);
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void signInOnTheSignInPageStoresTheAccountAndItsTokens() throws Exception {
        MiAccountManager accounts = MiAccountManager.get(app);
        assertNull(accounts.getXiaomiAccount());
        // Before any sign-in, a token request reports that there is no account rather than failing
        // in some other way.
        assertEquals(ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT, accounts.getServiceToken(app, "oauth2.0").get().errorCode);

        AtomicReference<AccountManagerFuture<Bundle>> added = new AtomicReference<>();
        // With a host activity, addAccount starts the sign-in page instead of finishing at once;
        // the test takes that intent and builds the page itself.
        accounts.addAccount("com.xiaomi", "ai-service", null, new Bundle(), host, added::set, null);
        Intent page = shadowOf(host).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, page).setup().get();
        ViewGroup form = (ViewGroup) signIn.findViewById(android.R.id.content);
        // The page's form is the first child of the content view, with the name field, the
        // password field and the submit button at children 0, 1 and 2. A change to that order
        // breaks these casts.
        ViewGroup fields = (ViewGroup) form.getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("alice");
        ((EditText) fields.getChildAt(1)).setText("secret");
        fields.getChildAt(2).performClick();
        waitFor(() -> added.get() != null);

        assertTrue(added.get().getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertTrue(signIn.isFinishing());
        assertNotNull(accounts.getXiaomiAccount());
        ServiceTokenResult token = accounts.getServiceToken(app, "oauth2.0").get();
        assertEquals(ServiceTokenResult.ErrorCode.ERROR_NONE, token.errorCode);
        assertEquals(accounts.getXiaomiAccount().name, token.userId);
        // The stored profile for the "passportapi" service carries the user name typed into the
        // form.
        XiaomiUserCoreInfo profile = AccountHelper.getXiaomiUserCoreInfo(XMPassportInfo.build(app, "passportapi"), "passportapi",
                Collections.singletonList(XiaomiUserCoreInfo.Flag.BASE_INFO));
        assertEquals("alice", profile.userName);

        // Once a token is invalidated, the next request must yield a different token, not a cached
        // one.
        accounts.invalidateServiceToken(app, token);
        assertTrue(!token.serviceToken.equals(accounts.getServiceToken(app, "oauth2.0").get().serviceToken));
    }

    @Test
    public void aWrongPasswordFailsAndNobodyIsSignedIn() throws Exception {
        assertTrue(signIn("bob", "right") instanceof AccountInfo);
        // getResult blocks until the removal has finished, so the null check that follows sees its
        // effect.
        MiAccountManager.get(app).removeXiaomiAccount(null, null).getResult();
        assertNull(MiAccountManager.get(app).getXiaomiAccount());

        // A wrong password is reported as InvalidCredentialException and leaves nobody signed in.
        // The right password still succeeds afterwards, so the failed attempt does not block the
        // name.
        assertTrue(signIn("bob", "wrong") instanceof InvalidCredentialException);
        assertNull(MiAccountManager.get(app).getXiaomiAccount());
        assertTrue(signIn("bob", "right") instanceof AccountInfo);
    }

    @Test
    public void cancellingTheSignInPageReportsCancel() {
        AtomicReference<AccountManagerFuture<Bundle>> added = new AtomicReference<>();
        MiAccountManager.get(app).addAccount("com.xiaomi", "ai-service", null, new Bundle(), host, added::set, null);
        // The page is torn down without the form being submitted, which the account manager must
        // report as a cancel.
        Robolectric.buildActivity(SignInActivity.class, shadowOf(host).getNextStartedActivity()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // -1 makes the assertion fail when the future is still pending, instead of letting
        // getResult block.
        assertEquals(AccountManager.ERROR_CODE_CANCELED, added.get().isDone() ? getResult(added.get()).getInt(AccountManager.KEY_ERROR_CODE) : -1);
    }

    /**
     * Rethrows the future's checked exceptions as AssertionError, so the cancel test needs no
     * throws clause.
     */
    private static Bundle getResult(AccountManagerFuture<Bundle> future) {
        try {
            return future.getResult();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * register selects registerAndLogin over login; both report through the same outcome
     * reference.
     */
    private Object byPhone(boolean register, PhoneAccount phone) throws InterruptedException {
        outcome.set(null);
        AccountLoginer loginer = new AccountLoginer(host);
        if (register) {
            loginer.registerAndLogin("ai-service", phone, outcome::set, outcome::set);
        } else {
            loginer.login("ai-service", phone, outcome::set, outcome::set);
        }
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void phoneRegistrationThenLoginEachUseTheirOwnCertification() throws Exception {
        MiAccountManager.get(app);
        PhoneAccount unknown = new PhoneAccount(new AccountCertification("hash-138", "activator-1"), null, null);
        // A certification for a number with no account fails login with InvalidUserNameException.
        // Registering with that same, already used certification then fails with
        // TokenExpiredException.
        assertTrue(byPhone(false, unknown) instanceof InvalidUserNameException);
        assertTrue(byPhone(true, unknown) instanceof TokenExpiredException);

        PhoneAccount fresh = new PhoneAccount(new AccountCertification("hash-138", "activator-2"), null, null);
        // A new certification registers and signs in, but reusing it for login fails with
        // AuthenticationFailureException.
        assertTrue(byPhone(true, fresh) instanceof AccountInfo);
        assertNotNull(MiAccountManager.get(app).getXiaomiAccount());
        assertTrue(byPhone(false, fresh) instanceof AuthenticationFailureException);

        // A third certification that also carries a user name signs in through login.
        PhoneAccount again = new PhoneAccount(new AccountCertification("hash-138", "activator-3"), "phone-hash-138", null);
        assertTrue(byPhone(false, again) instanceof AccountInfo);
    }
}
