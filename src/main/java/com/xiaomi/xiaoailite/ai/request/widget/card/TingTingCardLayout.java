/*
 * Music-style card for a list of audio items played through the shared TingTing player singleton.
 * When the playing state is bound, it subscribes to the player's state events. It hands the items
 * to the player at once if the tingting operation is already processing; otherwise it waits for
 * the first silent event on the event bus. State events then redraw either the play button and
 * animation or the current item's cover, title and artist. Subscriptions are registered through
 * addDisposable, and the two disposable fields keep each registration from being repeated. Taps on
 * the card or the skill label open the details page; taps on the play button toggle pause and
 * resume.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TingTingOperation;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingItem;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingListData;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.presenter.main.details.TingTingDetailsActivity;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TingTingCardLayout extends BaseMusicCardLayout<TingTingListData> {
    private static final String TAG = "TingTingCardLayout";
    private ImageView coverImage;
    private TextView artistText;
    private Disposable startPlayDisposable;
    private Disposable playStateDisposable;

    public TingTingCardLayout(Context context) {
        super(context);
    }

    public TingTingCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TingTingCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Action 1 refreshes only the play button and animation. Action 2 refreshes the current item,
     * which also refreshes the button when an item exists. Any other action is logged and ignored.
     */
    private void onPlayStateChange(MediaEvents.StateChangeEvent changeEvent) {
        int action = changeEvent.getAction();
        Logger2.d(TAG, "onTingTingStateChange: action = " + action);
        switch (action) {
            case 1:
                updatePlayButton();
                break;
            case 2:
                updatePlayItem();
                break;
            default:
                break;
        }
    }

    private void registerAudioPlayEvent(TingTingListData tingTingListData) {
        TingTingOperation operation = null;
        // The operation is looked up by key. A missing one counts as idle, so the card waits for
        // the start event.
        BaseOperation baseOperation = AIRequestController.getInstance().getOperation("tingting");
        if (baseOperation != null) {
            operation = (TingTingOperation) baseOperation;
        }
        List<TingTingItem> rawData = tingTingListData.getItems();
        BaseOperation.State state = operation == null ? BaseOperation.State.STATE_IDLE : operation.getState();
        // While the operation is processing, the items go to the player right away and no start
        // subscription is made.
        if (state == BaseOperation.State.STATE_PROCESSING) {
            Logger2.d(TAG, "registerAudioPlayEvent: play directly, no need to register");
            TingTingPlayer.getInstance().updateResource(rawData);
        } else if (startPlayDisposable == null) {
            // firstElement takes a single silent event and then ends the subscription; the handler
            // runs on the main thread.
            startPlayDisposable = EventBus.getInstance()
                    .register(MediaEvents.SilentEvent.class)
                    .firstElement()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(silentEvent -> onStartPlay(rawData, silentEvent));
            addDisposable(startPlayDisposable);
        }
    }

    /**
     * Replaces the player's resources with the item list captured when the subscription was made.
     */
    private static void onStartPlay(List<TingTingItem> rawData, MediaEvents.SilentEvent e) {
        Logger2.d(TAG, "receive start play event");
        TingTingPlayer.getInstance().updateResource(rawData);
    }

    private void clearDisposables() {
        // Registers for player state events only when there is no live registration, so repeated
        // bindPlayingState calls do not stack listeners.
        if (playStateDisposable == null || playStateDisposable.isDisposed()) {
            playStateDisposable = TingTingPlayer.getInstance().registerPlayEvent(event -> this.onPlayStateChange(event));
            addDisposable(playStateDisposable);
        }
    }

    private void updatePlayItem() {
        TingTingItem playItem = TingTingPlayer.getInstance().getPlayItem();
        // With no current item, the cover, title and artist are cleared; the play button is left
        // as it is.
        if (playItem == null) {
            loadMusicIcon(coverImage, null);
            titleView.setText("");
            artistText.setText("");
        } else {
            updatePlayButton();
            loadMusicIcon(coverImage, playItem.getCoverUrl());
            titleView.setText(playItem.getSongName());
            artistText.setText(playItem.getArtistName());
        }
    }

    private void updatePlayButton() {
        boolean playing = TingTingPlayer.getInstance().isPlaying();
        // 更新播放状态按钮
        playStateView.setImageResource(playing ? R.drawable.icon_pause : R.drawable.icon_play);
        if (playing) {
            // The animation is resumed or paused only when its state differs, so repeated state
            // events do not restart it.
            if (!lottieView.isAnimating()) {
                lottieView.resumeAnimation();
            }
        } else {
            if (lottieView.isAnimating()) {
                lottieView.pauseAnimation();
            }
        }
    }

    private void openDetailsPage() {
        // The play button's visibility acts as the gate. Once showStoppedState has hidden it, a
        // toast is shown instead of the details page.
        if (playStateView.getVisibility() == VISIBLE) {
            TingTingDetailsActivity.show();
        } else {
            ToastUtils2.showShort(VAApplication.getContext().getString(R.string.can_not_open_details_page));
        }
    }

    @Override
    protected void onCardClick() {
        openDetailsPage();
    }

    @Override
    protected void setupClickListener() {
        // Looks up the cover and artist views here; both are used by the update and stopped-state
        // methods.
        coverImage = (ImageView) findViewById(R.id.iv_icon);
        artistText = (TextView) findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
    }

    @Override
    protected void disposeAudioPlay() {
        // do nothing
    }

    @Override
    protected void showStoppedState() {
        // Hides the play controls, then shows the first item's song and artist with the default
        // cover. If there is no first item, the views keep their content after the controls are
        // hidden.
        lottieView.setVisibility(GONE);
        playStateView.setVisibility(View.GONE);
        List<TingTingItem> items = data.getItems();
        TingTingItem item = ListUtils.get(items, 0);
        if (item == null) {
            return;
        }
        coverImage.setImageResource(R.drawable.music_default);
        titleView.setText(item.getSongName());
        artistText.setText(item.getArtistName());
    }

    @Override
    protected void bindPlayingState() {
        if (data == null) {
            return;
        }
        // The state subscription is made before the start handoff, so the state events emitted
        // when the player receives the items in the processing case already have a subscriber.
        clearDisposables();
        registerAudioPlayEvent(data);
    }

    @Override
    protected void onContentReady() {
        if (data == null) {
            return;
        }
        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        TingTingPlayer player = TingTingPlayer.getInstance();
        // The play button toggles based on the player's current state. The skill icon and name
        // open details with the same gate as a card tap.
        if (id == R.id.iv_play_state) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        } else if (id == R.id.iv_skill_icon || id == R.id.tv_skill_name) {
            openDetailsPage();
        }
    }

    @Override
    public void updateUI() {
        if (data == null) {
            return;
        }
        super.updateUI();
    }
}
