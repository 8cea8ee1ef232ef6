/*
 * Drives the personal centre end to end under Robolectric. Each test starts the app as after an
 * agreed guide, launches PersonalInfoActivity and acts on it through PersonalApp's click, idle and
 * wait helpers. The first test seeds one history row and follows the account row to the sign-in
 * page. It signs in there against a local account server, then checks where two settings rows lead
 * and how the cache is cleared. The second test checks that clearing with nothing recorded only
 * shows a toast. setUp publishes the server's address before a test body runs, and tearDown undoes
 * it.
 */
package com.xiaomi.xiaoailite.presenter.info;

import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.click;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.idle;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.launch;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.passport.ui.internal.SignInActivity;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.db.DaoManager;
import com.xiaomi.xiaoailite.application.db.HistoryRecord;
import com.xiaomi.xiaoailite.application.db.HistoryRecordDao;
import com.xiaomi.xiaoailite.presenter.activity.ToneSettingActivity;
import com.xiaomi.xiaoailite.presenter.activity.UserPolicyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import standin.account.AccountServer;

/** The personal centre, opened from the home screen's avatar, shows the account (signed in from it), opens the sub-settings and clears the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class PersonalInfoJobTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server.
     */
    private final AccountServer accountServer = new AccountServer();

    @Before
    public void setUp() throws Exception {
        // start() returns the address, which is put in the "xiaoailite.example.server" property in
        // @Before, so it is set before the test body starts the app.
        System.setProperty("xiaoailite.example.server", accountServer.start());
    }

    @After
    public void tearDown() {
        // Closing the screens comes before the sign-out and the server stop, so nothing is left on
        // screen while the state behind it is reset.
        PersonalApp.closeScreens();
        // The app's account cache outlives a test: the account signed in here is signed out.
        VAApplication.getInstance().getAccountUserCase().logout();
        // The server and its property are cleared together, so the next test's setUp sets a fresh
        // address.
        accountServer.stop();
        System.clearProperty("xiaoailite.example.server");
    }

    @Test
    public void showsAccountOpensSettingsAndClearsCache() throws Exception {
        // startAgreed returns only once the history database transfer reports done, so the DAO
        // taken next works on the moved database.
        VAApplication app = PersonalApp.startAgreed();
        HistoryRecordDao history = DaoManager.getInstance().getDaoSession().getHistoryRecordDao();
        // One record makes the cache non-empty, so the later clear must take the count from 1 to 0
        // and show the warning instead of the no-cache toast.
        history.insert(new HistoryRecord(null, new Date(), 1, "{}", "dialog-1"));

        // launch runs the activity through setup to resumed and idles the main looper before the
        // first assertion.
        PersonalInfoActivity screen = launch(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        // Nobody is signed in: the account row invites to sign in.
        assertEquals(app.getString(R.string.personal_info_login_txt),
                ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());

        // The account row leads to the sign-in page.
        click(screen, R.id.v_user_account);
        // A one-element array lets the lambda keep what it polled, since a lambda may only capture
        // effectively final locals. getNextStartedActivity removes the intent it returns, so a
        // second call would not give it again.
        Intent[] signIn = new Intent[1];
        // The sign-in page may be started after background work, so it is polled with waitFor for
        // up to 10 s. If time runs out, signIn[0] stays null and the next line fails.
        PersonalApp.waitFor(() -> (signIn[0] = nextStarted(screen)) != null);
        assertEquals(SignInActivity.class.getName(), signIn[0].getComponent().getClassName());
        // Signed in there, the page shows the account in place.
        SignInActivity signInPage = launch(SignInActivity.class, signIn[0]);
        // The sign-in page's views are reached by position: the first child of the content root is
        // a group whose children 0, 1 and 2 are taken as name, password and submit.
        ViewGroup fields = (ViewGroup) ((ViewGroup) signInPage.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(0)).setText("alice");
        ((EditText) fields.getChildAt(1)).setText("secret");
        // No idle here; the waitFor below moves the looper and clock on until the sign-in result
        // reaches the personal screen.
        fields.getChildAt(2).performClick();
        // The view is taken from the personal screen, not the sign-in page, so the poll checks
        // that the account row updated in place.
        TextView userName = screen.findViewById(R.id.tv_user_name);
        PersonalApp.waitFor(() -> "alice".equals(userName.getText().toString()));
        assertEquals("alice", userName.getText().toString());

        // Each nextStarted call takes one intent off the queue, so every click is checked right
        // after it against its own intent.
        click(screen, R.id.tone_setting);
        assertEquals(ToneSettingActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        click(screen, R.id.tv_privacy_policy);
        assertEquals(UserPolicyActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // Clear cache: the warning is confirmed, the history is gone and the size reads 0M.
        click(screen, R.id.tv_clear_cache);
        // shownDialog fails the test at once if the clear-cache click put no dialog on screen.
        Dialog warning = PersonalApp.shownDialog();
        warning.findViewById(R.id.btn_confirm).performClick();
        // Idling runs what the confirm click posted to the main looper before polling starts.
        idle();
        // Both conditions are polled together: the row count alone could reach 0 before the
        // completion toast is shown.
        PersonalApp.waitFor(() -> history.count() == 0
                && app.getString(R.string.personal_info_clear_cache_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, history.count());
        // The size label is read only after the toast, so it reflects the finished clear.
        assertEquals("0M", ((TextView) screen.findViewById(R.id.tv_cache_size)).getText().toString());
    }

    @Test
    public void emptyCacheOnlyTellsSo() {
        // No history is inserted in this test, so the clear finds nothing to remove.
        VAApplication app = PersonalApp.startAgreed();
        PersonalInfoActivity screen = launch(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        click(screen, R.id.tv_clear_cache);
        assertEquals(app.getString(R.string.personal_info_no_cache), ShadowToast.getTextOfLatestToast());
        // Robolectric starts each test with an empty dialog record, so an empty list means the
        // click showed no warning at all.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
