package com.xiaomi.xiaoailite.ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.StandinHeadset;
import com.xiaomi.xiaoailite.InitHelper;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

/**
 * The assistant as the app starts it: privacy agreed, the overlay allowed, the UI-thread start-up
 * done, utilcode given the app and the voice service created (which starts the request controller), with a screen of the
 * app in front; the floating conversation's events are collected.
 */
final class Assistant implements AutoCloseable {
    final List<AiEvent> events = new CopyOnWriteArrayList<>();
    /** The screen the user asks from. */
    final Activity screen;
    private final Disposable subscription;

    Assistant() throws InterruptedException {
        GuidePrivacyUtils.setPrivacyAgree(true);
        ShadowSettings.setCanDrawOverlays(true);
        InitHelper.applicationInitOnUIThread((VAApplication) RuntimeEnvironment.getApplication());
        // utilcode's app, as the start's work-thread part sets it: it tracks the screen on top
        Utils.init(RuntimeEnvironment.getApplication());
        Robolectric.buildService(VoiceService.class).create();
        if (!await(() -> AIRequestController.getInstance().isInit())) {
            throw new AssertionError("request controller did not start");
        }
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        subscription = ConversationManager.getInstance().registerFloatSessionEvent(events::add);
    }

    /**
     * Runs the main looper until the condition holds: 6 s of time in which no other thread has work
     * to run, so a busy machine slows the app's work without running the wait out (5 min of real
     * time at the most).
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long start = System.nanoTime();
        for (int i = 0; i < 300 && System.nanoTime() - start < 300_000_000_000L; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            if (!StandinHeadset.working()) {
                i++;
            }
        }
        return condition.getAsBoolean();
    }

    /** The next activity started with the action, waited for. */
    static Intent started(String action) throws InterruptedException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The cards the conversation has shown so far, in order. */
    List<BaseCard> cards() {
        List<BaseCard> cards = new ArrayList<>();
        for (AiEvent event : events) {
            if (event instanceof AiEvent.CardShownEvent) {
                cards.add(((AiEvent.CardShownEvent) event).getCard());
            }
        }
        return cards;
    }

    boolean shown(int cardType) {
        return cards().stream().anyMatch(card -> card.getType() == cardType);
    }

    /** Speech started and then ended. */
    boolean spoke() {
        int started = -1;
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i) instanceof AiEvent.PlayingStateEvent) {
                boolean playing = ((AiEvent.PlayingStateEvent) events.get(i)).isPlaying();
                if (playing) {
                    started = i;
                } else if (started >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void close() {
        subscription.dispose();
    }
}
