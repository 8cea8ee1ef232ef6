/*
 * Shows a non-cancelable agreement dialog whose text holds clickable links, plus cancel and
 * confirm buttons. onCreate builds the text from the static
 * CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY settings, falling back to the default link color,
 * underlining and wording when none are set. A link click is forwarded to the context and closes
 * the dialog. Cancel closes it, and confirm closes it and then calls the listener set through
 * setDialogProtocalConfirmListener.
 */
package com.xiaomi.passport.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.passport.ui.R;
import com.xiaomi.passport.ui.internal.util.LinkSpanHelper;
import com.xiaomi.passport.ui.license.AgreementAndPrivacyHelper;
import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;
import com.xiaomi.passport.ui.onetrack.Analytics;
import com.xiaomi.passport.ui.utils.CustomUtils;

public class ProtocalDialog extends Dialog {
    private Context mContext;
    private TextView mProtocalContent;
    private TextView mProtocalCancel;
    private TextView mProtocalConfirm;
    private DialogProtocalConfirmListener mListener;

    public ProtocalDialog(Context context) {
        super(context, R.style.Passport_ProtocalDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocal_dialog_layout);
        mProtocalContent = findViewById(R.id.protocal_content);
        mProtocalCancel = findViewById(R.id.protocal_cancel);
        mProtocalConfirm = findViewById(R.id.protocal_confirm);
        // Back presses and outside touches don't close it, so the user must pick cancel, confirm
        // or a link.
        setCancelable(false);

        String appAgreementHint = getAppAgreement();
        // LinkMovementMethod is needed for the spans to receive clicks. With no custom settings,
        // no link color is passed and underlining stays on.
        mProtocalContent.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocalContent.setText(LinkSpanHelper.adaptLinkStyleAndAction(getContext(),
                appAgreementHint,
                CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY == null ? null : CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY.clickLineHexColor,
                CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY == null || CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY.isShowClinkLineUnderLine,
                new LinkSpanHelper.OnSpanLinkClickListener() {
                    @Override
                    public void onLinkClicked(View view, String urlPlaceHolder) {
                        // The context given to the constructor is cast to
                        // AccountLoginPageFooter.OnActionListener, so it must implement that
                        // interface; the dialog closes after forwarding the click.
                        if (mContext != null) {
                            ((AccountLoginPageFooter.OnActionListener)mContext).onUserAgreementLinkClicked(view, urlPlaceHolder);
                            dismiss();
                        }
                    }
                }));

        mProtocalCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.clickEvent("protocal_cancel");
            }
        });

        mProtocalConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; the continue event is logged only
                // when a listener is set.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                    Analytics.clickEvent("protocal_continue");
                }
            }
        });
    }

    public interface DialogProtocalConfirmListener {
        void onConfirm();
    }

    public void setDialogProtocalConfirmListener(DialogProtocalConfirmListener listener) {
        this.mListener = listener;
    }

    /**
     * Picks the text by type, using DEF when no custom settings exist. APP_JOIN fills the dialog
     * hint with the app's agreement and privacy links followed by the default two; APP_CUSTOM uses
     * the app's own text as is; any other type gets the default hint with the two default links.
     */
    private String getAppAgreement() {
        LoginAgreementAndPrivacy.Type type;
        if (CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY == null) {
            type = LoginAgreementAndPrivacy.Type.DEF;
        } else {
            type = CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY.type;
        }
        Context context = getContext();
        String miUserAgreementUrl = AgreementAndPrivacyHelper.getUserAgreementUrl();
        String miUserPrivacyUrl = AgreementAndPrivacyHelper.getUserPrivacyUrl();
        String appAgreementHint;
        // Both custom branches read CUSTOM_LOGIN_AGREEMENT_PRIVACY without a null check. This
        // holds because type is DEF whenever those settings are null, so any other type came from
        // non-null settings.
        if (type == LoginAgreementAndPrivacy.Type.APP_JOIN) {
            appAgreementHint = context.getString(R.string.user_agreement_protocal_dialog_hint_default,
                    CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY.tripartiteAppAgreementUrl,
                    CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY.tripartiteAppPrivacyUrl,
                    miUserAgreementUrl,
                    miUserPrivacyUrl);
        } else if (type == LoginAgreementAndPrivacy.Type.APP_CUSTOM) {
            appAgreementHint = CustomUtils.CUSTOM_LOGIN_AGREEMENT_PRIVACY.tripartiteAppCustomLicense;
        } else {
            appAgreementHint = context.getString(R.string.user_agreement_hint_default,
                    miUserAgreementUrl, miUserPrivacyUrl);
        }
        return appAgreementHint;
    }
}
