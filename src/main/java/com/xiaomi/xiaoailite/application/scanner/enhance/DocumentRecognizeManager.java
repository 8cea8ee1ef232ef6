/*
 * Drives a bottom panel that shows document OCR results for a captured bitmap. startRecognising
 * slides the panel up and, when the network is available, runs OCR through DocumentOcrHelper; the
 * OCR callbacks then switch the panel to a result or failure layout. From the result layout the
 * user can translate the text through an NLP request, copy it, or have it spoken. Translation
 * cards and TTS playing events arrive through session subscriptions registered in the constructor.
 * Every click handler and event callback reads and writes the same int state field, which decides
 * what each button does. Panel height and slide position are animated by interpolating layout
 * height or translationY, and destroy drops the session subscriptions.
 */
package com.xiaomi.xiaoailite.application.scanner.enhance;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.scanner.main.ScanActivity;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.utils.ClipboardUtils;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 文档识别面板管理类
 *
 */
public class DocumentRecognizeManager implements View.OnClickListener, DocumentOcrHelper.OcrCallback {
    private static final String TAG = "DocumentRecognizeManager";

    /**
     * Holds the two session-event subscriptions made in registerEvents; destroy disposes them so
     * translation cards and playing events stop reaching these views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // view start
    private View rootView; // 面板顶层view
    private View maskView; // rootview background的视图，透明度动画
    private View stateView; // 识别中、无网络、识别失败view的父视图
    private LottieAnimationView loadingAnimation; // 识别中的animation、无网络图标
    private ImageView warnIcon; // 识别失败感叹号图标
    private TextView tipText; // 各种文案
    private TextView retryButton; // 重新拍摄/重试
    private View bottomBar; // 底部按钮父布局
    private TextView contentText; // 识别结果文本
    private View translateButton;
    private TextView translateLabel;
    private View copyButton;
    private View playButton;
    private ImageView playIcon;
    private TextView playLabel;
    // view end

    private DocumentOcrHelper ocrClient; // OCR识别客户端
    /**
     * Starts as the OCR result and is overwritten by the translated text when a translation card
     * arrives, so copy, play and a further translate all act on whatever text is currently shown.
     */
    private String recognizedText; // 识别的文字
    /**
     * One of the RecognizeState constants; the click handlers read it to decide what retry, play,
     * copy and close do.
     */
    private int state = RecognizeState.STATE_IDLE;
    /**
     * Kept after startRecognising so retryOcr can resend the same image and the result reports can
     * include its width and height.
     */
    private Bitmap bitmap; // ocr的图片
    /**
     * Set just before each OCR request; the success and fail callbacks subtract it from the
     * current time to report how long recognition took.
     */
    private long startTime;
    private long sessionId;

    private VisibilityListener visibilityListener; // 展示/隐藏面板监听器

    /**
     * Order matters: views are looked up before clicks are bound to them, and the OCR client is
     * created last with this object as its callback. rootView's parent must be a ConstraintLayout,
     * because showPanel and applyHeight cast its layout params.
     */
    public DocumentRecognizeManager(View rootView, View maskView) {
        this.rootView = rootView;
        this.maskView = maskView;
        initViews();
        bindClicks();
        registerEvents();
        createOcrClient();
    }

    /**
     * Caches the panel views and fills in the icon and label of the three bottom buttons, each of
     * which has its own btn_image and btn_text children.
     */
    private void initViews() {
        contentText = rootView.findViewById(R.id.recognize_content);
        // Lets contentText scroll by touch when its text is taller than the view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        stateView = rootView.findViewById(R.id.recognize_state);
        loadingAnimation = rootView.findViewById(R.id.recognize_icon);
        warnIcon = rootView.findViewById(R.id.recognize_icon_warn);
        tipText = rootView.findViewById(R.id.recognize_tip);
        retryButton = rootView.findViewById(R.id.recognize_retry);

        bottomBar = rootView.findViewById(R.id.recognize_bottom_bar);
        translateButton = rootView.findViewById(R.id.recognize_translate);
        ImageView translateIcon = translateButton.findViewById(R.id.btn_image);
        translateLabel = translateButton.findViewById(R.id.btn_text);
        translateIcon.setImageResource(R.drawable.scan_translation);
        translateLabel.setText(R.string.scan_translation);
        copyButton = rootView.findViewById(R.id.recognize_copy);
        ImageView copyIcon = copyButton.findViewById(R.id.btn_image);
        TextView copyLabel = copyButton.findViewById(R.id.btn_text);
        copyIcon.setImageResource(R.drawable.scan_copy);
        copyLabel.setText(R.string.scan_copy);
        playButton = rootView.findViewById(R.id.recognize_play);
        playIcon = playButton.findViewById(R.id.btn_image);
        playLabel = playButton.findViewById(R.id.btn_text);
        // Set as the background rather than the image because startPlayAnimation and
        // stopPlayAnimation look for the AnimationDrawable through getBackground.
        playIcon.setBackgroundResource(R.drawable.scan_doc_play_frame_animation);
        playLabel.setText(R.string.scan_play);

        // 底部按钮栏为导航栏留出空间
        int navBarHeight = BarUtils.getNavBarHeight();
        // Example: a 20 px bottom margin with a 48 px navigation bar becomes 68 px; with no
        // navigation bar the height is 0 and the params are left untouched.
        if (navBarHeight > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomBar.getLayoutParams();
            params.bottomMargin += navBarHeight;
            bottomBar.setLayoutParams(params);
        }
    }

    private void bindClicks() {
        rootView.findViewById(R.id.recognize_close).setOnClickListener(this);
        retryButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    /**
     * Float-session events go to dispatchSessionEvent, which reacts to playing-state and
     * next-trigger-mode events; scan-translation events go to onSessionEvent, which reacts only to
     * shown cards. Both disposables are collected so destroy can cancel them.
     */
    private void registerEvents() {
        disposables.add(
                ConversationManager.getInstance().registerFloatSessionEvent(this::dispatchSessionEvent));
        disposables.add(
                ConversationManager.getInstance()
                        .registerScanTranslationSessionEvent(event -> onSessionEvent((AiEvent) event)));
    }

    /**
     * Any other event type from the float session is ignored.
     */
    private void dispatchSessionEvent(AiEvent event) {
        if (event instanceof AiEvent.PlayingStateEvent) {
            onTtsStateChanged((AiEvent.PlayingStateEvent) event);
        } else if (event instanceof AiEvent.NextTriggerModeEvent) {
            resetPlayState();
        }
    }

    /**
     * Mirrors the playing flag onto the play button; the frame animation is started by
     * playTranslation, so this method only stops it.
     */
    private void onTtsStateChanged(AiEvent.PlayingStateEvent event) {
        boolean isPlaying = event.isPlaying();
        Logger2.d(TAG, "onTtsStateChanged: isPlaying = " + isPlaying);
        if (isPlaying) {
            state = RecognizeState.STATE_PLAYING;
            playLabel.setText(R.string.scan_playing);
        } else {
            if (state != RecognizeState.STATE_TRANSLATING) {
                // 翻译中的状态不被播报结束覆盖
                state = RecognizeState.STATE_IDLE;
            }
            playLabel.setText(R.string.scan_play);
            stopPlayAnimation();
        }
    }

    private void onSessionEvent(AiEvent event) {
        if (event instanceof AiEvent.CardShownEvent) {
            onTranslationCard(((AiEvent.CardShownEvent) event).getCard());
        }
    }

    /**
     * State and the translate label are reset before the entity is checked, so even a card without
     * usable text ends the translating state. Only a non-empty destination text replaces
     * recognizedText and resizes the panel.
     */
    private void onTranslationCard(BaseCard card) {
        state = RecognizeState.STATE_IDLE;
        translateLabel.setText(R.string.scan_translation);

        BaseEntity entity = card.getData();
        if (entity instanceof TranslationDialogEntity) {
            String word = ((TranslationDialogEntity) entity).getDestText();
            if (TextUtils.isEmpty(word)) {
                Logger2.w(TAG, "onAddCard: destText is empty");
                return;
            }
            recognizedText = word;
            showTranslationResult();
        }
    }

    private void createOcrClient() {
        ocrClient = new DocumentOcrHelper(this);
    }
    /* ----------------------------------------------------------------------ANIMATION */

    private void startPlayAnimation() {
        // Does nothing unless the background set in initViews is an AnimationDrawable.
        Drawable drawable = playIcon.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void stopPlayAnimation() {
        Drawable drawable = playIcon.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = ((AnimationDrawable) drawable);
            // Selecting frame 0 before stopping leaves the icon on its first frame instead of
            // wherever playback paused.
            anim.selectDrawable(0);
            anim.stop();
        }
    }

    /**
     * Called for a next-trigger-mode event; unlike onTtsStateChanged it sets idle even while a
     * translation is pending.
     */
    private void resetPlayState() {
        state = RecognizeState.STATE_IDLE;
        playLabel.setText(R.string.scan_play);
        stopPlayAnimation();
    }
    /* ----------------------------------------------------------------------CLICK */

    private void onCloseClicked() {
        // Slides the panel away and cancels any running OCR, then stops the AI request the state
        // implies is active: speech when playing, the NLP call when translating. State ends idle
        // in every case.
        hidePanel();
        ocrClient.cancelDocumentOcr();
        if (state == RecognizeState.STATE_PLAYING) {
            playLabel.setText(R.string.scan_play);
            stopPlayAnimation();
            AIRequestController.getInstance().stopCurrentRequest();
        } else if (state == RecognizeState.STATE_TRANSLATING) {
            translateLabel.setText(R.string.scan_translation);
            AIRequestController.getInstance().stopCurrentRequest();
        }
        state = RecognizeState.STATE_IDLE;
    }

    /**
     * Retry depends on state: after a network error it resends the same bitmap, after a
     * recognition failure it returns to ScanActivity to capture again, and in any other state the
     * click does nothing.
     */
    private void onRetryClicked() {
        Logger2.d(TAG, "retry: state = " + state);
        if (state == RecognizeState.STATE_NO_NETWORK) {
            retryOcr();
        } else if (state == RecognizeState.STATE_FAILED) {
            // Finishes the activities above ScanActivity; false keeps ScanActivity itself open.
            ActivityUtils.finishToActivity(ScanActivity.class, false);
        }
    }

    /**
     * Checks the network again; while still offline it only shows a toast and the panel stays in
     * the no-network layout.
     */
    private void retryOcr() {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            showRecognizingState();
            // startTime is set here because OCR actually starts now.
            startTime = System.currentTimeMillis();
            ocrClient.documentOCR(bitmap, "");
        } else {
            ToastUtils2.showShort(R.string.network_unstabitily);
        }
    }

    /**
     * Sends recognizedText as an NLP translation query with TTS disabled, so the answer comes back
     * only as a card through onSessionEvent, and state stays STATE_TRANSLATING until
     * onTranslationCard resets it. If playback is running, only its label and animation are reset
     * here.
     */
    private void translate() {
        Logger2.d(TAG, "translate");
        if (state == RecognizeState.STATE_PLAYING) {
            playLabel.setText(R.string.scan_play);
            stopPlayAnimation();
        }
        state = RecognizeState.STATE_TRANSLATING;
        translateLabel.setText(R.string.scan_translating);

        // Source and destination are fixed to Chinese and English, and supportLang lists both.
        ArrayList<String> supportLang = new ArrayList<>(2);
        supportLang.add("zh-chs");
        supportLang.add("en");
        NlpRequestParam nlp = new NlpRequestParam.Builder()
                .setQuery(recognizedText)
                .setQueryOrigin("com.miui.voiceassist.query&&dialog_translation")
                .setTriggerMode(6)
                .setSkillType(1)
                .setSrcAsrContextLanguage("zh-chs")
                .setDestAsrContextLanguage("en")
                .setSupportLang(supportLang)
                .setDisableTts(true)
                .build();

        AIRequestController.getInstance().startNlpAsync(nlp);

        // The click report is labelled with the button's own localized label.
        String reportTextByEvent = StringUtils.getString(R.string.scan_translation);
        OneTrackReportHelper.INSTANCE.reportScanRecognizeResultClickEvent(reportTextByEvent);
    }

    private void copyTranslation() {
        // Empty text shows a copy-failure toast and returns before the click is reported.
        if (TextUtils.isEmpty(recognizedText)) {
            ToastUtils2.showShort(R.string.copy_fail);
            return;
        }
        // While translating, recognizedText still holds the old text, so copying is refused until
        // the card arrives.
        if (state == RecognizeState.STATE_TRANSLATING) {
            // 翻译结果输出之前，暂不可复制
            ToastUtils2.showShort(R.string.scan_wait_translate);
            return;
        }
        // The success toast appears only when the clipboard helper returns true, but the click is
        // reported either way.
        if (ClipboardUtils.copyText(VAApplication.getContext(), recognizedText)) {
            ToastUtils2.showShort(R.string.translation_copy_success);
        }

        String reportTextByEvent = StringUtils.getString(R.string.scan_copy);
        OneTrackReportHelper.INSTANCE.reportScanRecognizeResultClickEvent(reportTextByEvent);
    }

    /**
     * Works as a toggle: while translating it only shows a toast, while playing it stops the
     * current request, and otherwise it starts the frame animation and speaks recognizedText. All
     * three branches report the click.
     */
    private void playTranslation() {
        Logger2.d(TAG, "play: state = " + state);
        if (state == RecognizeState.STATE_TRANSLATING) {
            ToastUtils2.showShort(R.string.scan_translating);
        } else if (state == RecognizeState.STATE_PLAYING) {
            AIRequestController.getInstance().stopCurrentRequest();
        } else {
            startPlayAnimation();
            TtsOptions options = new TtsOptions();
            options.ttsText = recognizedText;
            options.finished = true;
            AIRequestController.getInstance().speakWithEngine(options);
        }

        String reportTextByEvent = StringUtils.getString(R.string.scan_play);
        OneTrackReportHelper.INSTANCE.reportScanRecognizeResultClickEvent(reportTextByEvent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id over the five views bound in bindClicks; any other id falls to the
        // default and does nothing.
        switch (v.getId()) {
            case R.id.recognize_close:
                onCloseClicked();
                break;
            case R.id.recognize_retry:
                onRetryClicked();
                break;
            case R.id.recognize_copy:
                copyTranslation();
                break;
            case R.id.recognize_translate:
                translate();
                break;
            case R.id.recognize_play:
                playTranslation();
                break;
            default:
                break;
        }
    }
    /* ----------------------------------------------------------------------SHOW/HIDE */

    /**
     * 展示识别面板
     */
    private void showPanel() {
        // Returns early when already visible, so a repeated startRecognising neither restarts the
        // slide-in nor notifies the listener again.
        if (rootView.getVisibility() == View.VISIBLE) {
            return;
        }
        // The panel starts at the fixed height of the state layout; refreshTextHeight resizes it
        // once a result is shown.
        int recognizeHeight = VAApplication.getContext().getResources().getDimensionPixelSize(R.dimen.scan_recognize_dialog_recognize_state_height);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.height = recognizeHeight;
        rootView.setLayoutParams(layoutParams);

        // The starting offset equals the panel height, so the panel begins fully below its resting
        // place, slides up to 0, and the mask fades in alongside.
        rootView.setTranslationY(recognizeHeight);
        rootView.setVisibility(View.VISIBLE);
        maskView.setAlpha(0);
        maskView.setVisibility(View.VISIBLE);

        animateTranslationY(recognizeHeight, 0, this::fadeInUpdate);

        if (visibilityListener != null) {
            visibilityListener.onVisibleChanged(true);
        }
    }

    /**
     * 隐藏识别面板
     */
    private void hidePanel() {
        // The view is not set GONE here; fadeOutUpdate does that on the last frames of the
        // slide-out.
        if (rootView.getVisibility() == View.GONE) {
            return;
        }

        // Slides from 0 down by the current height, moving the whole panel below its resting
        // place.
        animateTranslationY(0, rootView.getHeight(), this::fadeOutUpdate);

        if (visibilityListener != null) {
            visibilityListener.onVisibleChanged(false);
        }
    }
    /* ----------------------------------------------------------------------SHOW */

    /**
     * 无网络
     */
    private void showNoNetworkState() {
        // Reuses the Lottie view as a static no-network image and shows the retry button, which
        // onRetryClicked maps to retryOcr in this state.
        state = RecognizeState.STATE_NO_NETWORK;
        stateView.setVisibility(View.VISIBLE);
        warnIcon.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);

        loadingAnimation.setImageResource(R.drawable.scan_no_network);
        tipText.setText(R.string.scan_tip_no_network);
        retryButton.setText(R.string.scan_retry);
    }

    /**
     * 正在识别
     */
    private void showRecognizingState() {
        state = RecognizeState.STATE_RECOGNIZING;
        stateView.setVisibility(View.VISIBLE);
        warnIcon.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        contentText.setVisibility(View.GONE);

        // Loops the recognizing animation until showFailState cancels it or showSuccessState hides
        // the state layout.
        loadingAnimation.setAnimation("scan_recognizing.json");
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimation.playAnimation();
        tipText.setText(R.string.scan_enhance_recognising);
    }

    /**
     * 识别失败
     */
    private void showFailState() {
        state = RecognizeState.STATE_FAILED;
        stateView.setVisibility(View.VISIBLE);
        warnIcon.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        contentText.setVisibility(View.GONE);

        // 停掉lottie动画
        loadingAnimation.cancelAnimation();
        loadingAnimation.setImageResource(R.drawable.scan_recognising);
        tipText.setText(R.string.scan_tip_no_recognize);
        retryButton.setText(R.string.scan_capture_again);
    }

    /**
     * 展示识别结果
     */
    private void showSuccessState() {
        // Hides the state layout and shows the text with the action bar; STATE_IDLE also marks a
        // successful recognition.
        state = RecognizeState.STATE_IDLE;
        stateView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        playLabel.setText(R.string.scan_play);

        contentText.setText(recognizedText);
        // Posted so the height is read after the next layout pass; measuring right after setText
        // would still give the old text's height.
        contentText.post(this::refreshTextHeight);
    }

    /**
     * 展示翻译结果
     */
    private void showTranslationResult() {
        // The old text height is read before the text changes so the panel can change by exactly
        // the difference once the new text is measured.
        state = RecognizeState.STATE_IDLE;
        int oldTextHeight = contentText.getMeasuredHeight();
        contentText.setText(recognizedText);
        contentText.post(() -> adjustHeightForText(oldTextHeight));
    }

    /**
     * 根据文本的高度刷新面板高度
     */
    private void refreshTextHeight() {
        // Sets the panel to text height plus a fixed header and footer height, animating from its
        // current height. Example: 300 px of text and 200 px of header and footer give a 500 px
        // panel, grown from the recognising height set in showPanel.
        Resources resources = VAApplication.getContext().getResources();
        int oldRootHeight = rootView.getHeight();
        int textHeight = contentText.getMeasuredHeight();

        int extraHeight = resources.getDimensionPixelSize(R.dimen.scan_recognize_dialog_header_and_footer_height);
        int newRootHeight = textHeight + extraHeight;

        animateHeight(oldRootHeight, newRootHeight, null);
    }

    /**
     * 按文本高度的变化调整面板高度
     */
    private void adjustHeightForText(int oldTextHeight) {
        int textHeight = contentText.getMeasuredHeight();
        int oldRootHeight = rootView.getHeight();
        // Example: panel 500 px, old text 300 px, new text 360 px gives 560 px; a shorter
        // translation shrinks the panel by the same difference.
        int newRootHeight = oldRootHeight + textHeight - oldTextHeight;
        animateHeight(oldRootHeight, newRootHeight, null);
    }
    /* ----------------------------------------------------------------------ANIMATION */

    /**
     * 通过height属性动画来改变面板高度
     */
    private void animateHeight(int oldHeight, int newHeight, AnimatorUpdateListener listener) {
        // Animates a 0 to 1 fraction with the animator's default duration and interpolator;
        // applyHeight maps each frame onto the height range.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> applyHeight(oldHeight, newHeight, listener, animation));
        animator.start();
    }

    private void applyHeight(int oldHeight, int newHeight, AnimatorUpdateListener listener, ValueAnimator animation) {
        float percent = (float) animation.getAnimatedValue();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
        // Linear interpolation: going from 400 to 560 px, a fraction of 0.5 gives 480 px; the int
        // cast drops any fractional pixel.
        layoutParams.height = (int) (oldHeight + percent * (newHeight - oldHeight));
        rootView.setLayoutParams(layoutParams);
        // The optional listener runs after the new height is applied and receives the same
        // animation.
        if (listener != null) {
            listener.onAnimationUpdate(animation);
        }
    }


    /**
     * 通过translationY属性动画来移动面板
     */
    private void animateTranslationY(int oldHeight, int newHeight, AnimatorUpdateListener listener) {
        // The parameters are translationY offsets, not heights: showPanel passes the panel height
        // then 0, hidePanel passes 0 then the current height.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> applyTranslationY(oldHeight, newHeight, listener, animation));
        animator.start();
    }

    private void applyTranslationY(int oldHeight, int newHeight, AnimatorUpdateListener listener, ValueAnimator animation) {
        float percent = (float) animation.getAnimatedValue();
        // Example: sliding out a 500 px panel, a fraction of 0.2 gives 100 px down; the value is
        // truncated to whole pixels.
        float ty = oldHeight + percent * (newHeight - oldHeight);
        rootView.setTranslationY((int) ty);
        if (listener != null) {
            listener.onAnimationUpdate(animation);
        }
    }

    /**
     * 遮罩渐显
     */
    private void fadeInUpdate(ValueAnimator animation) {
        // Mask alpha follows the slide fraction directly, so it is fully opaque when the panel
        // reaches its resting place.
        maskView.setAlpha((Float) animation.getAnimatedValue());
    }

    private void fadeOutUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Any fraction above 0.99 counts as finished, so the panel becomes GONE only on the last
        // frames and stays visible while it slides.
        if (value > 0.99f) {
            rootView.setVisibility(View.GONE);
        }
        // The mask fades from 1 to 0 as the fraction rises.
        maskView.setAlpha(1 - value);
    }
    /* ----------------------------------------------------------------------OCR CALLBACK */

    @Override
    public void onOcrSuccess(String result) {
        // Stores the text and shows the result layout, then reports duration, image size, session
        // id and text length; a null result is reported with length 0.
        Logger2.d(TAG, "onOcrSuccess");
        recognizedText = result;
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "onOcrSuccess: text = " + result);
        }
        // 识别成功
        showSuccessState();

        if (bitmap != null) {
            long timeTaken = System.currentTimeMillis() - startTime;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int textLength = result != null ? result.length() : 0;
            // This local string is only the report label; the state field was already set by
            // showSuccessState.
            String state = StringUtils.getString(R.string.scan_status_success);
            OneTrackReportHelper.INSTANCE.reportScanRecognizeResultStateEvent(timeTaken, state, "", height, width, sessionId, textLength);
        }
    }

    @Override
    public void onOcrFail(String errorMsg) {
        // Shows the failure layout, whose retry button goes back to capture, and reports the error
        // message with a text length of 0.
        Logger2.d(TAG, "onOcrFail");
        showFailState();

        if (bitmap != null) {
            long timeTaken = System.currentTimeMillis() - startTime;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            String state = StringUtils.getString(R.string.scan_status_fail);
            OneTrackReportHelper.INSTANCE.reportScanRecognizeResultStateEvent(timeTaken, state, errorMsg, height, width, sessionId, 0);
        }
    }

    /* ----------------------------------------------------------------------PUBLIC METHOD */

    public void setOnVisibilityListener(VisibilityListener l) {
        // Only one listener is kept; a later call replaces it, and null stops notifications.
        visibilityListener = l;
    }

    /**
     * 开始OCR识别
     */
    public void startRecognising(Bitmap bitmap, long sessionId) {
        // A null or recycled bitmap is ignored without showing the panel. Otherwise the bitmap and
        // session id are kept for retries and reports, the panel slides in, and either OCR starts
        // or the no-network layout is shown.
        if (bitmap == null || bitmap.isRecycled()) {
            Logger2.w(TAG, "startRecognising: bitmap is recycled");
            return;
        }

        this.bitmap = bitmap;
        this.sessionId = sessionId;
        showPanel();

        if (NetworkManager.getInstance().isNetworkAvailable()) {
            // startTime is set only when a request is really sent; after an offline start,
            // retryOcr sets it instead.
            startTime = System.currentTimeMillis();
            showRecognizingState();
            ocrClient.documentOCR(this.bitmap, "");
        } else {
            showNoNetworkState();
        }
    }

    /**
     * Only the session subscriptions are disposed; after this, translation cards and playing
     * events no longer reach the panel.
     */
    public void destroy() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Plain int constants held in the state field; STATE_IDLE also stands for the state after a
     * successful recognition, a translation or a finished playback.
     */
    public static class RecognizeState {
        public static final int STATE_IDLE = 0; // 面板空闲（识别成功）
        public static final int STATE_NO_NETWORK = 1; // 面板处于无网络状态
        public static final int STATE_RECOGNIZING = 2; // 识别中
        public static final int STATE_FAILED = 3; // 识别失败
        public static final int STATE_TRANSLATING = 4; // 翻译中
        public static final int STATE_PLAYING = 5; // tts播报中
    }

    /**
     * showPanel calls it with true when the slide-in starts, and hidePanel calls it with false
     * when the slide-out starts.
     */
    public interface VisibilityListener {
        /**
         * 识别面板可见性变化监听器
         *
         * @param visible 是否可见
         */
        void onVisibleChanged(boolean visible);
    }
}
