/*
 * A music-style card for an audio item, showing a cover, title, album subtitle, play/pause button,
 * favourite button and a Lottie animation that follows playback. Base-class hooks drive it.
 * disposeAudioPlay fetches the XimalayaPlayManager singleton. bindPlayingState subscribes to
 * XimalayaItemEvent on the main thread and refreshes. showStoppedState hides the controls and
 * shows only the song info. Bus events reach updateFavouriteState, updatePlayState or
 * updateSongInfo according to their action string. ximalayaPlayer stays null until
 * disposeAudioPlay runs, and the play, favourite and click paths all use it.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.operations.device.QQMusicOperation2;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.template.XimalayaEntity;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.errors.XimalayaResponseException;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.presenter.main.details.XimalayaDetailsActivity;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Album;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * 喜马拉雅卡片的布局
 */
public class XimalayaCardLayout extends BaseMusicCardLayout<XimalayaEntity> {
    private static final String TAG = "XimalayaCardLayout";

    /**
     * Assigned only in disposeAudioPlay.
     */
    private XimalayaPlayManager ximalayaPlayer;
    private ImageView coverView;
    private TextView subtitleView;
    /**
     * The event-bus subscription; it is also passed to addDisposable, so the base class can
     * dispose it with its others.
     */
    private Disposable stateDisposable;

    public XimalayaCardLayout(Context context) {
        super(context);
    }

    public XimalayaCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XimalayaCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onStateChanged(MediaEvents.XimalayaItemEvent event) {
        final String action = event.getAction();
        Logger2.d(TAG, "onXimalayaStateChange: action = " + action);
        // Unknown actions are ignored.
        switch (action) {
            case "update_favourite_state":
                updateFavouriteState();
                break;
            case "update_play_state":
                updatePlayState();
                break;
            case "update_ximalaya_item":
                updateSongInfo();
                break;
            default: // empty
                break;
        }
    }

    private void clearDisposables() {
        // Subscribes only when there is no live subscription, so repeated bindPlayingState calls
        // do not stack handlers; once disposed, the next call subscribes again.
        if (stateDisposable == null || stateDisposable.isDisposed()) {
            stateDisposable = EventBus.getInstance()
                    .register(MediaEvents.XimalayaItemEvent.class)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(event -> XimalayaCardLayout.this.onStateChanged(event));
            addDisposable(stateDisposable);
        }
    }

    private void updateSongInfo() {
        Logger2.d(TAG, "updateXimalaya");
        final XimalayaEntity data = this.data;
        if (data == null) {
            return;
        }
        Song song = data.getSong();
        // With no song, the cover, title and subtitle are cleared, while the play and favourite
        // views keep their last state.
        if (song == null) {
            loadMusicIcon(coverView, null);
            titleView.setText("");
            subtitleView.setText("");
            return;
        }
        updatePlayState();
        updateFavouriteState();
        titleView.setText(song.getTitle());
        Album album = song.getAlbum();
        // A null album leaves the earlier subtitle and cover in place.
        if (album != null) {
            subtitleView.setText(album.getTitle());
            loadMusicIcon(coverView, album.getCoverUri());
        }
    }

    /**
     * 更新播放/暂停状态
     */
    private void updatePlayState() {
        final boolean playing = ximalayaPlayer.isPlaying();
        final int iconID = playing ? R.drawable.icon_pause : R.drawable.icon_play;
        playStateView.setImageResource(iconID);
        if (playing) {
            // The animation resumes only when idle and pauses only when running, so repeated
            // events neither restart nor double-pause it; resumeAnimation continues from the
            // current frame.
            if (!lottieView.isAnimating()) {
                lottieView.resumeAnimation();
            }
        } else if (lottieView.isAnimating()) {
            lottieView.pauseAnimation();
        }
    }

    /**
     * 更新喜马拉雅收藏按钮的状态
     */
    private void updateFavouriteState() {
        Song song = data.getSong();
        if (song == null) {
            return;
        }
        // The favourite button becomes visible only once a song exists.
        favoriteView.setVisibility(VISIBLE);
        if (ximalayaPlayer.isFavorite(song)) {
            favoriteView.setImageResource(R.drawable.icon_favourite);
        } else {
            favoriteView.setImageResource(R.drawable.icon_not_favourite);
        }
    }

    private void toggleFavourite() {
        Song song = data.getSong();
        if (song == null) {
            return;
        }
        // Success does nothing here; the icon changes only when updateFavouriteState runs again.
        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                String speakText = null;
                if (e instanceof XimalayaResponseException) {
                    // 喜马拉雅请求错误，一般是未登录。
                    speakText = QQMusicOperation2.getNeedXimalayaLoginSpeakText();
                } else if (e instanceof MusicParseException) {
                    // 收藏失败
                    speakText = VAApplication.getInstance().getString(R.string.favorite_failed);
                }
                // Errors of any other type pass silently.
                if (speakText != null) {
                    LocalBroadcastHelper.sendTtsSpeakBroadcast(speakText, speakText);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        };
        // Chooses add or remove from the favourite state the player reports at the time of the
        // click.
        if (ximalayaPlayer.isFavorite(song)) {
            ximalayaPlayer.removeFavorite(song.getId(), observer);
        } else {
            ximalayaPlayer.addFavorite(song.getId(), observer);
        }
    }

    @Override
    protected void onCardClick() {
        // The play button's visibility decides: showStoppedState hides it, so a stopped card shows
        // a toast instead of opening the details page.
        if (findViewById(R.id.iv_play_state).getVisibility() == VISIBLE) {
            XimalayaDetailsActivity.show();
        } else {
            ToastUtils2.showShort(VAApplication.getContext().getString(R.string.can_not_open_details_page));
        }
    }

    @Override
    protected void setupClickListener() {
        coverView = findViewById(R.id.iv_icon);
        subtitleView = findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
    }

    @Override
    protected void disposeAudioPlay() {
        // Only fetches the player; no playback is stopped here.
        ximalayaPlayer = XimalayaPlayManager.getInstance();
    }

    @Override
    protected void showStoppedState() {
        // 不显示状态
        lottieView.setVisibility(GONE);
        favoriteView.setVisibility(GONE);
        playStateView.setVisibility(GONE);
        // The controls are hidden before the null check, so they stay hidden even when there is no
        // song to show.
        Song song = (data == null) ? null : data.getSong();
        if (song == null) {
            return;
        }
        titleView.setText(song.getTitle());
        Album album = song.getAlbum();
        if (album != null) {
            subtitleView.setText(album.getTitle());
            loadMusicIcon(coverView, album.getCoverUri());
        }
    }

    @Override
    protected void bindPlayingState() {
        // Subscribes before refreshing, so the first refresh is followed by live event updates.
        clearDisposables();
        updateSongInfo();
    }

    @Override
    protected void onContentReady() {
        // Uses that package's installed icon when present, and the default skill icon otherwise.
        if (CommonUtils.isAppInstalled("com.ximalaya.ting.android")) {
            setSkillIcon("com.ximalaya.ting.android");
        } else {
            loadDefaultSkillIcon();
        }
        skillNameView.setText(R.string.ximalaya);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play_state) {
            // Toggles play and pause on the player according to its current state.
            if (ximalayaPlayer.isPlaying()) {
                ximalayaPlayer.pause();
            } else {
                ximalayaPlayer.play();
            }
        } else if (id == R.id.iv_favorite) {
            toggleFavourite();
        } else if (id == R.id.iv_skill_icon || id == R.id.tv_skill_name) {
            // Either the skill icon or the skill name opens the player through open(context).
            ximalayaPlayer.open(v.getContext());
        }
    }

    @Override
    public void updateUI() {
        // The base update is skipped until an entity is bound.
        if (this.data == null) {
            return;
        }
        super.updateUI();
    }
}
