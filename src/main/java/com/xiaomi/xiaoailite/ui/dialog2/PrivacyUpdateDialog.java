package com.xiaomi.xiaoailite.ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ui.widget.ActionClickableSpan;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableStringBuilder;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Metadata(bv = {1, 0, 3}, d1 = {"\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\r\n\u0002\b\u0005\u0018\0 \u00182\u00020\u0001:\u0003\u0017\u0018\u0019B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0005\u001a\u00020\u0006H\u0002J\"\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0002J\u001a\u0010\u000e\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0002J\u001a\u0010\u000f\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0002J\u001a\u0010\u0010\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\u000b2\b\u0010\f\u001a\u0004\u0018\u00010\rH\u0002J\u0018\u0010\u0011\u001a\u00020\u00062\u0006\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u0015H\u0002J\u000e\u0010\u0016\u001a\u00020\u00062\u0006\u0010\u0014\u001a\u00020\u0015\u00a8\u0006\u001a"}, d2 = {"Lcom/xiaomi/xiaoailite/ui/dialog/PrivacyUpdateDialog;", "Landroid/app/Dialog;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "initRootView", "", "setButtonListener", "button", "Lcom/xiaomi/xiaoailite/widgets/wrapper/TextViewWrapper;", "textId", "", "listener", "Landroid/view/View$OnClickListener;", "setNegativeButton", "setOkButton", "setPositiveButton", "setString", "textView", "Landroid/widget/TextView;", "text", "", "setSubtitleText", "Builder", "Companion", "DialogMode", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class PrivacyUpdateDialog extends Dialog {
    public static final Companion Companion = new Companion(null);
    public static final int MODE_ONE_BUTTON = 0;
    public static final int MODE_TWO_BUTTON = 1;
    private static final String TAG = "UserPolicyConfirmDialog";

    @kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
    @kotlin.annotation.Target(allowedTargets = {kotlin.annotation.AnnotationTarget.FIELD, kotlin.annotation.AnnotationTarget.VALUE_PARAMETER})
    @Metadata(bv = {1, 0, 3}, d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002"}, d2 = {"Lcom/xiaomi/xiaoailite/ui/dialog/PrivacyUpdateDialog$DialogMode;", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface DialogMode {
    }

    public PrivacyUpdateDialog(Context context) {
        super(context);
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0F\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\r\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0019\u001a\u00020\u001aJ\b\u0010\u001b\u001a\u00020\u001cH\u0002J\u000e\u0010\u001d\u001a\u00020\u00002\u0006\u0010\u001e\u001a\u00020\u0006J\u0016\u0010\u001f\u001a\u00020\u00002\u0006\u0010 \u001a\u00020\u00062\u0006\u0010!\u001a\u00020\u0016J\u000e\u0010\"\u001a\u00020\u00002\u0006\u0010#\u001a\u00020\bJ\u0016\u0010$\u001a\u00020\u00002\u0006\u0010 \u001a\u00020\u00062\u0006\u0010!\u001a\u00020\u0016J\u000e\u0010%\u001a\u00020\u00002\u0006\u0010&\u001a\u00020\u000bJ\u000e\u0010'\u001a\u00020\u00002\u0006\u0010 \u001a\u00020\u0006J\u000e\u0010(\u001a\u00020\u00002\u0006\u0010 \u001a\u00020\u0006J\u0006\u0010)\u001a\u00020*J\b\u0010+\u001a\u00020*H\u0002J\f\u0010\u001d\u001a\u00020**\u00020\u001aH\u0002R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\u0002\u001a\u00020\u0003X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u0004R\u001a\u0010\u000f\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013R\u000e\u0010\u0014\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0016X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0016X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006,"}, d2 = {"Lcom/xiaomi/xiaoailite/ui/dialog/PrivacyUpdateDialog$Builder;", "", "mContext", "Landroid/content/Context;", "(Landroid/content/Context;)V", "mCancelId", "", "mCancelable", "", "mConfirmId", "mContent", "", "getMContext$app_upgradeRelease", "()Landroid/content/Context;", "setMContext$app_upgradeRelease", "mMode", "getMMode", "()I", "setMMode", "(I)V", "mOkId", "mOnCancelClickListener", "Landroid/view/View$OnClickListener;", "mOnConfirmClickListener", "mTitleId", "build", "Lcom/xiaomi/xiaoailite/ui/dialog/PrivacyUpdateDialog;", "getSubtitleContent", "Lcom/xiaomi/xiaoailite/widgets/wrapper/SafeSpannableStringBuilder;", "setBottomButton", "mode", "setCancelButton", "resId", "listener", "setCancelable", "cancelable", "setConfirmButton", "setContent", "content", "setOkButton", "setTitle", "show", "", "startH5ActivityByBrowser", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Builder {
        private int cancelId;
        private boolean mCancelable;
        private int confirmId;
        private Context mContext;
        private String mContent = "";
        private View.OnClickListener mOnCancelClickListener;
        private View.OnClickListener mOnConfirmClickListener;
        private int mMode = MODE_TWO_BUTTON;
        private int okId;
        private int titleId;

        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "mContext");
            this.mContext = context;
        }

        private final void openPrivacyPage() {
            ActivityUtils.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://privacy.example/app_lite/zh_CN/")));
        }

        public final Context getMContext$app_upgradeRelease() {
            return this.mContext;
        }

        public final void setMContext$app_upgradeRelease(Context context) {
            Intrinsics.checkNotNullParameter(context, "<set-?>");
            this.mContext = context;
        }

        public final int getMMode() {
            return this.mMode;
        }

        public final void setMMode(int mode) {
            this.mMode = mode;
        }

        public final Builder setTitle(int resId) {
            this.titleId = resId;
            return this;
        }

        public final Builder setContent(String content) {
            Intrinsics.checkNotNullParameter(content, "content");
            this.mContent = content;
            return this;
        }

        public final Builder setBottomButton(int mode) {
            this.mMode = mode;
            return this;
        }

        public final Builder setOkButton(int resId) {
            this.okId = resId;
            return this;
        }

        public final Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public final Builder setCancelButton(int resId, View.OnClickListener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.cancelId = resId;
            this.mOnCancelClickListener = listener;
            return this;
        }

        public final Builder setConfirmButton(int resId, View.OnClickListener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.confirmId = resId;
            this.mOnConfirmClickListener = listener;
            return this;
        }

        public final void show() {
            build().show();
        }

        // Subtitle text whose middle part is a link to the privacy page
        private final SafeSpannableStringBuilder getSubtitleContent() {
            Resources resources = this.mContext.getResources();
            SafeSpannableStringBuilder safeSpannableStringBuilder = new SafeSpannableStringBuilder(resources.getString(R.string.policy_update_subtitle_start));
            int linkStart = safeSpannableStringBuilder.length();
            safeSpannableStringBuilder.append(resources.getString(R.string.policy_update_subtitle_linked));
            int linkEnd = safeSpannableStringBuilder.length();
            safeSpannableStringBuilder.setSpan(new ActionClickableSpan(new SubtitleLinkAction(this)), linkStart, linkEnd, 17);
            safeSpannableStringBuilder.append(resources.getString(R.string.policy_update_subtitle_end));
            return safeSpannableStringBuilder;
        }

        @Metadata(bv = {1, 0, 3}, d1 = {"\0\n\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002\u00a8\u0006\u0003"}, d2 = {"<anonymous>", "", "invoke", "com/xiaomi/xiaoailite/ui/dialog/PrivacyUpdateDialog$Builder$getSubtitleContent$1$1"}, k = 3, mv = {1, 4, 1})
        static final class SubtitleLinkAction extends Lambda<Object> implements Function0<Object> {
            private final Builder builder;

            SubtitleLinkAction(Builder builder) {
                super(0);
                this.builder = builder;
            }

            @Override
            public Object invoke() {
                onLinkClick();
                return Unit.INSTANCE;
            }

            public final void onLinkClick() {
                this.builder.openPrivacyPage();
            }
        }

        // Inflates the one- or two-button bar according to the mode and binds its buttons
        private final void bindButtons(PrivacyUpdateDialog privacyUpdateDialog) {
            int mode = this.mMode;
            if (mode != MODE_ONE_BUTTON) {
                if (mode == MODE_TWO_BUTTON) {
                    try {
                        ((ViewStub) privacyUpdateDialog.findViewById(R.id.bmTwoButton)).inflate();
                        int confirmTextId = this.confirmId;
                        View.OnClickListener confirmListener = this.mOnConfirmClickListener;
                        if (confirmListener != null) {
                            privacyUpdateDialog.bindConfirmButton(confirmTextId, confirmListener);
                            int cancelTextId = this.cancelId;
                            View.OnClickListener cancelListener = this.mOnCancelClickListener;
                            if (cancelListener != null) {
                                privacyUpdateDialog.bindCancelButton(cancelTextId, cancelListener);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mOnCancelClickListener");
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mOnConfirmClickListener");
                        }
                    } catch (Exception e) {
                        Logger2.e(PrivacyUpdateDialog.TAG, e.getMessage());
                    }
                }
            } else {
                try {
                    ((ViewStub) privacyUpdateDialog.findViewById(R.id.bmOneButton)).inflate();
                    int okTextId = this.okId;
                    View.OnClickListener okListener = this.mOnConfirmClickListener;
                    if (okListener != null) {
                        privacyUpdateDialog.bindOkButton(okTextId, okListener);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mOnConfirmClickListener");
                    }
                } catch (Exception e) {
                    Logger2.e(PrivacyUpdateDialog.TAG, "setBottomButton", e);
                }
            }
        }

        public final PrivacyUpdateDialog build() {
            SafeSpannableStringBuilder subtitleContent = getSubtitleContent();
            PrivacyUpdateDialog privacyUpdateDialog = new PrivacyUpdateDialog(this.mContext);
            privacyUpdateDialog.setContentView(R.layout.dialog_policy_update);
            privacyUpdateDialog.setSubtitleText(subtitleContent);
            bindButtons(privacyUpdateDialog);
            privacyUpdateDialog.setCancelable(this.mCancelable);
            View contentView = privacyUpdateDialog.findViewById(R.id.tvContent);
            Intrinsics.checkNotNullExpressionValue(contentView, "findViewById(R.id.tvContent)");
            privacyUpdateDialog.setTextOrHide((TextView) contentView, this.mContent);
            privacyUpdateDialog.setupWindow();
            return privacyUpdateDialog;
        }
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\b"}, d2 = {"Lcom/xiaomi/xiaoailite/ui/dialog/PrivacyUpdateDialog$Companion;", "", "()V", "MODE_DIALOG_ONE_BTN", "", "MODE_DIALOG_TWO_BTN", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Full-width dialog anchored to the bottom with a transparent background
    private final void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            Intrinsics.checkNotNullExpressionValue(window, "window ?: return");
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(80);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    private final void bindOkButton(int textId, View.OnClickListener onClickListener) {
        TextViewWrapper textViewWrapper = (TextViewWrapper) findViewById(R.id.btnOk);
        Intrinsics.checkNotNullExpressionValue(textViewWrapper, "btnOk");
        setButtonListener(textViewWrapper, textId, onClickListener);
    }

    private final void bindConfirmButton(int textId, View.OnClickListener onClickListener) {
        TextViewWrapper textViewWrapper = (TextViewWrapper) findViewById(R.id.btnConfirm);
        Intrinsics.checkNotNullExpressionValue(textViewWrapper, "btnConfirm");
        setButtonListener(textViewWrapper, textId, onClickListener);
    }

    private final void bindCancelButton(int textId, View.OnClickListener onClickListener) {
        TextViewWrapper textViewWrapper = (TextViewWrapper) findViewById(R.id.btnCancel);
        Intrinsics.checkNotNullExpressionValue(textViewWrapper, "btnCancel");
        setButtonListener(textViewWrapper, textId, onClickListener);
    }

    // Shows the button with the given text, or hides it when no text is set; a click dismisses the dialog
    private final void setButtonListener(TextViewWrapper textViewWrapper, int textId, final View.OnClickListener onClickListener) {
        if (textId != 0) {
            textViewWrapper.setVisibility(View.VISIBLE);
            textViewWrapper.setText(textId);
            textViewWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                    PrivacyUpdateDialog.this.dismiss();
                }
            });
            return;
        }
        textViewWrapper.setVisibility(View.GONE);
    }

    public final void setSubtitleText(CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextViewWrapper textViewWrapper = (TextViewWrapper) findViewById(R.id.tvSubtitle);
        Intrinsics.checkNotNullExpressionValue(textViewWrapper, "tvSubtitle");
        setTextOrHide(textViewWrapper, text);
        TextViewWrapper subtitleLinkView = (TextViewWrapper) findViewById(R.id.tvSubtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleLinkView, "tvSubtitle");
        subtitleLinkView.setMovementMethod(LinkMovementMethod.getInstance());
        TextViewWrapper subtitleHighlightView = (TextViewWrapper) findViewById(R.id.tvSubtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleHighlightView, "tvSubtitle");
        subtitleHighlightView.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    }

    private final void setTextOrHide(TextView textView, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            return;
        }
        textView.setVisibility(View.GONE);
    }
}
