/*
 * Hosts a dialogue-flow screen for open-platform results. Cards added to the conversation are
 * passed to a card manager, which plays the dialogue-audio ones, and a tapped suggestion is sent
 * back as a new NLP request. Closing goes through a one-shot finishRequested flag. The exit icon,
 * the back key and the app going to background call exitPage, which also broadcasts a FinishEvent,
 * while a FinishEvent from elsewhere calls finishFromEvent. Both paths stop the current request
 * and reset the float window before finishing. onCreate sets up the event subscription, app-status
 * listener and card manager, and onDestroy releases them.
 */
package com.xiaomi.xiaoailite.ai.request.openplatform;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.xiaomi.ai.api.Suggestion;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.request.AbstractDialogueFlowActivity;
import com.xiaomi.xiaoailite.ai.request.conversation.suggest.SuggestView;
import com.xiaomi.xiaoailite.ai.request.event.DialogueEvents;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.request.widget.OpenPlatformDimLayout;
import com.xiaomi.xiaoailite.application.card.OpenPlatformCardManager;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class OpenPlatformActivity extends AbstractDialogueFlowActivity {

    private static final String TAG = "OpenPlatformActivity";
    private OpenPlatformDimLayout dimLayout;
    /**
     * Set by whichever of exitPage or finishFromEvent runs first, so stopping, resetting,
     * finishing and the exitPage broadcast happen at most once even if back, exit, background and
     * an incoming event all arrive.
     */
    private boolean finishRequested = false;
    /**
     * Only the background transition acts: leaving the foreground closes the page the same way the
     * exit icon does.
     */
    private final AppStatusUtils.AppStatusListener appStatusListener = new AppStatusUtils.AppStatusListener() {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
            OpenPlatformActivity.this.exitPage();
        }
    };
    private SuggestView suggestView;
    private Disposable subscription;

    private static void sendQueryGuide(String query) {
        ConversationManager.getInstance().startNlpRequest(query, false, "query_guide");
    }

    /**
     * Null cards are ignored. Only TYPE_DIALOGUE_AUDIO cards go to the card manager for playback;
     * other cards are only shown by the superclass addCard.
     */
    private void playCard(BaseCard card) {
        if (card == null) {
            return;
        }
        if (card.getType() == BaseCard.TYPE_DIALOGUE_AUDIO) {
            OpenPlatformCardManager.getInstance().startPlay(card);
        }
    }

    @Override
    protected void addCard(BaseCard card) {
        super.addCard(card);
        playCard(card);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialogue_flow;
    }

    /**
     * Despite the name, this only reveals the exit icon and wires it to exitPage.
     */
    private void subscribeAudioEvents() {
        View exitView = findViewById(R.id.iv_exit_page);
        exitView.setVisibility(View.VISIBLE);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPlatformActivity.this.exitPage();
            }
        });
    }

    private void subscribeFloatSessionEvents() {
        // Events are observed on the main thread, so finishFromEvent finishes the activity on the
        // UI thread. The Disposable is kept so exitPage and onDestroy can unsubscribe.
        this.subscription = EventBus.getInstance().register(DialogueEvents.FinishEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DialogueEvents.FinishEvent>() {
            @Override
            public void accept(DialogueEvents.FinishEvent event) {
                OpenPlatformActivity.this.finishFromEvent();
            }
        });
    }

    /**
     * Can run more than once: the field is nulled after disposing, so later calls do nothing.
     */
    private void disposeSubscription() {
        Disposable disposable = this.subscription;
        if (disposable != null) {
            disposable.dispose();
            this.subscription = null;
        }
    }

    @Override
    protected int getDialogType() {
        return 3;
    }

    private void registerAppStatusListener() {
        AppStatusUtils.registerAppStatusChangedListener("OpenPlatformActivity", this.appStatusListener);
    }

    private void unregisterAppStatusListener() {
        AppStatusUtils.unregisterAppStatusChangedListener("OpenPlatformActivity");
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        int footerHeight = getResources().getDimensionPixelSize(R.dimen.dialogue_flow_window_footer_height);
        this.conversationAdapter.setFooterHeight(footerHeight);
        this.suggestView = (SuggestView) findViewById(R.id.suggest_view);
        this.suggestView.setOnSuggestClickListener(query -> sendQueryGuide(query));
        this.suggestView.setItemBackgroundId(R.drawable.bg_large_card_suggest_view);
        this.dimLayout = (OpenPlatformDimLayout) findViewById(R.id.dim_layout);
        int screenHeight = ScreenUtils.getAppScreenHeight();
        int dimHeightPercent1 = getResources().getDimensionPixelSize(R.dimen.dialogue_window_dim_layout_height1);
        int dimGradientHeight = getResources().getDimensionPixelSize(R.dimen.dialogue_window_dim_layout_height2);
        // The gradient band ends h1 above the app screen height and starts h2 above that. For
        // example, with height 2000, h1 400 and h2 200 it runs from 1400 to 1600.
        this.dimLayout.setGradientPosition((screenHeight - dimHeightPercent1) - dimGradientHeight, screenHeight - dimHeightPercent1);
        this.dimLayout.setGradientColor(ColorUtils.getColor(R.color.request_dialogue_window_dim_color1), ColorUtils.getColor(R.color.request_dialogue_window_dim_color2), ColorUtils.getColor(R.color.request_dialogue_window_dim_color3));
    }

    @Override
    protected void onViewsReady() {
        // A color resource is loaded as a Drawable so it can serve as the window background.
        Drawable drawable = getResources().getDrawable(R.color.activity_open_platform_color);
        getWindow().setBackgroundDrawable(drawable);
    }

    public boolean hasSuggest() {
        return this.suggestView.hasSuggest();
    }

    public void showSuggest() {
        this.suggestView.show(300L);
    }

    public void hideSuggest() {
        this.suggestView.hide(300L);
    }

    @Override
    public void onBackPressed() {
        // super runs first. If it already finished the activity, finishActivity's isFinishing
        // check skips a second finish(), but the request stop, window reset and broadcast still
        // happen.
        super.onBackPressed();
        exitPage();
    }

    private void exitPage() {
        if (!this.finishRequested) {
            this.finishRequested = true;
            // Dispose first so this activity does not receive its own finish event.
            disposeSubscription();
            EventBus.getInstance().post(new DialogueEvents.FinishEvent());
            finishActivity();
        }
    }

    /**
     * Reacts to a FinishEvent posted by someone else and does not re-post, so events are not
     * echoed back.
     */
    private void finishFromEvent() {
        if (!this.finishRequested) {
            this.finishRequested = true;
            finishActivity();
        }
    }

    private void finishActivity() {
        AIRequestController.getInstance().stopCurrentRequest();
        FloatManager.getInstance().resetWindow();
        // Avoids calling finish() again when back handling or an earlier call already started
        // finishing.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeAudioEvents();
        subscribeFloatSessionEvents();
        registerAppStatusListener();
        OpenPlatformCardManager.getInstance().create(this.conversationAdapter);
    }

    @Override
    protected void onDestroy() {
        unregisterAppStatusListener();
        disposeSubscription();
        // Posted even when exitPage already broadcast one, so listeners can receive two
        // FinishEvents for a single close. This activity's own subscription is already disposed
        // here.
        EventBus.getInstance().post(new DialogueEvents.FinishEvent());
        OpenPlatformCardManager.getInstance().destroy();
        super.onDestroy();
    }

    public void setSuggestList(List<Suggestion.QuerySuggestion> querySuggestionList) {
        // A null or empty list hides the strip with a 300 ms animation. The list is still passed
        // to setSuggestResult in both cases.
        if (CollectionUtils.isEmpty(querySuggestionList)) {
            hideSuggest();
        } else {
            showSuggest();
        }
        this.suggestView.setSuggestResult(querySuggestionList);
    }
}
