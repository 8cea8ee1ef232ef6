/*
 * Puts a single text view into the base dialog's content area and hides it when there is no
 * message. The builder stores the message in MessageParams next to the base fields. create()
 * builds the dialog, then applies the title, buttons and message in one pass.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xiaoailite.widgets.R;

/**
 * 纯文本内容对话框
 */
public class MessageDialog extends BaseDialog {

    private TextView messageView;

    public MessageDialog(Context context, int theme, boolean isBottomAlign) {
        super(context, theme, isBottomAlign);
    }

    /**
     * 设置内容文本
     */
    private void setMessageText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(text);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to parent and returns parent itself,
        // so the lookup below searches the whole container.
        final View contentView = inflater.inflate(R.layout.dialog_alert, parent);
        messageView = contentView.findViewById(R.id.tv_message);
    }

    /**
     * 获取内容TextView的引用
     */
    public TextView getMessageView() {
        return messageView;
    }

    private static class MessageParams extends BaseDialog.BaseParams {

        public CharSequence message;

        public MessageParams(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void apply(BaseDialog dialog) {
            // The cast below relies on Builder.create, which always passes a MessageDialog.
            super.apply(dialog);
            ((MessageDialog) dialog).setMessageText(message);
        }

    }

    /**
     * 纯文本内容对话框构造器
     */
    public static class Builder extends BaseBuilder<Builder> {

        public Builder(Context context) {
            // Falls back to the library's alert dialog style when no theme is given.
            this(context, R.style.WidgetsBaseDialog_Alert);
        }

        public Builder(Context context, int theme) {
            params = new MessageParams(context, theme);
        }

        /**
         * 创建实例
         */
        @Override
        public MessageDialog create() {
            final MessageDialog dialog = new MessageDialog(params.context,
                    params.theme, params.bottomAlign);
            params.apply(dialog);
            return dialog;
        }

        /**
         * 设置内容文本
         */
        public Builder setMessage(int titleId) {
            // The cast in the CharSequence overload is valid because both constructors store a
            // MessageParams.
            setMessage(params.context.getText(titleId));
            return this;
        }

        /**
         * 设置内容文本
         */
        public Builder setMessage(CharSequence text) {
            ((MessageParams) params).message = text;

            return this;
        }

    }

}
