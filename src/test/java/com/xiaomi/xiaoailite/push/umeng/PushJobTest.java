/*
 * Robolectric tests that feed message JSON to SystemPushActivity the way a tapped push does, then
 * check what follows. The suggestion and message helpers build a two-level payload: an outer push
 * message whose extra.msgBody holds a second JSON string, which in turn carries a typed message
 * with one payload object. Suggestion tests open the activity directly through open, then fetch
 * the notification posted under the send time in seconds and inflate its big view to check the
 * rendered text and the tap intent. Page tests go through AppScreens instead and wait until a
 * BrowserActivity is on top.
 */
package com.xiaomi.xiaoailite.push.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.push.PushNotificationReceiver;
import com.xiaomi.xiaoailite.widgets.web.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * A push message opened from the phone maker's push channel reaches SystemPushActivity (the page
 * the manifest registers for it); a suggestion message becomes its notification, a page message opens
 * its page through PushNotificationReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * Send time in milliseconds. The tests expect the notification id to be this value divided by
     * 1000 and cast to int, which gives 1_765_950_000 and still fits in an int.
     */
    private static final long SENT = 1_765_950_000_000L;
    private Application app;
    private NotificationManager notificationManager;
    private AppScreens screens;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialises utilcode with the test application before any app code runs, as the share
        // test's setUp also does.
        com.blankj.utilcode.util.Utils.init(app);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test gets its own AppScreens, and tearDown closes it so that no screen carries over
        // into the next test.
        screens = new AppScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Builds the explicit intent the push channel delivers: SystemPushActivity as the target, with
     * the whole outer message serialised into the body extra.
     */
    private Intent pushIntent(JSONObject umengMessage) {
        return new Intent().setClassName(app, SystemPushActivity.class.getName()).putExtra("body", umengMessage.toString());
    }

    /** The push channel's tap: SystemPushActivity with the message JSON in "body", as the manifest registers it. */
    private ActivityController<SystemPushActivity> open(JSONObject umengMessage) {
        Intent intent = pushIntent(umengMessage);
        // Exactly one activity must resolve, so the test fails if the manifest entry for
        // SystemPushActivity goes away.
        assertEquals(1, app.getPackageManager().queryIntentActivities(intent, 0).size());
        ActivityController<SystemPushActivity> controller = Robolectric.buildActivity(SystemPushActivity.class, intent).create();
        // Runs the work that create posted to the main looper, so the notification, or the finish
        // it leads to, exists before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * msgBody is stored as a plain string inside extra, so callers pass JSON that is already
     * serialised, or broken text as in the malformed test.
     */
    private static JSONObject suggestion(String msgBody) throws Exception {
        return new JSONObject().put("msg_id", "u1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "Class soon").put("ticker", "Maths at 08:00").put("text", "Maths"))
                .put("extra", new JSONObject().put("msgBody", msgBody));
    }

    /**
     * The type chooses the card kind, the payload is a one-element array holding the card object,
     * and msgSendTimestamp feeds the notification id.
     */
    private static JSONObject message(String type, JSONObject payload) throws Exception {
        return new JSONObject().put("msgId", "m1").put("msgType", type).put("msgSendTimestamp", SENT)
                .put("msgExpirationSecond", 3600).put("payload", new JSONArray().put(payload));
    }

    /**
     * Depth-first search that returns the first WebView found under view, or null when the tree
     * holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void courseReminderBecomesItsNotification() throws Exception {
        // Name, location and teacher are expected back joined by " | " in tv_course_detail, and
        // startDateTime alone in tv_start_time.
        JSONObject course = new JSONObject().put("name", "Maths").put("startDateTime", "08:00").put("endDateTime", "09:40")
                .put("location", "Room 101").put("teacher", "Ms Li");
        // Of the two buttons, only the first one's text is checked. The tap intent carries the
        // cardButton URL, not the value of the NONE button.
        JSONObject card = new JSONObject().put("courses", new JSONArray().put(course))
                .put("buttons", new JSONArray()
                        .put(new JSONObject().put("action", "SET_MUTE").put("text", "Mute"))
                        .put(new JSONObject().put("action", "NONE").put("text", app.getString(R.string.txt_ai_suggestion_setting_course_button_text))
                                .put("value", "https://course.example/week")))
                .put("cardButton", new JSONObject().put("type", "URL").put("value", "https://course.example/today"));
        ActivityController<SystemPushActivity> page = open(suggestion(message("COURSE_SCHEDULER_REMINDER",
                new JSONObject().put("courseCard", card)).toString()));

        // A suggestion needs no screen of its own, so the activity finishes once it has posted.
        assertTrue(page.get().isFinishing());
        // (int) (SENT / 1000) = 1_765_950_000 is the id the notification is looked up by.
        Notification notification = shadowOf(notificationManager).getNotification((int) (SENT / 1000));
        assertEquals("Maths at 08:00", notification.tickerText.toString());
        // Inflates the RemoteViews into a throwaway parent so that the expanded layout's text can
        // be read.
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Class soon", text(big, R.id.iv_title));
        assertEquals("08:00", text(big, R.id.tv_start_time));
        assertEquals("Maths | Room 101 | Ms Li", text(big, R.id.tv_course_detail));
        assertEquals("Mute", text(big, R.id.tv_button1));
        // The content intent is a broadcast whose action and url extra say what a tap opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("push.intent.action.OPEN_OURSE_SCHEDULER", tap.getAction());
        assertEquals("https://course.example/today", tap.getStringExtra("url"));
        assertEquals(app.getPackageName(), tap.getPackage());
        // Resolving the broadcast against the manifest proves that the app's own
        // PushNotificationReceiver takes this action.
        assertEquals(PushNotificationReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(tap, 0).get(0).activityInfo.name);
    }

    @Test
    public void weatherWarningAndSmartHomeRemindersBecomeTheirNotifications() throws Exception {
        JSONObject warning = new JSONObject().put("disasterWarning",
                new JSONObject().put("type", "RAINSTORM").put("level", "ORANGE").put("forecastInfo", "Heavy rain tonight"));
        open(suggestion(message("WEATHER_REMINDER", warning).toString()));
        Notification weather = shadowOf(notificationManager).getNotification((int) (SENT / 1000));
        View big = weather.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Heavy rain tonight", text(big, R.id.tv_disaster_subtitle));
        assertEquals("push.intent.action.OPEN_LAUNCH_APP", shadowOf(weather.contentIntent).getSavedIntent().getAction());

        JSONObject device = new JSONObject().put("deviceName", "Air purifier").put("description", "PM2.5 is high")
                .put("openButton", new JSONObject().put("type", "URL").put("value", "https://iot.example/control").put("text", "Turn on")
                        .put("params", new JSONObject().put("control_data", "{\"on\":true}").put("method", "POST")));
        // The pkgName of the INTENT-type cardButton is expected back as the targetPkg extra of the
        // tap intent.
        JSONObject iot = new JSONObject().put("iotCard", new JSONObject().put("title", "Home").put("devices", new JSONArray().put(device))
                .put("cardButton", new JSONObject().put("type", "INTENT").put("value", "intent://home#Intent;end")
                        .put("params", new JSONObject().put("pkgName", "com.smarthome.example"))));
        // Removes the weather notification so that only the second message's notification remains.
        notificationManager.cancelAll();
        // A send time one minute later gives id 1_765_950_060 instead of 1_765_950_000, so the two
        // notifications never share an id.
        JSONObject iotMessage = message("IOT_REMINDER", iot).put("msgSendTimestamp", SENT + 60_000);
        open(suggestion(iotMessage.toString()));
        Notification iotNotification = shadowOf(notificationManager).getNotification((int) ((SENT + 60_000) / 1000));
        Intent open = shadowOf(iotNotification.contentIntent).getSavedIntent();
        assertEquals("push.intent.action.GO_TO_MI_JIA", open.getAction());
        assertEquals("com.smarthome.example", open.getStringExtra("targetPkg"));
    }

    @Test
    public void malformedOrUnknownSuggestionGivesNoNotification() throws Exception {
        // Three inputs that must each be dropped without a notification: a course card with no
        // courses or buttons, an unknown message type, and a msgBody that is not JSON.
        open(suggestion(message("COURSE_SCHEDULER_REMINDER", new JSONObject().put("courseCard", new JSONObject())).toString()));
        open(suggestion(message("LOTTERY_REMINDER", new JSONObject()).toString()));
        open(suggestion("{not json"));
        // None of the three opens may throw, and none of them posts anything.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    /**
     * after_open set to go_url together with a url makes this a page message; it has no extra, so
     * there is no inner msgBody.
     */
    private JSONObject pageMessage() throws Exception {
        return new JSONObject().put("msg_id", "u2").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "New skill").put("after_open", "go_url").put("url", "https://page.example/skill"));
    }

    @Test
    public void pageMessageOpensItsPageOverTheHomeScreen() throws Exception {
        // Brings the app up first, so the page opens over a running home screen.
        screens.startAgreed();
        screens.start(pushIntent(pageMessage()));

        // Waits, because the browser only appears after the push activity has handed the message
        // on.
        assertTrue(screens.until(() -> screens.top() instanceof BrowserActivity));
        assertEquals("https://page.example/skill", shadowOf(webView(screens.top().getWindow().getDecorView())).getLastLoadedUrl());
        // the only notification is the started voice service's own
        assertTrue(shadowOf(notificationManager).getAllNotifications().stream().noneMatch(n -> "ai_suggestion".equals(n.getChannelId())));
    }

    /** With the app's screens closed, a tapped page message starts the app and opens its page; one whose body is no message starts the app at its home screen. */
    @Test
    public void tapWithTheAppNotRunningOrUnreadableStartsTheApp() throws Exception {
        screens.startAgreed();
        // Closes the screens that the start opened, so the tap below finds the app with no screen
        // open.
        screens.close();

        screens.start(pushIntent(pageMessage()));
        assertTrue(screens.until(() -> screens.top() instanceof BrowserActivity));
        assertEquals("https://page.example/skill", shadowOf(webView(screens.top().getWindow().getDecorView())).getLastLoadedUrl());
        screens.close();

        // A body that is not JSON still has to start the app, and the test waits until the home
        // screen shows.
        screens.start(new Intent().setClassName(app, SystemPushActivity.class.getName()).putExtra("body", "{not json"));
        assertTrue(screens.until(screens::homeShown));
    }
}
