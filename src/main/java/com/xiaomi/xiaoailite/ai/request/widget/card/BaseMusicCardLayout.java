/*
 * Shared base for music result cards that adds a playing animation, a title, a favourite view and
 * a play-state view on top of BaseCardLayout. After inflation it finds those views, then calls the
 * subclass's setupClickListener and disposeAudioPlay. updateUI shows a stopped state for position
 * 2 and otherwise sets up the animation, listeners and playing state, and it always ends by
 * posting onContentReady. Subscriptions added through addDisposable are cleared on detach.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.xiaomi.bluetooth.util.DimensionUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.BitmapUtils;
import com.xiaomi.xiaoailite.ai.request.widget.TextWrapImageView;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.image.transform.RoundedCornersTransformation;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseMusicCardLayout<T extends BaseEntity> extends BaseCardLayout<T> implements View.OnClickListener {
    protected LottieAnimationView lottieView;
    protected TextWrapImageView titleView;
    protected ImageView favoriteView;
    protected ImageView playStateView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseMusicCardLayout(Context context) {
        super(context);
    }

    public BaseMusicCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMusicCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These abstract methods share names with private methods in BaseCardLayout but do not
     * override them, so the base constructor and detach still call the base versions.
     */
    protected abstract void setupClickListener();

    protected abstract void disposeAudioPlay();

    protected abstract void showStoppedState();

    protected abstract void bindPlayingState();

    protected abstract void onContentReady();

    /**
     * The Lottie animation loops forever and is attached to the title through setWrapImageView;
     * lottieView and titleView must have been found in onFinishInflate.
     */
    protected void showPlayingAnimation() {
        Logger2.d(BaseMusicCardLayout.this.getClass().getSimpleName(), "initLottiePlaying");
        lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lottieView.setAnimation(R.raw.card_music_playing);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        titleView.setWrapImageView(lottieView);
    }

    /**
     * A single onClick handles all four views, and views missing from the layout are skipped.
     */
    protected void bindClickListeners() {
        Logger2.d(BaseMusicCardLayout.this.getClass().getSimpleName(), "setListener");
        if (skillIconView != null) {
            skillIconView.setOnClickListener(this);
        }
        if (skillNameView != null) {
            skillNameView.setOnClickListener(this);
        }
        if (favoriteView != null) {
            favoriteView.setOnClickListener(this);
        }
        if (playStateView != null) {
            playStateView.setOnClickListener(this);
        }
    }

    protected void addDisposable(Disposable subscription) {
        disposables.add(subscription);
    }

    /**
     * clear disposes the current entries but leaves the composite usable, so a reattached card can
     * add subscriptions again.
     */
    private void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * With an empty URL the shared skill icon is reset instead of modelImageView. Otherwise the
     * default music icon serves as both placeholder and error image, with 1 dp rounded corners.
     */
    protected void loadMusicIcon(ImageView modelImageView, String url) {
        if (TextUtils.isEmpty(url)) {
            resetSkillIcon();
        } else {
            Context context = this.getContext();
            Drawable drawable = BitmapUtils.getDefaultMusicIcon(context);
            ImageManager.with(context)
                    .load(url)
                    .placeholder(drawable)
                    .error(drawable)
                    .scaleType(ScaleType.CENTER_CROP)
                    .transform(new RoundedCornersTransformation(DimensionUtils.dip2px(context, 1)))
                    .into(modelImageView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.d(BaseMusicCardLayout.this.getClass().getSimpleName(), "onDetachedFromWindow");
        clearDisposables();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lottieView = findViewById(com.xiaomi.xiaoailite.R.id.iv_lottie_playing);
        favoriteView = findViewById(com.xiaomi.xiaoailite.R.id.iv_favorite);
        playStateView = findViewById(R.id.iv_play_state);
        titleView = findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        setupClickListener();
        disposeAudioPlay();
    }

    @Override
    public void updateUI() {
        if (cardLocation == BaseCardLayout.CardLocation.POSITION_2) {
            showStoppedState();
        } else {
            showPlayingAnimation();
            bindClickListeners();
            bindPlayingState();
        }
        skillIconView.post(this::onContentReady);
    }

}
