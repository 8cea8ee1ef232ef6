/*
 * Builds a HIGH-priority queued dialog on a WidgetDialog with a title, a message, a cancel button
 * and a confirm button. ConfirmBuilder collects texts, click listeners and cancel flags through
 * chained setters. create() hands the builder itself to the controller, and buildDialog runs only
 * when the queue shows the controller. So setters called after create() but before the show still
 * change the dialog that appears.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.dialog.WidgetDialog;

/**
 * Default dialog controller with a title, a message, a confirm button(Positive)
 * and a cancel button (Negative).
 */
public class ConfirmController extends ActivityDialogController<Activity> {
    private final ConfirmBuilder builder;

    /**
     * Private, so instances come only from ConfirmBuilder.create. The builder is kept by
     * reference, not copied.
     */
    private ConfirmController(final Activity root, final ConfirmBuilder builder) {
        super(root);
        this.builder = builder;
    }

    @Override
    protected Priority getPriority() {
        // HIGH has order 2. It waits behind IMMEDIATE and IMPORTANT entries and goes before NORMAL
        // and LOW ones.
        return Priority.HIGH;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        return builder.buildDialog(activity);
    }

    public static class ConfirmBuilder {
        /**
         * Both flags default to false if their setters are never called, so the back key and taps
         * outside do not cancel the dialog.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public ConfirmBuilder setTitle(final CharSequence title) {
            this.title = title;
            return this;
        }

        public ConfirmBuilder setMsg(final CharSequence msg) {
            this.message = msg;
            return this;
        }

        public ConfirmBuilder setButtonConfirmText(final CharSequence text) {
            this.confirmText = text;
            return this;
        }

        public ConfirmBuilder setButtonCancelText(final CharSequence text) {
            this.cancelText = text;
            return this;
        }

        public ConfirmBuilder setButtonConfirmListener(final View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public ConfirmBuilder setButtonCancelListener(final View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ConfirmBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmBuilder setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ConfirmController create(final Activity root) {
            return new ConfirmController(root, this);
        }

        /**
         * Relies on the WidgetDialog constructor having set up views with the ids tv_title,
         * tv_message, btn_cancel and btn_confirm. The lookups are used without null checks.
         */
        private WidgetDialog buildDialog(final Activity root) {
            WidgetDialog dialog = new WidgetDialog(root, R.style.WidgetsBaseDialog);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            TextView titleView = dialog.findViewById(R.id.tv_title);
            titleView.setText(title);

            TextView messageView = dialog.findViewById(R.id.tv_message);
            // LinkMovementMethod makes clickable spans in the message react to taps. The
            // transparent highlight hides the tint a tapped span would otherwise get.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(ContextCompat.getColor(root, android.R.color.transparent));
            messageView.setText(message);

            Button cancelButton = dialog.findViewById(R.id.btn_cancel);
            cancelButton.setText(cancelText);
            // A null listener leaves the button doing nothing when tapped. The same holds for the
            // confirm button below.
            cancelButton.setOnClickListener(cancelListener);

            Button confirmButton = dialog.findViewById(R.id.btn_confirm);
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(confirmListener);

            return dialog;
        }
    }
}
