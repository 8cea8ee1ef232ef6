/*
 * Shows a privacy tip that opens a privacy dialog when tapped and hides itself once a
 * HideTipsEvent arrives. The click listener filters rapid repeat taps and queues the dialog
 * through DialogManager for the activity behind the given context. The single hideTipsDisposable
 * subscription is made in the constructor and dropped on detach. It is made again on attach while
 * the layout is not GONE and the earlier subscription reports disposed.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xiaomi.xiaoailite.ai.operations.h5.GuideEvents.HideTipsEvent;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.ui.dialog.privacy.PrivacyTipsDialog;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.web.FastClickUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 隐私提示布局
 */
public final class PrivacyTipsLayout extends ConstraintLayout {

    private Disposable hideTipsDisposable;

    public PrivacyTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 点击时弹出隐私提示弹窗
        setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                // A repeat tap inside the fast-click window is ignored, so the dialog is not
                // queued twice.
                if (FastClickUtils.isFastDoubleClick()) {
                    return;
                }
                DialogManager.getInstance().askForShow(new PrivacyTipsDialog(ActivityUtils.getActivityByContext(context)));
            }
        }));

        // 监听HideTipsEvent事件，收到后隐藏本布局并取消订阅
        subscribeHideTips();
    }

    private void subscribeHideTips() {
        // observeOn delivers later on the main thread, so setVisibility runs on the UI thread and
        // the field is already set when accept reads it.
        hideTipsDisposable = EventBus.getInstance().register(HideTipsEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<HideTipsEvent>() {
            public final void accept(HideTipsEvent event) {
                setVisibility(View.GONE);
                // Unregistering after the first event means this subscription receives no later
                // HideTipsEvents.
                EventBus.getInstance().unregister(hideTipsDisposable);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新附加到窗口且尚未隐藏时，重新监听HideTipsEvent事件
        if (hideTipsDisposable != null && hideTipsDisposable.isDisposed() && getVisibility() != View.GONE) {
            // The isDisposed test skips the first attach, when the constructor's subscription is
            // still active, so no duplicate is made.
            subscribeHideTips();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().unregister(hideTipsDisposable);
        super.onDetachedFromWindow();
    }
}
