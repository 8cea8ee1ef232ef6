/*
 * Shows one of two child views: an animated Fresco drawee (selteto) or an image loaded from a URL
 * (xiaobin). A LinkItem from the event bus switches to xiaobin with that item's URL; a
 * PlaceholderEvent or the app going to the background switches back to selteto. Xiaobin's
 * visibility marks which mode is active, and the captured animatable is started or stopped to
 * match that mode and this view's own alpha. Bus subscriptions live from attach to detach, and the
 * app-status listener is registered under one key per instance. onFinishInflate must run first,
 * because most methods use xiaobinView without a null check.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.request.event.LinkHolder;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.image.ScaleType;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import javax.annotation.Nullable;

/**
 * xiaobin | selteto view
 */
public class IdleBallView extends FrameLayout {

    private final static String TAG = "IdleBallView";

    /**
     * Holds both bus subscriptions; clear() on detach lets the same container be reused on the
     * next attach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SimpleDraweeView seltetoView;
    private ImageViewWrapper xiaobinView;
    /**
     * Built once in registerAppStatusListener and reused for every later register and unregister
     * call, so they always match.
     */
    private String registerKey;
    /**
     * Stays null until Fresco delivers the final image, and may stay null if that image is not
     * animated.
     */
    private Animatable animatable;

    private final AppStatusUtils.AppStatusListener appStatusListener = new AppStatusUtils.AppStatusListener() {
        @Override
        public void onForeground() {

        }

        @Override
        public void onBackground() {
            // Going to the background always falls back to selteto; showSelteTo does nothing unless
            // xiaobin is visible.
            showSelteTo();
        }
    };


    public IdleBallView(Context context) {
        super(context);

        registerAppStatusListener();
    }

    public IdleBallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        registerAppStatusListener();
    }

    public IdleBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        registerAppStatusListener();
    }

    private void registerAppStatusListener() {
        // Every constructor calls this, so every instance gets its key before it can be attached.
        registerKey = TAG + System.currentTimeMillis();
        AppStatusUtils.registerAppStatusChangedListener(registerKey, appStatusListener);
    }

    private void showXiaobin(String url) {
        Logger2.logDebug(TAG, "showXiaobinView");
        // While xiaobin is visible, a new LinkItem is ignored even if its URL differs.
        if (xiaobinView.getVisibility() == View.VISIBLE) {
            Logger2.logDebug(TAG, "showXiaobinView: it is already xiaobin now");
            return;
        }

        // selteto is hidden through alpha rather than visibility; showSelteTo and showView set it
        // back to 1.
        seltetoView.setAlpha(0);
        xiaobinView.setVisibility(View.VISIBLE);
        // Selteto is no longer visible, so its animation is paused.
        if (null != animatable) {
            animatable.stop();
        }
        // The ball_guide placeholder shows until the URL loads, and the result is center-cropped
        // into xiaobin.
        ImageManager.with(VAApplication.getContext())
                .placeholder(R.drawable.ball_guide)
                .load(url)
                .scaleType(ScaleType.CENTER_CROP)
                .into(xiaobinView);
    }

    /**
     * Called on each attach; results are moved to the main thread because both handlers change
     * views.
     */
    private void subscribeEvents() {
        // show xiaobin
        disposables.add(EventBus.getInstance()
                .register(LinkHolder.LinkItem.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LinkHolder.LinkItem>() {
                    @Override
                    public void accept(LinkHolder.LinkItem link) {
                        showXiaobin(link.getUrl());
                    }
                }));

        // show selteto
        disposables.add(EventBus.getInstance()
                .register(LinkHolder.PlaceholderEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LinkHolder.PlaceholderEvent>() {
                    @Override
                    public void accept(LinkHolder.PlaceholderEvent placeholderEvent) {
                        showSelteTo();
                    }
                }));
    }

    private void unsubscribeEvents() {
        Logger2.logDebug(TAG, "unregisterRxEvent");
        disposables.clear();
    }

    private void initSelteToView() {
        Logger2.logDebug(TAG, "initSelteTo");
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                Logger2.logDebug(TAG, "onFinalImageSet");
                // Kept so that showSelteTo, showView and hideView can start or stop the animation
                // later.
                IdleBallView.this.animatable = animatable;
                // This is the alpha of the whole IdleBallView, set by showView and hideView. For
                // example, if hideView ran before loading finished, the alpha is 0 and the
                // auto-played animation is stopped. An alpha between 0 and 1 matches neither
                // branch.
                float alpha = getAlpha();
                if (Float.compare(alpha, 1.0f) == 0) {
                    // show
                    if (xiaobinView.getVisibility() == View.GONE) {
                        Logger2.logDebug(TAG, "onFinalImageSet: view is show");
                        if (null != animatable) {
                            animatable.start();
                        }
                    }
                } else if (Float.compare(alpha, 0f) == 0) {
                    Logger2.logDebug(TAG, "onFinalImageSet: view is hide");
                    if (null != animatable) {
                        animatable.stop();
                    }
                }
            }
        };

        // Fresco resource URI of the idle ball animation
        Uri uri = Uri.parse("res:///2131755008");
        // Auto-play starts the animation as soon as it loads; the listener above then stops it if
        // the view is hidden.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(controllerListener)
                .build();
        seltetoView.setController(controller);
    }

    private void showSelteTo() {
        Logger2.logDebug(TAG, "showSelteToView");
        // Still null if the app goes to the background or a placeholder event arrives before
        // inflation.
        if (null == xiaobinView) {
            return;
        }
        // Does nothing when selteto is already shown, so repeated events are harmless.
        if (xiaobinView.getVisibility() != View.VISIBLE) {
            return;
        }
        xiaobinView.setVisibility(View.GONE);
        seltetoView.setAlpha(1f);
        if (null != animatable) {
            animatable.start();
        }
    }

    /**
     * Fades the whole view out. In xiaobin mode nothing needs stopping, since showXiaobin already
     * stopped the animation.
     */
    public void hideView() {
        setAlpha(0f);
        if (xiaobinView.getVisibility() == View.GONE) {
            // change anim in Selteto view
            if (null != animatable) {
                animatable.stop();
            }
        }
    }

    public boolean isXiaobinShowing() {
        return null != xiaobinView && xiaobinView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册Event事件
        subscribeEvents();
        // Registers again after a detach that unregistered, using the same key as the constructor.
        AppStatusUtils.registerAppStatusChangedListener(registerKey, appStatusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 解除Event事件的注册
        unsubscribeEvents();
        // Unregistered here, so background changes are not handled while the view is detached.
        AppStatusUtils.unregisterAppStatusChangedListener(registerKey);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain both ids, and initSelteToView needs seltetoView already found.
        seltetoView = findViewById(R.id.idle_ball_selteto);
        xiaobinView = findViewById(R.id.idle_ball_xiaobin);

        initSelteToView();
    }

    /**
     * Fades the whole view in. In xiaobin mode the animation stays stopped and selteto stays
     * transparent.
     */
    public void showView() {
        setAlpha(1f);
        // Only when xiaobin is gone is selteto restored, since showXiaobin set its alpha to 0.
        if (xiaobinView.getVisibility() == View.GONE) {
            // change anim in Selteto view
            seltetoView.setAlpha(1f);
            if (null != animatable) {
                animatable.start();
            }
        }
    }

}
