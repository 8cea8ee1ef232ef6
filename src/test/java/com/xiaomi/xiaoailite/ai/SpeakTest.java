package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertTrue;

import com.xiaomi.xiaoailite.VAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Text the app has to say (a permission prompt, a page's speech) is synthesized by the engine and played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class SpeakTest {

    @Test
    public void textIsSpokenThroughTheEngine() throws Exception {
        try (Assistant assistant = new Assistant()) {
            LocalBroadcastHelper.sendTtsSpeakBroadcast("已授权，请再说一次", "已授权，请再说一次");

            assertTrue(Assistant.await(assistant::spoke));
        }
    }
}
