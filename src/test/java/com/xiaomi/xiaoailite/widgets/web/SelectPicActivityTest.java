/*
 * Follows a page's image upload from start to finish. onShowFileChooser on BrowserWebClient's
 * chrome client starts SelectPicActivity, which shows a dialog listing the ways to get a picture.
 * The chosen row starts a camera or gallery intent for result, and the test answers it through
 * receiveResult. It then checks the Uri array that reaches the page's callback. The two tests pass
 * that callback in two ways: through the file chooser's ValueCallback, and directly through the
 * static setFileChooseCallback.
 */
package com.xiaomi.xiaoailite.widgets.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A page's image upload: the chooser asks camera or gallery and hands the picked image to the page. */
@RunWith(RobolectricTestRunner.class)
public class SelectPicActivityTest {

    @Test
    public void galleryPickGoesBackToThePage() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(host);
        BrowserWebClient client = new BrowserWebClient();
        // A one-slot array lets the lambda store its result, since a lambda may only capture
        // effectively final locals. The slot stays null until the callback runs.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> upload = uris -> received[0] = uris;
        // FileChooserParams is abstract, so this small instance asks for a single image in open
        // mode, with capture off.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };

        // Returning true tells the WebView that the chooser has been taken over and the callback
        // will be answered later.
        assertTrue(client.getMiddlewareWebChrome().onShowFileChooser(webView, upload, params));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectPicActivity.class.getName(), chooser.getComponent().getClassName());

        // The activity is launched with the recorded intent, so it receives whatever the client
        // put into it.
        SelectPicActivity activity = Robolectric.buildActivity(SelectPicActivity.class, chooser).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // The dialog shows one row per entry of the widget_picture_select_style array.
        assertEquals(activity.getResources().getStringArray(R.array.widget_picture_select_style).length, list.getCount());
        // Row 1 is the gallery choice; row 0 is the camera, as the second test shows.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A gallery result carries the picked image as the intent's data. That Uri is expected
        // back unchanged, in a one-element array.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        assertArrayEquals(new Uri[]{image}, received[0]);
    }

    @Test
    public void cameraShotWithoutDataGoesBackToThePage() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // The camera permission is granted first, so choosing the camera leads straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Uri[][] received = new Uri[1][];
        // FileChooseCallback is an inner class of BrowserWebClient, so it is created through new
        // on an instance.
        SelectPicActivity.setFileChooseCallback(new BrowserWebClient().new FileChooseCallback() {
            @Override public void onFileChoose(Uri[] uris) { received[0] = uris; }
        });
        SelectPicActivity activity = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The capture intent names, in EXTRA_OUTPUT, the Uri the camera is to write the photo to.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // A camera that writes to EXTRA_OUTPUT returns an intent with no data. The activity is
        // expected to answer with the output Uri it chose itself.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());

        assertArrayEquals(new Uri[]{output}, received[0]);
    }
}
