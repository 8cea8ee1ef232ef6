/*
 * Layers an idle ball view and four Fresco-driven animated image views (voice wakeup, recording,
 * recognize, transition) in one FrameLayout, and shows one state at a time by setting alpha, often
 * with 250 ms ViewPropertyAnimator fades. onFinishInflate must run first: it finds the children
 * and attaches controllers whose listeners fill the animatable fields later, when each image
 * finishes loading. switchRecordBallState is the public entry point; it cancels any running
 * animator and dispatches to a per-state method, and currentState and stateAnimator are the shared
 * state every path reads and writes. Frame listeners on the wakeup and transition animations
 * advance the state on their last frame: wakeup moves to recording and transition to idle.
 * forceShowIdleBall cuts straight to idle from any state.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import javax.annotation.Nullable;

/**
 * RecordingBallView & RecognizeBallView
 */

public class RecordingBallLayout extends FrameLayout {
    private static final String TAG = "RecordingBallLayout";

    /**
     * Values held in currentState and passed to switchRecordBallState; STATE_UNKNOWN is -1, which
     * matches the initial value of currentState.
     */
    public static class RecordingState {
        public static final int STATE_UNKNOWN = -1;//启动时的状态
        public static final int STATE_IDLE = 0;//空闲状态
        public static final int STATE_VOICE_WAKEUP = 1;//语音唤醒状态
        public static final int STATE_RECORDING = 2;//录音状态
        public static final int STATE_RECOGNIZE = 3;//识别状态
        public static final int STATE_TRANSITION = 4;//转场
    }

    //小黑点状态view
    private IdleBallView idleBallView;

    private SimpleDraweeView voiceWakeupView;//"你好，小爱"状态View
    private SimpleDraweeView recordingView;//录音View
    private SimpleDraweeView recognizeView;//识别View
    private SimpleDraweeView transitionView;//过度View

    /**
     * Written both by the switch methods and by animator and frame callbacks that fire up to 250
     * ms or a whole animation later, so a callback checks it again before acting.
     */
    private int currentState = -1;

    /**
     * Each stays null until Fresco delivers the final image for its view, so every show path
     * starts an animatable only if it is non-null and leaves the late start to onFinalImageSet.
     */
    private Animatable voiceWakeupAnimatable;
    private Animatable recordingAnimatable;
    private Animatable recognizeAnimatable;
    private Animatable transitionAnimatable;

    /**
     * The animator of the state change now running, or null when none is; isBallIdle and
     * switchRecordBallState read non-null as "in flight", resetAnimator clears it on normal end
     * and cancelAnimator on interruption.
     */
    private ViewPropertyAnimator stateAnimator;

    /**
     * All child view fields are set in onFinishInflate, so they stay null until the layout has
     * been inflated from XML.
     */
    public RecordingBallLayout(Context context) {
        super(context);
    }

    public RecordingBallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingBallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The idle ball starts transparent; it becomes visible through showView in forceShowIdleBall
     * or at the last frame of the transition animation.
     */
    private void initIdleBallView() {
        Logger2.logDebug(TAG, "initIdleBallView");
        idleBallView = (IdleBallView) findViewById(R.id.idle_ball_view);
        idleBallView.setAlpha(0.0f);
    }

    /**
     * scaleY is reset because the fade-out animators shrink it to 0; without the reset a view
     * shown again would stay flattened.
     */
    private void showAndStartView(SimpleDraweeView view, Animatable animatable) {
        view.setAlpha(1.0f);
        view.setScaleY(1.0f);
        if (animatable != null) {
            animatable.start();
        }
    }

    /**
     * Only alpha is cleared here, not scale; stopping the animatable keeps it from playing while
     * unseen.
     */
    private void hideAndStopView(SimpleDraweeView view, Animatable animatable) {
        view.setAlpha(0.0f);
        if (animatable != null) {
            animatable.stop();
        }
    }

    /**
     * This controller does not set autoplay, unlike the other three, so the wakeup animation plays
     * only through explicit start calls.
     */
    private void initVoiceWakeupView() {

        Logger2.logDebug(TAG, "initVoiceWakeupView");

        voiceWakeupView = (SimpleDraweeView) findViewById(R.id.recording_state_voice_wakeup);
        ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable animatable) {
                Logger2.logDebug(TAG, "wakeup onFinalImageSet");
                // Stored so the switch methods and the frame listener can start and stop it later.
                voiceWakeupAnimatable = animatable;

                // If switchToVoiceWakeupState already made the view opaque before the image
                // loaded, it found the field null, so the animation is started here instead.
                float alpha = voiceWakeupView.getAlpha();
                if (Float.compare(alpha, 1.0f) == 0) {//view is show
                    Logger2.logDebug(TAG, "wakeup onFinalImageSet: view is show");
                    animatable.start();
                }

                // Frame-driven hand-off only happens when Fresco returns an AnimatedDrawable2;
                // with any other Animatable the wakeup view never moves on by itself.
                if (animatable instanceof AnimatedDrawable2) {
                    ((AnimatedDrawable2) animatable).setAnimationListener(new EmptyAnimationListener() {
                        @Override
                        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {

                            // Reaching frame 0 while the view is transparent, e.g. after
                            // forceShowIdleBall hid it, stops playback so it does not keep running
                            // unseen.
                            if (frameNumber == 0) {
                                Logger2.logDebug(TAG, "wakeup onAnimationFrame 0");
                                float alpha = voiceWakeupView.getAlpha();
                                if (voiceWakeupAnimatable != null && Float.compare(alpha, 0.0f) == 0) {
                                    Logger2.logDebug(TAG, "wakeup onAnimationFrame 0: stop animatable");
                                    voiceWakeupAnimatable.stop();
                                }
                            }

                            // A null drawable gives a count of 0, so the test below becomes
                            // frameNumber >= -1 and passes for any frame. For 30 frames, index 29
                            // is the last and triggers the hand-off.
                            int frameCount = (drawable != null) ? drawable.getFrameCount() : 0;
                            // The state check makes the last frame do nothing if the ball has
                            // already left wakeup, for instance to recognize.
                            if ((frameNumber >= frameCount - 1) && (currentState == RecordingState.STATE_VOICE_WAKEUP)) {
                                Logger2.logDebug(TAG, "wakeup onAnimationFrame END: frameNumber = "
                                        + frameNumber + ", frameCount = " + frameCount);

                                //切换到录音状态
                                currentState = RecordingState.STATE_RECORDING;

                                // Same steps as showAndStartView, done before the wakeup view is
                                // hidden below.
                                recordingView.setAlpha(1.0f);
                                recordingView.setScaleY(1.0f);
                                if (recordingAnimatable != null) {
                                    recordingAnimatable.start();
                                }

                                voiceWakeupView.setAlpha(00.f);
                                if (voiceWakeupAnimatable != null) {
                                    voiceWakeupAnimatable.stop();
                                }
                            }
                        }
                    });
                }
            }
        };

        // Loaded from an app resource by numeric id through Fresco's res scheme.
        Uri uri = Uri.parse("res:///2131755012");
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(mControllerListener)
                .build();
        voiceWakeupView.setController(controller);
        // Alpha doubles as the visibility flag that onFinalImageSet and the frame listener compare
        // against exactly 0 and 1.
        voiceWakeupView.setAlpha(0.0f);
    }

    /**
     * Autoplay is on, so Fresco starts the animation when it loads; the listener stops it again if
     * the view is transparent at that moment.
     */
    private void initRecordingView() {
        Logger2.logDebug(TAG, "initRecordingView");

        recordingView = (SimpleDraweeView) findViewById(R.id.recording_state_recording);
        ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable animatable) {

                Logger2.logDebug(TAG, "recording onFinalImageSet");
                recordingAnimatable = animatable;

                // Only exact 1 and exact 0 are handled; a view caught mid-fade, say at alpha 0.5,
                // is left as the autoplay setting made it.
                float alpha = recordingView.getAlpha();
                if (Float.compare(alpha, 1.0f) == 0) {//show
                    Logger2.logDebug(TAG, "recording onFinalImageSet: view is show");
                    if (animatable != null) {
                        animatable.start();
                    }
                } else if (Float.compare(alpha, 0.0f) == 0) { //view is hide
                    Logger2.logDebug(TAG, "recording onFinalImageSet: view is hide");
                    if (animatable != null) {
                        animatable.stop();
                    }
                }
            }
        };

        Uri uri = Uri.parse("res:///2131755010");
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(mControllerListener)
                .build();
        recordingView.setController(controller);
        recordingView.setAlpha(0.0f);
    }

    /**
     * Same load-and-sync pattern as initRecordingView, applied to the recognize view.
     */
    private void initRecognizeView() {
        Logger2.logDebug(TAG, "initRecognizeView");

        recognizeView = (SimpleDraweeView) findViewById(R.id.recording_state_recognize);
        ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable animatable) {

                Logger2.logDebug(TAG, "recognize onFinalImageSet");
                recognizeAnimatable = animatable;

                float alpha = recognizeView.getAlpha();
                if (Float.compare(alpha, 1.0f) == 0) {//show
                    Logger2.logDebug(TAG, "recognize onFinalImageSet: view is show");
                    if (animatable != null) {
                        animatable.start();
                    }
                } else if (Float.compare(alpha, 0.0f) == 0) { //view is hide
                    Logger2.logDebug(TAG, "recognize onFinalImageSet: view is hide");
                    if (animatable != null) {
                        animatable.stop();
                    }
                }
            }
        };

        Uri uri = Uri.parse("res:///2131755009");
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(mControllerListener)
                .build();
        recognizeView.setController(controller);
        recognizeView.setAlpha(0.0f);
    }

    /**
     * Same pattern as the recording view, plus a frame listener whose last frame finishes the
     * transition into the idle state.
     */
    private void initTransitionView() {
        Logger2.logDebug(TAG, "initTransitionView");

        transitionView = (SimpleDraweeView) findViewById(R.id.recording_state_transition);
        ControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo,
                                        @Nullable Animatable animatable) {
                Logger2.logDebug(TAG, "transition onFinalImageSet");
                transitionAnimatable = animatable;

                float alpha = transitionView.getAlpha();
                if (Float.compare(alpha, 1.0f) == 0) {//show
                    Logger2.logDebug(TAG, "transition onFinalImageSet: view is show");
                    if (animatable != null) {
                        animatable.start();
                    }
                } else if (Float.compare(alpha, 0.0f) == 0) { //view is hide
                    Logger2.logDebug(TAG, "transition onFinalImageSet: view is hide");
                    if (animatable != null) {
                        animatable.stop();
                    }
                }

                if (animatable instanceof AnimatedDrawable2) {
                    ((AnimatedDrawable2) animatable).setAnimationListener(new EmptyAnimationListener() {
                        @Override
                        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                            // As with wakeup, a transparent view reaching frame 0 stops playback,
                            // so a loop does not run in the background.
                            if (frameNumber == 0) {
                                Logger2.logDebug(TAG, "transition onAnimationFrame 0");

                                float alpha = transitionView.getAlpha();
                                if (transitionAnimatable != null && Float.compare(alpha, 0.0f) == 0) {
                                    Logger2.logDebug(TAG, "transition onAnimationFrame 0: stop animatable");
                                    transitionAnimatable.stop();
                                }
                            }

                            // With 20 frames the last index is 19, so frameNumber 19 ends the
                            // transition.
                            int frameCount = drawable.getFrameCount();
                            if (frameNumber >= frameCount - 1) {

                                // If forceShowIdleBall or another switch already changed the
                                // state, the last frame leaves everything alone.
                                if (currentState == RecordingState.STATE_TRANSITION) {
                                    Logger2.logDebug(TAG, "transition onAnimationFrame END: frameNumber = "
                                            + frameNumber + ", frameCount = " + frameCount);

                                    currentState = RecordingState.STATE_IDLE;

                                    // The idle ball is shown before the transition view is hidden,
                                    // so one of the two is always visible at the switch.
                                    idleBallView.showView();

                                    transitionView.setAlpha(0.0f);
                                    if (transitionAnimatable != null) {
                                        transitionAnimatable.stop();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };

        Uri uri = Uri.parse("res:///2131755011");
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(mControllerListener)
                .build();
        transitionView.setController(controller);
        transitionView.setAlpha(0.0f);
    }

    //--->展示小球view
    private void switchToIdleBallState() {
        Logger2.logDebug(TAG, "switchToIdleBallState");
        forceShowIdleBall();
    }

    //---->切换到唤醒状态
    private void switchToVoiceWakeupState() {
        Logger2.logDebug(TAG, "switchToVoiceWakeupState");
        //根据当前状态不同, 需要停止当前动画, 播放不同动画
        if (currentState == RecordingState.STATE_IDLE || currentState == RecordingState.STATE_UNKNOWN) {//从Idle消失
            //idle消失
            ViewPropertyAnimator animator = idleBallView.animate();
            // Recorded so cancelAnimator can interrupt this fade and isBallIdle reports it as in
            // flight.
            stateAnimator = animator;
            animator.alpha(0.0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {

                        // Cancelling an Animator calls onAnimationCancel and then onAnimationEnd,
                        // so this flag keeps the end handler from switching state after a cancel.
                        boolean cancelled = false;

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            if (cancelled) {
                                return;
                            }

                            // In the foreground the wakeup animation plays and later hands off to
                            // recording; in the background the wakeup step is skipped.
                            boolean isAppForeground = AppStatusUtils.isAppForeground();
                            Logger2.logDebug(TAG, "switchToVoiceWakeupState onAnimationEnd: isAppForeground = " + isAppForeground);

                            // Cleared before the state change so stateAnimator is null once the
                            // new view is up.
                            resetAnimator();
                            idleBallView.hideView();

                            if (isAppForeground) {
                                currentState = RecordingState.STATE_VOICE_WAKEUP;

                                voiceWakeupView.setAlpha(1.0f);
                                // If the image is still loading, the opaque view lets
                                // onFinalImageSet start it on arrival.
                                if (voiceWakeupAnimatable == null) {
                                    return;
                                }
                                voiceWakeupAnimatable.start();
                            } else {
                                //直接变成录音状态
                                currentState = RecordingState.STATE_RECORDING;

                                recordingView.setAlpha(1.0f);
                                recordingView.setScaleY(1.0f);
                                if (recordingAnimatable == null) {
                                    return;
                                }
                                recordingAnimatable.start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            Logger2.logDebug(TAG, "switchToVoiceWakeupState: onAnimationCancel");
                            // currentState is left as it was; the caller of cancelAnimator decides
                            // what follows.
                            cancelled = true;
                            idleBallView.hideView();
                        }
                    })
                    .start();
        }
    }

    //---->切换到录音状态
    private void switchToRecordingState() {
        Logger2.logDebug(TAG, "switchToRecordingState");
        //根据当前状态不同, 需要停止当前动画, 播放不同动画
        if (currentState == RecordingState.STATE_IDLE || currentState == RecordingState.STATE_UNKNOWN) {//从Idle消失

            ViewPropertyAnimator animator = idleBallView.animate();
            stateAnimator = animator;
            animator.alpha(0.0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {

                        boolean cancelled = false;

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            Logger2.logDebug(TAG, "switchToRecordingState: onAnimationCancel");
                            cancelled = true;
                            idleBallView.hideView();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            if (cancelled) {
                                return;
                            }

                            Logger2.logDebug(TAG, "switchToRecordingState: onAnimationEnd");
                            resetAnimator();
                            idleBallView.hideView();

                            currentState = RecordingState.STATE_RECORDING;

                            recordingView.setAlpha(1.0f);
                            recordingView.setScaleY(1.0f);
                            if (recordingAnimatable != null) {
                                recordingAnimatable.start();
                            }
                        }
                    })
                    .start();
        }
    }

    //---->切换到识别状态
    private void switchToRecognizeState() {
        Logger2.logDebug(TAG, "switchToRecognizeState");

        if (currentState == RecordingState.STATE_RECORDING) {
            //从录音状态转换过来

            ViewPropertyAnimator animator = recordingView.animate();
            stateAnimator = animator;
            animator.alpha(0.0f)
                    .scaleY(0.0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {

                                     boolean cancelled = false;

                                     @Override
                                     public void onAnimationCancel(Animator animation) {

                                         // On cancel the recording view snaps to the end values of
                                         // the fade, hidden and flat, and stops.
                                         Logger2.logDebug(TAG, "switchToRecognizeState: onAnimationCancel");

                                         cancelled = true;

                                         recordingView.setAlpha(0.0f);
                                         recordingView.setScaleY(0.0f);
                                         if (recordingAnimatable != null) {
                                             recordingAnimatable.stop();
                                         }
                                     }

                                     @Override
                                     public void onAnimationEnd(Animator animation) {

                                         if (cancelled) {
                                             return;
                                         }

                                         Logger2.logDebug(TAG, "switchToRecognizeState: onAnimationEnd");

                                         // resetAnimator must come before
                                         // showRecognizeViewAnimator, which stores a new animator
                                         // in stateAnimator; in the other order the new one would
                                         // be cleared.
                                         resetAnimator();
                                         if (recordingAnimatable != null) {
                                             recordingAnimatable.stop();
                                         }

                                         showRecognizeViewAnimator();

                                     }
                                 }
                    )
                    .start();

        } else if (currentState == RecordingState.STATE_VOICE_WAKEUP) {
            // Wakeup has no fade-out here; it is hidden and stopped in one step.
            voiceWakeupView.setAlpha(0.0f);
            if (voiceWakeupAnimatable != null) {
                voiceWakeupAnimatable.stop();
            }

            showRecognizeViewAnimator();

        }

    }

    /**
     * Sets RECOGNIZE immediately, before the grow animation ends, so a later switch can still
     * start from this state while the view is growing.
     */
    private void showRecognizeViewAnimator() {
        Logger2.logDebug(TAG, "doShowRecognizeViewAnimator");

        currentState = RecordingState.STATE_RECOGNIZE;

        // Starts from zero alpha and height so the 250 ms animation grows the view in vertically.
        recognizeView.setAlpha(0.0f);
        recognizeView.setScaleY(0.0f);

        // Playback starts before the fade-in so the animation is already running as the view
        // appears.
        if (recognizeAnimatable != null) {
            recognizeAnimatable.start();
        }

        ViewPropertyAnimator animator = recognizeView.animate();
        stateAnimator = animator;
        animator.alpha(1.0f)
                .scaleY(1.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {

                    boolean cancelled = false;

                    @Override
                    public void onAnimationCancel(Animator animation) {

                        Logger2.logDebug(TAG, "doShowRecognizeViewAnimator: onAnimationCancel");

                        cancelled = true;

                        // A cancel hides the view; if switchRecordBallState then receives
                        // RECOGNIZE again, showAndStartView shows it at full size.
                        recognizeView.setAlpha(0.0f);
                        recognizeView.setScaleY(0.0f);

                        if (recognizeAnimatable != null) {
                            recognizeAnimatable.stop();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }

                        Logger2.logDebug(TAG, "doShowRecognizeViewAnimator: onAnimationEnd");

                        resetAnimator();
                    }
                })
                .start();
    }

    //---->切换到转场动画
    private void switchToTransitionState() {
        boolean isAppForeground = AppStatusUtils.isAppForeground();
        Logger2.logDebug(TAG, "switchToTransitionState: isAppForeground = " + isAppForeground);

        if (!isAppForeground) {//后台状态直接转到小点
            forceShowIdleBall();

            return;
        }

        ViewPropertyAnimator animator;
        AnimatorListenerAdapter listenerAdapter;
        // The listeners differ only in which view and animatable they act on; the shrink-and-fade
        // values are shared below.
        if (currentState == RecordingState.STATE_RECORDING) {
            animator = recordingView.animate();
            stateAnimator = animator;

            listenerAdapter = new AnimatorListenerAdapter() {

                boolean cancelled = false;

                @Override
                public void onAnimationCancel(Animator animation) {

                    Logger2.logDebug(TAG, "switchToTransitionState: RecordingView onAnimationCancel");

                    cancelled = true;

                    recordingView.setAlpha(0.0f);
                    recordingView.setScaleY(0.0f);
                    if (recordingAnimatable != null) {
                        recordingAnimatable.stop();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    Logger2.logDebug(TAG, "switchToTransitionState: RecordingView onAnimationEnd");

                    resetAnimator();
                    if (recordingAnimatable != null) {
                        recordingAnimatable.stop();
                    }

                    // TRANSITION is set only after the fade ends, because the transition frame
                    // listener acts on its last frame only in this state.
                    currentState = RecordingState.STATE_TRANSITION;

                    // If the image has not loaded yet, onFinalImageSet starts it once it arrives,
                    // since the view is already opaque.
                    transitionView.setAlpha(1.0f);
                    if (transitionAnimatable != null) {
                        transitionAnimatable.start();
                    }
                }
            };

        } else if (currentState == RecordingState.STATE_RECOGNIZE) {
            animator = recognizeView.animate();
            stateAnimator = animator;

            listenerAdapter = new AnimatorListenerAdapter() {

                boolean cancelled = false;

                @Override
                public void onAnimationCancel(Animator animation) {

                    Logger2.logDebug(TAG, "switchToTransitionState: RecognizeView onAnimationCancel");

                    cancelled = true;

                    recognizeView.setAlpha(0.0f);
                    recognizeView.setScaleY(0.0f);
                    if (recognizeAnimatable != null) {
                        recognizeAnimatable.stop();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }

                    Logger2.logDebug(TAG, "switchToTransitionState: RecognizeView onAnimationEnd");

                    resetAnimator();
                    if (recognizeAnimatable != null) {
                        recognizeAnimatable.stop();
                    }

                    currentState = RecordingState.STATE_TRANSITION;

                    transitionView.setAlpha(1.0f);
                    if (transitionAnimatable != null) {
                        transitionAnimatable.start();
                    }
                }
            };
        } else {
            return;
        }

        animator.alpha(0.0f)
                .scaleY(0.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(250)
                .setListener(listenerAdapter)
                .start();
    }


    /**
     * The field is cleared first so that, during and after the cancel callbacks, no animator is
     * reported in flight.
     */
    private void cancelAnimator() {
        Logger2.logDebug(TAG, "cancelAnimator");
        ViewPropertyAnimator animator = stateAnimator;
        stateAnimator = null;

        if (animator != null) {
            // Runs the listener's onAnimationCancel synchronously, which hides and stops the view
            // being animated.
            animator.cancel();
            // animate() returns the same animator object for a view each time, so the old listener
            // is detached to keep it off later animations of that view.
            animator.setListener(null);

            Logger2.logDebug(TAG, "cancelAnimator: Done");
        }
    }

    // Detaches the finished animator without cancelling it
    private void resetAnimator() {
        Logger2.logDebug(TAG, "resetAnimator");
        ViewPropertyAnimator animator = stateAnimator;
        stateAnimator = null;

        if (animator != null) {
            animator.setListener(null);

            Logger2.logDebug(TAG, "resetAnimator: Done");
        }
    }

    /**
     * Cancels first so the interrupted animator's cancel handler runs before all views are hidden.
     * Scale is not reset here; the show paths reset it themselves.
     */
    public void forceShowIdleBall() {
        Logger2.logDebug(TAG, "forceShowIdleBall: oldState = " + currentState);

        cancelAnimator();

        //hide
        hideAndStopView(voiceWakeupView, voiceWakeupAnimatable);
        hideAndStopView(recordingView, recordingAnimatable);
        hideAndStopView(recognizeView, recognizeAnimatable);
        hideAndStopView(transitionView, transitionAnimatable);
        currentState = RecordingState.STATE_IDLE;
        idleBallView.showView();
    }

    /**
     * False in STATE_UNKNOWN at start-up and during any fade, even one that began from idle.
     */
    public boolean isBallIdle() {
        return (currentState == RecordingState.STATE_IDLE) && stateAnimator == null;
    }

    /**
     * idleBallView is null before inflation finishes, so this returns false then.
     */
    public boolean isXiaobinShowing() {
        return null != idleBallView && idleBallView.isXiaobinShowing();
    }

    /**
     * Every child must be present in the inflated layout under these ids, because each init method
     * uses its view without a null check.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initIdleBallView();

        initVoiceWakeupView();

        initRecordingView();

        initRecognizeView();

        initTransitionView();
    }

    /**
     * Example: while RECORDING shrinks toward recognize, a new RECORDING request cancels the fade,
     * whose cancel handler hides the view, and showAndStartView then shows it again. A repeated
     * IDLE request during the idle fade-out ends in forceShowIdleBall. Unknown values only cancel
     * the running animator.
     */
    public void switchRecordBallState(int newState) {

        Logger2.logDebug(TAG, "switchRecordBallState: newState = " + newState + ", oldState = " + currentState);

        // A repeated request is dropped only when no animation is in flight. If one is running,
        // it is cancelled and the view of the current state is shown again at rest.
        if (newState == currentState && stateAnimator == null) {
            return;
        }

        // Runs for every request that gets this far, so any in-flight fade is interrupted before
        // the new state is chosen.
        cancelAnimator();
        // Only RECORDING and RECOGNIZE are re-shown here; other repeated states fall through to
        // their normal switch method.
        if (newState == currentState) {
            if (newState == RecordingState.STATE_RECORDING) {
                showAndStartView(recordingView, recordingAnimatable);
                return;
            } else if (newState == RecordingState.STATE_RECOGNIZE) {
                showAndStartView(recognizeView, recognizeAnimatable);
                return;
            }
        }
        switch (newState) {
            case RecordingState.STATE_IDLE:
                switchToIdleBallState();
                break;

            case RecordingState.STATE_VOICE_WAKEUP:
                switchToVoiceWakeupState();
                break;

            case RecordingState.STATE_RECORDING:
                switchToRecordingState();
                break;

            case RecordingState.STATE_RECOGNIZE:
                switchToRecognizeState();
                break;

            case RecordingState.STATE_TRANSITION:
                switchToTransitionState();
                break;

            default:
                break;
        }
    }

    /**
     * Gives no-op bodies for all five callbacks so the anonymous subclasses override only
     * onAnimationFrame.
     */
    private static class EmptyAnimationListener implements AnimationListener {

        @Override
        public void onAnimationStart(AnimatedDrawable2 drawable) {

        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {

        }

        @Override
        public void onAnimationReset(AnimatedDrawable2 drawable) {

        }

        @Override
        public void onAnimationRepeat(AnimatedDrawable2 drawable) {

        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {

        }
    }

}
