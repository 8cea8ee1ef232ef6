package com.xiaomi.xiaoailite.ai.request.openplatform;

import static com.xiaomi.xiaoailite.ai.request.AfterGuide.await;
import static com.xiaomi.xiaoailite.ai.request.AfterGuide.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.piasy.biv.view.BigImageView;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.request.AfterGuide;
import com.xiaomi.xiaoailite.ai.request.event.DialogueEvents;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowTest;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.presenter.activity.FullScreenImageViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A skill (open-platform, domain 6) answer opens the dialogue page; its cards show there until the
 * user leaves; its picture opens full screen, and closed gives the page back with the floating ball.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class OpenPlatformActivityTest {

    @Test
    public void skillDialogueCarriedOnItsPageUntilLeft() {
        AfterGuide.start();
        HistoryRecordUtils.getInstance().clearAll();
        Activity page = Robolectric.buildActivity(FullDuplexActivity.class).setup().get();

        // Only the skill domain opens the page.
        ConversationManager.getInstance().jumpToOpenPlatFormPage(1);
        assertNull(shadowOf(page.getApplication()).getNextStartedActivity());
        ConversationManager.getInstance().jumpToOpenPlatFormPage(6);
        Intent intent = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(OpenPlatformActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(ConversationManager.getInstance().isOpenPlatformPageLaunching());

        // The skill's first answer arrives while the page is starting: it waits for it.
        ConversationManager.getInstance().sendAddCardEvent(1, new ToastCard("欢迎来到成语接龙"));
        ActivityController<OpenPlatformActivity> controller = Robolectric.buildActivity(OpenPlatformActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerview);
        assertFalse(ConversationManager.getInstance().isOpenPlatformPageLaunching());
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        ConversationManager.getInstance().sendAddCardEvent(1, new ToastCard("请接：一心一意"));
        assertTrue(await(() -> list.getAdapter().getItemCount() == 3));

        // Another skill answer while the page is on top opens nothing new.
        ConversationManager.getInstance().jumpToOpenPlatFormPage(6);
        assertNull(shadowOf(page.getApplication()).getNextStartedActivity());

        // Leaving by the exit button closes the page and tells the others.
        List<Object> finished = new ArrayList<>();
        EventBus.getInstance().register(DialogueEvents.FinishEvent.class).subscribe(finished::add);
        controller.get().findViewById(R.id.iv_exit_page).performClick();
        idle(100);
        assertTrue(controller.get().isFinishing());
        assertEquals(1, finished.size());
    }

    /** A screen whose starts the system refuses. */
    public static class RefusingActivity extends Activity {
        @Override
        public void startActivity(Intent intent) {
            throw new SecurityException("start refused");
        }
    }

    @Test
    public void aSkillAnswerIsKeptWhenItsPageCannotStart() {
        AfterGuide.start();
        HistoryRecordUtils.getInstance().clearAll();
        ActivityController<RefusingActivity> screen = Robolectric.buildActivity(RefusingActivity.class).setup();
        ConversationManager.getInstance().jumpToOpenPlatFormPage(6);
        ToastCard card = new ToastCard("欢迎来到成语接龙");
        ConversationManager.getInstance().sendAddCardEvent(1, card);
        assertTrue(await(() -> HistoryRecordUtils.getInstance().getHistoryCacheCard().contains(card)));
        screen.pause().stop().destroy();
    }

    @Test
    public void aSkillAskedForOnTheHomeScreenTalksOnItsPageAndItsPictureOpensFullScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        AppScreens screens = new AppScreens();
        try {
            screens.startAgreed();
            screens.ask("打开成语接龙技能");
            assertTrue(screens.until(() -> screens.top() instanceof OpenPlatformActivity
                    && AppScreens.texts(screens.top().getWindow().getDecorView()).contains("欢迎使用成语接龙")));
            Activity page = screens.top();
            // The query and the answer stand as wide as their text, on one line each.
            TextView query = page.findViewById(R.id.query_text);
            TextView answer = page.findViewById(R.id.toast_text);
            assertEquals("打开成语接龙技能", query.getText().toString());
            assertEquals("欢迎使用成语接龙", answer.getText().toString());
            assertTrue(query.getWidth() > 0 && query.getLineCount() == 1 && answer.getLineCount() == 1);

            // The skill's next turn, asked on its page, answers there with a picture; the floating
            // window over the page keeps its voice bar and shows no card of the turn.
            screens.ask("来张图片");
            assertTrue(screens.until(() -> page.findViewById(R.id.iv_image) != null && page.findViewById(R.id.iv_image).hasOnClickListeners()));
            assertTrue(screens.top() == page);
            assertTrue(AppScreens.texts(page.getWindow().getDecorView()).contains("这是成语接龙为你画的图"));
            assertTrue(FloatWindowTest.floatWindow().findViewById(R.id.ball_layout).isShown());
            assertFalse(FloatWindowTest.floatWindow().findViewById(R.id.fl_root_card_container).isShown());

            View picture = page.findViewById(R.id.iv_image);
            picture.performClick();
            screens.settle();
            assertTrue(String.valueOf(screens.top()), screens.top() instanceof FullScreenImageViewActivity);
            BigImageView viewer = screens.top().findViewById(R.id.big_image_view);
            assertTrue(screens.until(() -> viewer.getCurrentImageFile() != null && viewer.getCurrentImageFile().length() > 0));

            // Closed, it gives the page back with the floating ball that takes its next turn.
            viewer.getMainView().performClick();
            assertTrue(screens.until(() -> screens.top() == page && screens.find("ball_layout") != null));
        } finally {
            screens.close();
            GuidePrivacyUtils.setNewGuideShown(false);
            GuidePrivacyUtils.setPrivacyAgree(false);
        }
    }
}
