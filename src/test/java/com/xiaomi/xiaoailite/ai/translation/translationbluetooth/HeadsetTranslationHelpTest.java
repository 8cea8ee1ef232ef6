/*
 * Checks that the help page opened from the conversation screen lists the headsets the device
 * service serves. A device-service server runs for the whole test. The headset app loads its
 * device service, and a bare activity carrying the translation's headset lifecycle observer causes
 * the face-to-face support list to be fetched into DeviceInfoCache. Only once that cache entry
 * exists does the test open the chat screen, tap its help entry and build the help activity from
 * the intent the tap started, so the help page never opens before the list is cached.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import standin.deviceservice.DeviceServiceServer;
import com.xiaomi.bluetooth.HeadsetApp;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.TranslationApp;
import com.xiaomi.xiaoailite.ai.translation.activity.HeadsetTranslationHelpActivity;
import com.xiaomi.xiaoailite.ai.translation.activity.TranslationChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The headset-translation help, opened from the conversation screen, names the headsets that translate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.xiaomi.xiaoailite.VAApplication.class)
public class HeadsetTranslationHelpTest {

    @Test
    public void theHelpNamesTheHeadsetsThatTranslate() throws Exception {
        // Try-with-resources closes the server when the test ends, even after a failed assertion.
        try (DeviceServiceServer server = new DeviceServiceServer()) {
            HeadsetApp headsets = new HeadsetApp();
            headsets.loadDeviceService();
            // The translation's headset watcher fetches the served list of headsets that translate.
            ComponentActivity screen = Robolectric.buildActivity(ComponentActivity.class).setup().get();
            // The activity is already resumed, so the observer added now is taken through the
            // lifecycle events it missed as it is added, and those events start the fetch.
            screen.getLifecycle().addObserver(new BluetoothFace2Fac2Lifecycle());
            // Polls until the cached JSON under this key is non-null; a false result fails the
            // test.
            assertTrue(StandinHeadset.await(() ->
                    DeviceInfoCache.getInstance().getCacheNetWorkJson("device_support_face_to_face") != null));

            TranslationChatActivity chat = Robolectric.buildActivity(TranslationChatActivity.class).setup().get();
            chat.findViewById(R.id.tv_headset_help).performClick();
            // The click's start is recorded on the headset app's application; if nothing was
            // started this returns null and the next line throws.
            Intent started = shadowOf(headsets.app).getNextStartedActivity();
            assertEquals(HeadsetTranslationHelpActivity.class.getName(), started.getComponent().getClassName());
            HeadsetTranslationHelpActivity help = Robolectric.buildActivity(HeadsetTranslationHelpActivity.class, started).setup().get();
            RecyclerView list = help.findViewById(R.id.rv_headset_list);
            // The served list holds exactly one headset; the count is read at once, while the
            // row's name is polled with waitFor rather than read once.
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(TranslationApp.waitFor(() -> TranslationApp.texts(list).contains("Standin Buds")));
        }
    }
}
