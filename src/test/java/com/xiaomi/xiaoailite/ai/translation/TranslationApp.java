package com.xiaomi.xiaoailite.ai.translation;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ai.android.core.StandInSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

/** The app's start for a user who has passed the guide and agreed to the privacy terms. */
public final class TranslationApp {
    private TranslationApp() {
    }

    public static void start() {
        // Once the guide was shown (the settings outlive a test), the application's onCreate ran
        // the start-up already; otherwise it runs as the guide's end runs it.
        boolean startedByApplication = GuidePrivacyUtils.isNewGuideShown();
        GuidePrivacyUtils.setNewGuideShown(true);
        GuidePrivacyUtils.setPrivacyAgree(true);
        if (!startedByApplication) {
            VAApplication.getInstance().applicationInit();
        }
        // The system creates the voice service the start binds to.
        Robolectric.buildService(VoiceService.class).create();
        if (!waitFor(() -> AIRequestController.getInstance().isInit())) {
            throw new AssertionError("the voice service did not start");
        }
    }

    /**
     * The phone's microphone hears the text once (the voice cloud stand-in's speech), then silence;
     * with null, only silence.
     */
    public static void speak(String text) {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[] pcm = text == null ? new byte[0] : StandInSpeech.encode(text);
        int[] position = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, Math.max(0, pcm.length - position[0]));
                System.arraycopy(pcm, position[0], data, offset, n);
                java.util.Arrays.fill(data, offset + n, offset + size, (byte) 0);
                position[0] += n;
                return size;
            }
        });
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

    /** The texts shown under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
