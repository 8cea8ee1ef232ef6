/*
 * Shows a full-screen player page for the item currently held by the TingTingPlayer singleton:
 * cover art, a blurred background, title and artist, play/pause state and a position readout that
 * refreshes every second. onCreate runs a fixed setup chain that binds views, prepares the disc
 * animators and window fade, wires the buttons, draws the current track and then subscribes to
 * player state events. A state event with action 1 re-checks play/pause and the timer, and action
 * 2 redraws the whole track. The progress timer ticks on an IO pool thread, moves its work onto
 * the UI thread, and cancels itself once the player is not playing. Closing the page runs the disc
 * exit animation before finishing, unless playback has stopped, and onDestroy cancels the
 * animators and disposes both subscriptions.
 */
package com.xiaomi.xiaoailite.presenter.main.details;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.template.general.PlayInfoData;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingItem;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.data.R;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.transform.BlurTransformation;
import com.xiaomi.xiaoailite.ui.dialog.ListDialogController;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TingTingDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TingTingDetailsActivity";

    private ConstraintLayout rootLayout;
    private ImageView backgroundImage;
    private ImageView backButton;
    private TextView songNameText;
    private TextView artistNameText;
    private ImageView discImage;
    private ImageView coverImage;
    private ProgressBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView moreButton;

    private Animator cdEnterAnimator;
    private Animator cdExitAnimator;

    private TingTingPlayer playerManager;

    private Disposable playEventDisposable;
    private Disposable progressDisposable;
    private int progress = 0;

    /**
     * Treats the input as milliseconds and rounds up to whole seconds, clamping negatives to zero.
     * For example, 1500 becomes 2499 / 1000 = 2 seconds, 1 becomes 1 second, and 0 stays 0.
     */
    private String formatDuration(int totalTime) {
        String formatTime;
        if (totalTime < 0) {
            totalTime = 0;
        }
        // Adding 999 before the integer division makes any partial second count as a full second.
        totalTime = totalTime + 999;
        int totalSeconds = totalTime / 1000;
        formatTime = PlayInfoData.getDurationString(totalSeconds);
        return formatTime;
    }

    /**
     * 初始化所有View引用
     */
    private void initViews() {
        rootLayout = findViewById(R.id.layout_root);
        backgroundImage = rootLayout.findViewById(R.id.img_background);
        backButton = rootLayout.findViewById(R.id.btn_back);
        songNameText = rootLayout.findViewById(R.id.tv_auto_music_name);
        artistNameText = rootLayout.findViewById(R.id.tv_music_author);
        discImage = rootLayout.findViewById(R.id.img_cd);
        coverImage = rootLayout.findViewById(R.id.img_cover);
        progressBar = rootLayout.findViewById(R.id.sb_progress);
        currentTimeText = rootLayout.findViewById(R.id.tv_current);
        totalTimeText = rootLayout.findViewById(R.id.tv_total);
        playPauseButton = rootLayout.findViewById(R.id.btn_play);
        nextButton = rootLayout.findViewById(R.id.btn_next);
        previousButton = rootLayout.findViewById(R.id.btn_previous);
        moreButton = rootLayout.findViewById(R.id.btn_more);
        // The loading indicator is hidden once here, and no code in this class makes it visible
        // again.
        rootLayout.findViewById(R.id.img_loading).setVisibility(View.GONE);
    }

    /**
     * Action 1 only refreshes the play button and the timer, while action 2 redraws cover, text,
     * button and progress. Any other action is logged and ignored.
     */
    private void onPlayStateChanged(MediaEvents.StateChangeEvent stateEvent) {
        int action = stateEvent.getAction();
        Logger2.d(TAG, "onTingTingStateChange: action = " + action);

        switch (action) {
            case 1:
                updatePlayButton();
                break;
            case 2:
                refreshCurrentTrack();
                break;
        }
    }

    /**
     * Also stores the player singleton that every later method reads through playerManager, so
     * this must run before setupTransition and refreshCurrentTrack. It reads backButton, so it
     * must run after initViews.
     */
    private void initAnimators() {
        playerManager = TingTingPlayer.getInstance();
        ImageView discImage = findViewById(R.id.img_cd);

        cdEnterAnimator = AnimatorInflater.loadAnimator(this, com.xiaomi.xiaoailite.R.animator.cd_enter_animator);
        cdEnterAnimator.setTarget(discImage);

        cdExitAnimator = AnimatorInflater.loadAnimator(this, com.xiaomi.xiaoailite.R.animator.cd_exit_animator);
        cdExitAnimator.setTarget(discImage);

        ViewGroup.LayoutParams layoutParams = backButton.getLayoutParams();
        // Moves the back button below the status bar by setting its top margin to the status bar
        // height plus 5dp. This only happens when the layout params support margins.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
                    BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(5);
            backButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * The "transition" extra defaults to true when absent, and show() never sets it. In that case
     * a 150 ms fade is used for both entering and returning, and the disc enter animation waits
     * 500 ms. With the extra set to false, the disc appears and animates at once.
     */
    private void setupTransition() {
        boolean transition = getIntent().getBooleanExtra("transition", true);
        Fade fade;
        if (transition) {
            fade = new Fade();
            fade.setDuration(150);
            Window window = getWindow();
            if (window != null) {
                window.setEnterTransition(fade);
                window.setReturnTransition(fade);
            }
            HandlerUtils2.postDelayedOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onDestroy nulls the animator, so this check stops the delayed task from
                    // touching a page that was destroyed within the 500 ms.
                    if (cdEnterAnimator == null) {
                        return;
                    }
                    discImage.setVisibility(View.VISIBLE);
                    cdEnterAnimator.start();
                }
            }, 500);
        } else {
            discImage.setVisibility(View.VISIBLE);
            cdEnterAnimator.start();
        }

        // Closing the page depends on this listener: when the exit animation ends, it hides the
        // disc and finishes with the return transition.
        cdExitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                discImage.setVisibility(View.GONE);
                finishAfterTransition();
            }
        });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        rootLayout.findViewById(R.id.btn_playlist).setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * The null check keeps repeated calls from adding a second subscription. Every event is passed
     * to onPlayStateChanged.
     */
    private void registerPlayListener() {
        if (playEventDisposable == null) {
            playEventDisposable = TingTingPlayer.getInstance().registerPlayEvent(new Consumer<MediaEvents.StateChangeEvent>() {
                @Override
                public void accept(MediaEvents.StateChangeEvent stateChangeEvent) {
                    onPlayStateChanged(stateChangeEvent);
                }
            });
        }
    }

    private void unregisterPlayListener() {
        if (playEventDisposable != null) {
            playEventDisposable.dispose();
            playEventDisposable = null;
        }
    }

    /**
     * With no item or an empty cover URL, only the cover falls back to the default drawable and
     * the background image is left as it was. Otherwise the same URL is loaded twice: once plainly
     * into the cover and once blurred into the background.
     */
    private void refreshCurrentTrack() {
        TingTingItem currentItemInfo = playerManager.getPlayItem();
        if (currentItemInfo == null || TextUtils.isEmpty(currentItemInfo.getCoverUrl())) {
            coverImage.setImageResource(com.xiaomi.xiaoailite.R.drawable.details_page_icon_cover);
        } else {
            ImageManager.with(VAApplication.getContext())
                    .load(currentItemInfo.getCoverUrl())
                    .error(com.xiaomi.xiaoailite.R.drawable.details_page_icon_cover)
                    .placeholder(com.xiaomi.xiaoailite.R.drawable.details_page_icon_cover)
                    .into(coverImage);
            ImageManager.with(VAApplication.getContext())
                    .load(currentItemInfo.getCoverUrl())
                    .transform(new BlurTransformation(15, 3))
                    .into(backgroundImage);
        }

        // A missing item shows empty title and artist text.
        String songName = currentItemInfo == null ? "" : currentItemInfo.getSongName();
        String artistName = currentItemInfo == null ? "" : currentItemInfo.getArtistName();
        songNameText.setText(songName);
        artistNameText.setText(artistName);

        playPauseButton.setImageResource(playerManager.isPlaying()
                ? com.xiaomi.xiaoailite.R.drawable.details_page_icon_pause
                : com.xiaomi.xiaoailite.R.drawable.details_page_icon_play);

        // The progress is drawn at once and the timer is then restarted even when paused. In that
        // case the first tick finds the player not playing and stops the timer.
        updateProgress();
        startProgressTimer();
    }

    /**
     * While playing, the timer runs. A stopped player closes the page. Otherwise the player is
     * treated as paused: the timer stops and the bar keeps its last value.
     */
    private void updatePlayButton() {
        boolean isPlaying = playerManager.isPlaying();
        playPauseButton.setImageResource(isPlaying
                ? com.xiaomi.xiaoailite.R.drawable.details_page_icon_pause
                : com.xiaomi.xiaoailite.R.drawable.details_page_icon_play);
        if (isPlaying) {
            startProgressTimer();
        } else if (playerManager.isStopped()) {
            finish();
        } else {
            stopProgressTimer();
        }
    }

    private void startProgressTimer() {
        // Stopping first means at most one interval subscription exists, since each call replaces
        // progressDisposable.
        stopProgressTimer();
        Scheduler scheduler = Schedulers.from(ThreadPoolManager.getInstance()
                .getPool(ThreadPoolManager.PoolType.IO));
        // The first tick arrives after one second. Ticks are delivered on an IO pool thread, so
        // the view updates go through runOnUiThread.
        progressDisposable = Observable.interval(1, TimeUnit.SECONDS).
                observeOn(scheduler).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                updateProgressOnUi();
            }
        });
    }

    private void updateProgressOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playerManager.isPlaying()) {
                    updateProgress();
                } else {
                    // Re-applies the last percentage stored in the progress field instead of
                    // reading the player again, then cancels the timer.
                    progressBar.setProgress(progress);
                    stopProgressTimer();
                }
            }
        });
    }

    /**
     * Both time labels are updated even when the values are zero. The percentage is position /
     * duration × 100 truncated, so 45000 of 180000 gives 25.
     */
    private void updateProgress() {
        int duration = playerManager.getPlayDuration();
        int position = playerManager.getPlayPosition();
        totalTimeText.setText(formatDuration(duration));
        currentTimeText.setText(formatDuration(position));
        if (position > 0 && duration > 0) {
            progress = (int) (position * 1.0f / duration * 100);
            progressBar.setProgress(progress);
        } else {
            progressBar.setProgress(0);
        }
    }

    private void stopProgressTimer() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    /**
     * Starts the page from the top activity or context. Any exception while starting is logged
     * rather than thrown, and nothing happens when no context is available.
     */
    public static void show() {
        Context context = ActivityUtils.getTopActivityOrContext();
        if (context != null) {
            try {
                Intent intent = new Intent(context, TingTingDetailsActivity.class);
                ActivityUtils.startActivity(intent);
            } catch (Exception e) {
                Logger2.e(TAG, "show exception: " + e.toString());
            }
        }
    }

    /**
     * When playback has stopped, the page finishes at once. Otherwise the exit animation runs, and
     * its listener finishes the page.
     */
    @Override
    public void onBackPressed() {
        if (playerManager.isStopped()) {
            finish();
        } else {
            cdExitAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // Only the player is toggled here. The play button icon changes later, when the
            // resulting state event reaches onPlayStateChanged.
            case R.id.btn_play:
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                } else {
                    playerManager.resume();
                }
                LocalBroadcastHelper.notifyVideoStateChange();
                break;
            case R.id.btn_next:
                playerManager.playNextAuto();
                break;
            case R.id.btn_previous:
                playerManager.playPrevious();
                break;
            case R.id.btn_more:
                DialogManager.getInstance().askForShow(
                        new ListDialogController(TingTingDetailsActivity.this), true);
                break;
            // The playlist button stops playback and closes this page.
            case R.id.btn_playlist:
                playerManager.stop();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content-transition feature is requested before super.onCreate and setContentView,
        // since window features must be requested before the content is set.
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        super.onCreate(savedInstanceState);

        if (window != null) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(com.xiaomi.xiaoailite.R.layout.details_page_fragment);

        // The order matters: views before animators (which read backButton), animators before the
        // transition setup (which starts them), and the track drawn before event listening begins.
        initViews();
        initAnimators();
        setupTransition();
        bindClickListeners();
        refreshCurrentTrack();
        registerPlayListener();
    }

    @Override
    protected void onDestroy() {
        // Nulling the animators makes the pending delayed enter task return early. The timer and
        // the event subscription are disposed before super.onDestroy.
        if (cdEnterAnimator != null) {
            cdEnterAnimator.cancel();
            cdEnterAnimator = null;
        }
        if (cdExitAnimator != null) {
            cdExitAnimator.cancel();
            cdExitAnimator = null;
        }
        stopProgressTimer();
        unregisterPlayListener();
        super.onDestroy();
    }
}
