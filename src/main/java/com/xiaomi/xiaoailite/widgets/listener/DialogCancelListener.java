/*
 * Forwards dialog cancel events to the wrapper's onCancel while the wrapper is still reachable,
 * holding it only weakly.
 */
package com.xiaomi.xiaoailite.widgets.listener;

import android.content.DialogInterface;

import com.xiaomi.xiaoailite.widgets.wrapper.DialogFragmentWrapper;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有 {@link DialogFragmentWrapper} 的 {@link android.content.DialogInterface.OnCancelListener}
 * <p>
 * 该监听不会阻止 {@code DialogFragmentWrapper} 被回收
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {

    private final WeakReference<DialogFragmentWrapper> wrapperRef;

    public DialogCancelListener(DialogFragmentWrapper wrapper) {
        this.wrapperRef = new WeakReference<>(wrapper);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogFragmentWrapper wrapper = wrapperRef.get();
        // Once the wrapper has been collected the reference is empty and the event is silently
        // dropped.
        if (wrapper != null) {
            wrapper.onCancel(dialog);
        }
    }

}
