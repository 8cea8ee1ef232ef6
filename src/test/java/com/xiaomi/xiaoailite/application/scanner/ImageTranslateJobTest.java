/*
 * Exercises image translation from two entry points. The first test goes through the scan screen's
 * translation mode and gallery picker, then feeds the pick back to open ImageTranslateActivity. It
 * then checks the result held by the ImageTranslateHelper singleton, the image's layout, copying
 * and read-aloud. The second opens the activity directly with the delete flag and holds back the
 * picture's stream until the page is destroyed. Both rely on ScanPhone for device setup and on
 * ScanDocumentJobTest's polling helpers.
 */
package com.xiaomi.xiaoailite.application.scanner;

import static com.xiaomi.xiaoailite.application.scanner.ScanDocumentJobTest.nextStarted;
import static com.xiaomi.xiaoailite.application.scanner.ScanDocumentJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.scanner.translate.ImageTranslateActivity;
import com.xiaomi.xiaoailite.application.scanner.translate.ImageTranslateHelper;
import com.xiaomi.xiaoailite.application.scanner.translate.TranslateResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** A picture picked from the gallery in translation mode is shown with its text translated. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VAApplication.class)
public class ImageTranslateJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public ScanPhone phone = new ScanPhone();

    @Test
    public void pickedPictureIsTranslated() throws Exception {
        // An 800x600 sheet with "NI HAO" drawn in the recognisable dot-matrix letters.
        File picture = ScanPictures.jpeg(ScanPictures.paper(800, 600, "NI HAO"), folder.newFile("sign.jpg"));
        Activity scan = phone.openFromTheHomeScreen();
        scan.findViewById(R.id.tv_translate).performClick();
        scan.findViewById(R.id.camera_select_gallery).performClick();
        // The gallery button starts a chooser for a result; the actual pick intent is wrapped in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture comes back as a file Uri, as a gallery result would.
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent translate = nextStarted(ImageTranslateActivity.class);
        // The default is true, so the assertion fails if the extra is missing rather than passing
        // by default.
        assertFalse(translate.getBooleanExtra("delete", true)); // the user's own picture stays

        // visible() attaches the views so they get laid out, which the size checks below need.
        Activity page = Robolectric.buildActivity(ImageTranslateActivity.class, translate).setup().visible().get();
        // The translation is produced off the main thread; waitFor idles the main looper between
        // checks so posted results arrive.
        waitFor(() -> ImageTranslateHelper.getInstance().getTranslateResult() != null);
        TranslateResult result = ImageTranslateHelper.getInstance().getTranslateResult();
        assertEquals("NI HAO", result.getSourceText());
        assertEquals("妮壕", result.getDestText()); // the cloud stand-in spells the syllables in characters
        assertNotNull(result.getFinalImageBitmap());
        assertTrue(picture.exists());
        // The picture fills the area between the title and the bottom bar.
        shadowOf(Looper.getMainLooper()).idle();
        View area = page.findViewById(R.id.translate_image_view);
        View image = page.findViewById(R.id.image_view);
        // A height above half the width means the area did not collapse; for example, a width of
        // 1000 needs a height above 500.
        assertTrue(area.getHeight() > area.getWidth() / 2);
        // Compared as "WxH" strings so a failure shows both dimensions at once.
        assertEquals(area.getWidth() + "x" + area.getHeight(), image.getWidth() + "x" + image.getHeight());

        page.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("妮壕", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Read aloud: the translation is spoken and the page shows it playing.
        List<Boolean> reading = new ArrayList<>();
        // Each read-state change is appended to the list; true marks playing.
        ImageTranslateHelper.getInstance().getReadStateSubject(reading::add);
        page.findViewById(R.id.iv_read).performClick();
        // Fails the test if no playing state arrives within waitFor's roughly 15 s.
        waitFor(() -> reading.contains(true));
    }

    @Test
    public void pictureReadAfterLeavingIsNotKept() throws Exception {
        File picture = ScanPictures.jpeg(ScanPictures.paper(800, 600, "NI HAO"), folder.newFile("gone.jpg"));
        Uri url = Uri.fromFile(picture);
        CountDownLatch left = new CountDownLatch(1);
        // The content resolver returns this supplier's stream when the Uri is opened, so the
        // page's read blocks on the latch.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(url, () -> {
            try {
                left.await(); // the picture is read only once the user has left
                return new FileInputStream(picture);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTranslateActivity.class)
                .putExtra("url", url).putExtra("delete", true);
        // The page is set up and destroyed at once, while its loading thread is still blocked
        // before reading the picture.
        Activity page = Robolectric.buildActivity(ImageTranslateActivity.class, intent).setup().destroy().get();
        // Releases the blocked read only after the page is destroyed.
        left.countDown();
        waitFor(() -> !picture.exists()); // the load ends by deleting the file
        shadowOf(Looper.getMainLooper()).idle();
        // The private sourceBitmap field is read by reflection; null shows the late load neither
        // stored nor used the picture.
        assertNull(ReflectionHelpers.getField(page, "sourceBitmap")); // neither kept nor translated
    }
}
