/*
 * Base view for dialog result cards. A caller passes setData a payload, the host view, a position
 * code and the BaseCard. The class stores them, lets the subclass bind child views, applies
 * background and skill bar styling for that position, and then calls the subclass's updateUI.
 * Skill bar child views are looked up once in onFinishInflate and filled later by the bindSkill
 * helpers, which use the inflated bar for positions 0, 2 and 3 and the separate large-card bar for
 * position 1. Audio playback is coordinated through an AudioPlayerOperation and an event-bus
 * subscription, both released on detach together with any registered player callback.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.bluetooth.util.DimensionUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.device.AudioPlayerOperation;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.request.event.MediaEvents;
import com.xiaomi.xiaoailite.ai.request.widget.TextImageView;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.BitmapUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.UiUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.transform.RoundedCornersTransformation;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * T is the payload type stored in data for subclasses to read in updateUI.
 */
public abstract class BaseCardLayout<T> extends ConstraintLayout {
    public static final float DIM_ALPHA = 0.3F;
    private static final String TAG = "BaseCardLayout";

    /**
     * Integer codes for where a card is placed: 1 is handled as the large-card layout, 0, 2 and 3
     * share the inflated skill bar, and 4 only affects the background.
     */
    public static class CardLocation {
        public static final int UNSET = -1;

        public static final int POSITION_0 = 0;
        public static final int POSITION_1 = 1;
        public static final int POSITION_2 = 2;
        public static final int POSITION_3 = 3;
        public static final int POSITION_4 = 4;
    }

    /**
     * Stays UNSET until setData; with UNSET the bindSkill helpers return without touching any
     * view.
     */
    protected int cardLocation = CardLocation.UNSET;

    protected T data;
    /**
     * 对话id
     */
    protected String dialogId;
    /**
     * Set by setData and cleared on detach; onAttachedToWindow treats null the same as display
     * mode 1.
     */
    protected BaseCard card;

    /**
     * 技能栏
     */
    private View skillBarContainer;
    /**
     * These views and shareView are found inside the skill_bar view in onFinishInflate, and all
     * stay null when the layout has no skill_bar.
     */
    protected ImageViewWrapper skillIconView;
    protected TextViewWrapper skillNameView;
    protected TextImageView commentView;

    protected ImageView shareView;

    /**
     * 大卡单独布局
     */
    protected View skillBar;

    /**
     * Non-null only while waiting for the SilentEvent, which also makes it the guard against
     * subscribing twice.
     */
    private Disposable audioPlaySubscription;
    /**
     * Cleared before it is notified, so success or failure is reported at most once per operation.
     */
    protected AudioPlayerOperation audioPlayOperation;
    /**
     * Subclasses may set this; on detach it is unregistered from MagicExoPlayer and dropped.
     */
    protected PlayerCallback playerCallback;

    /**
     * Each constructor routes plain clicks on the card to onCardClick.
     */
    public BaseCardLayout(Context context) {
        super(context);
        setupClickListener();
    }

    public BaseCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClickListener();
    }

    public BaseCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClickListener();
    }


    /**
     * Only position 1 looks up the large-card skill bar; for other positions skillBar keeps
     * whatever it held before.
     */
    private void bindLargeSkillBar(View view, int cardLocation) {
        if (view == null) {
            return;
        }
        if (cardLocation == CardLocation.POSITION_1) {
            skillBar = view.findViewById(R.id.large_card_skill_bar);
        }
    }

    /**
     * Shows each target view only when it has content: an icon id of zero or below, or an empty
     * name or comment, hides that view, and non-empty text is parsed as HTML. A null view is
     * skipped, so a layout missing any of the three still binds the rest.
     */
    private void bindSkillViews(String skillName, int skillIconRes, String commentText,
                                ImageView imageView, TextView nameView, TextView textView) {
        if (imageView != null) {
            if (skillIconRes <= 0) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(skillIconRes);
            }
        }
        if (nameView != null) {
            if (TextUtils.isEmpty(skillName)) {
                nameView.setVisibility(GONE);
            } else {
                nameView.setVisibility(VISIBLE);
                nameView.setText(CommonUtils.fromHtml(skillName));
            }
        }
        if (textView != null) {
            if (TextUtils.isEmpty(commentText)) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
                textView.setText(CommonUtils.fromHtml(commentText));
            }
        }
    }

    /**
     * Same rules as bindSkillViews, but the icon comes from a URL loaded through ImageManager with
     * the application context, and an empty name also has its text cleared before it is hidden.
     */
    private void bindSkillUrlViews(String skillName, String skillIconUrl, String commentText,
                                   ImageView imageView, TextView nameView, TextView textView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(skillIconUrl)) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                ImageManager.with(VAApplication.getContext()).load(skillIconUrl).into(imageView);
            }
        }
        if (nameView != null) {
            if (TextUtils.isEmpty(skillName)) {
                nameView.setText("");
                nameView.setVisibility(GONE);
            } else {
                nameView.setVisibility(VISIBLE);
                nameView.setText(CommonUtils.fromHtml(skillName));
            }
        }
        if (textView != null) {
            if (TextUtils.isEmpty(commentText)) {
                textView.setVisibility(GONE);
            } else {
                textView.setVisibility(VISIBLE);
                textView.setText(CommonUtils.fromHtml(commentText));
            }
        }
    }

    /**
     * A drawable from getCardBackground wins; only when it is null is the resource id used, and
     * only if it is positive. Either way the background is set only for positions 0, 2, 3 and 4,
     * so position 1 and UNSET keep the background they already have.
     */
    private void setCardBackground(View view, int cardLocation) {
        if (view == null) {
            return;
        }
        // prefer a drawable, fall back to a resource id
        Drawable drawable = getCardBackground(cardLocation);
        if (drawable != null) {
            Logger2.d(TAG, "setCardBg: set Drawable");
            if (cardLocation != CardLocation.POSITION_1
                    && (cardLocation == CardLocation.POSITION_0
                    || cardLocation == CardLocation.POSITION_2
                    || cardLocation == CardLocation.POSITION_3
                    || cardLocation == CardLocation.POSITION_4)) {
                view.setBackground(drawable);
           }
        } else {
            final int drawableId = getCardBackgroundResId(cardLocation);
            if (drawableId > 0) {
                Logger2.d(TAG, "setCardBg: set resource");
                if (cardLocation != CardLocation.POSITION_1
                        && (cardLocation == CardLocation.POSITION_0
                        || cardLocation == CardLocation.POSITION_2
                        || cardLocation == CardLocation.POSITION_3
                        || cardLocation == CardLocation.POSITION_4)) {
                    view.setBackgroundResource(drawableId);
                }
            }
        }
    }

    /**
     * Positions 0, 2 and 3 show the bar and style the name and share views through the subclass
     * hooks. Position 1 hides it because the large layout has its own bar, and any other value
     * leaves visibility unchanged.
     */
    private void updateSkillBar(final int cardLocation) {
        if (skillBarContainer == null) {
            return;
        }
        if (cardLocation == CardLocation.POSITION_0
                || cardLocation == CardLocation.POSITION_2
                || cardLocation == CardLocation.POSITION_3) {
            skillBarContainer.setVisibility(View.VISIBLE);
            // Colours are resolved against the application context, not this view's context.
            Resources resources = VAApplication.getContext().getResources();
            skillNameView.setBackgroundResource(getSkillContentBgId());
            skillNameView.setTextColor(resources.getColor(getSkillNameColorId()));
            shareView.setBackgroundResource(getSkillContentBgId());
            shareView.setImageResource(getSkillShareDrawableId());
        } else if (cardLocation == CardLocation.POSITION_1) {
            skillBarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Being private, this is not replaced by same-named methods in subclasses, so the constructors
     * always install this listener.
     */
    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClick();
            }
        });
    }

    /**
     * The default click does nothing; subclasses override this to react to a tap anywhere on the
     * card.
     */
    protected void onCardClick() {
    }


    /**
     * Looks up the audio player operation and either starts at once or waits for a SilentEvent.
     * When no operation exists it is treated as already processing, so onAudioPlayStarted runs
     * immediately. An operation of another type is used only for its state and is not stored.
     */
    protected void registerAudioPlayEvent() {
        BaseOperation operation = AIRequestController.getInstance().getOperation("TYPE_AUDIO_PLAYER");
        if (operation instanceof AudioPlayerOperation) {
            audioPlayOperation = (AudioPlayerOperation) operation;
        }
        BaseOperation.State state = operation == null
                ? BaseOperation.State.STATE_PROCESSING : operation.getState();
        if (state == BaseOperation.State.STATE_PROCESSING) {
            // directly start play
            Logger2.d(TAG, "registerAudioPlayEvent: play directly, no need to register");
            onAudioPlayStarted();
        } else {
            // Only one subscription is kept, so a repeated call while waiting adds nothing.
            if (audioPlaySubscription == null) {
                audioPlaySubscription = EventBus.getInstance().register(MediaEvents.SilentEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<MediaEvents.SilentEvent>() {
                            @Override
                            public void accept(MediaEvents.SilentEvent event) {
                                Logger2.d(TAG, "receive start play event");
                                // Disposing first makes the callback one-shot, so a second
                                // SilentEvent does not call onAudioPlayStarted again.
                                disposeAudioPlay();
                                onAudioPlayStarted();
                            }
                        });
            }
        }
    }

    /**
     * The field is cleared before disposing so registerAudioPlayEvent can subscribe again; a call
     * with no subscription does nothing.
     */
    private void disposeAudioPlay() {
        Disposable subscription = this.audioPlaySubscription;
        this.audioPlaySubscription = null;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Reports success for state values 2 and 3 only. The field is nulled first, so later calls
     * stop at the null check and success is sent once; other values leave the operation pending.
     */
    protected void handleAudioPlayerState(int state) {
        if (audioPlayOperation == null) {
            return;
        }
        switch (state) {
            case 2:
            case 3:
                final AudioPlayerOperation operation = this.audioPlayOperation;
                this.audioPlayOperation = null;
                operation.notifyProcessSuccess();
                break;
            default:
                break;
        }
    }

    public boolean isDarkMode() {
        return false;
    }


    /**
     * Hook called by setData, with the view passed to it, before positioning and updateUI.
     */
    protected void onBindView(View view) {
    }

    protected void onAudioPlayStarted() {
        // do nothing, just override if necessary
    }

    /**
     * Mirror of the success path: takes and clears the operation, then reports failure. If success
     * already cleared it, nothing is sent.
     */
    protected void notifyAudioPlayFailed() {
        AudioPlayerOperation operation = this.audioPlayOperation;
        this.audioPlayOperation = null;
        if (operation != null) {
            operation.notifyProcessFail();
        }
    }

    /**
     * bind skill icon and skill name
     */
    protected void bindSkillContent(String skillName, int resId) {
        bindSkillContentWithComment(skillName, resId, null);
    }

    /**
     * Chooses target views by position: the inflated skill bar for 0, 2 and 3, views inside
     * skillBar for 1 (returning if bindLargeSkillBar found none), and nothing for 4 or UNSET.
     * cardLocation must already have been stored by setData.
     */
    protected void bindSkillContentWithComment(String skillName, int resId, String commentText) {
        ImageView imageView;
        TextView nameView;
        TextView textView;
        if (cardLocation == CardLocation.POSITION_0
                || cardLocation == CardLocation.POSITION_2
                || cardLocation == CardLocation.POSITION_3) {
            imageView = skillIconView;
            nameView = skillNameView;
            textView = commentView;
        } else if (cardLocation == CardLocation.POSITION_1) {
            if (skillBar == null) {
                return;
            }
            imageView = skillBar.findViewById(R.id.iv_skill_icon);
            nameView = skillBar.findViewById(R.id.tv_skill_name);
            textView = skillBar.findViewById(R.id.tv_comment);
        } else {
            return;
        }
        bindSkillViews(skillName, resId, commentText, imageView, nameView, textView);
    }

    /**
     * bind skill icon and skill name Url
     */
    protected void bindSkillUrlContent(String skillName, String skillUrl) {
        bindSkillUrlContentWithComment(skillName, skillUrl, null);
    }

    /**
     * URL variant with the same position rules as bindSkillContentWithComment.
     */
    protected void bindSkillUrlContentWithComment(String skillName, String skillUrl, String commentText) {
        ImageView imageView;
        TextView nameView;
        TextView textView;
        if (cardLocation == CardLocation.POSITION_0
                || cardLocation == CardLocation.POSITION_2
                || cardLocation == CardLocation.POSITION_3) {
            imageView = skillIconView;
            nameView = skillNameView;
            textView = commentView;
        } else if (cardLocation == CardLocation.POSITION_1) {
            if (skillBar == null) {
                return;
            }
            imageView = skillBar.findViewById(R.id.iv_skill_icon);
            nameView = skillBar.findViewById(R.id.tv_skill_name);
            textView = skillBar.findViewById(R.id.tv_comment);
        } else {
            return;
        }
        bindSkillUrlViews(skillName, skillUrl, commentText, imageView, nameView, textView);
    }

    /**
     * refresh the card views from data
     */
    protected abstract void updateUI();

    /**
     * large background for cardLocation 1, small background otherwise
     */
    protected int getCardBackgroundResId(int cardLocation) {
        // Position 1 maps to the large drawable and every other value, including UNSET, to the
        // small one; setCardBackground still skips position 1.
        if (cardLocation == CardLocation.POSITION_1) {
            return R.drawable.bg_large_common_card;
        } else {
            return R.drawable.bg_small_common_card;
        }
    }

    /**
     * Returns null by default, so setCardBackground falls back to getCardBackgroundResId.
     */
    protected Drawable getCardBackground(int cardLocation) {
        return null;
    }

    protected int getSkillShareDrawableId() {
        return R.drawable.icon_share_black;
    }

    protected int getSkillCloseDrawableId() {
        return R.drawable.icon_close_black;
    }

    protected int getSkillDividerColorId() {
        return R.color.skill_divider_common_color;
    }

    protected int getSkillNameColorId() {
        return R.color.skill_name_common_color;
    }

    protected int getSkillContentBgId() {
        return R.drawable.bg_skill_bar_common_content;
    }

    /**
     * Gets a drawable for the given value and scales it to a 13.8 dp square before setting it on
     * skillIconView, which must be non-null.
     */
    protected void setSkillIcon(String skillIconUrl) {
        Context context = this.getContext();
        Drawable drawable = UiUtils.getDrawable(skillIconUrl);
        int skillIconSize = DimensionUtils.dip2px(context, 13.8f);
        drawable = BitmapUtils.getOverrideDrawable(context, drawable, skillIconSize,
                skillIconSize
        );
        skillIconView.setImageDrawable(drawable);
    }

    /**
     * Loads the default music image with rounded corners of 5.0 into a 13.8 dp square on
     * skillIconView; resetSkillIcon loads the same image.
     */
    protected void loadDefaultSkillIcon() {
        Context context = this.getContext();
        ImageManager.with(context).load(R.drawable.music_default).transform(new RoundedCornersTransformation(5.0f))
                .override(DimensionUtils.dip2px(context, 13.8f), DimensionUtils.dip2px(context, 13.8f)).into(skillIconView);
    }

    protected void resetSkillIcon() {
        Context context = this.getContext();
        ImageManager.with(context).load(R.drawable.music_default).transform(new RoundedCornersTransformation(5.0f))
                .override(DimensionUtils.dip2px(context, 13.8f), DimensionUtils.dip2px(context, 13.8f)).into(skillIconView);
    }

    /**
     * 获取分享view
     */
    public ImageView getShareView() {
        return shareView;
    }

    public void onShareStart() {

    }

    /**
     * Reports a view statistic with whether the share button is visible and a card-size label. The
     * first label is used when the card's display mode is anything but 1, the second when the mode
     * is 1 or card is null, as after a detach. Nothing is reported when the layout has no share
     * view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shareView != null) {
            boolean isShowBtn = shareView.getVisibility() == View.VISIBLE;
            String shareSource;
            if (card != null && card.getCardDisplayMode() != 1) {
                shareSource = "大卡";
            } else {
                shareSource = "小卡";
            }
            OneTrackReportHelper.INSTANCE.reportResultCardView(shareSource, isShowBtn);
        }
    }

    /**
     * Releases everything tied to the current binding: the SilentEvent subscription, the player
     * listener, the card and the pending operation. A reattached card needs setData again before
     * any card-based code runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposeAudioPlay();
        PlayerCallback callback = this.playerCallback;
        this.playerCallback = null;
        if (callback != null) {
            MagicExoPlayer.getInstance().unregisterListener(callback);
        }
        this.card = null;
        this.audioPlayOperation = null;
    }

    /**
     * bindLargeSkillBar must run before anything reads skillBar, and styling happens here before
     * updateUI binds content.
     */
    protected void setCardLocation(View view, int cardLocation) {
        Logger2.d(TAG, "setCardLocation: cardLocation = " + cardLocation);
        bindLargeSkillBar(view, cardLocation);
        setCardBackground(view, cardLocation);
        updateSkillBar(cardLocation);
    }

    /**
     * card must be non-null because its dialog id is read at once. Example for position 1:
     * onBindView runs, skillBar is looked up, no background is set, the skill bar is hidden, then
     * updateUI runs.
     */
    public void setData(T data, View view, int cardLocation, BaseCard card) {
        this.data = data;
        this.cardLocation = cardLocation;
        this.card = card;
        this.dialogId = card.getDialogId();
        onBindView(view);
        setCardLocation(view, cardLocation);
        updateUI();
    }

    /**
     * Runs after inflation and before any setData call. Without a skill_bar the skill views stay
     * null, and the small-card bind paths have nothing to fill.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        skillBarContainer = findViewById(com.xiaomi.xiaoailite.R.id.skill_bar);
        if (skillBarContainer == null) {
            return;
        }
        commentView = skillBarContainer.findViewById(R.id.tv_comment);
        skillIconView = skillBarContainer.findViewById(com.xiaomi.xiaoailite.R.id.iv_skill_icon);
        skillNameView = skillBarContainer.findViewById(com.xiaomi.xiaoailite.R.id.tv_skill_name);
        shareView = skillBarContainer.findViewById(com.xiaomi.xiaoailite.R.id.iv_share);
    }
}
