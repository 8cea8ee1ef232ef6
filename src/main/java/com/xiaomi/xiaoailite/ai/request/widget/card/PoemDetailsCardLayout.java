/*
 * Shows a poem as a card. It can hold a video cover, a title and subtitle, the poem text with or
 * without pinyin, up to two tappable tags, and meaning, annotation and appreciation sections that
 * collapse behind an expand toggle. It also has an audio row driven by the shared MagicExoPlayer.
 * onFinishInflate only looks up the child views, and updateUI then binds every section from data,
 * except when cardLocation is 2, where it returns before touching any view. When
 * onAudioPlayStarted runs, a PoemDetailsPlayerListener is created and passed to the player, and
 * its callbacks update the play icon, the percent-based seek bar and the stored duration. Seeking
 * and restarting scale the bar's percent by data's duration, which saveDuration fills in on the
 * first positive progress report.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.poem.PoemDetailsData;
import com.xiaomi.xiaoailite.ai.template.poem.PoemTag;
import com.xiaomi.xiaoailite.ai.template.poem.PoemWord;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.time.TimeFormat;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.image.target.ImageViewTarget;
import com.xiaomi.xiaoailite.ui.widget.CustomActionTextView;
import com.xiaomi.xiaoailite.ui.widget.PoemViewWithPinyin;
import com.xiaomi.xiaoailite.ui.widget.PoemViewWithoutPinyin;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import java.util.List;

public class PoemDetailsCardLayout extends BaseCardLayout<PoemDetailsData> implements View.OnClickListener {

    private static final String logTag = "PoemDetailsCardLayout";

    /**
     * Cover image for the poem video. It and the play icon below keep their inflated state unless
     * the data carries a video URL.
     */
    private ImageViewWrapper videoImageView;

    private ImageViewWrapper videoPlayIconView;

    private TextView titleView;

    private TextView subtitleView;

    private TextView progressTextView;

    private SeekBar progressBar;

    private ImageView playStateIcon;

    /**
     * Only one of the two poem views is visible at a time, because showPinyinView and
     * showPlainPoemView each hide the other.
     */
    private PoemViewWithPinyin pinyinPoemView;

    private PoemViewWithoutPinyin plainPoemView;

    /**
     * Holds the first tag of the poem tag list, and tagTwoView holds the second.
     */
    private TextView tagOneView;

    private TextView tagTwoView;

    /**
     * Its checked state tracks whether pinyin is currently shown.
     */
    private CheckedTextView pinyinToggleView;

    /**
     * Each long section is paired with a "more" view that is made visible only when the section's
     * text is cut off.
     */
    private CustomActionTextView meaningView;

    private TextViewWrapper meaningMoreView;

    private CustomActionTextView annotatesView;

    private TextViewWrapper annotatesMoreView;

    private CustomActionTextView appreciationView;

    private TextViewWrapper appreciationMoreView;

    public PoemDetailsCardLayout(Context context) {
        super(context);
    }

    public PoemDetailsCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoemDetailsCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCardBackgroundResId(int cardLocation) {
        // Location 1 uses the large background and every other location uses the small one.
        if (cardLocation == 1) {
            return R.drawable.bg_large_play_info_list_card;
        } else {
            return R.drawable.bg_small_play_info_list_card;
        }
    }

    /**
     * Uses the same percent math as the seek bar: 45000 ms of 180000 ms gives 0.25 * 100 = 25, and
     * the float cast keeps integer division from yielding 0. A duration of zero or less hides the
     * time text and rewinds the bar.
     */
    private void updateProgress(final int currentProgress, final int totalDuration) {
        if (data == null) {
            return;
        }
        if (totalDuration <= 0) {
            progressTextView.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            return;
        }

        // Saved before anything else so that seeking and restarting have a duration to scale by.
        saveDuration(totalDuration);

        data.setPosition(currentProgress);
        String progressString = TimeFormat.getStringForProgress(currentProgress, totalDuration);
        progressTextView.setText(progressString);
        progressTextView.setVisibility(View.VISIBLE);
        progressBar.setProgress((int) (currentProgress * 1.0f / totalDuration * 100));
    }

    private static void toggleExpand(TextView textView, int collapsedMaxLines, TextView more, View v) {
        // A max-lines value of Integer.MAX_VALUE marks the expanded state. Collapsing restores the
        // limit captured when the toggle was set up, and the label switches between expand and
        // collapse.
        boolean isExpanded = textView.getMaxLines() == Integer.MAX_VALUE;
        if (isExpanded) {
            textView.setMaxLines(collapsedMaxLines);
            more.setText(R.string.poem_card_expand);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
            more.setText(R.string.poem_card_collapse);
        }
    }

    private static void setupExpandToggle(TextView textView, TextView more) {
        // getLayout is null until the view has been laid out. In that case no toggle is set up and
        // the "more" view keeps its inflated state.
        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }
        int lines = textView.getLineCount();
        // Only the last line is checked. A positive ellipsis count there means the text was cut at
        // its max-lines limit.
        int ellipsizeCount = layout.getEllipsisCount(lines - 1);
        if (ellipsizeCount > 0) {
            // The limit is captured here, while the text is still collapsed, so that later
            // collapses return to it.
            int maxLines = textView.getMaxLines();
            more.setVisibility(View.VISIBLE);
            more.setText(R.string.poem_card_expand);
            more.setMaxLines(maxLines);
            more.setOnClickListener(v -> toggleExpand(textView, maxLines, more, v));
        }
    }

    private void expandIfEllipsized(TextView textView, TextView more) {
        // Queues the check on the view's message queue so it runs after the text just set has had
        // a chance to be laid out.
        textView.post(() -> setupExpandToggle(textView, more));
    }

    private static void launchTag(PoemTag tag, View v) {
        LaunchAppInfo launchAppInfo = tag.getLaunchInfo();
        // A tag without launch info does nothing when tapped.
        if (launchAppInfo != null) {
            launchAppInfo.launch(false);
        }
    }

    private void bindTag(TextView tagView, PoemTag tag) {
        String text = tag.getTag();
        // An empty tag text leaves the view untouched: it is neither shown nor given a listener.
        if (!TextUtils.isEmpty(text)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(text);
            tagView.setOnClickListener(v -> launchTag(tag, v));
        }
    }

    private void bindVideo(final PoemDetailsData data) {
        String videoUrl = data.getPoemVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        videoImageView.setVisibility(VISIBLE);
        // Loads the cover as a center-cropped bitmap and wraps it in a RoundedBitmapDrawable with
        // the corner radius from a dimension resource.
        ImageManager.with(getContext()).load(videoUrl)
                .asBitmap()
                .scaleType(ScaleType.CENTER_CROP)
                .into(new ImageViewTarget(videoImageView) {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable
                                = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        int radius = getResources().getDimensionPixelSize(
                                R.dimen.poem_card_video_image_corner_radius);
                        roundedBitmapDrawable.setCornerRadius(radius);
                        videoImageView.setImageDrawable(roundedBitmapDrawable);
                    }
                });
        videoPlayIconView.setVisibility(VISIBLE);
        videoPlayIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read on each tap, and a null action makes the tap do nothing.
                LaunchAppInfo launchAppInfo = data.getPoemVideoAction();
                if (launchAppInfo != null) {
                    launchAppInfo.launch(false);
                }
            }
        });
    }

    private void bindTitles(PoemDetailsData data) {
        titleView.setText(CommonUtils.fromHtml(data.getMainTitle()));
        String subTitle = data.getSubTitle();
        if (TextUtils.isEmpty(subTitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(CommonUtils.fromHtml(subTitle));
        }
    }

    private void bindMeaning(PoemDetailsData data) {
        String meaning = data.getPoemMeaning();
        if (!TextUtils.isEmpty(meaning)) {
            meaningView.setText(CommonUtils.fromHtml(meaning));
            expandIfEllipsized(meaningView, meaningMoreView);
        }
    }

    private void bindAppreciation(PoemDetailsData data) {
        String appreciation = data.getPoemAppreciation();
        if (!TextUtils.isEmpty(appreciation)) {
            appreciationView.setText(CommonUtils.fromHtml(appreciation));
            expandIfEllipsized(appreciationView, appreciationMoreView);
        }
    }

    private void bindAnnotates(PoemDetailsData data) {
        String poemAnnotates = data.getPoemAnnotates();
        if (!TextUtils.isEmpty(poemAnnotates)) {
            annotatesView.setText(CommonUtils.fromHtml(poemAnnotates));
            expandIfEllipsized(annotatesView, annotatesMoreView);
        }
    }

    private void bindPinyinAndTags(PoemDetailsData data) {
        boolean hasPinyin = data.supportPinyin();
        // Pinyin is shown only when the data both supports it and asks for it. Otherwise the plain
        // poem view is used.
        boolean isShowPinyin = hasPinyin && data.isShowPinyin();
        if (isShowPinyin) {
            showPinyinView(data);
        } else {
            showPlainPoemView(data);
        }

        List<PoemTag> poemTagList = data.getPoemTagList();
        // A null list counts as zero, so only indexes that exist are read, and at most two tags
        // are bound even if more are present.
        final int tagCount = CollectionUtils.size(poemTagList);
        if (tagCount >= 1) {
            PoemTag poemTag;
            poemTag = poemTagList.get(0);
            bindTag(tagOneView, poemTag);
            if (tagCount >= 2) {
                poemTag = poemTagList.get(1);
                bindTag(tagTwoView, poemTag);
            }
        }

        // The toggle appears only with pinyin support, and it starts checked when pinyin is being
        // shown.
        if (hasPinyin) {
            pinyinToggleView.setVisibility(VISIBLE);
            pinyinToggleView.setChecked(isShowPinyin);
            pinyinToggleView.setOnClickListener(v -> onPinyinToggle(data, v));
        }
    }

    private void onPinyinToggle(PoemDetailsData data, View v) {
        // toggle() flips the checked state first, so isChecked below reads the new state. Checked
        // switches to the pinyin view with the darker text color, and unchecked switches to the
        // plain view with the lighter one.
        pinyinToggleView.toggle();
        boolean isChecked = pinyinToggleView.isChecked();
        if (isChecked) {
            pinyinToggleView.setTextColor(ColorUtils.getColor(R.color.black_80));
            showPinyinView(data);
        } else {
            pinyinToggleView.setTextColor(ColorUtils.getColor(R.color.black_40));
            showPlainPoemView(data);
        }
    }

    private void updateSkillBar(int playState) {
        Logger2.d(logTag, "updatePlayStatus: playState = " + playState);
        if (data == null || TextUtils.isEmpty(data.getPlayUrl())) {
            playStateIcon.setVisibility(View.INVISIBLE);
        } else {
            int stateIconId;
            // State 1 shows pause and all other states show play. With no play URL the icon is
            // hidden.
            if (playState == 1) {
                stateIconId = R.drawable.icon_pause;
            } else {
                stateIconId = R.drawable.icon_play;
            }
            playStateIcon.setImageResource(stateIconId);
        }
    }

    private void showPlainPoemView(PoemDetailsData data) {
        pinyinPoemView.setVisibility(GONE);
        // LinkMovementMethod lets clickable spans in the plain poem text receive taps.
        plainPoemView.setMovementMethod(LinkMovementMethod.getInstance());
        plainPoemView.setVisibility(VISIBLE);
        plainPoemView.setText(data.getPoemText(), data.getPoemAnnotationList());
    }

    private void showPinyinView(PoemDetailsData data) {
        plainPoemView.setVisibility(GONE);
        pinyinPoemView.setVisibility(VISIBLE);
        List<PoemWord> wordList = data.getPoemWordList();
        // A null or empty word list still leaves the pinyin view visible, without calling show.
        if (CollectionUtils.isNotEmpty(wordList)) {
            pinyinPoemView.show(wordList);
        }
    }

    /**
     * 保存卡片
     *
     * @param totalDuration 音频总时长
     */
    private void saveDuration(int totalDuration) {
        // Only the first positive duration is stored. Later reports leave it alone, and nothing is
        // posted or written anywhere else.
        if (totalDuration > 0 && data != null) {
            if (data.getDuration() <= 0) {
                Logger2.d(logTag, "saveCard: duration = " + totalDuration);
                data.setDuration(totalDuration);
            }
        }
    }

    /**
     * Receives the callbacks for audio started by startPlayback and forwards state, progress and
     * errors to this card.
     */
    private class PoemDetailsPlayerListener extends PlayerCallback {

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

    private void disposeAudioPlay() {
        // A new callback is created each time onAudioPlayStarted runs, replacing the one held in
        // playerCallback.
        playerCallback = new PoemDetailsPlayerListener();
    }

    private void bindPlayerControls() {
        // Listeners are attached only here, so until playback has been started through
        // onAudioPlayStarted, taps on the play icon and drags of the seek bar have no effect in
        // this class.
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
                // Converts the seek target to milliseconds: 40 percent of a 200000 ms track seeks
                // to 80000 ms.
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

        // A TTS request that is speaking is stopped before the poem audio starts.
        if (AIRequestController.getInstance().isTtsPlaying()) {
            AIRequestController.getInstance().stopCurrentRequest();
        }

        MediaParam mediaParam = new MediaParam();
        mediaParam.setMediaType(3);
        mediaParam.setUrl(data.getPlayUrl());
        // Resumes from the bar's position. A bar at 100 or a stored duration of 0 makes the start
        // reach the duration, which resets it to 0.
        long startPosition = (long) (progressBar.getProgress() / 100.0f * data.getDuration());
        if (startPosition >= data.getDuration()) {
            startPosition = 0;
        }
        mediaParam.setStartPosition(startPosition);

        // The Authorization header is added only for data that requires authentication.
        if (data.getAuthentication()) {
            mediaParam.setHeader("Authorization", SpeechEngineHelper.getCurrentAuthorization());
        }
        // These ids are what isMyPlayer later compares to tell whether the player still holds this
        // card's audio.
        mediaParam.setDialogId(data.getDialogId());
        mediaParam.setAudioId(data.getAudioId());

        MagicExoPlayer.getInstance().play(mediaParam, playerCallback);
    }

    @Override
    protected void onAudioPlayStarted() {
        Logger2.d(logTag, "startPlay");
        // The listener must exist before startPlayback, because play() receives playerCallback.
        disposeAudioPlay();
        startPlayback();
        bindPlayerControls();
    }

    @Override
    public void onClick(View v) {
        // Only the play-state icon is handled. When the player holds this card's audio it is
        // paused or resumed; otherwise a fresh playback starts from the seek bar position.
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only looks up views. No click listeners are attached here.
        setupClickListener();
    }

    /**
     * Binds every view field, and all of the bind methods assume this has run.
     */
    private void setupClickListener() {
        videoImageView = findViewById(R.id.video_image);
        videoPlayIconView = findViewById(R.id.video_play_icon);
        titleView = findViewById(com.xiaomi.bluetoothwidget.R.id.tv_title);
        subtitleView = findViewById(com.xiaomi.xiaoailite.data.R.id.tv_subtitle);
        progressTextView = findViewById(R.id.tv_progress_text);
        progressBar = findViewById(R.id.play_progress_bar);
        playStateIcon = findViewById(R.id.iv_play_state);
        pinyinPoemView = findViewById(R.id.poem_view_with_pinyin);
        plainPoemView = findViewById(R.id.poem_view_without_pinyin);
        tagOneView = findViewById(R.id.tv_poem_tag1);
        tagTwoView = findViewById(R.id.tv_poem_tag2);
        pinyinToggleView = findViewById(R.id.show_pinyin);
        meaningView = findViewById(R.id.tv_poem_meaning);
        meaningMoreView = findViewById(R.id.tv_meaning_more);
        annotatesView = findViewById(R.id.tv_poem_annotates);
        annotatesMoreView = findViewById(R.id.tv_annotates_more);
        appreciationView = findViewById(R.id.tv_poem_appreciation);
        appreciationMoreView = findViewById(R.id.tv_appreciation_more);
    }

    @Override
    public void updateUI() {
        if (data == null) {
            return;
        }

        // Location 2 returns before any view is bound, so the card keeps its inflated contents and
        // never registers for audio events.
        if (cardLocation == 2) {
            return;
        }

        // Binding runs from top to bottom: video, titles and the audio row, then the poem text and
        // tags, the three collapsible sections, and finally the skill row.
        bindVideo(data);

        bindTitles(data);

        // Shows the pause icon before any playback has begun, then registers for audio play
        // events.
        updateSkillBar(1);
        registerAudioPlayEvent();

        bindPinyinAndTags(data);

        bindMeaning(data);

        bindAppreciation(data);

        bindAnnotates(data);

        bindSkillUrlContent(data.getSkillName(), data.getSkillIconUrl());
    }
}
