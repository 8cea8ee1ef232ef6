/*
 * Shows one audio item as a card with a title, an optional subtitle, HTML content, a play/pause
 * icon and a percent-based seek bar, and drives playback through the shared MagicExoPlayer
 * singleton. After inflation the child views are looked up and the content text is wired to open
 * the launcher URL. updateUI then fills in the texts and, unless cardLocation is 2, shows the
 * pause icon and registers for audio play events. When onAudioPlayStarted runs, a
 * PlayInfoPlayerListener is created and handed to the player, and its callbacks feed state,
 * progress and errors back into the icon, the seek bar and the stored data. Seeking and restarting
 * both scale the bar's percent by data's duration, so they depend on that duration having been
 * saved.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.template.general.PlayInfoData;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.time.TimeFormat;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class PlayInfoCardLayout extends BaseCardLayout<PlayInfoData> implements View.OnClickListener {

    private static final String logTag = "PlayInfoCardLayout";

    private TextView titleView;

    private TextView subtitleView;

    private TextView progressTextView;

    private SeekBar progressBar;

    private ImageView playStateIcon;

    private CustomActionTextView contentView;

    public PlayInfoCardLayout(Context context) {
        super(context);
    }

    public PlayInfoCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayInfoCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from player progress callbacks. The float math keeps the percentage from truncating:
     * 30000 ms of 120000 ms gives 0.25 * 100 = 25, where integer division would give 0.
     */
    private void updateProgress(int currentProgress, int totalDuration) {
        if (data == null) {
            return;
        }
        // An unknown or zero duration hides the time text and rewinds the bar, and nothing is
        // divided by it.
        if (totalDuration <= 0) {
            progressTextView.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            return;
        }

        // The duration is stored first so that seeking and restarting, which scale the bar's
        // percent by data.getDuration(), have a positive value to work with.
        saveDuration(totalDuration);

        data.setPosition(currentProgress);
        String timeStringForProgress = TimeFormat.getStringForProgress(currentProgress, totalDuration);
        progressTextView.setText(timeStringForProgress);
        progressTextView.setVisibility(View.VISIBLE);
        progressBar.setProgress((int) (currentProgress * 1.0f / totalDuration * 100));
    }

    /**
     * Used when cardLocation is 2. It shows a dimmed play icon and a disabled seek bar, with the
     * time text at zero against the duration the data already holds.
     */
    private void showInitialState(PlayInfoData playInfoData) {
        playStateIcon.setImageResource(R.drawable.icon_play);
        playStateIcon.setAlpha(0.3f);
        progressBar.setAlpha(0.3f);
        progressBar.setEnabled(false);
        String timeStringForProgress = TimeFormat.getStringForProgress(0L, playInfoData.getDuration());
        progressTextView.setText(timeStringForProgress);
    }

    /**
     * State 1 shows the pause icon and every other state shows the play icon. Without a play URL
     * the icon is hidden.
     */
    private void updateSkillBar(int playState) {
        Logger2.d(logTag, "updatePlayStatus: playState = " + playState);
        if (data == null || TextUtils.isEmpty(data.getPlayUrl())) {
            playStateIcon.setVisibility(View.INVISIBLE);
        } else {
            int stateIconId;
            if (playState == 1) {
                stateIconId = R.drawable.icon_pause;
            } else {
                stateIconId = R.drawable.icon_play;
            }
            playStateIcon.setImageResource(stateIconId);
        }
    }

    /**
     * 保存卡片
     *
     * @param totalDuration 音频总时长
     */
    private void saveDuration(int totalDuration) {
        // Acts only on the first positive duration. While the stored duration stays positive,
        // later progress ticks skip this block, so the event post and the history update do not
        // repeat.
        if (totalDuration > 0 && data != null) {
            if (data.getDuration() <= 0) {
                Logger2.d(logTag, "saveCard: duration = " + totalDuration);
                data.setDuration(totalDuration);
                data.setDurationFlag();
                // Posts an AudioChangedEvent, then rewrites the history entry for this card's type
                // with the card's current JSON form.
                EventBus.getInstance().post(new MediaEvents.AudioChangedEvent());
                BaseCard card = this.card;
                if (card != null) {
                    HistoryRecordUtils.getInstance().updateCard(card.getType(), card.toJsonString());
                }
            }
        }
    }

    /**
     * Looks up every child view held in a field. It runs from onFinishInflate, and every other
     * method assumes these fields are set.
     */
    private void setupClickListener() {
        titleView = findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        subtitleView = findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
        progressTextView = findViewById(R.id.tv_progress_text);
        progressBar = findViewById(R.id.play_progress_bar);
        playStateIcon = findViewById(R.id.iv_play_state);
        contentView = findViewById(R.id.tv_content);
    }

    private void disposeAudioPlay() {
        // Tapping the content text goes through onCardClick, which opens the launcher URL when one
        // is present.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCardClick();
            }
        });
    }

    private void createPlayerListener() {
        playerCallback = new PlayInfoPlayerListener();
    }

    /**
     * Runs after playback has been started. The seek bar reacts only when the user lets go of the
     * thumb.
     */
    private void bindPlayerControls() {
        playStateIcon.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (data == null) {
                    return;
                }
                // Converts the bar's percent back into a time: 25 on a 120000 ms track seeks to
                // 30000 ms. With no stored duration this seeks to 0.
                long progressTime = (long) (seekBar.getProgress() / 100.0f * data.getDuration());
                MagicExoPlayer.getInstance().seekTo(progressTime);
            }
        });
    }

    private void startPlayback() {
        if (data == null) {
            return;
        }

        if (TextUtils.isEmpty(data.getPlayUrl())) {
            return;
        }

        // A TTS request that is speaking is stopped before the card's audio starts.
        if (AIRequestController.getInstance().isTtsPlaying()) {
            AIRequestController.getInstance().stopCurrentRequest();
        }

        MediaParam mediaParam = new MediaParam();
        mediaParam.setMediaType(3);
        mediaParam.setUrl(data.getPlayUrl());
        // Playback resumes from the bar's position. A bar at 100 gives a start equal to the
        // duration and restarts from 0, and so does a stored duration of 0, because 0 >= 0.
        long startPosition = (long) (progressBar.getProgress() / 100.0f * data.getDuration());
        if (startPosition >= data.getDuration()) {
            startPosition = 0;
        }
        mediaParam.setStartPosition(startPosition);

        // The Authorization header is attached only when the data asks for authentication.
        if (data.getAuthentication()) {
            mediaParam.setHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization());
        }
        // The dialog and audio ids let onClick later check, through isMyPlayer, whether the player
        // still holds this card's audio.
        mediaParam.setDialogId(data.getDialogId());
        mediaParam.setAudioId(data.getAudioId());

        MagicExoPlayer.getInstance().play(mediaParam, playerCallback);
    }

    @Override
    protected void onAudioPlayStarted() {
        Logger2.d(logTag, "startPlay");
        // The listener must exist before startPlayback, because play() receives playerCallback.
        createPlayerListener();
        startPlayback();
        bindPlayerControls();
    }

    @Override
    public void onClick(View v) {
        // Only the play-state icon is handled. If the player holds this card's audio, a tap pauses
        // or resumes it. Otherwise, including when another item owns the player, a fresh playback
        // starts from the seek bar position.
        if (v.getId() != R.id.iv_play_state) {
            return;
        }

        if (data == null) {
            return;
        }

        MagicExoPlayer magicExoPlayer = MagicExoPlayer.getInstance();
        boolean isMyPlayer = magicExoPlayer.isMyPlayer(data.getDialogId(), data.getAudioId());

        if (isMyPlayer && magicExoPlayer.isPlaying()) {
            magicExoPlayer.pause();
        } else if (isMyPlayer && magicExoPlayer.isPaused()) {
            magicExoPlayer.resume();
        } else {
            // start play
            startPlayback();
        }
    }

    private void setContent(PlayInfoData playInfoData) {
        String text = playInfoData.getText();
        // An empty text removes the content view from the layout altogether.
        if (TextUtils.isEmpty(text)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(CommonUtils.fromHtml(text));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
        disposeAudioPlay();
    }

    @Override
    protected void onCardClick() {
        // Opens the launcher URL in a browser. Without data or with an empty URL the click does
        // nothing.
        if (data == null) {
            return;
        }
        String launcherUrl = data.getLauncherUrl();
        if (!TextUtils.isEmpty(launcherUrl)) {
            AppLaunchHelper.launchBrowserWithUrl(launcherUrl, false);
        }
    }

    @Override
    public void updateUI() {
        if (data == null) {
            return;
        }

        titleView.setText(CommonUtils.fromHtml(data.getMainTitle()));
        String subTitle = data.getSubTitle();
        if (TextUtils.isEmpty(subTitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(CommonUtils.fromHtml(subTitle));
        }

        // Location 2 gets the dimmed, disabled idle look and no audio event registration. Any
        // other location shows the pause icon at once and registers for audio play events.
        if (cardLocation == 2) {
            showInitialState(data);
        } else {
            updateSkillBar(1);
            registerAudioPlayEvent();
        }
        setContent(data);
        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }

    /**
     * Receives the player callbacks for the audio started by startPlayback and forwards them to
     * this card.
     */
    private class PlayInfoPlayerListener extends PlayerCallback {

        @Override
        public void onPlayerStateChanged(int state) {
            // The icon is updated before the base class handles the state.
            updateSkillBar(state);
            handleAudioPlayerState(state);
        }

        @Override
        public void onProgressChange(int progress, int duration) {
            updateProgress(progress, duration);
        }

        @Override
        public void onPlayerError(int errorType, int what, String reason) {
            // An error shows the play icon (state 0) and then reports the failure.
            updateSkillBar(0);
            notifyAudioPlayFailed();
        }
    }
}
