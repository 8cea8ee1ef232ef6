/*
 * Shows an update prompt with a rounded banner image, title, message and up to two buttons,
 * centred in a full-width window. UpdateBuilder holds every value until create(), which builds the
 * dialog through the two-argument constructor with a fixed theme. create() then hands each value
 * to a private setter, and those setters use views bound only by that constructor. A button click
 * runs the caller's listener and then dismisses when autoDismiss is on.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.xiaomi.xiaoailite.widgets.R;

public class UpdateDialog extends Dialog {
    private Button cancelButton;
    private Button confirmButton;
    private FrameLayout bottomBar;
    private FrameLayout contentContainer;
    private TextView messageView;
    private TextView titleView;
    /**
     * Defaults to true here, but create() always overwrites it with the builder's value, which
     * defaults to false.
     */
    private Boolean autoDismiss = true;

    public UpdateDialog(Context context) {
        super(context);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        // The layout is set first because the image lookup and bindViews() read views from it.
        setContentView(R.layout.dialog_update);
        ImageView image = findViewById(R.id.image);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.update_banner);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // The radius is in pixels, so the rounding looks smaller on denser screens.
        drawable.setCornerRadius(15);
        image.setImageDrawable(drawable);
        configureWindow();
        bindViews();
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_text);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        contentContainer = findViewById(R.id.fl_content);
        bottomBar = findViewById(R.id.fl_bottom_bar);
    }

    private void setTitleText(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null text hides the button. Otherwise a click runs the listener, if any, and then
     * dismisses when autoDismiss is true, so the listener still sees the dialog open.
     */
    private void configureConfirmButton(CharSequence text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    if (autoDismiss) {
                        UpdateDialog.this.dismiss();
                    }
                }
            });
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rules as the confirm button.
     */
    private void configureCancelButton(CharSequence text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    if (autoDismiss) {
                        UpdateDialog.this.dismiss();
                    }
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = Boolean.valueOf(autoDismiss);
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and 17 is Gravity.CENTER. Color 0 makes the
        // window background transparent, so only the layout's own shapes show.
        lp.width = -1;
        lp.height = -2;
        window.setGravity(17);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Unlike the title, the message view is shown even for empty or null text.
     */
    private void setMessageText(CharSequence text) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(text);
    }

    public static class UpdateBuilder {
        /**
         * Defaults to false, so dialogs from this builder stay open after a button click unless
         * setAutoDismiss(true) is called.
         */
        private boolean autoDismiss;
        /**
         * Defaults to false, so the back key and outside taps do not close the dialog unless
         * enabled.
         */
        private boolean cancelable;
        private View.OnClickListener cancelListener;
        private CharSequence cancelText;
        Context context;
        private View.OnClickListener confirmListener;
        private CharSequence confirmText;
        private CharSequence message;
        private CharSequence title;

        public UpdateBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog, and buttons whose text was never set are hidden.
         */
        public UpdateDialog create() {
            UpdateDialog dialog = new UpdateDialog(this.context, R.style.WidgetsBaseDialog_Update);
            dialog.setTitleText(this.title);
            dialog.setMessageText(this.message);
            dialog.configureConfirmButton(this.confirmText, this.confirmListener);
            dialog.configureCancelButton(this.cancelText, this.cancelListener);
            dialog.setCancelable(this.cancelable);
            dialog.setAutoDismiss(this.autoDismiss);
            return dialog;
        }

        public UpdateBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Resolves the string with the builder's context and defers to the CharSequence form.
         */
        public UpdateBuilder setCancelButton(int textId, View.OnClickListener listener) {
            setCancelButton(this.context.getText(textId), listener);
            return this;
        }

        public UpdateBuilder setCancelButton(CharSequence text, View.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public UpdateBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public UpdateBuilder setConfirmButton(int textId, View.OnClickListener listener) {
            setConfirmButton(this.context.getText(textId), listener);
            return this;
        }

        public UpdateBuilder setConfirmButton(CharSequence text, View.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public UpdateBuilder setTextInfo(int messageId) {
            setTextInfo(this.context.getText(messageId));
            return this;
        }

        public UpdateBuilder setTextInfo(CharSequence message) {
            this.message = message;
            return this;
        }

        public UpdateBuilder setTitle(int titleId) {
            setTitle(this.context.getText(titleId));
            return this;
        }

        public UpdateBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Creates and shows a new dialog, but the caller gets no reference to it.
         */
        public void show() {
            create().show();
        }
    }
}
