/*
 * Removes the active network and waits until EngineManager's default engine is an
 * OfflineEngineProxy. It then sends a typed query and compares the first toast's spoken text with
 * the network_unstabitily resource.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.EngineManager;
import com.xiaomi.xiaoailite.ai.model.config.OfflineEngineProxy;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With no network the query goes to the offline engine. Its speech SDK's licence check
 * refuses (it stays in force), so the engine never starts and the user is told the network is
 * unstable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class OfflineQueryTest {

    @Test
    public void withoutNetworkTheOfflineEngineIsAskedAndItsRefusalIsShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the active network info to null reports that there is no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (Assistant assistant = new Assistant()) {
            // Waiting for the engine switch before sending the query keeps it from going to the
            // engine that was the default before the network was removed.
            assertTrue(Assistant.await(() -> EngineManager.getInstance().getDefaultEngine() instanceof OfflineEngineProxy));

            ConversationManager.getInstance().startNlpRequest("打开微信", false, "query_guide");

            assertTrue(Assistant.await(() -> assistant.shown(BaseCard.TYPE_TOAST)));
            // The first toast card is taken; get would throw if none had been shown, but the wait
            // above ensures one was.
            ToastCard toast = (ToastCard) assistant.cards().stream().filter(c -> c instanceof ToastCard).findFirst().get();
            assertEquals(app.getString(R.string.network_unstabitily), ((TTSEntity) toast.getData()).getText().toString());
        }
    }
}
