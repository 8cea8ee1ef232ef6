/*
 * Holds the fields shared by every dialog options type: context, title, button labels, button
 * listeners and a cancelable flag, each set through chained setters.
 */
package com.xiaomi.bluetoothwidget.options;

import android.content.Context;

import com.xiaomi.bluetoothwidget.listener.ClickListener;

/**
 * T is the concrete subclass, so the setters here return that subclass and a chain can mix shared
 * and specific setters, as in new InputOptions().setTitle(t).setHint(h).
 */
public abstract class DialogOptions<T extends DialogOptions> {
    private Context context;
    private String title;
    private String confirm;
    private String cancel;
    private ClickListener onConfirmClickListener;
    private ClickListener onCancelClickListener;
    /**
     * Defaults to true, while every other field here defaults to null.
     */
    private boolean cancelable = true;


    public String getCancel() {
        return cancel;
    }

    public String getConfirm() {
        return confirm;
    }

    public Context getContext() {
        return context;
    }

    public ClickListener getOnCancelClickListener() {
        return onCancelClickListener;
    }

    public ClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public String getTitle() {
        return title;
    }

    public T setCancel(String cancel) {
        this.cancel = cancel;
        // Unchecked cast to the subclass type, which is correct as long as each subclass passes
        // itself as T.
        return (T)this;
    }

    public T setConfirm(String confirm) {
        this.confirm = confirm;
        return (T)this;
    }

    public T setContext(Context context) {
        this.context = context;
        return (T)this;
    }

    public T setOnCancelClickListener(ClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
        return (T)this;
    }

    public T setOnConfirmClickListener(ClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return (T)this;
    }

    public T setTitle(String title) {
        this.title = title;
        return (T)this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T)this;
    }
}
