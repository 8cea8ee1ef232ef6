/*
 * Shows the first-run privacy consent screen. The confirm button proceeds only once the agreement
 * box is ticked; the cancel button opens a second confirmation dialog whose text links to the
 * agreement and policy pages. Confirming in either place records privacy agreement, while
 * declining in the dialog skips that step. Each way out goes through finishGuide, which marks the
 * guide as shown, runs application initialization and returns RESULT_OK. Clickable ranges in the
 * texts use ActionClickableSpan callbacks that open the pages in a browser.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.ui.widget.ActionClickableSpan;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ConfirmController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableStringBuilder;

import kotlin.Unit;

public class NewGuideActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewGuideActivity";
    /**
     * Set in initViews and read in onClick to gate the confirm button.
     */
    private CheckedTextView agreeCheckBox;
    /**
     * The latest confirmation dialog; both of its buttons dismiss it.
     */
    private ConfirmController confirmDialog;


    /**
     * The empty body replaces the default handling, so Back does not close the guide; the screen
     * closes only through finishGuide.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_cancel:
                showPrivacyDialog();
                break;
            case R.id.guide_ok:
                // Agreement is saved before finishGuide, so the flag is set by the time
                // application initialization runs.
                if (agreeCheckBox.isChecked()) {
                    setPrivacyAgreed();
                    finishGuide();
                } else {
                    ToastUtils2.showShort(R.string.declarations_clauses_toast);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide_activity);
        StatusBarUtil.setLightMode(this);
        initViews();
    }

    private void initViews() {
        Resources res = getResources();
        //初始化隐私协议声明
        TextView tvMsg = findViewById(R.id.tv_msg);
        // Lets the declaration text scroll inside its own view.
        tvMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        //初始化勾选协议
        CheckedTextView ctvTips1 = findViewById(R.id.ctv_tips_1);
        // CheckedTextView does not toggle on tap by itself, so the click listener flips its
        // checked state.
        ctvTips1.setOnClickListener(v -> toggleCheckBox(ctvTips1, v));
        agreeCheckBox = ctvTips1;
        SafeSpannableStringBuilder tips2 =
                new SafeSpannableStringBuilder(res.getString(R.string.declarations_clauses_tip_2));
        // The link ranges are fixed character offsets into the string resource: characters 0 to 5
        // and 7 to 12, since the end index is exclusive. Any change to that text, including
        // translations, must keep the link words at these positions.
        tips2.setSpan(new ActionClickableSpan(this::openUserAgreementFromTips), 0, 6, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tips2.setSpan(new ActionClickableSpan(this::openPrivacyPolicyFromTips), 7, 13,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView tvTips2 = findViewById(R.id.tv_tips_2);
        // LinkMovementMethod is what passes taps to the clickable spans; without it the links do
        // nothing.
        tvTips2.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored box that would otherwise flash over a tapped
        // link.
        tvTips2.setHighlightColor(res.getColor(android.R.color.transparent, null));
        tvTips2.setText(tips2);
        //取消/同意协议
        findViewById(R.id.guide_cancel).setOnClickListener(this);
        findViewById(R.id.guide_ok).setOnClickListener(this);
    }

    /**
     * Confirm button of the dialog: it records agreement and ends the guide, then dismisses the
     * dialog.
     */
    private void onNavigationClick(View view) {
        setPrivacyAgreed();
        finishGuide();
        DialogManager.getInstance().askForDismiss(confirmDialog);
    }

    private static void toggleCheckBox(CheckedTextView checkedTextView, View view) {
        checkedTextView.toggle();
    }

    private void setPrivacyAgreed() {
        GuidePrivacyUtils.setPrivacyAgree(true);
    }

    /**
     * Cancel button of the dialog: it ends the guide without recording agreement, yet still
     * returns RESULT_OK through finishGuide.
     */
    private void onCancelClick(View view) {
        finishGuide();
        DialogManager.getInstance().askForDismiss(confirmDialog);
    }

    private void showPrivacyDialog() {
        Resources resources = getResources();
        //取消时显示二次确认弹窗
        int prefixLen = 0;
        SafeSpannableStringBuilder msgTest =
                new SafeSpannableStringBuilder(resources.getString(R.string.declarations_dialog_privacy_msg_1));
        prefixLen = msgTest.length();
        String msg2 = resources.getString(R.string.declarations_dialog_privacy_msg_2);
        msgTest.append(msg2);
        msgTest.setSpan(new StyleSpan(Typeface.BOLD), prefixLen, prefixLen + msg2.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        msgTest.append(resources.getString(R.string.declarations_dialog_privacy_msg_3));
        // Recomputed after msg_3 is appended so the policy link starts right after it.
        prefixLen = msgTest.length();
        String msg4 = resources.getString(R.string.declarations_dialog_privacy_msg_4);
        msgTest.append(msg4);
        msgTest.setSpan(new ActionClickableSpan(this::openPrivacyPolicy), prefixLen,
                prefixLen + msg4.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        msgTest.append(resources.getString(R.string.declarations_dialog_privacy_msg_5));
        // Recomputed again after msg_5, so the agreement link covers just msg_6.
        prefixLen = msgTest.length();
        String msg6 = resources.getString(R.string.declarations_dialog_privacy_msg_6);
        msgTest.append(msg6);
        msgTest.setSpan(new ActionClickableSpan(this::openUserAgreement), prefixLen,
                prefixLen + msg6.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        msgTest.append(resources.getString(R.string.declarations_dialog_privacy_msg_7));
        confirmDialog = new ConfirmController.ConfirmBuilder()
                .setTitle(resources.getString(R.string.txt_ai_suggestion_setting_dialog_title))
                .setMsg(msgTest)
                .setButtonCancelText(resources.getString(R.string.declarations_dialog_cancel))
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setButtonCancelListener(this::onCancelClick)
                .setButtonConfirmText(resources.getString(R.string.declarations_dialog_ok))
                .setButtonConfirmListener(this::onNavigationClick)
                .create(this);
        DialogManager.getInstance().askForShow(confirmDialog);
    }

    private void finishGuide() {
        // The shown flag is set before applicationInit runs and before the result is returned.
        GuidePrivacyUtils.setNewGuideShown(true);
        VAApplication.getInstance().applicationInit();
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Returns Unit so the method reference fits the Kotlin function type passed to
     * ActionClickableSpan.
     */
    private Unit openUserAgreement() {
        LiteH5Utils.INSTANCE.startH5ByBrowser(this, "https://terms.example/app/protocol");
        return Unit.INSTANCE;
    }


    private Unit openPrivacyPolicy() {
        LiteH5Utils.INSTANCE.startH5ByBrowser(this, "https://privacy.example/app/zh_CN/");
        return Unit.INSTANCE;
    }

    /**
     * The tips variants open the same pages as the dialog variants; only the span that calls them
     * differs.
     */
    private Unit openPrivacyPolicyFromTips() {
        LiteH5Utils.INSTANCE.startH5ByBrowser(this, "https://privacy.example/app/zh_CN/");
        return Unit.INSTANCE;
    }

    private Unit openUserAgreementFromTips() {
        LiteH5Utils.INSTANCE.startH5ByBrowser(this, "https://terms.example/app/protocol");
        return Unit.INSTANCE;
    }


}
