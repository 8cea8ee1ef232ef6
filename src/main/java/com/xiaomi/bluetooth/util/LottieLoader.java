/*
 * Plays Lottie animations loaded from a URL, with a choice of endless looping or replay after a
 * delay. A single shared instance keeps two maps keyed by view: one marks views that are loading
 * or playing so repeat calls are ignored, the other holds the delayed replay task for each view.
 * Weak keys let entries disappear once a view is garbage collected. Callers build an
 * AnimParameters with its chained setters and pass it to loadAnim.
 */
package com.xiaomi.bluetooth.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class LottieLoader {

    private static final String TAG = "LottieLoadUrlUtils";

    /**
     * Delayed replay task per view; read when an animation ends and removed when it is canceled.
     */
    private final WeakHashMap<LottieAnimationView, Runnable> animationRunnables = new WeakHashMap<>();
    /**
     * Marks views already started by loadAnim; an entry is removed only when the animation is
     * canceled.
     */
    private final WeakHashMap<LottieAnimationView, Boolean> loadingAnimations = new WeakHashMap<>();

    private LottieLoader() {
    }

    /**
     * Holder class gives lazy, thread-safe creation of the single instance on first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static LottieLoader INSTANCE = new LottieLoader();
    }

    public static LottieLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadAnim(AnimParameters animParameters) {
        LogManager.debug(TAG, "loadAnim : animParameters = " + animParameters);
        LottieAnimationView lottieAnimationView = animParameters.getLottieAnimationView();
        if (lottieAnimationView == null) {
            return;
        }

        Boolean isPlayingAnimation = loadingAnimations.get(lottieAnimationView);
        // A view still marked from an earlier call is left alone, so a second loadAnim before a
        // cancel has no effect.
        if (isPlayingAnimation != null && isPlayingAnimation) {
            return;
        }

        lottieAnimationView.setAnimationFromUrl(animParameters.getUrl());
        lottieAnimationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                LogManager.error(TAG, "loadAnim : result = " + result);
            }
        });
        // needLoop takes precedence; needDelayLooper is only looked at when needLoop is false.
        if (animParameters.isNeedLoop()) {
            lottieAnimationView.loop(true);
        } else if (animParameters.isNeedDelayLooper()) {
            lottieAnimationView.setRepeatMode(ValueAnimator.REVERSE);
            // The task holds the view weakly so a queued replay does not keep a removed view
            // alive; it does nothing once the view is gone.
            final WeakReference<LottieAnimationView> viewRef = new WeakReference<>(lottieAnimationView);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView view = viewRef.get();
                    if (view != null) {
                        view.playAnimation();
                    }
                }
            };
            animationRunnables.put(lottieAnimationView, runnable);
            lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A fraction of exactly 1.0 marks the end of a pass, and the replay is queued
                    // with getDelayLooper() as the delay.
                    if (animation.getAnimatedFraction() == 1.0f) {
                        Runnable runnable = animationRunnables.get(lottieAnimationView);
                        if (runnable != null) {
                            HandlerUtils2.postDelayedOnUiThread(runnable, animParameters.getDelayLooper());
                        }
                    }
                }
            });
            lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    Runnable runnable = animationRunnables.get(lottieAnimationView);
                    if (runnable != null) {
                        HandlerUtils2.removeCallbacks(runnable);
                    }
                    animationRunnables.remove(lottieAnimationView);
                }
            });
        }

        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                loadingAnimations.remove(lottieAnimationView);
            }
        });

        // The mark is set after all listeners are attached and just before playback starts.
        loadingAnimations.put(lottieAnimationView, true);

        lottieAnimationView.playAnimation();
    }


    /**
     * Settings for one loadAnim call; each setter returns this so calls can be chained.
     */
    public static class AnimParameters {

        private LottieAnimationView lottieAnimationView;
        private String url;
        private boolean needLoop;
        private boolean needDelayLooper;
        private int delayLooper;

        public int getDelayLooper() {
            return delayLooper;
        }

        public LottieAnimationView getLottieAnimationView() {
            return lottieAnimationView;
        }

        public String getUrl() {
            return url;
        }

        public boolean isNeedDelayLooper() {
            return needDelayLooper;
        }

        public boolean isNeedLoop() {
            return needLoop;
        }

        public AnimParameters setDelayLooper(int delayLooper) {
            this.delayLooper = delayLooper;
            return this;
        }

        public AnimParameters setLottieAnimationView(LottieAnimationView lottieAnimationView) {
            this.lottieAnimationView = lottieAnimationView;
            return this;
        }

        public AnimParameters setNeedDelayLooper(boolean needDelayLooper) {
            this.needDelayLooper = needDelayLooper;
            return this;
        }

        public AnimParameters setNeedLoop(boolean needLoop) {
            this.needLoop = needLoop;
            return this;
        }

        public AnimParameters setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public String toString() {
            return "AnimParameters{" + "mLottieAnimationView=" + lottieAnimationView + ", mUrl='" + url + '\'' + ", mNeedLoop=" + needLoop + ", mNeedDelayLooper=" + needDelayLooper + ", mDelayLooper=" + delayLooper + '}';
        }
    }
}
