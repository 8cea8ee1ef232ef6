/*
 * Runs the course widget against a loopback HTTP server. setUp starts a server that answers every
 * path under /course/ and records each path asked. It points the app at the server through a
 * system property, which tearDown clears before stopping the server. Each test places a widget,
 * polls the "course" preferences store until the fetched data lands there, then builds the
 * widget's RemoteViewsFactory and reads rows by inflating the RemoteViews it returns. The courses
 * field lets a test change the day's answer before the widget fetches.
 */
package com.xiaomi.xiaoailite.application.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The course widget placed on the launcher fetches the day's courses from the course server and
 * lists them by part of the day; the app's clear-data broadcast empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseWidgetJobTest {
    /**
     * Two courses: Maths in section 1 and Art in section 5. Each style is itself a JSON string
     * nested inside the JSON, hence the doubly escaped quotes. With four morning sections, section
     * 5 is the first of the afternoon, which is why Art follows the afternoon header below.
     */
    private static final String COURSES = "{\"courseData\":{\"courseInfos\":["
            + "{\"name\":\"Maths\",\"sections\":[{\"section\":1,\"startTime\":\"08:00\",\"endTime\":\"08:45\"}],"
            + "\"style\":\"{\\\"bg\\\":\\\"#3A7FFF\\\",\\\"text\\\":\\\"#FFFFFF\\\"}\",\"position\":\"Room 101\",\"teacher\":\"Ms Li\"},"
            + "{\"name\":\"Art\",\"sections\":[{\"section\":5,\"startTime\":\"14:00\",\"endTime\":\"14:45\"}],"
            + "\"style\":\"{\\\"bg\\\":\\\"#FF7F3A\\\",\\\"text\\\":\\\"#FFFFFF\\\"}\",\"position\":\"Studio\",\"teacher\":\"Mr Wu\"}]}}";
    /**
     * Four morning, four afternoon and two night sections, giving the three part-of-day headers
     * asserted in the first test.
     */
    private static final String SETTING = "{\"courseSetting\":{\"morningNum\":4,\"afternoonNum\":4,\"nightNum\":2}}";

    private Application app;
    private HttpServer courseServer;
    /**
     * Paths in the order the server received them, written on the server's thread and read by the
     * test after polling.
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * JUnit makes a fresh instance for each test, so a replacement made in one test starts from
     * COURSES again in the next.
     */
    private String courses = COURSES;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        // The course server (a host): the day's courses and the schedule settings.
        courseServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        courseServer.createContext("/course/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            // A request for /course/courseInfoDay gets the current courses, and any other /course/
            // path gets SETTING.
            byte[] body = (path.endsWith("/courseInfoDay") ? courses : SETTING).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        courseServer.start();
        System.setProperty("xiaoailite.example.server", "http://127.0.0.1:" + courseServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared so that a later test never reaches this stopped server.
        System.clearProperty("xiaoailite.example.server");
        courseServer.stop(0);
    }

    private RemoteViewsService.RemoteViewsFactory rows(int widgetId) {
        Intent intent = new Intent(app, CourseWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(CourseWidgetService.class, intent).create().get()
                .onGetViewFactory(intent);
        // onCreate and then onDataSetChanged, in the order a widget host uses, so the rows are
        // loaded before getCount is called.
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    private String text(RemoteViewsService.RemoteViewsFactory factory, int row, int id) {
        // apply inflates the RemoteViews into a real view under a throwaway parent, so the
        // TextView's text can be read.
        View view = factory.getViewAt(row).apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void placedWidgetListsTheDaysCoursesUntilTheAppsDataIsCleared() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(CourseWidgetProvider.class, R.layout.widget_course);
        // The loop stops on stored settings or after 10 s without failing; the assertion on asked
        // then checks that the day's courses were requested.
        long end = System.currentTimeMillis() + 10_000;
        while (MmkvSharedPrefs.getInstance("course").getString("setting").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(asked.contains("/course/courseInfoDay"));

        RemoteViewsService.RemoteViewsFactory factory = rows(widgetId);
        // Morning header, Maths, afternoon header, Art, night header, "no course" row.
        assertEquals(6, factory.getCount());
        assertEquals(app.getString(R.string.alert_timer_query_time_fore_noon), text(factory, 0, R.id.item_time_quantum));
        assertEquals("Maths", text(factory, 1, R.id.item_main_name));
        assertEquals("Art", text(factory, 3, R.id.item_main_name));
        assertEquals(app.getString(R.string.course_no_course_title), text(factory, 5, R.id.item_main_name));

        // Clearing the app's data (DeleteServiceActivity) tells the widget to empty its list.
        app.sendBroadcast(new Intent(CourseWidgetProvider.ACTION_CLEAR_COURSE_DATA).setPackage(app.getPackageName()));
        // The broadcast's receiver runs on the main looper, so the looper is idled before the
        // factory reloads.
        shadowOf(Looper.getMainLooper()).idle();
        factory.onDataSetChanged();
        assertEquals(0, factory.getCount());
    }

    @Test
    public void courseWithNoColourIsStillListed() throws Exception {
        // The course server gives Maths an empty style, so it has no colour.
        courses = COURSES.replace("{\\\"bg\\\":\\\"#3A7FFF\\\",\\\"text\\\":\\\"#FFFFFF\\\"}", "");
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CourseWidgetProvider.class, R.layout.widget_course);
        long end = System.currentTimeMillis() + 10_000;
        // Waits until both the settings and the course data with the empty style are stored, and
        // asserts the deadline inside the loop so the test fails rather than hangs.
        while (!MmkvSharedPrefs.getInstance("course").getString("setting").contains("courseSetting")
                || !MmkvSharedPrefs.getInstance("course").getString("data").contains("\"style\":\"\"")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals("Maths", text(rows(widgetId), 1, R.id.item_main_name));
    }
}
