/*
 * Checks both outcomes of the open-app query, using Robolectric's package manager. When a launcher
 * activity for the target package is registered, the query must start an ACTION_MAIN intent aimed
 * at that component. When nothing is registered, the answer toast must carry the install prompt
 * and no activity may be started.
 */
package com.xiaomi.xiaoailite.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * "打开微信" is answered with the app check, then the open: an installed app's launcher screen
 * is started; a missing one is reported back to the cloud, whose answer says to install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class LaunchAppQueryTest {

    @Test
    public void anOpenQueryStartsTheInstalledApp() throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registering the activity with a MAIN/LAUNCHER filter gives the package a launcher screen
        // that the package manager can resolve.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startNlpRequest("打开微信", false, "query_guide");

            Intent open = Assistant.started(Intent.ACTION_MAIN);
            assertNotNull(open);
            assertEquals(launcher, open.getComponent());
        }
    }

    @Test
    public void anAppThatIsNotInstalledIsNotOpenedAndTheUserIsToldToInstallIt() throws Exception {
        // No package is registered here, so the lookup for the app finds nothing.
        try (Assistant assistant = new Assistant()) {
            ConversationManager.getInstance().startNlpRequest("打开微信", false, "query_guide");

            assertTrue(Assistant.await(() -> assistant.cards().stream().anyMatch(card -> card instanceof ToastCard
                    && ((TTSEntity) card.getData()).getText().toString().equals("你还没有微信，快点安装吧"))));
            // getNextStartedActivity returns null when no activity start is left to report, so
            // this checks that the missing app was not opened.
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
