/*
 * Drives the app's start under Robolectric from system properties and reports what ends up on
 * screen. start() sets up the optional headset and apps through headset() and apps(), builds the
 * first Intent with startIntent(), and hands it to one AppScreens. It then replays the start.click
 * entries against that same AppScreens and lets four seconds pass. Afterwards it prints the top
 * activity's texts, any dialog, the other windows, the posted notifications and some phone and
 * player state. Last, it draws the top screen, the dialog and the other windows into one PNG. The
 * static map field is set only by apps() and read near the end of start().
 */
package com.xiaomi.xiaoailite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.autonavi.minimap.VoiceService;
import com.xiaomi.ai.android.core.StandInNavigation;
import com.xiaomi.ai.android.core.StandInScreens;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;
import com.xiaomi.xiaoailite.ai.thirdparty.a.MapApp;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.deviceservice.DeviceServiceServer;
import standin.qqmusic.QQMusicService;
import standin.ximalaya.XimalayaService;

/**
 * The start command (README "Start"): Robolectric builds the Application the manifest names and
 * the app runs as on a device: the launcher activity starts (or the component given, as
 * {@code am start -n} does, with an optional action, data and string extras), the views named in
 * start.click (by id name, or by the text they show) are tapped in turn as they show (long:view
 * presses it long; view=text types the text into that field; key:BACK presses the phone's key),
 * then the texts on screen (and of the windows over it, and the posted notifications) are printed
 * and the screen is written as a PNG (start.png, default target/start/screen.png). With
 * start.headset=VIDPID (e.g. 2717501A) the phone has one stand-in headset of that model, paired and
 * connected, and the device-service server's stand-in runs.
 * Not a test: it runs only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = ShadowOwnServices.class)
public class AppStart {
    /** The stand-in map app, when start.apps installs it. */
    private static VoiceService map;

    @Test
    public void start() throws Exception {
        // RuntimeEnvironment.getApplication() returns the Application Robolectric already built
        // from the manifest, since @Config names none, so the printed class shows which one the
        // manifest chose.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        String model = System.getProperty("start.headset", "");
        // An empty start.headset, the default, skips the headset setup entirely.
        if (!model.isEmpty()) {
            headset(model);
        }
        // apps() runs even when start.apps is unset: splitting an empty string gives one empty
        // name, which matches no app name, so only the camera, places and forecasts are set up.
        apps(app, Arrays.asList(System.getProperty("start.apps", "").split(",")));
        AppScreens screens = new AppScreens();
        Intent intent = startIntent(screens, app);
        System.out.println("Start: " + intent);
        screens.start(intent);
        // Entries are split on commas and trimmed, and run strictly in order.
        for (String entry : System.getProperty("start.click", "").split(",")) {
            if (entry.trim().startsWith("key:")) {
                System.out.println("Key: " + entry.trim().substring(4));
                // The name after key: is appended to KEYCODE_ as written, so key:BACK becomes
                // KEYCODE_BACK and the name must match the constant's spelling and case.
                screens.key(KeyEvent.keyCodeFromString("KEYCODE_" + entry.trim().substring(4)));
                continue;
            }
            boolean hold = entry.trim().startsWith("long:");
            // Strips a leading long: and splits on the first '=' only, so name=a=b types a=b into
            // name, while long:ok gives hold true and the one-element array [ok].
            String[] tap = entry.trim().substring(hold ? 5 : 0).split("=", 2);
            // Skips blank entries, such as the one an unset property or a trailing comma leaves.
            if (tap[0].isEmpty()) {
                continue;
            }
            // Waits through AppScreens for the view to appear; if it never does, the loop stops
            // and later entries are not attempted.
            if (!screens.until(() -> screens.find(tap[0]) != null)) {
                System.out.println("No view " + tap[0] + " shows: the taps stop here");
                break;
            }
            // A view=text entry sets the text directly instead of sending keys; the cast needs the
            // found view to be a TextView, so naming another kind of view throws
            // ClassCastException.
            if (tap.length > 1) {
                System.out.println("Type: " + tap[1] + " into " + tap[0]);
                ((TextView) screens.find(tap[0])).setText(tap[1]);
            } else if (hold) {
                System.out.println("Long press: " + tap[0]);
                screens.find(tap[0]).performLongClick();
                screens.settle();
            } else {
                System.out.println("Tap: " + tap[0]);
                screens.click(tap[0]);
            }
        }
        // Four seconds pass through AppScreens after the last entry, before anything is read.
        screens.pass(Duration.ofSeconds(4));
        for (Intent outside : screens.outside) {
            System.out.println("Handed to another app: " + outside);
        }
        Activity top = screens.top();
        // If every activity has finished, nothing further is printed or drawn and no PNG is
        // written.
        if (top == null) {
            System.out.println("No screen: every activity has finished");
            return;
        }
        System.out.println("Screen: " + top.getClass().getName());
        for (String text : AppScreens.texts(top.getWindow().getDecorView())) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        Dialog dialog = screens.dialog();
        if (dialog != null) {
            System.out.println("Dialog:");
            for (String text : AppScreens.texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text.replace('\n', ' '));
            }
        }
        List<View> overlays = screens.windows();
        // Removing the top screen's and the dialog's decor views leaves only the windows over
        // them, so no text is printed twice; && binds tighter than ||, so the dialog test applies
        // only when a dialog exists.
        overlays.removeIf(window -> window == top.getWindow().getDecorView() || dialog != null && window == dialog.getWindow().getDecorView());
        for (View window : overlays) {
            System.out.println("Window over the screen (" + window.getClass().getSimpleName() + "):");
            for (String text : AppScreens.texts(window)) {
                System.out.println("  " + text.replace('\n', ' '));
            }
        }
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // A custom layout wins, the expanded one over the normal one, and apply(app, null)
            // inflates it so its texts can be read; otherwise the title and text extras are
            // printed, with "null" for a missing one.
            RemoteViews custom = notification.bigContentView != null ? notification.bigContentView : notification.contentView;
            System.out.println("Notification " + posted.getId() + ": " + (custom != null ? AppScreens.texts(custom.apply(app, null))
                    : notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        AudioManager audio = app.getSystemService(AudioManager.class);
        System.out.println("Phone: volume " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                + ", torch " + (shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0") ? "on" : "off"));
        // running() is checked for null before currentSong(), so an uninstalled service or one
        // with no current song prints nothing.
        if (QQMusicService.running() != null && QQMusicService.running().currentSong() != null) {
            QQMusicService qq = QQMusicService.running();
            System.out.println("QQ Music: " + (qq.getState() == QQMusicService.STATE_PLAYING ? "playing " : "paused at ") + qq.currentSong().getTitle());
        }
        if (XimalayaService.running() != null && XimalayaService.running().isPlaying()) {
            System.out.println("Ximalaya: playing");
        }
        // map stays null unless start.apps included map.
        if (map != null && map.isNavigating()) {
            System.out.println("Map app: guiding to " + map.route().getJSONObject("endPoi").getString("poiName"));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(System.getProperty("start.png", "target/start/screen.png"));
        // mkdirs works on the absolute file's parent, so a relative path such as the default still
        // has one; its result is ignored, and a directory that already exists is fine.
        png.getAbsoluteFile().getParentFile().mkdirs();
        View screen = top.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under the 360dp by 720dp xhdpi
        // qualifiers (2x density), a full-screen decor view gives 720 by 1440 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Dims the screen with black at alpha 0x80 of 0xFF, then centres the dialog: a 600 px
            // wide dialog on a 720 px bitmap shifts right by 60.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Overlays are drawn from last to first, each after setMatrix(null) undoes the dialog's
        // centring translation, so the first window in the list ends up on top.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            canvas.setMatrix(null);
            overlays.get(i).draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /**
     * -Dstart.headset=VIDPID: the device-service server's stand-in runs (for the whole start) and the
     * phone has a stand-in headset of that model, paired and playing.
     */
    private static void headset(String model) throws Exception {
        // Only the constructor call matters here; no reference to the server is kept.
        new DeviceServiceServer();
        StandinHeadset headset = StandinHeadset.of(model);
        System.out.println("Headset: " + headset.peer.name + " " + model + " at " + StandinHeadset.EDR);
    }

    /**
     * The phone's back camera with its flash unit (the torch); the voice cloud's places and
     * forecasts (today and the days after) and, with -Dstart.apps=qqmusic,ximalaya,map, those
     * stand-in apps installed with their data, from standin/start_apps.json.
     */
    private static void apps(Application app, List<String> names) throws Exception {
        // Registers a back-facing camera with a flash unit as camera "0" and switches its torch
        // off, so the torch reads as off until something turns it on.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
        app.getSystemService(CameraManager.class).setTorchMode("0", false);
        JSONObject data;
        // The JSON comes from the test classpath; if the resource is missing, in is null and
        // readAllBytes throws NullPointerException.
        try (InputStream in = AppStart.class.getResourceAsStream("/standin/start_apps.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Each places row is a name followed by two numbers.
        for (JSONArray place : rows(data, "places")) {
            StandInNavigation.addPlace(place.getString(0), place.getDouble(1), place.getDouble(2));
        }
        for (JSONArray day : rows(data, "forecasts")) {
            // Column 3 is a day offset from today, so 0 gives today's ISO date and 1 tomorrow's,
            // and the forecasts stay current whatever day this runs.
            StandInScreens.forecast(day.getString(0), day.getDouble(1), day.getDouble(2),
                    LocalDate.now().plusDays(day.getInt(3)).toString(), day.getString(4), day.getInt(5), day.getInt(6));
        }
        // contains matches whole, untrimmed names, so "qqmusic, map" with a space misses map.
        if (names.contains("qqmusic")) {
            QQMusicService qq = MusicApps.installQQMusic(app);
            for (JSONArray song : rows(data, "qqmusic")) {
                // Each song row gives four strings and a long; the fifth string argument is always
                // empty and the last flag always false.
                qq.addSong(song.getString(0), song.getString(1), song.getString(2), song.getString(3), "", song.getLong(4), false);
            }
        }
        if (names.contains("ximalaya")) {
            XimalayaService xm = MusicApps.installXimalaya(app);
            for (JSONArray track : rows(data, "ximalaya")) {
                xm.addTrack(track.getString(0), track.getString(1), track.getString(2), "");
            }
        }
        if (names.contains("map")) {
            map = MapApp.install(app);
            // The home and company rows are each a name and two numbers, saved as the map app's
            // two favourites.
            JSONArray home = data.getJSONObject("map").getJSONArray("home");
            JSONArray company = data.getJSONObject("map").getJSONArray("company");
            map.saveFavourite(VoiceService.POI_TYPE_HOME, home.getString(0), home.getDouble(1), home.getDouble(2));
            map.saveFavourite(VoiceService.POI_TYPE_COMPANY, company.getString(0), company.getDouble(1), company.getDouble(2));
        }
    }

    /**
     * getJSONArray throws JSONException when the key is missing or a row is not an array, so each
     * section read must exist; the per-app sections are read only when that app is named.
     */
    private static List<JSONArray> rows(JSONObject data, String name) throws Exception {
        List<JSONArray> rows = new ArrayList<>();
        for (int i = 0; i < data.getJSONArray(name).length(); i++) {
            rows.add(data.getJSONArray(name).getJSONArray(i));
        }
        return rows;
    }

    /** -Dstart.component=pkg/.Class (else the launcher's), -Dstart.action, -Dstart.data, -Dstart.es=key=value;key=value. */
    private static Intent startIntent(AppScreens screens, Application app) {
        String component = System.getProperty("start.component", "");
        // With no component, AppScreens supplies the launcher's intent; unflattenFromString
        // expands pkg/.Class against pkg and returns null for a string without '/'.
        Intent intent = component.isEmpty() ? screens.launcherIntent() : new Intent().setComponent(ComponentName.unflattenFromString(component));
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
            // With an action but no component, the launcher intent becomes an implicit one limited
            // to the app's package and without the launcher category, so it resolves to whichever
            // of the app's activities handles the action.
            if (component.isEmpty()) {
                intent.setComponent(null).setPackage(app.getPackageName()).removeCategory(Intent.CATEGORY_LAUNCHER);
            }
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        for (String extra : System.getProperty("start.es", "").split(";")) {
            int eq = extra.indexOf('=');
            // eq > 0 skips entries without '=' or with an empty key; only the first '=' splits, so
            // a=b=c puts "b=c" under a, and every extra is a string.
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        return intent;
    }
}
