/*
 * Shows a voice message card with an avatar, the clip length in whole seconds, and a speaker icon
 * whose background animation follows whether OpenPlatformCardManager reports this entity as
 * playing. Views are looked up once in onFinishInflate, which also rewinds the animation. updateUI
 * binds the avatar and duration, then either dims the card when cardLocation is 2 or syncs the
 * animation and lets the duration be tapped. A tap asks the manager to toggle playback for the
 * bound entity, and detaching from the window stops the animation.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.template.DialogueAudioEntity;
import com.xiaomi.xiaoailite.application.card.OpenPlatformCardManager;
import com.xiaomi.xiaoailite.image.DiskCacheStrategy;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class DialogueAudioCardLayout extends BaseCardLayout<DialogueAudioEntity> implements View.OnClickListener {
    private static final String TAG = "DialogueAudioCardLayout";
    private ImageView avatarView;
    private TextView durationView;
    private ImageView speakerView;

    public DialogueAudioCardLayout(Context context) {
        super(context);
    }

    public DialogueAudioCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogueAudioCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns 0 for every position instead of a drawable id.
     */
    @Override
    protected int getCardBackgroundResId(int pos) {
        return 0;
    }

    /**
     * Acts only when the speaker's background is an AnimationDrawable and does nothing otherwise.
     * While playing, the animation starts unless it is already running. When not playing, a
     * running animation is rewound to its first frame and stopped, so the icon rests on its idle
     * frame.
     */
    private void updatePlayAnimation(DialogueAudioEntity audioEntity) {
        final Drawable background = speakerView.getBackground();
        AnimationDrawable animationDrawable = background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
        if (animationDrawable == null) {
            return;
        }
        Logger2.i(TAG, "updatePlayAnimation: isPlaying = " + OpenPlatformCardManager.getInstance().isPlaying(audioEntity));
        if (OpenPlatformCardManager.getInstance().isPlaying(audioEntity)) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.selectDrawable(0);
                animationDrawable.stop();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found first, because disposeAudioPlay reads the speaker's background.
        setupClickListener();
        disposeAudioPlay();
    }

    private void setupClickListener() {
        avatarView = findViewById(R.id.iv_avatar);
        durationView = findViewById(R.id.tv_duration);
        speakerView = findViewById(R.id.iv_speaker);
    }

    /**
     * Puts the animation on frame 0 and stops it, so a freshly inflated card starts on the idle
     * frame.
     */
    private void disposeAudioPlay() {
        final Drawable background = speakerView.getBackground();
        AnimationDrawable animationDrawable = background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
        if (animationDrawable == null) {
            return;
        }
        animationDrawable.selectDrawable(0);
        animationDrawable.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayAnimation();
    }

    /**
     * Unlike disposeAudioPlay, this stops without rewinding, so the frame showing at detach stays
     * on screen.
     */
    private void stopPlayAnimation() {
        final Drawable background = speakerView.getBackground();
        AnimationDrawable animationDrawable = background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
        if (animationDrawable == null) {
            return;
        }
        animationDrawable.stop();
    }

    @Override
    public void updateUI() {
        DialogueAudioEntity dialogueAudioEntity = data;
        if (dialogueAudioEntity == null) {
            return;
        }

        setAvatar(dialogueAudioEntity);

        setDuration(dialogueAudioEntity);

        // When cardLocation is 2, the duration and speaker are dimmed to 30% opacity. The method
        // then returns before the animation is synced or the click listener is added.
        if (cardLocation == 2) {
            dimViews();
            return;
        }

        updatePlayAnimation(dialogueAudioEntity);

        bindClick();
    }

    private void dimViews() {
        durationView.setAlpha(0.3f);
        speakerView.setAlpha(0.3f);
    }

    /**
     * An empty URL skips loading and leaves the avatar as it was; otherwise the source image is
     * cached on disk.
     */
    private void setAvatar(DialogueAudioEntity audioEntity) {
        String url = audioEntity.getAvatarUrl();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        ImageManager.with(VAApplication.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarView);
    }

    private void setDuration(DialogueAudioEntity audioEntity) {
        // For example, 1499 ms gives (1499+500)/1000 = 1, shown as 1", while 1500 ms gives 2". A
        // zero or negative duration leaves the text unchanged.
        if (audioEntity.getAudioDuration() > 0) {
            // Milliseconds rounded to whole seconds
            String duration = (audioEntity.getAudioDuration() + 500) / 1000 + "\"";
            durationView.setText(duration);
        }
    }

    private void bindClick() {
        durationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the duration view is given this listener, so any other id is ignored.
        if (id == R.id.tv_duration) {
            togglePlay();
        }
    }

    private void togglePlay() {
        DialogueAudioEntity audioEntity = data;
        if (audioEntity == null) {
            return;
        }

        // The manager decides whether this starts or stops playback; this card keeps no playing
        // state of its own.
        OpenPlatformCardManager.getInstance().togglePlay(audioEntity);
    }
}
