/*
 * Robolectric tests of the privacy screens reached from PersonalInfoActivity. A loopback
 * HttpServer answers every request under the privacy-information path with status code 200 and
 * logs each request in `deletions` as "METHOD path device=<header>". Its address goes out through
 * a system property that tearDown clears, along with closing the screens and stopping the server.
 * openWithdraw walks centre → permission management → the last row, and both withdraw tests use
 * it. Those tests plant their own files first, so they can check that withdrawing wipes app data
 * and that cancelling keeps it.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.click;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.idle;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.launch;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.presenter.info.PersonalApp;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.presenter.userinfo.UserInfoCollectListActivity;
import com.xiaomi.xiaoailite.presenter.userinfo.UserInfoCollectListDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Permissions, withdrawing consent, deleting the account, the policies and the collected-information list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class PrivacyJobTest {
    private HttpServer server;
    /**
     * Filled by the server's handler. The withdraw test expects exactly one entry, and the cancel
     * test expects none.
     */
    private final List<String> deletions = new ArrayList<>();

    @After
    public void tearDown() {
        PersonalApp.closeScreens();
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("xiaoailite.example.server");
    }

    /** The privacy portal (a host): a visitor's data deletion is answered with code 200. */
    private void startPortal() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // HttpServer contexts match by path prefix, so every request below this path lands here.
        server.createContext("/api/user/privacy/information/", exchange -> {
            // Headers.getFirst returns null for a missing header, so such a request is logged
            // ending in "device=null".
            deletions.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " device=" + exchange.getRequestHeaders().getFirst("device-id"));
            byte[] body = "{\"status\":{\"code\":200}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("xiaoailite.example.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static DeleteServiceActivity openWithdraw(VAApplication app) {
        PersonalInfoActivity centre = launch(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        click(centre, R.id.tv_permission_management);
        PermissionManagementActivity permissions = launch(PermissionManagementActivity.class, nextStarted(centre));
        RecyclerView rows = permissions.findViewById(R.id.rv_permission_list);
        // Measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition returns null.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        // The seven permissions, each with its state, then "withdraw consent".
        assertEquals(8, rows.getAdapter().getItemCount());
        // Row 3 is the microphone. It reads "not granted" because no test in this class grants
        // RECORD_AUDIO.
        TextView micState = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_current_setting);
        assertEquals(app.getString(R.string.permission_management_not_granted), micState.getText().toString());
        // Row 7 is the eighth and last row, "withdraw consent".
        rows.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent withdraw = nextStarted(permissions);
        // The default is true, so this only passes if the extra was actually sent as false, which
        // selects withdraw mode rather than service deletion.
        assertFalse(withdraw.getBooleanExtra("is_delete_service", true));
        return launch(DeleteServiceActivity.class, withdraw);
    }

    /** Withdrawing consent tells the portal, then wipes the app's data and the schedule widget's. */
    @Test
    public void withdrawConsentWipesTheData() throws Exception {
        startPortal();
        VAApplication app = PersonalApp.startAgreed();
        // commit() writes at once, so probe.xml is on disk before the wipe, and its absence later
        // means the wipe removed it.
        app.getSharedPreferences("probe", 0).edit().putString("kept", "yes").commit();
        File file = new File(app.getFilesDir(), "probe.txt");
        // createNewFile returns true only if the file did not exist, so the later check on the
        // file means something.
        assertTrue(file.createNewFile());

        DeleteServiceActivity screen = openWithdraw(app);
        // data_button brings up the declaration before any request is sent.
        click(screen, R.id.data_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.service_declaration).getVisibility());
        // "Sure" waits for the declaration to be ticked.
        assertFalse(screen.findViewById(R.id.declaration_sure).isClickable());
        click(screen, R.id.declaration_checkbox);
        click(screen, R.id.declaration_sure);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.service_progress).getVisibility());

        // The deletion runs in the background, and the result view shows once it is done.
        PersonalApp.waitFor(() -> screen.findViewById(R.id.service_result).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.service_result).getVisibility());
        assertEquals(1, deletions.size());
        // The entry itself is the failure message, so a mismatch shows what was actually sent.
        assertTrue(deletions.get(0), deletions.get(0).startsWith("DELETE /api/user/privacy/information/visitors/logout device="));
        assertFalse(GuidePrivacyUtils.isPrivacyAgree());
        assertFalse(file.exists());
        assertFalse(new File(app.getDataDir(), "shared_prefs/probe.xml").exists());
        boolean widgetTold = false;
        // Scans every broadcast the app sent; the OR keeps the flag true once any of them is the
        // clear-course action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            widgetTold |= "course.appwidget.action.ACTION_CLEAR_COURSE_DATA".equals(sent.getAction());
        }
        assertTrue(widgetTold);
    }

    /** Cancelling at the declaration closes the page and keeps everything. */
    @Test
    public void cancelledWithdrawKeepsTheData() throws Exception {
        startPortal();
        VAApplication app = PersonalApp.startAgreed();
        File file = new File(app.getFilesDir(), "probe.txt");
        assertTrue(file.createNewFile());
        DeleteServiceActivity screen = openWithdraw(app);
        click(screen, R.id.data_button);
        // Cancel is pressed without ticking the declaration.
        click(screen, R.id.declaration_cancel);
        assertTrue(screen.isFinishing());
        assertTrue(GuidePrivacyUtils.isPrivacyAgree());
        assertTrue(file.exists());
        // An empty log shows that no deletion request reached the portal.
        assertTrue(deletions.isEmpty());
    }

    /** The data page's link opens the account service's delete-account page, whose script answer signs out. */
    @Test
    public void deleteAccountPage() {
        VAApplication app = PersonalApp.startAgreed();
        // With the extra true, the screen opens in delete-service mode.
        DeleteServiceActivity screen = launch(DeleteServiceActivity.class,
                new Intent(app, DeleteServiceActivity.class).putExtra("is_delete_service", true));
        TextView tip = screen.findViewById(R.id.data_tip_text);
        // The tip is spanned text. Its first ClickableSpan is invoked directly instead of
        // simulating a touch on the link.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) tip.getText())
                .getSpans(0, tip.getText().length(), android.text.style.ClickableSpan.class);
        links[0].onClick(tip);
        Intent next = nextStarted(screen);
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());
        // The data page finishes as it hands over to the delete-account page.
        assertTrue(screen.isFinishing());

        DeleteAccountActivity page = launch(DeleteAccountActivity.class, next);
        WebView web = page.findViewById(R.id.account_webview);
        assertEquals("https://account.example/pass/del", shadowOf(web).getLastLoadedUrl());
        // The activity registers itself as the "unregister" script interface. Calling it with
        // "delAccountSuccess" plays the page's answer, and the app must then be signed out.
        DeleteAccountActivity unregister = (DeleteAccountActivity) shadowOf(web).getJavascriptInterface("unregister");
        unregister.notifyPassportStatus("delAccountSuccess");
        assertFalse(app.isLogin());
    }

    /** The policy screen opens the user agreement and the privacy policy in the browser. */
    @Test
    public void userPolicyOpensThePolicies() {
        VAApplication app = PersonalApp.startAgreed();
        PersonalInfoActivity centre = launch(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        click(centre, R.id.tv_privacy_policy);
        UserPolicyActivity policy = launch(UserPolicyActivity.class, nextStarted(centre));
        click(policy, R.id.tv_privacy_policy);
        Intent browser = nextStarted(policy);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://privacy.vendor.example/app_lite/zh_CN/", browser.getDataString());
    }

    /** The collected-information list comes from the app's data; a kind opens its details, with no counts before sign-in. */
    @Test
    public void collectListAndDetails() {
        VAApplication app = PersonalApp.startAgreed();
        PersonalInfoActivity centre = launch(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        click(centre, R.id.tv_collect_list);
        UserInfoCollectListActivity list = launch(UserInfoCollectListActivity.class, nextStarted(centre));
        RecyclerView kinds = list.findViewById(R.id.collect_list);
        // The list loads asynchronously, so the test waits for rows before laying them out.
        PersonalApp.waitForQuietly(() -> kinds.getAdapter().getItemCount() > 0);
        kinds.measure(1080, 1920);
        kinds.layout(0, 0, 1080, 1920);
        // Three kinds of collected information; row 1 is usage information.
        assertEquals(3, kinds.getAdapter().getItemCount());
        TextView usage = kinds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        assertEquals("用户使用过程信息", usage.getText().toString());
        usage.performClick();
        // Read from the application's shadow because the click lands on a view inside the row.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoCollectListDetailsActivity.class.getName(), next.getComponent().getClassName());

        UserInfoCollectListDetailsActivity details = launch(UserInfoCollectListDetailsActivity.class, next);
        RecyclerView items = details.findViewById(R.id.collect_list_details);
        items.measure(1080, 1920);
        items.layout(0, 0, 1080, 1920);
        // Five items for the usage kind. Row 0 is location, showing a count of "0" and the
        // not-supported text while nobody is signed in.
        assertEquals(5, items.getAdapter().getItemCount());
        View gps = items.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("位置信息", ((TextView) gps.findViewById(R.id.details_name)).getText().toString());
        assertEquals("0", ((TextView) gps.findViewById(R.id.details_num_content)).getText().toString());
        assertEquals(app.getString(R.string.collect_no_support),
                ((TextView) gps.findViewById(R.id.details_content_content)).getText().toString());
    }
}
