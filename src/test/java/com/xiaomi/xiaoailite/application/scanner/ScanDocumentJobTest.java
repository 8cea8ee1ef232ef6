/*
 * Drives the document scanner through its pages and checks its refusals. The main test makes the
 * camera return a generated photo by naming a JPEG in the camerax.scene property and captures it.
 * It then follows each start intent, from capture to crop and from crop to enhance, building each
 * activity from the intent found, before recognising the text and copying it. Other tests check
 * that a plain grey picture is refused with a toast, that an x86_64-only phone has its scan screen
 * finished with no content, and that the enhance page loads under a German locale. waitFor and
 * nextStarted are shared with ImageTranslateJobTest.
 */
package com.xiaomi.xiaoailite.application.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.scanner.crop.DocumentCropActivity;
import com.xiaomi.xiaoailite.application.scanner.enhance.DocumentEnhanceActivity;
import com.xiaomi.xiaoailite.application.scanner.main.ScanActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The camera photographs a sheet of paper; it is cropped, enhanced and its text recognised. A picture with no paper is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VAApplication.class)
public class ScanDocumentJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ScanPhone phone = new ScanPhone();

    @After
    public void tearDown() {
        // Cleared so that no later test's camera returns this test's photo.
        System.clearProperty("camerax.scene");
    }

    /** Runs the main looper until the work-thread results the screen waits for have arrived. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of idling the main looper and sleeping 50 ms, about 15 s; idling lets
        // results that work threads post to the main looper run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that never held fails the test.
        assertTrue(done.getAsBoolean());
    }

    static Intent nextStarted(Class<? extends Activity> page) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each call removes one recorded start, so starts of other activities are dropped and
            // the first start of the wanted page is returned.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && page.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void photoOfAPageBecomesItsText() throws Exception {
        // A 1200x1600 photo with the sheet in perspective, written as a JPEG the camera will
        // return.
        System.setProperty("camerax.scene",
                ScanPictures.jpeg(ScanPictures.photo("HELLO SCAN", "LINE 2"), folder.newFile("desk.jpg")).getPath());

        ScanActivity scan = phone.openFromTheHomeScreen();
        // The flag is set from a work thread; capture is tapped only once it is true.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(scan, "docProcessReady")); // loads on a work thread
        scan.findViewById(R.id.camera_capture_button).performClick();
        Intent crop = nextStarted(DocumentCropActivity.class);
        // The extra defaults to false, so this proves the captured photo is marked for deletion,
        // unlike the user's own picture in ImageTranslateJobTest.
        assertTrue(crop.getBooleanExtra("delete", false));

        Activity cropPage = Robolectric.buildActivity(DocumentCropActivity.class, crop).setup().get();
        // The corners found on the paper are shown once the picture is read.
        waitFor(() -> ((com.xiaomi.xiaoailite.application.scanner.crop.DocumentRectifyLayout)
                cropPage.findViewById(R.id.document_rectify)).getDoneRecognizeResult() != null);
        cropPage.findViewById(R.id.crop_next).performClick();
        Intent enhance = nextStarted(DocumentEnhanceActivity.class);

        Activity enhancePage = Robolectric.buildActivity(DocumentEnhanceActivity.class, enhance).setup().visible().get();
        // The enhance page deletes the file named by its "bitmap" extra once it has read it, so
        // its disappearance marks the load as done.
        waitFor(() -> !new java.io.File(enhance.getStringExtra("bitmap")).exists());
        shadowOf(Looper.getMainLooper()).idle();
        enhancePage.findViewById(R.id.enhance_black_white).performClick();
        enhancePage.findViewById(R.id.enhance_recognize).performClick();
        TextView content = enhancePage.findViewById(R.id.recognize_content);
        waitFor(() -> content.getText().length() > 0);
        // Recognised lines are joined with a newline; trim drops surrounding whitespace.
        assertEquals("HELLO SCAN\nLINE 2", content.getText().toString().trim());

        enhancePage.findViewById(R.id.recognize_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HELLO SCAN\nLINE 2", clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
    }

    @Test
    public void pictureWithNoPaperIsRefused() throws Exception {
        // A uniform grey 600x800 picture, which contains no sheet edges to detect.
        Bitmap wall = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.rgb(0x80, 0x80, 0x80));
        File picture = ScanPictures.jpeg(wall, folder.newFile("wall.jpg"));
        ScanActivity scan = phone.openFromTheHomeScreen();
        scan.findViewById(R.id.camera_select_gallery).performClick();
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The crop activity only needs to run; the refusal is observed through the latest toast's
        // text.
        Robolectric.buildActivity(DocumentCropActivity.class, nextStarted(DocumentCropActivity.class)).setup();
        String refused = RuntimeEnvironment.getApplication().getString(R.string.scan_picture_get_fail);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phonesOtherThan64BitArmGetNoScanner() {
        // x86_64 is the only ABI; ScanPhone restores the ABIs it saved before this override once
        // the test ends.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"x86_64"});
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The screen finishes itself and never sets its content, so the capture button is absent.
        assertTrue(scan.isFinishing());
        assertNull(scan.findViewById(R.id.camera_capture_button));
    }

    @Test
    public void enhancePageShowsThePageWhereNumbersUseADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale formats decimals with a comma, for example 1.5 as "1,5"; the test
        // passes once the page shows a drawable.
        Locale.setDefault(Locale.GERMANY);
        try {
            File page = ScanPictures.jpeg(ScanPictures.photo("HELLO SCAN", "LINE 2"), folder.newFile("page.jpg"));
            Intent enhance = new Intent(RuntimeEnvironment.getApplication(), DocumentEnhanceActivity.class)
                    .putExtra("bitmap", page.getPath());
            ImageView image = Robolectric.buildActivity(DocumentEnhanceActivity.class, enhance).setup().visible().get()
                    .findViewById(R.id.enhance_image);
            waitFor(() -> image.getDrawable() != null);
        } finally {
            // Restored in finally so later tests run under the original locale even after a
            // failure.
            Locale.setDefault(locale);
        }
    }
}
