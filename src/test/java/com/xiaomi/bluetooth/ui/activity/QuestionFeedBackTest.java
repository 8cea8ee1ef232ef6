package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.bluetooth.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.StandinHeadset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * B15: question feedback as "my" page opens it: the devices and their question types come from
 * the feedback server; without a device chosen nothing is sent; with device, type and text the
 * form goes to the feedback server and the page closes on its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionFeedBackTest {

    @Test
    public void theChosenDeviceTypeAndTextAreSentToTheFeedbackServer() throws Exception {
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            HeadsetApp app = new HeadsetApp();
            app.home.startActivity(new Intent(app.home, QuestionFeedBackActivity.class));
            QuestionFeedBackActivity screen = app.open(QuestionFeedBackActivity.class);

            // the device chooser opens by itself once the server's devices are in
            assertTrue(server.requests.toString(), StandinHeadset.await(() -> showing(app) != null));
            PopupWindow devices = showing(app);
            devices.getContentView().findViewById(R.id.title_layout).performClick();
            HeadsetApp.idle();
            screen.findViewById(R.id.btn_commit).performClick();
            assertFalse(server.requests.toString(), server.requests.toString().contains("/feedback/v3/oauth"));

            screen.findViewById(R.id.rl_question_device).performClick();
            HeadsetApp.idle();
            HeadsetApp.click(layout(showing(app)), "Standin Buds");
            assertEquals("Standin Buds", ((TextView) screen.findViewById(R.id.tv_select_question_device)).getText().toString());
            screen.findViewById(R.id.rl_question_type).performClick();
            HeadsetApp.idle();
            HeadsetApp.click(layout(showing(app)), "音质问题");
            ((EditText) screen.findViewById(R.id.et_question_content)).setText("左耳声音小");
            screen.findViewById(R.id.btn_commit).performClick();

            assertTrue(StandinHeadset.await(screen::isFinishing));
            String form = null;
            for (String request : server.requests) {
                if (request.startsWith("/feedback/v3/oauth")) {
                    form = request;
                }
            }
            assertNotNull(form);
            assertTrue(form, form.contains("左耳声音小") && form.contains("Standin Buds") && form.contains("音质问题"));
        }
    }

    private static PopupWindow showing(HeadsetApp app) {
        PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static android.view.View layout(PopupWindow popup) {
        android.view.View view = popup.getContentView();
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
