/*
 * Exercises the account use case against a local account server whose address is passed in a
 * system property. setUp performs the app's start-up steps and then builds the use case through
 * its factories. signIn drives a login: the use case starts the sign-in page from a plain
 * activity, the test builds that page from the captured intent, fills in the name and password and
 * presses the button, then polls until the observer receives an event. The tests then check the
 * login state, the access token, a token refresh and logout.
 */
package com.xiaomi.xiaoailite.domain.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xiaomi.passport.ui.internal.SignInActivity;
import com.xiaomi.xiaoailite.data.account.ApiCredentials;
import com.xiaomi.xiaoailite.di.domain.AccountCacheFactory;
import com.xiaomi.xiaoailite.di.domain.AccountRepositoryFactory;
import com.xiaomi.xiaoailite.di.domain.AccountUseCaseFactory;
import com.xiaomi.xiaoailite.di.domain.PostExecutionThreadFactory;
import com.xiaomi.xiaoailite.di.domain.ThreadExecutorFactory;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import standin.account.AccountServer;

/** Signing in through the system account gives the voice cloud's token; signing out clears it; a wrong password fails. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    private final AccountServer accountServer = new AccountServer();
    private Application app;
    private AccountUseCase accounts;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What the app's start does: utilcode, the OAuth client settings, the injected use case.
        com.blankj.utilcode.util.Utils.init(app);
        ApiCredentials.config("1000000000", "YOUR_OAUTH_CLIENT_SECRET", "https://assistant.example/oauth/callback");
        accounts = AccountUseCaseFactory.create(ThreadExecutorFactory.create(), PostExecutionThreadFactory.create(),
                AccountRepositoryFactory.create(), AccountCacheFactory.create()).get();
        // The server address is set after the use case is built but before any login, and tearDown
        // clears it.
        System.setProperty("xiaoailite.example.server", accountServer.start());
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        accountServer.stop();
        System.clearProperty("xiaoailite.example.server");
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds, idling the main looper on each
     * pass so posted work runs. The condition's last result decides, so success on the final pass
     * still counts.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 1000 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", ok);
    }

    /** Login from a page; the user types the name and password on the sign-in page. */
    private AccountEvent signIn(String name, String password) throws InterruptedException {
        AtomicReference<AccountEvent> outcome = new AtomicReference<>();
        accounts.login(page, new SingleObserver<AccountEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(AccountEvent event) {
                outcome.set(event);
            }

            @Override
            public void onError(Throwable e) {
                // Any error fails the test, because a refused sign-in is expected to arrive as an
                // event through onSuccess.
                throw new AssertionError(e);
            }
        });
        Intent[] next = new Intent[1];
        // The one-slot array holds the captured intent, since a lambda can assign into a holder
        // but not into a local.
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        SignInActivity signInPage = Robolectric.buildActivity(SignInActivity.class, next[0]).setup().get();
        // The fields are found by position: the content's first child holds the name field, the
        // password field and the submit button as children 0, 1 and 2, so reordering that layout
        // breaks this helper.
        ViewGroup fields = (ViewGroup) ((ViewGroup) signInPage.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(password);
        fields.getChildAt(2).performClick();
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void signInGivesTheTokenAndSignOutClearsIt() throws Exception {
        assertFalse(accounts.isLogin());
        AccountEvent signedIn = signIn("alice", "secret");
        // Event 1 is what a successful sign-in reports here; the wrong-password test expects 5.
        assertEquals(1, signedIn.event());
        assertTrue(accounts.isLogin());
        assertEquals("alice", accounts.getAccountInfo().userName());
        String token = accounts.getAccessToken();
        assertFalse(token.isEmpty());

        // A renewed token replaces it; the old refresh token is spent.
        accounts.refreshToken(false);
        // The refresh finishes asynchronously, so the test waits until the stored token differs
        // from the one captured before it.
        waitFor(() -> !token.equals(accounts.getAccessToken()));
        assertTrue(accounts.isLogin());

        accounts.logout();
        assertFalse(accounts.isLogin());
        // After logout the token reads as an empty string, not null.
        assertEquals("", accounts.getAccessToken());
    }

    @Test
    public void aWrongPasswordLeavesNobodySignedIn() throws Exception {
        assertEquals(1, signIn("bob", "right").event());
        accounts.logout();
        // The wait makes sure logout has taken effect before the second attempt.
        waitFor(() -> !accounts.isLogin());

        AccountEvent failed = signIn("bob", "wrong");
        assertEquals(5, failed.event());
        assertFalse(accounts.isLogin());
        assertEquals("", accounts.getAccessToken());
    }
}
