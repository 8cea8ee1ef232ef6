/*
 * Builds a two-button dialog from a shared layout. The constructor inflates that layout, lets the
 * subclass fill the content container, then sizes the window to full width and centres or
 * bottom-aligns it. Title and button setters show a view only when given non-empty text, and each
 * button click runs the caller's listener before dismissing. A builder typed to its subclass
 * collects title, button texts, listeners and alignment into a params object. The subclass's
 * create() builds the dialog, and the params then apply those values to it.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.xiaoailite.widgets.R;

/**
 * 基础对话框
 * <p>
 * 适用于两按钮场景
 */
public abstract class BaseDialog extends Dialog {

    protected ViewGroup contentContainer;
    protected Button positiveButton;
    protected Button negativeButton;
    protected TextView titleView;
    protected View bottomBar;

    public BaseDialog(Context context, int theme) {
        this(context, theme, false);
    }

    /**
     * initViews calls the subclass's inflateContent here, before the subclass's field initializers
     * run. A subclass field with an initializer would overwrite whatever inflateContent stored
     * once this returns. A field without one, such as a plain view reference, keeps the stored
     * value.
     */
    public BaseDialog(Context context, int theme, boolean isBottomAlign) {
        super(context, theme);
        initViews();
        configureWindow(isBottomAlign);
    }

    /**
     * 设置标题文本
     */
    private void setTitleText(CharSequence text) {
        // Null and empty text both hide the title with GONE so it takes no space. BaseParams.apply
        // relies on this when no title was set.
        if (!TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    private void configureWindow(boolean isBottomAlign) {
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // The dialog spans the screen width and is only as tall as its content. The transparent
        // drawable set below replaces the theme's window background around the layout.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (isBottomAlign) {
            window.setGravity(Gravity.BOTTOM);
        } else {
            window.setGravity(Gravity.CENTER);
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void initViews() {
        setContentView(R.layout.dialog_base);
        titleView = findViewById(R.id.tv_title);

        positiveButton = findViewById(R.id.btn_confirm);
        negativeButton = findViewById(R.id.btn_cancel);

        contentContainer = findViewById(R.id.fl_content);

        bottomBar = findViewById(R.id.fl_bottom_bar);

        // This runs after all base views are found, so an overriding inflateContent can already
        // use the title, buttons and bottom bar.
        inflateContent(contentContainer);

    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard(View anchor) {
        InputMethodManager imm = (InputMethodManager) anchor.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
        }
    }

    /**
     * 触发确认按钮点击事件,并关闭对话框
     */
    protected void confirmAndDismiss(View v, View.OnClickListener l) {
        // The listener runs before dismiss(), so it still sees the dialog showing. A null listener
        // only closes the dialog; cancelAndDismiss below follows the same order.
        if (l != null) {
            l.onClick(v);
        }
        dismiss();
    }

    /**
     * 初始化内容布局,由子类重写
     */
    protected abstract void inflateContent(ViewGroup parent);

    /**
     * 显示软键盘
     */
    protected void showKeyboard(View anchor) {
        InputMethodManager imm = (InputMethodManager) anchor.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(anchor, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 触发取消按钮点击事件,并关闭对话框
     */
    protected void cancelAndDismiss(View v, View.OnClickListener l) {
        if (l != null) {
            l.onClick(v);
        }
        dismiss();
    }

    /**
     * 获取取消按钮对象
     */
    public Button getNegativeButton() {
        return negativeButton;
    }

    /**
     * 获取确认按钮对象
     */
    public Button getPositiveButton() {
        return positiveButton;
    }

    /**
     * 获取标题TextView对象
     */
    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 设置取消按钮
     */
    public void setNegativeButton(int textId, View.OnClickListener l) {
        // Resource ids resolve through getString, which yields plain text. The builder's getText
        // overloads keep styling.
        setNegativeButton(getContext().getResources().getString(textId), l);
    }

    /**
     * 设置取消按钮
     */
    public void setNegativeButton(CharSequence text, final View.OnClickListener l) {
        // Empty text hides only this button; the bottom bar keeps whatever visibility it already
        // had. Non-empty text replaces any earlier click listener.
        if (!TextUtils.isEmpty(text)) {
            bottomBar.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelAndDismiss(v, l);
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置确认按钮
     */
    public void setPositiveButton(int textId, View.OnClickListener l) {
        setPositiveButton(getContext().getResources().getString(textId), l);
    }

    /**
     * 设置确认按钮
     */
    public void setPositiveButton(CharSequence text, final View.OnClickListener l) {
        if (!TextUtils.isEmpty(text)) {
            bottomBar.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            // Clicks go through confirmAndDismiss, so even a null listener gives a button that
            // closes the dialog.
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmAndDismiss(v, l);
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * 对话框构造器基类
     */
    public static abstract class BaseBuilder<T> {

        /**
         * Each concrete builder's constructor assigns this. Every setter writes into it, so it
         * must be non-null before any setter runs.
         */
        protected BaseParams params;

        /**
         * 创建实例,由子类实现
         */
        protected abstract BaseDialog create();

        /**
         * 是否底部对齐
         */
        public T setBottomAlign(boolean trigger) {
            params.bottomAlign = trigger;
            // The unchecked cast holds only when a subclass passes its own type as T, as
            // MessageDialog.Builder does with BaseBuilder<Builder>. That keeps chained calls typed
            // to the subclass.
            return (T) this;
        }

        /**
         * 设置取消按钮
         */
        public T setCancelButton(int textId, View.OnClickListener l) {
            // getText keeps any styling from the string resource. A later setter call overwrites
            // the earlier text and listener.
            setCancelButton(params.context.getText(textId), l);
            return (T) this;
        }

        /**
         * 设置取消按钮
         */
        public T setCancelButton(CharSequence text, View.OnClickListener l) {
            params.negativeText = text;
            params.negativeListener = l;
            return (T) this;
        }

        /**
         * 设置确认按钮
         */
        public T setConfirmButton(int textId, View.OnClickListener l) {
            setConfirmButton(params.context.getText(textId), l);
            return (T) this;
        }

        /**
         * 设置确认按钮
         */
        public T setConfirmButton(CharSequence text, View.OnClickListener l) {
            params.positiveText = text;
            params.positiveListener = l;
            return (T) this;
        }

        /**
         * 设置标题
         */
        public T setTitle(int titleId) {
            setTitle(params.context.getText(titleId));
            return (T) this;
        }

        /**
         * 设置标题
         */
        public T setTitle(CharSequence text) {
            params.title = text;
            return (T) this;
        }

        /**
         * 显示
         */
        public void show() {
            // Each call builds and shows a new dialog from the current params, so calling it twice
            // gives two dialogs.
            create().show();
        }

    }

    /**
     * 对话框配置基类
     */
    public static abstract class BaseParams {

        public Context context;
        public int theme;

        public CharSequence title;
        public CharSequence negativeText;
        public CharSequence positiveText;

        public View.OnClickListener negativeListener;
        public View.OnClickListener positiveListener;

        public boolean bottomAlign = false;

        public BaseParams(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        /**
         * Null or empty texts hide the matching view, so fields left unset give a dialog without a
         * title or without that button.
         */
        protected void apply(BaseDialog dialog) {
            dialog.setTitleText(title);
            dialog.setPositiveButton(positiveText, positiveListener);
            dialog.setNegativeButton(negativeText, negativeListener);
        }

    }

}
