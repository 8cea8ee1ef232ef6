package com.xiaomi.xiaoailite.application.update2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoaiupdate.UpdateHelper;
import com.xiaomi.xiaoailite.application.service.VAJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * On the app's start the resource updater asks the update server which files are newer and
 * fetches the app's update info; it names a newer app version, the home screen shows the update
 * dialog, "update" downloads the package and hands it to the installer. The check is scheduled to repeat
 * and covers every file the app checks one by one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {
    private static final byte[] APK = "PK\u0003\u0004 new version".getBytes(StandardCharsets.ISO_8859_1);
    /** The files the app checks one by one (names as sent, the libraries' with the ABI's suffix). */
    private static final String[] CHECKED_ONE_BY_ONE = {"full_duplex_xiaoailite.json", "liblocal", "libwakeup-engine",
            "lite_offline_res", "ota_app_update_info_xiaoailite.json", "ota_dependency_xiaoailite.json"};
    private final AtomicInteger allFilesChecks = new AtomicInteger();
    private HttpServer server;
    private Application app;
    private AppScreens screens;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] info = ("{\"appVersion\":\"102013000\",\"upgradeMessageVersion\":\"102013000\",\"appUrl\":\"" + base
                + "/apk/xiaoailite-2.13.apk\",\"appSize\":" + APK.length + ",\"forceUpdate\":false,"
                + "\"upgradeMessage\":\"Faster answers\"}").getBytes(StandardCharsets.UTF_8);
        String md5 = hex(MessageDigest.getInstance("MD5").digest(info));
        // The update server (a host): which resource files are newer, the files, and the package.
        server.createContext("/api/appCheckFiles", exchange -> {
            String asked = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (Arrays.stream(CHECKED_ONE_BY_ONE).allMatch(asked::contains)) {
                allFilesChecks.incrementAndGet();
            }
            byte[] body = ("{\"code\":0,\"data\":[{\"fileName\":\"ota_app_update_info_xiaoailite.json\",\"fileVersion\":2,"
                    + "\"url\":\"" + base + "/files/ota_app_update_info_xiaoailite.json\",\"fileMD5\":\"" + md5 + "\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/files/", exchange -> answer(exchange, info));
        server.createContext("/apk/", exchange -> answer(exchange, APK));
        server.start();
        System.setProperty(UpdateHelper.CHECK_URL_PROPERTY, base + "/api/appCheckFiles");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000);
        // The system creates the providers the manifest declares when the app's process starts.
        Robolectric.setupContentProvider(OkDownloadProvider.class, app.getPackageName() + ".com.liulishuo.okdownload");
        screens = new AppScreens();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void tearDown() {
        screens.close();
        System.clearProperty(UpdateHelper.CHECK_URL_PROPERTY);
        server.stop(0);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        screens.startAgreed();
        assertTrue(screens.until(() -> screens.dialog() != null
                && AppScreens.texts(screens.dialog().getWindow().getDecorView()).contains("Faster answers")));
        Dialog dialog = screens.dialog();
        assertTrue(AppScreens.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.main_tab_activity_update_dialog_title)));
        // the resource check repeats as a job the voice service schedules
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(screens.until(() -> jobs.getAllPendingJobs().stream().anyMatch(j -> VAJobService.class.getName().equals(j.getService().getClassName()))));
        // The start checked all files; so does the job when the system runs it.
        assertTrue(screens.until(() -> allFilesChecks.get() > 0));
        int checks = allFilesChecks.get();
        Constructor<?> constructor = Arrays.stream(JobParameters.class.getDeclaredConstructors())
                .filter(c -> c.getParameterCount() > 1).findFirst().get();
        constructor.setAccessible(true);
        JobParameters params = (JobParameters) constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                .map(t -> t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null).toArray());
        ReflectionHelpers.setField(params, "jobId", jobs.getAllPendingJobs().get(0).getId());
        Robolectric.buildService(VAJobService.class).create().get().onStartJob(params);
        assertTrue(screens.until(() -> allFilesChecks.get() > checks));

        screens.click("btn_confirm");
        assertTrue(screens.until(() -> screens.outside.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType()))));
        Intent install = screens.outside.stream().filter(i -> "application/vnd.android.package-archive".equals(i.getType())).findFirst().get();
        assertNotNull(install.getData());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertTrue(Arrays.equals(APK, in.readAllBytes()));
        }
    }
}
