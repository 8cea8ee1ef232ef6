/*
 * Drives the feedback form against the local server. A first commit is made with no device chosen,
 * and no feedback request must follow it. Then the device and type are picked from popups, a
 * gallery photo, a camera photo and the log are added, and the form is committed twice: once
 * against a non-object answer and once against the saved real one. Popups come from the shadow
 * application's latest popup window, and the photo menu from the latest dialog's ListView. Picture
 * results are handed back through the shadow activity. The last recorded feedback request is then
 * checked for the texts and the file parts.
 */
package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Question feedback as "my" page opens it: the devices and their question types come from
 * the feedback server; without a device chosen nothing is sent; with device, type, text, a photo
 * from the gallery, one from the camera and the app's log the form goes to the feedback server and
 * the page closes on its answer (an answer that is not a JSON object leaves it open to send
 * again).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionFeedBackTest {

    @Test
    public void theChosenDeviceTypeAndTextAreSentToTheFeedbackServer() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            HeadsetApp app = new HeadsetApp();
            // Started from the home activity as a plain intent, then brought up by app.open.
            app.home.startActivity(new Intent(app.home, QuestionFeedBackActivity.class));
            QuestionFeedBackActivity screen = app.open(QuestionFeedBackActivity.class);

            // the device chooser opens by itself once the server's devices are in
            assertTrue(server.requests.toString(), StandinHeadset.await(() -> showing(app) != null));
            // The chooser that opened by itself once the server's devices arrived.
            PopupWindow devices = showing(app);
            // Clicking the chooser's title leaves the form with no device chosen for the commit
            // that follows.
            devices.getContentView().findViewById(R.id.title_layout).performClick();
            HeadsetApp.idle();
            screen.findViewById(R.id.btn_commit).performClick();
            // server.requests is searched as text; the feedback path missing from it means the
            // empty-device commit never got sent.
            assertFalse(server.requests.toString(), server.requests.toString().contains("/feedback/v3/oauth"));

            screen.findViewById(R.id.rl_question_device).performClick();
            HeadsetApp.idle();
            // showing returns a popup only while it is displayed, so this is the newly opened
            // device list.
            HeadsetApp.click(layout(showing(app)), "Standin Buds");
            // The picked name has to appear in the form's device field.
            assertEquals("Standin Buds", ((TextView) screen.findViewById(R.id.tv_select_question_device)).getText().toString());
            screen.findViewById(R.id.rl_question_type).performClick();
            HeadsetApp.idle();
            HeadsetApp.click(layout(showing(app)), "音质问题");
            ((EditText) screen.findViewById(R.id.et_question_content)).setText("左耳声音小");
            // a photo from the gallery, and the app's log
            screen.findViewById(R.id.iv_add).performClick();
            HeadsetApp.idle();
            // The photo source menu is a dialog holding a ListView. Each row's view is built from
            // the adapter so its text can be read, and the gallery row is clicked; the loop does
            // not stop, so every matching row would be clicked.
            ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (HeadsetApp.texts(menu.getAdapter().getView(i, null, menu)).contains("从相册选择")) {
                    menu.performItemClick(null, i, i);
                }
            }
            // Choosing the gallery starts an activity for a result, and ACTION_PICK is that
            // gallery pick.
            ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File photo = new File(app.app.getCacheDir(), "left-ear.png");
            // A real 64x48 PNG is written so the page has an actual image to read; the result
            // hands back its file uri.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // and one from the camera, whose answer carries no data (the photo is in the file given)
            shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA);
            // The camera permission is granted just before this second add, so choosing the camera
            // leads to the capture intent.
            screen.findViewById(R.id.iv_add).performClick();
            HeadsetApp.idle();
            menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (HeadsetApp.texts(menu.getAdapter().getView(i, null, menu)).contains("拍照")) {
                    menu.performItemClick(null, i, i);
                }
            }
            ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
            // The capture intent carries an output uri, and the test writes the picture into the
            // external pic folder under that uri's last path segment.
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png",
                    new File(app.app.getExternalFilesDir("pic"), output.getLastPathSegment()));
            // The result intent is empty because the camera's picture is already in the file.
            shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
            // The log file is created in the package's debug log folder, so the log option has
            // something to attach.
            File logs = new File(PathUtils.getExternalAppFilesPath() + "/MIUI/debug_log/" + app.app.getPackageName());
            Files.createDirectories(logs.toPath());
            Files.write(new File(logs, "xiaoailite.log").toPath(), "headset Standin Buds connected".getBytes(StandardCharsets.UTF_8));
            screen.findViewById(R.id.ctv_send_log).performClick();
            // an answer that is not a JSON object closes the progress and leaves the form to send again
            JsonElement answer = server.data.get("/feedback/v3/oauth");
            // The real answer is kept in answer while the server is given an object holding only a
            // raw text, which is not the answer the page expects.
            JsonObject notJson = new JsonObject();
            notJson.addProperty("raw", "Service Unavailable");
            server.data.add("/feedback/v3/oauth", notJson);
            screen.findViewById(R.id.btn_commit).performClick();
            // The test waits for both the request and the progress dialog closing; after that the
            // page must still be open so the form can be sent again.
            assertTrue(StandinHeadset.await(() -> server.requests.toString().contains("/feedback/v3/oauth")
                    && !ShadowDialog.getLatestDialog().isShowing()));
            assertFalse(screen.isFinishing());
            // With the saved answer restored, the second commit must close the page.
            server.data.add("/feedback/v3/oauth", answer);
            screen.findViewById(R.id.btn_commit).performClick();

            assertTrue(StandinHeadset.await(screen::isFinishing));
            String form = null;
            // The loop keeps the last matching request, so form is the successful second
            // submission, not the failed first one.
            for (String request : server.requests) {
                if (request.startsWith("/feedback/v3/oauth")) {
                    form = request;
                }
            }
            assertNotNull(form);
            assertTrue(form, form.contains("左耳声音小") && form.contains("Standin Buds") && form.contains("音质问题"));
            // Both photos are sent as jpg parts numbered from 0, even though PNGs were given, and
            // the log is sent as compress.log.
            assertTrue(form, form.contains("filename=\"image_0.jpg\"") && form.contains("filename=\"compress.log\""));
            assertTrue(form, form.contains("filename=\"image_1.jpg\""));
        }
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the dialog
     * holds none.
     */
    private static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A popup that exists but is no longer shown counts as null, so the awaits wait for one that
     * is actually on screen.
     */
    private static PopupWindow showing(HeadsetApp app) {
        PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static android.view.View layout(PopupWindow popup) {
        android.view.View view = popup.getContentView();
        // The content is measured exactly 1080 wide and at most 1920 high, then laid out at its
        // measured size, because a ListView only creates its row views during layout and the text
        // click needs those rows.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
