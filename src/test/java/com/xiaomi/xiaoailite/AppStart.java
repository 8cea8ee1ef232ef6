package com.xiaomi.xiaoailite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README "Start"): Robolectric builds the Application the manifest names and
 * the app runs as on a device: the launcher activity starts (or the component given, as
 * {@code am start -n} does, with an optional action, data and string extras), the views named in
 * start.click are tapped in turn, then the texts on screen are printed and the screen is written
 * as a PNG (start.png, default target/start/screen.png).
 * Not a test: it runs only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        AppScreens screens = new AppScreens();
        Intent intent = startIntent(screens, app);
        System.out.println("Start: " + intent);
        screens.start(intent);
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (!id.trim().isEmpty()) {
                System.out.println("Tap: " + id.trim());
                screens.click(id.trim());
            }
        }
        screens.pass(Duration.ofSeconds(4));
        for (Intent outside : screens.outside) {
            System.out.println("Handed to another app: " + outside);
        }
        Activity top = screens.top();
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
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(System.getProperty("start.png", "target/start/screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** -Dstart.component=pkg/.Class (else the launcher's), -Dstart.action, -Dstart.data, -Dstart.es=key=value;key=value. */
    private static Intent startIntent(AppScreens screens, Application app) {
        String component = System.getProperty("start.component", "");
        Intent intent = component.isEmpty() ? screens.launcherIntent() : new Intent().setComponent(ComponentName.unflattenFromString(component));
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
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
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        return intent;
    }
}
