/*
 * Opens the alarm web page from a connected headset's details, then talks to it by calling the
 * page's registered bridge object directly. Each answer is read from the last URL the WebView
 * loaded. Every request carries its own requstId, and each step waits until that id shows up in
 * the loaded URL before it checks anything. The peer's alarm list and command list show what
 * actually reached the headset. The operation facade's read at the end is checked against the same
 * alarms.
 */
package com.xiaomi.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.operation.skill.OperationSkillContext;
import com.xiaomi.bluetooth.functions.operation.status.AlarmDeviceStatus;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alarm row of a ZiMi headset's details opens the alarm web page; what the page asks
 * through its AndroidIF bridge goes to the headset, and the answer comes back to the page's
 * getData. An alarm without a ring is refused: nothing is sent and the page gets no answer.
 * The facade's read-alarm operation lists the headset's alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmWebBridgeTest {

    @Test
    public void thePageListsAndCreatesTheHeadsetsAlarmsThroughTheBridge() throws Exception {
        // try-with-resources closes the device-service server when the test ends, even when an
        // assertion fails.
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            StandinHeadset headset = new StandinHeadset().playing();
            // The peer's identity is set before connect, because connect is where the app reads
            // it.
            headset.peer.vendorId = 23117;
            headset.peer.productId = 0xAC01;
            headset.peer.name = "Standin Alarm Buds";
            // The preset alarm (7:30, with a comment) is what the first list answer must contain.
            ZiMiAlarm wakeUp = new ZiMiAlarm();
            wakeUp.setAlarmID(1);
            wakeUp.setAlarmHour(7);
            wakeUp.setAlarmMinute(30);
            wakeUp.setActived(1);
            wakeUp.setToneSeq(1);
            wakeUp.setComments("起床".getBytes());
            headset.peer.alarms.add(wakeUp);
            HeadsetApp app = new HeadsetApp();
            XmBluetoothDeviceInfo device = app.connect(headset);

            ActivityUtils.startDeviceDetail(app.home, device, false);
            DeviceDetailsFragment list = app.open(DeviceDetailsActivity.class).getAdapter();
            // The alarm row only appears once the details have loaded, so it is awaited rather
            // than looked up straight away.
            assertTrue(StandinHeadset.await(() -> list.findPreference("3001") != null));
            list.findPreference("3001").performClick();
            assertTrue(StandinHeadset.await(() -> app.peek(AlarmSettingWebActivity.class)));
            AlarmSettingWebActivity page = app.open(AlarmSettingWebActivity.class);
            WebView web = webView(page.getWindow().getDecorView());
            // Robolectric's WebView shadow records loaded URLs and registered interfaces but runs
            // no JavaScript, so the test fetches the object registered as AndroidIF and calls it
            // in place of the page.
            AlarmSettingWebActivity.AlarmJsInterface bridge =
                    (AlarmSettingWebActivity.AlarmJsInterface) shadowOf(web).getJavascriptInterface("AndroidIF");

            bridge.postData("{\"requestType\":1001,\"requstId\":1,\"data\":{}}");
            // String.valueOf turns a null URL, before any answer, into the text "null", so
            // contains returns false instead of throwing.
            assertTrue(StandinHeadset.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"requstId\":1")));
            String answer = shadowOf(web).getLastLoadedUrl();
            // The answer comes back as a javascript:getData call, so the alarm JSON is found
            // inside the URL string; errorCode 0 marks success.
            assertTrue(answer, answer.startsWith("javascript:getData('") && answer.contains("起床")
                    && answer.contains("\"h\":7,\"m\":30") && answer.contains("\"errorCode\":0"));

            bridge.postData("{\"requestType\":1002,\"requstId\":2,\"data\":{\"index\":2,\"comment\":\"午睡\",\"open\":true,"
                    + "\"melody\":2,\"autoDelete\":false,\"time\":{\"h\":13,\"m\":0},\"repeat\":{\"type\":1,\"val\":127},"
                    + "\"lazy\":{\"interval\":5,\"times\":3},\"begin\":{\"y\":2026,\"m\":12,\"d\":17}}}");
            assertTrue(StandinHeadset.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("\"requstId\":2")));
            // Once answer 2 is in, the new alarm is the second entry, and its comment bytes decode
            // back to the text that was sent.
            assertEquals(2, headset.peer.alarms.size());
            assertEquals(13, headset.peer.alarms.get(1).getAlarmHour());
            assertEquals("午睡", new String(headset.peer.alarms.get(1).getComments()));

            // The command count is taken before the ringless alarm is posted, so an unchanged
            // count proves nothing was sent.
            int sent = headset.peer.commands.size();
            bridge.postData("{\"requestType\":1002,\"requstId\":3,\"data\":{\"index\":3,\"comment\":\"\",\"open\":true,\"melody\":-1}}");
            // No answer is expected, so there is nothing to await; draining pending work is enough
            // to let a late send show up.
            HeadsetApp.idle();
            assertEquals(sent, headset.peer.commands.size());
            // The last URL still carries id 2, which means no answer for id 3 was ever loaded.
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"requstId\":2"));

            // firstElement takes the operation's first emission, and result unwraps it; two alarms
            // means the refused third was never added.
            AlarmDeviceStatus listed = StandinHeadset.result(new OperationSkillContext(device, OperationSkillContext.TYPE_READ_ALARM)
                    .<AlarmDeviceStatus>operationDevice(device, null).firstElement());
            assertEquals(2, listed.alarms.size());
        }
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
