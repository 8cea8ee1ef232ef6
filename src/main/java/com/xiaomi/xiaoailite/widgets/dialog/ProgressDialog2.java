/*
 * Shows a message beside an indeterminate progress bar. ProgressBuilder stores the message, color
 * style and cancel behavior in ProgressParams. create() builds the dialog and lets apply() push
 * those values onto the views found by inflateContent(). Unless setCancelable is called, the
 * dialog is built not cancelable.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.xiaoailite.widgets.R;

public class ProgressDialog2 extends BaseDialog {

    public static final int STYLE_DARK = 0;
    public static final int STYLE_BLUE = 1;

    private TextView messageView;
    private ProgressBar progressBar;

    public ProgressDialog2(Context context, int theme, boolean bottomAlign) {
        super(context, theme, bottomAlign);
    }

    /**
     * Any value other than STYLE_BLUE, including unknown ones, selects the dark drawable. For
     * example, 1 picks blue, and 0 or 7 picks dark.
     */
    private void setStyle(int color) {
        Drawable drawable;
        switch (color) {
            case STYLE_DARK:
            default:
                drawable = getContext().getResources().getDrawable(R.drawable.progressbar_dark);
                break;
            case STYLE_BLUE:
                drawable = getContext().getResources().getDrawable(R.drawable.progressbar_blue);
                break;
        }
        // Replacing the indeterminate drawable is what changes the spinner's look.
        progressBar.setIndeterminateDrawable(drawable);
    }

    private void setTitleText(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    protected void inflateContent(ViewGroup root) {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_progress, root);
        messageView = rootView.findViewById(R.id.tv_message);
        progressBar = rootView.findViewById(R.id.progress_bar);
    }

    public static class ProgressBuilder extends BaseBuilder<ProgressBuilder> {

        public ProgressBuilder(Context context) {
            this(context, R.style.WidgetsBaseDialog_Progress);
        }

        public ProgressBuilder(Context context, int theme) {
            params = new ProgressParams(context, theme);
        }

        @Override
        public ProgressDialog2 create() {
            ProgressDialog2 dialog = new ProgressDialog2(params.context, params.theme,
                    params.bottomAlign);
            params.apply(dialog);
            return dialog;
        }

        /**
         * Sets both at once. Passing true with a null listener allows cancelling without a
         * callback.
         */
        public ProgressBuilder setCancelable(boolean cancelable, DialogInterface.OnCancelListener listener) {
            ((ProgressParams) params).cancelable = cancelable;
            ((ProgressParams) params).cancelListener = listener;
            return this;
        }

        public ProgressBuilder setColor(int color) {
            ((ProgressParams) params).color = color;
            return this;
        }

        public ProgressBuilder setMessage(int messageId) {
            setMessage(params.context.getText(messageId));
            return this;
        }

        public ProgressBuilder setMessage(CharSequence message) {
            ((ProgressParams) params).message = message;
            return this;
        }
    }

    private static class ProgressParams extends BaseParams {

        /**
         * When false, neither the back key nor an outside tap cancels the dialog.
         */
        public boolean cancelable = false;
        public DialogInterface.OnCancelListener cancelListener;
        /**
         * Left at 0, it selects STYLE_DARK.
         */
        public int color;
        public CharSequence message;

        public ProgressParams(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void apply(BaseDialog dialog) {
            super.apply(dialog);
            ProgressDialog2 progressDialog = (ProgressDialog2) dialog;

            // Unlike the phone dialog's title, the message view is never hidden here; the text is
            // set as given.
            progressDialog.setTitleText(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.setStyle(color);
        }
    }
}
