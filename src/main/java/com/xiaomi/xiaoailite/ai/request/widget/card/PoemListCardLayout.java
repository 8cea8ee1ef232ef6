/*
 * Shows a list of poems as a card, each row with titles, optional text and a play button, and
 * plays the rows' audio through the shared MagicExoPlayer instance. updateUI builds a fresh
 * PoemListAdapter from the data, and onAudioPlayStarted later hands that adapter the card's
 * AudioPlayerOperation and starts the first item. Player state changes and errors come back
 * through the adapter's single listener, which redraws all rows and, on state 3, moves playIndex
 * to the next item and plays it. Reaching the end of the list, or the user stopping the playing
 * row, reports success to the operation.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.template.poem.PoemListData;
import com.xiaomi.xiaoailite.ai.template.poem.PoemListItem;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * The type argument ties the inherited data field to PoemListData, which updateUI reads.
 */
public class PoemListCardLayout extends BaseCardLayout<PoemListData> {
    private static final String TAG = "PoemListCardLayout";
    /**
     * Replaced on every updateUI and null until the first one, so onAudioPlayStarted does nothing
     * before the list has been built.
     */
    private PoemListAdapter adapter;

    public PoemListCardLayout(Context context) {
        super(context);
    }

    public PoemListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoemListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCardBackgroundResId(int cardSkin) {
        // Skin 1 selects the large background; any other value falls back to the small one.
        if (cardSkin == 1) {
            return R.drawable.bg_large_play_info_list_card;
        } else {
            return R.drawable.bg_small_play_info_list_card;
        }
    }

    /**
     * Each call builds a new adapter, so any play position held by the previous adapter is dropped
     * and playback tracking restarts at -1.
     */
    private void setupRecyclerView(PoemListData data) {
        RecyclerView recyclerView = findViewById(R.id.rv_poem_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // Nested scrolling is turned off so the list does not scroll on its own inside the
        // enclosing view.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new PoemListAdapter(data.getItems());
        recyclerView.setAdapter(adapter);
    }

    private void updatePlayStatus(int playState) {
        if (adapter != null) {
            adapter.updatePlayStatus(playState);
        }
    }

    @Override
    protected void onAudioPlayStarted() {
        if (adapter != null) {
            // The operation must be set before startPlay, because notifyPlayResult silently does
            // nothing while it is null.
            adapter.setAudioPlayerOperation(audioPlayOperation);
            adapter.startPlay();
        }
    }

    @Override
    public void updateUI() {
        // Copied into a local so the checks and the calls below all see the same instance.
        final PoemListData data = this.data;
        if (data == null) {
            return;
        }
        // At location 2 the card stops here, so no adapter is built and no audio event is
        // registered.
        if (cardLocation == 2) {
            return;
        }

        // The adapter is created before the audio event is registered, since onAudioPlayStarted
        // ignores a null adapter.
        setupRecyclerView(data);
        registerAudioPlayEvent();
        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }

    /**
     * Owns the poem rows and playIndex, the row that auto-advance treats as current; which row
     * shows as playing is read from the player on each bind, not from playIndex.
     */
    private static class PoemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<PoemListItem> items;
        /**
         * -1 means neither startPlay nor a play-button tap has chosen a row yet.
         */
        private int playIndex = -1;
        private AudioPlayerOperation audioPlayerOperation;
        /**
         * The same listener is passed on every play call, so each state change or error redraws
         * every row and gives auto-advance a chance to run.
         */
        private final PlayerCallback playerListener = new PlayerCallback() {
            @Override
            public void onPlayerStateChanged(int stateType) {
                updatePlayStatus(stateType);
            }

            @Override
            public void onPlayerError(int playType, int errorCode, String errorMsg) {
                updatePlayStatus(playType);
            }
        };

        public PoemListAdapter(List<PoemListItem> items) {
            // A null list becomes an empty one, so getItemCount and get-by-index never see null; a
            // non-null list is kept by reference.
            this.items = items == null ? new ArrayList<>() : items;
        }

        public void setAudioPlayerOperation(AudioPlayerOperation audioPlayerOperation) {
            this.audioPlayerOperation = audioPlayerOperation;
        }

        public void startPlay() {
            // Guards against a second start: once any row has been chosen, later calls only log a
            // warning.
            if (playIndex != -1) {
                Logger2.w(TAG, "startPlay: but is already playing");
                return;
            }
            if (ObjectUtils.isEmpty(items)) {
                return;
            }
            // Always starts from the first row; with items [A, B], A is played and playIndex
            // becomes 0. If A has no URL nothing plays, but playIndex is still set to 0.
            PoemListItem item = items.get(0);
            playItem(item);
            playIndex = 0;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            // The cast holds because onCreateViewHolder only ever creates PoemItemHolder.
            PoemItemHolder holder = (PoemItemHolder) viewHolder;
            PoemListItem item = items.get(pos);
            // A null entry returns early, leaving a recycled holder with whatever it showed
            // before.
            if (item == null) {
                return;
            }

            holder.mainTitleView.setText(CommonUtils.fromHtml(item.getMainTitle()));
            holder.subTitleView.setText(CommonUtils.fromHtml(item.getSubTitle()));

            String content = item.getText();
            // Empty text hides the content view; it is made visible again otherwise because
            // holders are reused for other rows.
            if (TextUtils.isEmpty(content)) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(CommonUtils.fromHtml(content));
            }
            // Playing is judged from the player's own state and IDs, so the row that is actually
            // sounding gets the pause icon and the looping animation.
            if (isItemPlaying(item)) {
                holder.playIconView.setImageResource(R.drawable.icon_pause);
                holder.playingAnimationView.setVisibility(View.VISIBLE);
                holder.playingAnimationView.setAnimation(R.raw.card_music_playing);
                holder.playingAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                holder.playingAnimationView.playAnimation();
            } else {
                holder.playIconView.setImageResource(R.drawable.icon_play);
                // Cancelled only while running, then hidden, so a reused holder does not keep
                // animating.
                if (holder.playingAnimationView.isAnimating()) {
                    holder.playingAnimationView.cancelAnimation();
                }
                holder.playingAnimationView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row outside the play icon passes the item's
                    // instructions to ConversationManager.startSimulateAsync.
                    ConversationManager.getInstance().startSimulateAsync(item.getInstructions());
                }
            });

            holder.playIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon toggles: on the playing row it stops the player and reports
                    // success; on any other row it plays that item and moves playIndex there, so
                    // auto-advance continues from it.
                    if (isItemPlaying(item)) {
                        MagicExoPlayer.getInstance().stop();
                        notifyPlayResult(true);
                    } else {
                        playItem(item);
                        updatePlayIndex(item);
                    }
                }
            });
        }

        private void playItem(PoemListItem item) {
            // Items without a play URL are skipped without touching the player.
            if (item == null || TextUtils.isEmpty(item.getPlayUrl())) {
                return;
            }
            // Any TTS still playing is stopped first, so it and the poem audio do not play at the
            // same time.
            if (AIRequestController.getInstance().isTtsPlaying()) {
                AIRequestController.getInstance().stopCurrentRequest();
            }

            // 初始化播放器播放
            final MediaParam param = new MediaParam();
            param.setMediaType(3);
            param.setUrl(item.getPlayUrl());
            param.setStartPosition(0L);
            if (item.getAuthentication()) {
                // The authorization header is added only for items flagged as needing
                // authentication.
                param.setHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization());
            }
            // The dialog and audio IDs set here are what isItemPlaying matches through isMyPlayer.
            param.setDialogId(item.getDialogId());
            param.setAudioId(item.getAudioId());
            MagicExoPlayer.getInstance().play(param, playerListener);
        }

        /**
         * Does nothing when no operation has been supplied through setAudioPlayerOperation.
         */
        private void notifyPlayResult(boolean result) {
            if (audioPlayerOperation != null) {
                if (result) {
                    audioPlayerOperation.notifyProcessSuccess();
                } else {
                    audioPlayerOperation.notifyProcessFail();
                }
            }
        }

        public void updatePlayStatus(int playState) {
            // Redraws every row first so the play icons follow the new state, then checks whether
            // to advance.
            notifyDataSetChanged();
            playNextAuto(playState);
        }

        /**
         * With 3 items and playIndex 1, nextIndex is 2 and 2 > 2 is false, so row 2 plays; with
         * playIndex 2, nextIndex 3 > 2 reports success and stops. With playIndex -1, the first row
         * plays.
         */
        private void playNextAuto(int playState) {
            if (playState != 3) {
                return;
            }

            // App 不在前台且悬浮窗未显示时，不自动播放下一首
            if (!AppStatusUtils.isAppForeground() && FloatManager.getInstance().getWindowState() == 0) {
                return;
            }

            final int nextIndex = playIndex + 1;
            final int size = getItemCount();
            if (nextIndex > size - 1) {
                Logger2.d(TAG, "playNextAuto: is the last item");
                notifyPlayResult(true);
                return;
            }

            Logger2.d(TAG, "playNextAuto: nextIndex = " + nextIndex + ", size = " + size);
            // The index moves before playItem, so a row with no URL still becomes current, and
            // because nothing starts playing there, auto-advance stops at that row.
            playIndex = nextIndex;
            PoemListItem item = items.get(nextIndex);
            playItem(item);
        }

        /**
         * Needs both a playing player and a match on this item's dialog and audio IDs; a null item
         * is never playing.
         */
        private boolean isItemPlaying(PoemListItem item) {
            if (item == null) {
                return false;
            }

            if (!MagicExoPlayer.getInstance().isPlaying()) {
                return false;
            }

            if (!MagicExoPlayer.getInstance().isMyPlayer(item.getDialogId(), item.getAudioId())) {
                return false;
            }

            return true;
        }

        private void updatePlayIndex(PoemListItem item) {
            if (ObjectUtils.isEmpty(items) || item == null) {
                return;
            }

            // indexOf matches by equals, returns the first of any duplicates, and yields -1 when
            // the item is not in the list.
            playIndex = items.indexOf(item);
            Logger2.d(TAG, "parsePlayIndex: playIndex = " + playIndex);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Every row uses the same layout; the view-type argument is not consulted.
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.poem_list_item, parent, false);
            return new PoemItemHolder(view);
        }

        /**
         * Looks up the row's views once so binding does not search the view tree again.
         */
        private static class PoemItemHolder extends RecyclerView.ViewHolder {
            private final TextView mainTitleView;
            private final TextView subTitleView;
            private final TextView contentView;
            private final ImageView playIconView;
            private final LottieAnimationView playingAnimationView;

            public PoemItemHolder(View itemView) {
                super(itemView);
                mainTitleView = itemView.findViewById(R.id.tv_main_title);
                subTitleView = itemView.findViewById(R.id.tv_sub_title);
                contentView = itemView.findViewById(R.id.tv_content);
                playIconView = itemView.findViewById(R.id.iv_play);
                playingAnimationView = itemView.findViewById(R.id.iv_lottie_playing);
            }
        }
    }
}
