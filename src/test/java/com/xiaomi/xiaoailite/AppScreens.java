package com.xiaomi.xiaoailite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric, as a device would: starts the activity an
 * intent resolves to through the manifest (aliases to their targets), starts what the app starts in
 * turn (a single-top or single-task one already on top gets the new intent), hands results back
 * to the activity that asked for them, gives the window on top the focus, creates the app's
 * services it starts or binds (binding with ShadowOwnServices installed) and lets time run so the
 * app's delayed and work-thread steps finish. Used by the start command and by the tests of the
 * start.
 */
public final class AppScreens {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requestIntents = new ArrayList<>();
    /** The request code each started intent was started with (by identity). */
    private final Map<Intent, Integer> requestCodesOf = new IdentityHashMap<>();
    /** Intents the app started that no activity of the app answers (another app, the browser...). */
    public final List<Intent> outside = new ArrayList<>();
    /** Every intent an activity was started with, in order. */
    public final List<Intent> started = new ArrayList<>();
    /** The app's services the system created for it, by class. */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public AppScreens() {
        ShadowOwnServices.screens = this;
        // Install-time (normal) permissions the manifest asks for are granted, as installing the app does.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.GET_TASKS,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        microphone();
        // The phone's storage (Robolectric's has no room): 4 GB, half of it free.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        speaker();
    }

    /**
     * The phone's speaker: it plays whatever audio the app hands it (Robolectric's player knows
     * only the sources a test gives media info for), here a third of a second of each.
     */
    public static void speaker() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * The phone's microphone: it hears silence and hands it over as it records it, at the
     * recorder's sample rate (Robolectric's own hands over any amount at once).
     */
    public static void microphone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return record(record, size / 2) * 2;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return record(record, size);
            }
        });
    }

    private static int record(AudioRecord record, int samples) {
        try {
            Thread.sleep(samples * 1000L / (record.getSampleRate() * record.getChannelCount()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return samples;
    }

    /** The launcher's intent: MAIN/LAUNCHER of this package, as the home screen sends it. */
    public Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        ActivityInfo info = found.get(0).activityInfo;
        return intent.setComponent(new ComponentName(info.packageName, info.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the activity the intent names or resolves to; null when no activity of the app answers it. */
    public Activity start(Intent intent) {
        Activity activity = launch(intent, -1);
        settle();
        return activity;
    }

    private Activity launch(Intent intent, int requestCode) {
        started.add(intent);
        ActivityInfo info = resolve(intent);
        if (info == null) {
            outside.add(intent);
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())
                    && Uri.parse("package:" + app.getPackageName()).equals(intent.getData())) {
                // the system's settings page for this app, where the user switches the permission on
                ShadowSettings.setCanDrawOverlays(true);
            }
            return null;
        }
        Class<? extends Activity> type;
        try {
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity below = top();
        if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE && below != null && !below.isFinishing() && below.getClass() == type) {
            // a single-top (or single-task) activity on top gets the intent instead of a second instance
            stack.get(stack.size() - 1).newIntent(intent);
            return below;
        }
        ActivityController<? extends Activity> covered = below != null && !below.isFinishing() ? stack.get(stack.size() - 1) : null;
        if (covered != null) {
            covered.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        requestIntents.add(intent);
        // The new screen's window takes the focus from the one below, as on a device.
        controller.setup();
        if (covered != null) {
            covered.windowFocusChanged(false);
        }
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private ActivityInfo resolve(Intent intent) {
        if (intent.getComponent() != null) {
            if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
                return null;
            }
            try {
                return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (Exception e) {
                return null;
            }
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null || !app.getPackageName().equals(info.activityInfo.packageName) ? null : info.activityInfo;
    }

    /**
     * Lets the app run: the main thread's queue (with its delayed posts) and the work threads, then
     * starts what the app started and closes what it finished, until nothing more happens.
     */
    public void settle() {
        settle(12);
    }

    /** Lets the app run for at least this long (its clock), then settles. */
    public void pass(Duration time) {
        settle((int) (time.toMillis() / 250) + 1);
    }

    private void settle(int quietRounds) {
        int quiet = 0;
        for (int round = 0; round < quietRounds + 28 && quiet <= quietRounds; round++) {
            quiet = step() ? 0 : quiet + 1;
        }
    }

    /**
     * Lets the app run until the condition holds (the work threads of a loaded machine may be
     * slow), at most a minute; true when it held.
     */
    public boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        settle();
        return true;
    }

    /** One step of the device: 250 ms of the app's clock and a moment for its threads; true when screens changed. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        try {
            Thread.sleep(120);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        // Every start, from an activity, the application or a service, lands in both of
        // Robolectric's lists (newest last; the second keeps the request codes, read while a screen
        // is on top): the activities open in the order they were started, the last one on top.
        for (List<Intent> starts = starts(); !starts.isEmpty(); starts = starts()) {
            for (Intent intent : starts) {
                Integer requestCode = requestCodesOf.remove(intent);
                launch(intent, requestCode == null ? -1 : requestCode);
            }
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        changed |= closeFinished();
        focus();
        return changed;
    }

    /**
     * The top-most focusable window over the top screen (a dialog, the floating window) or else
     * the top screen's has the window focus, as the window manager gives it; the others lose it.
     */
    private void focus() {
        View focus = null;
        for (View window : windows()) {
            if (focus == null && (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focus = window;
            }
            ViewRootImpl root = window.getViewRootImpl();
            if (root != null && window.hasWindowFocus() != (window == focus)) {
                ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(window == focus);
            }
        }
    }

    /** The activities the app started since the last look, oldest first. */
    private List<Intent> starts() {
        ShadowActivity.IntentForResult next;
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            requestCodesOf.put(next.intent, next.requestCode);
        }
        List<Intent> starts = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            starts.add(0, intent);
        }
        return starts;
    }

    private void startService(Intent intent) {
        ServiceController<? extends Service> controller = service(intent);
        if (controller == null) {
            outside.add(intent);
            return;
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    /** The app's own service the intent resolves to; null for another app's. */
    private ServiceInfo ownService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info != null && app.getPackageName().equals(info.serviceInfo.packageName) ? info.serviceInfo : null;
    }

    /** The app's service the intent names, created once as the system does; null for another app's. */
    private ServiceController<? extends Service> service(Intent intent) {
        ServiceInfo info = ownService(intent);
        if (info == null) {
            return null;
        }
        try {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds one of the app's services as the system does: on the main thread the service is
     * created if it is not running and the connection gets its onBind binder. False for another
     * app's service.
     */
    boolean bind(Intent intent, ServiceConnection connection) {
        ServiceInfo info = ownService(intent);
        if (info == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            IBinder binder = service(intent).get().onBind(intent);
            connection.onServiceConnected(new ComponentName(app.getPackageName(), info.name), binder);
        });
        return true;
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> controller = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            Intent requestIntent = requestIntents.remove(i);
            if (!activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            if (wasTop && i > 0) {
                Activity back = stack.get(i - 1).get();
                if (requestCode >= 0) {
                    shadowOf(back).receiveResult(requestIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (!back.isFinishing()) {
                    stack.get(i - 1).resume().windowFocusChanged(true);
                }
            }
            changed = true;
        }
        return changed;
    }

    /** Starts the app from the launcher and agrees to the privacy guide if it shows; returns the home screen. */
    public Activity startAgreed() {
        start(launcherIntent());
        if (top() != null && top().findViewById(app.getResources().getIdentifier("ctv_tips_1", "id", app.getPackageName())) != null) {
            click("ctv_tips_1");
            click("guide_ok");
        }
        until(this::homeShown);
        return top();
    }

    /** True once the home screen on top has built its content (it waits for the guide, then builds it off the main thread). */
    public boolean homeShown() {
        return top() != null && top().findViewById(app.getResources().getIdentifier("view_pager", "id", app.getPackageName())) != null;
    }

    /** Closes the app's screens, newest first, as leaving the task does (the app's services keep running). */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                controller.pause().stop().destroy();
            }
        }
        stack.clear();
        requestCodes.clear();
        requestIntents.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity on top, or null when all have finished. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog showing over the top activity, if any. */
    public Dialog dialog() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the view with this id name or text (see find). */
    public void click(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on the screen");
        }
        view.performClick();
        settle();
    }

    /**
     * The shown view with this id name, or else the one showing this text (its nearest tappable
     * holder, as a finger finds it), in the top-most window that has it; null when none shows.
     */
    public View find(String idOrText) {
        int id = id(idOrText);
        for (View window : windows()) {
            View view = find(window, id, idOrText);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * The app's windows that show, top-most first: windows over other apps (the floating window),
     * then the top activity's and those added over it (its dialogs).
     */
    public List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        View decor = top() == null ? null : top().getWindow().getDecorView();
        List<View> overlays = new ArrayList<>();
        List<View> windows = new ArrayList<>();
        boolean over = false;
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root.getContext().getApplicationContext() != app) {
                continue; // left by an earlier run of the app in this JVM
            }
            over |= root == decor;
            boolean overlay = ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
            if (root.getVisibility() == View.VISIBLE && (over || overlay)) {
                (overlay ? overlays : windows).add(0, root);
            }
        }
        overlays.addAll(windows);
        return overlays;
    }

    private static View find(View root, int id, String text) {
        View view = id != 0 ? root.findViewById(id) : withText(root, text);
        while (id == 0 && view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.isShown() ? view : null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Types the query and sends it: with the home screen's keyboard button (its first tap shows
     * its guide once; the user taps again), elsewhere with a long press on the floating ball.
     */
    public void ask(String query) {
        // the assistant takes queries once the voice service it starts with has started it
        until(() -> com.xiaomi.xiaoailite.ai.AIRequestController.getInstance().isInit());
        if (top().findViewById(id("iv_query_keyboard")) != null) {
            click("iv_query_keyboard");
            if (dialog() == null) {
                pass(Duration.ofSeconds(1));
                click("iv_query_keyboard");
            }
        } else {
            View ball = find("ball_layout");
            if (ball != null) {
                ball.performLongClick();
            }
            settle();
        }
        ((TextView) dialog().findViewById(id("et_input"))).setText(query);
        click("iv_send");
    }

    /** Presses the phone's key (e.g. KeyEvent.KEYCODE_BACK): the window with the focus gets it. */
    public void key(int code) {
        for (View window : windows()) {
            if (window.hasWindowFocus()) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            }
        }
        settle();
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The shown texts of a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
