/*
 * Music card that shows the current MusicItem's cover, title, artist, play state, favourite state
 * and VIP badge, and controls playback through the shared QQMusicPlayer instance. disposeAudioPlay
 * is where qqMusicController gets set, and every update and click reads that field, so it must run
 * before them. bindPlayingState subscribes once to MusicItemEvent on the event bus, observed on
 * the main thread, and redraws the card. Later events reload the item from the card, refresh the
 * play icon and animation, or refresh the favourite icon. Clicks pause or resume playback, toggle
 * the favourite, or open the music app.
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
import com.xiaomi.xiaoailite.ai.operations.device.QQMusicOperation;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.thirdparty.music.MusicItem;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicParseException;
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicResponseException;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.presenter.main.details.QQmusicDetailsActivity;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MusicCardLayout extends BaseMusicCardLayout<MusicItem> {
    private static final String LOG_TAG = "MusicCardLayout";
    private ImageView coverImage;
    private TextView subtitle;
    private QQMusicPlayer qqMusicController;
    private ImageView vipBadge;
    private Disposable subscription;

    public MusicCardLayout(Context context) {
        super(context);
    }

    public MusicCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onMusicStateChange(MediaEvents.MusicItemEvent event) {
        String action = event.getAction();
        Logger.d(LOG_TAG, "onMusicStateChange: action = " + action);
        // Actions are matched as exact strings, and unknown ones are ignored.
        switch (action) {
            case "update_music_item":
                // The item is re-read from card and taken only if it is a MusicItem. Otherwise the
                // previous data stays in place and is redrawn anyway.
                BaseEntity data = card.getData();
                if (data instanceof MusicItem) {
                    this.data = (MusicItem) data;
                }

                updateMusic();
                break;
            case "update_play_state":
                updatePlayState();
                break;
            case "update_favourite_state":
                updateFavouriteState();
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this subscribes rather than clears. It registers only when there is no
     * live subscription, so repeated bindPlayingState calls do not stack duplicate listeners.
     * After the subscription is disposed, the next call registers again. It is also passed to
     * addDisposable.
     */
    private void clearDisposables() {
        if (subscription == null || subscription.isDisposed()) {
            subscription = EventBus.getInstance().register(MediaEvents.MusicItemEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> onMusicStateChange(s));
            addDisposable(subscription);
        }
    }

    private void updateMusic() {
        Logger.d(LOG_TAG, "updateMusic");
        MusicItem data = this.data;
        // Null data still calls loadMusicIcon, with a null URL. It then blanks the title and
        // subtitle and leaves the play, favourite and badge views as they were.
        String coverUrl = data == null ? null : data.cover_url;
        loadMusicIcon(coverImage, coverUrl);

        if (data == null) {
            titleView.setText("");
            subtitle.setText("");
            return;
        }
        updatePlayState();
        updateFavouriteState();
        titleView.setText(data.name);
        subtitle.setText(data.artist_name);
        // The badge is shown only when the player reports this item's id as VIP.
        int vipVisibility = qqMusicController.isVip(data.id) ? View.VISIBLE : View.GONE;
        vipBadge.setVisibility(vipVisibility);
    }

    private void updatePlayState() {
        // The icon and animation follow the player's live state, not the item. The animation is
        // resumed or paused only when it is not already in that state, so repeated calls change
        // nothing.
        boolean isPlaying = qqMusicController.isPlaying();
        int stateIcon = isPlaying ? R.drawable.icon_pause : R.drawable.icon_play;
        playStateView.setImageResource(stateIcon);

        if (isPlaying) {
            if (!lottieView.isAnimating()) {
                lottieView.resumeAnimation();
            }
        } else {
            if (lottieView.isAnimating()) {
                lottieView.pauseAnimation();
            }
        }
    }

    private void updateFavouriteState() {
        MusicItem data = this.data;
        if (data == null) {
            return;
        }
        // Making the view visible undoes showStoppedState hiding it.
        favoriteView.setVisibility(VISIBLE);
        if (qqMusicController.isFavorite(data.id)) {
            favoriteView.setImageResource(R.drawable.icon_favourite);
        } else {
            favoriteView.setImageResource(R.drawable.icon_not_favourite);
        }
    }

    private void toggleFavourite() {
        MusicItem data = this.data;
        if (data == null) {
            return;
        }

        String id = data.id;

        // Success is silent. The favourite icon changes here only through updateFavouriteState,
        // which an update_favourite_state event triggers.
        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                //ignore
            }

            @Override
            public void onComplete() {
                //ignore
            }

            @Override
            public void onError(Throwable e) {
                String text;
                // A response error is spoken as the login-needed prompt and a parse error as the
                // favourite-failed string. Any other error is dropped without feedback.
                if (e instanceof MusicResponseException) {
                    text = QQMusicOperation.getNeedQQMusicLoginSpeakText();
                } else if (e instanceof MusicParseException) {
                    text = VAApplication.getInstance().getString(R.string.favorite_failed);
                } else {
                    return;
                }
                LocalBroadcastHelper.sendTtsSpeakBroadcast(text, text);
            }
        };

        // Remove or add is chosen from the favourite state at click time, so each tap flips it.
        if (qqMusicController.isFavorite(id)) {
            qqMusicController.removeFromFavourite(id, observer);
        } else {
            qqMusicController.addToFavorite(id, observer);
        }
    }

    @Override
    protected void onCardClick() {
        // The play-state button's visibility decides the outcome. showStoppedState hides it, so a
        // stopped card shows a toast instead of opening the details page.
        int visibility = findViewById(R.id.iv_play_state).getVisibility();
        if (visibility == VISIBLE) {
            QQmusicDetailsActivity.show();
        } else {
            ToastUtils2.showShort(VAApplication.getContext().getString(R.string.can_not_open_details_page));
        }
    }

    @Override
    protected void setupClickListener() {

        // Only the views this subclass adds are found here. titleView, playStateView,
        // favoriteView, lottieView and skillNameView are used without being assigned in this
        // class.
        coverImage = findViewById(R.id.iv_icon);
        subtitle = findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
        vipBadge = findViewById(R.id.img_vip_badge);
    }

    @Override
    protected void disposeAudioPlay() {
        qqMusicController = QQMusicPlayer.getInstance();
    }

    @Override
    protected void showStoppedState() {
        // Every playback control and the badge are hidden. The cover, title and artist are still
        // shown when data exists.
        lottieView.setVisibility(View.GONE);
        vipBadge.setVisibility(View.GONE);
        favoriteView.setVisibility(View.GONE);
        playStateView.setVisibility(View.GONE);
        MusicItem musicItem = this.data;
        if (musicItem == null) {
            return;
        }
        loadMusicIcon(coverImage, musicItem.cover_url);
        titleView.setText(musicItem.name);
        subtitle.setText(musicItem.artist_name);
    }

    @Override
    protected void bindPlayingState() {
        // Subscribing before the redraw means an event fired during or after the redraw is still
        // received.
        clearDisposables();
        updateMusic();
    }

    @Override
    protected void onContentReady() {
        // The skill icon comes from the installed app when its package is present and falls back
        // to a default icon otherwise. The label is the same either way.
        if (CommonUtils.isAppInstalled("com.tencent.qqmusic")) {
            setSkillIcon("com.tencent.qqmusic");
        } else {
            loadDefaultSkillIcon();
        }
        skillNameView.setText(R.string.media_origin_qq);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_play_state) {
            MusicItem musicItem = this.data;
            // With no item bound, a tap on the play button does nothing and sends no broadcast.
            if (musicItem != null) {
                if (qqMusicController.isPlaying()) {
                    qqMusicController.pause();
                } else {
                    qqMusicController.resume();
                }
                //更新播放状态
                LocalBroadcastHelper.notifyVideoStateChange();
            }
        } else if (id == R.id.iv_favorite) {
            toggleFavourite();
        } else if (id == R.id.iv_skill_icon || id == R.id.tv_skill_name) {
            QQMusicPlayer.openQQMusic(view.getContext());
        }
    }
}
