/*
 * Drives the document crop view and the picture-reading helpers through their edge cases. A crop
 * view is built at a fixed size with a blank picture of the same size. Corners are placed with
 * setCropCorners or moved with simulated drags, and getDoneRecognizeResult is read back as a flat
 * array of x,y pairs, or null when the shape is refused. Other tests write JPEG files into a
 * temporary folder to check EXIF orientation and decoding, and one opens the enhance page and
 * polls its bitmap fields after each mode button.
 */
package com.xiaomi.xiaoailite.application.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.scanner.crop.DocumentRectifyLayout;
import com.xiaomi.xiaoailite.application.scanner.enhance.DocumentEnhanceActivity;
import com.xiaomi.xiaoailite.application.scanner.result.RecognizeResult;
import com.xiaomi.xiaoailite.application.scanner.stream.ExifHelper;
import com.xiaomi.xiaoailite.application.scanner.util.BitmapDecoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The rules the scanner's jobs rest on: where the crop corners may go, and how pictures are read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = VAApplication.class)
public class ScanRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Measures and lays out the view at exactly width by height and gives it a blank picture of
     * that same size; the drag tests rely on this pairing when they touch a corner at its picture
     * coordinates.
     */
    private DocumentRectifyLayout cropView(int width, int height) {
        DocumentRectifyLayout view = new DocumentRectifyLayout(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.setSourceImage(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return view;
    }

    /**
     * Sends one down, move and up sequence that shares one down time, with events 10 ms apart;
     * with a single move, the view sees one jump to the target rather than a path.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cornersStayInsideThePicture() {
        DocumentRectifyLayout view = cropView(400, 300);
        view.setCropCorners(new Point[] {new Point(-20, 10), new Point(380, -5), new Point(450, 350), new Point(20, 280)});
        // Each corner is clamped on its own to 0..width-1 and 0..height-1 and read back in the
        // order given: (-20,10) becomes (0,10), (380,-5) becomes (380,0), (450,350) becomes
        // (399,299), and (20,280) stays.
        assertArrayEquals(new float[] {0, 10, 380, 0, 399, 299, 20, 280},
                view.getDoneRecognizeResult().quadrangleCorners, 0f);

        // The bottom-left corner dragged past the picture's left and bottom edges stops on them.
        drag(view, 20, 280, -60, 360);
        // Corner 3 is the bottom-left one; dragging it to (-60,360) clamps it to (0,299).
        assertArrayEquals(new float[] {0, 299}, slice(view.getDoneRecognizeResult(), 3), 0f);
    }

    @Test
    public void cornersCrossedOrInTheWrongOrderGiveNoCrop() {
        DocumentRectifyLayout view = cropView(400, 300);
        // Counter-clockwise: top-left, bottom-left, bottom-right, top-right.
        view.setCropCorners(new Point[] {new Point(10, 10), new Point(10, 290), new Point(390, 290), new Point(390, 10)});
        // Corners given counter-clockwise are refused outright rather than reordered.
        assertNull(view.getDoneRecognizeResult());

        // The top-left corner dragged across the right edge of the frame.
        view.setCropCorners(new Point[] {new Point(10, 10), new Point(390, 10), new Point(390, 290), new Point(10, 290)});
        // The target x of 395 still lies inside the 400-wide picture, so clamping leaves it alone,
        // but it falls right of the corners at x 390 and makes the edges cross, which must also
        // give null.
        drag(view, 10, 10, 395, 150);
        assertNull(view.getDoneRecognizeResult());
    }

    /**
     * Corner k occupies elements 2k and 2k+1 of the flat array, so corner 3 reads indices 6 and 7.
     */
    private static float[] slice(RecognizeResult result, int corner) {
        return new float[] {result.quadrangleCorners[2 * corner], result.quadrangleCorners[2 * corner + 1]};
    }

    @Test
    public void pictureIsTurnedUprightByItsExifOrientation() throws Exception {
        File file = ScanPictures.jpeg(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), folder.newFile("side.jpg"));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Both the path and the Uri lookups must turn the tag into degrees, 90 here.
        assertEquals(90, ExifHelper.getOrientation(file.getPath()));
        assertEquals(90, ExifHelper.getOrientation(Uri.fromFile(file)));
        // Decoding with 90 degrees swaps the sides, so the 40 by 20 picture comes back 20 wide and
        // 40 high.
        Bitmap upright = BitmapDecoder.decodeSafely(Uri.fromFile(file), 90, false);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());

        File plain = ScanPictures.jpeg(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), folder.newFile("plain.jpg"));
        // A file whose orientation tag was never set reads as 0 degrees.
        assertEquals(0, ExifHelper.getOrientation(plain.getPath()));
    }

    @Test
    public void emptyPictureIsRefused() throws Exception {
        File empty = folder.newFile("empty.jpg");
        // A zero-byte file has no EXIF to read, so orientation falls back to 0 and decoding
        // returns null; a path that does not exist is refused the same way.
        assertEquals(0, ExifHelper.getOrientation(empty.getPath()));
        assertNull(BitmapDecoder.decodeSafely(empty.getPath(), 0, false));
        assertNull(BitmapDecoder.decodeSafely(new File(folder.getRoot(), "missing.jpg").getPath(), 0, false));
    }

    @Test
    public void enhanceModeChoosesThePictureShown() throws Exception {
        File crop = ScanPictures.jpeg(ScanPictures.paper(400, 300, "AB"), folder.newFile("crop.jpg"));
        // The page gets the crop's file path under the extra key bitmap and loads it in the
        // background, so the test polls the private field until the picture is there.
        Activity page = Robolectric.buildActivity(DocumentEnhanceActivity.class,
                new Intent().putExtra("bitmap", crop.getPath())).setup().visible().get();
        ScanDocumentJobTest.waitFor(() -> ReflectionHelpers.getField(page, "originalBitmap") != null);
        Bitmap original = ReflectionHelpers.getField(page, "originalBitmap");

        page.findViewById(R.id.enhance_black_white).performClick();
        // Each mode click puts a new object in enhancedBitmap, so a reference comparison tells
        // when the new picture has arrived.
        ScanDocumentJobTest.waitFor(() -> ReflectionHelpers.getField(page, "enhancedBitmap") != original);
        Bitmap blackWhite = ReflectionHelpers.getField(page, "enhancedBitmap");
        Set<Integer> colours = new HashSet<>();
        // Every third pixel in each direction is sampled, with alpha masked off by 0xFFFFFF; the
        // set must hold exactly black and white, so both must appear and no other colour may.
        for (int y = 0; y < blackWhite.getHeight(); y += 3) {
            for (int x = 0; x < blackWhite.getWidth(); x += 3) {
                colours.add(blackWhite.getPixel(x, y) & 0xFFFFFF);
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(0x000000, 0xFFFFFF)), colours);

        page.findViewById(R.id.enhance_origin_pic).performClick();
        ScanDocumentJobTest.waitFor(() -> ReflectionHelpers.getField(page, "enhancedBitmap") != blackWhite);
        Bitmap raw = ReflectionHelpers.getField(page, "enhancedBitmap");
        // sameAs compares pixel content, so the picture restored by the original button must match
        // the one first loaded.
        assertTrue(raw.sameAs(original));
    }
}
