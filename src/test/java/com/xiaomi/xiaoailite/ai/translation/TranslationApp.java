package com.xiaomi.xiaoailite.ai.translation;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The app's start for a user who has passed the guide and agreed to the privacy terms. */
public final class TranslationApp {
    private TranslationApp() {
    }

    public static void start() {
        GuidePrivacyUtils.setNewGuideShown(true);
        GuidePrivacyUtils.setPrivacyAgree(true);
        VAApplication.getInstance().applicationInit();
        // The system creates the voice service the start binds to.
        Robolectric.buildService(VoiceService.class).create();
        if (!waitFor(() -> AIRequestController.getInstance().isInit())) {
            throw new AssertionError("the voice service did not start");
        }
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
