package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A request stopped while the cloud is answering shows and speaks nothing of the late answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class StopRequestTest {

    @Test
    public void theAnswerToAStoppedRequestIsDropped() throws Exception {
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startNlpRequest("今天心情不错", false, "query_guide");
            // The query has gone out: the session has the cloud's request id.
            assertTrue(Assistant.await(() -> !AIRequestController.getInstance().getRequestId().isEmpty()));

            AIRequestController.getInstance().stopCurrentRequest();

            assertTrue(Assistant.await(() -> AIRequestController.getInstance().isEngineIdle()));
            // The cloud answers after its latency; let it arrive.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(assistant.shown(BaseCard.TYPE_TOAST));
            assertFalse(assistant.spoke());
            assertTrue(AIRequestController.getInstance().isEngineIdle());
        }
    }
}
