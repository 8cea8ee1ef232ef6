/*
 * Runs as an ActivityDialogController that shows firmware update progress when isOta is true, or
 * download progress when it is false. createDialog() inflates the progress layout, fills in the
 * content and title text, and hands the view to DialogFactory as ViewOptions. The Lite build draws
 * its title inside the layout; other builds set it on the Dialog itself. The update methods change
 * views only while the Dialog is showing, because the views exist only after createDialog().
 * setOnOtaSuccess() makes the Dialog cancelable and lets a tap close it.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetoothwidget.options.ViewOptions;

public class OtaProgressDialog extends ActivityDialogController {
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView contentText;
    private TextView titleText;
    /**
     * The same string fills both the content text and the progress text.
     */
    private String content;
    private boolean isOta;

    public OtaProgressDialog(FragmentActivity fragmentActivity, boolean isOta, String content) {
        super(fragmentActivity);
        this.content = content;
        this.isOta = isOta;
    }

    @Override
    protected Dialog createDialog() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_oto_progress, null);
        progressBar = inflate.findViewById(R.id.progress_ota);
        progressText = inflate.findViewById(R.id.tv_progress);
        contentText = inflate.findViewById(R.id.tv_context);
        titleText = inflate.findViewById(R.id.tv_title);
        // With empty content, this default is overwritten further down. For example, content ""
        // with isOta false first sets the no-operation text, then replaces it with the download
        // hint.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            contentText.setText(StringUtils.getString(R.string.xm_device_otaing_no_operation));
        }
        if (CommonUtils.isXiaoLite()) {
            View viewById = inflate.findViewById(R.id.ota_parent);
            // On Lite, 26.67dp is converted to pixels and added as bottom padding on the layout
            // root.
            viewById.setPadding(0, 0, 0, SizeUtils.dp2px(26.67f));
        }
        // The progress label repeats the content string, so it stays empty when content is empty.
        progressText.setText(content);
        if (TextUtils.isEmpty(content)) {
            contentText.setText(StringUtils.getString(isOta ? R.string.xm_device_otaing_no_operation : R.string.xm_download_hint));
        }
        ViewOptions viewOptions = new ViewOptions()
                .setContext(getActivity())
                .setView(inflate);
        // Lite shows the title in the layout's own title view; other builds pass it through
        // ViewOptions so that the widget dialog draws it.
        if (CommonUtils.isXiaoLite()) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(StringUtils.getString(isOta ? R.string.xmbluetooth_ota_doing : R.string.xmbluetooth_ota_down_loading));
        } else {
            viewOptions.setTitle(StringUtils.getString(isOta ? R.string.xmbluetooth_ota_doing : R.string.xmbluetooth_ota_down_loading));
        }
        Dialog dialog = DialogFactory.createDialog(viewOptions);
        // Kept non-cancelable while work is in progress; setOnOtaSuccess() is the only place here
        // that makes it cancelable.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onDismissCleanup() {
        super.onDismissCleanup();
    }

    @Override
    public DialogPriority getPriority() {
        return DialogPriority.FIRST;
    }

    @Override
    public boolean isNeedReShow() {
        return true;
    }

    public void setIsOta(boolean isOta) {
        this.isOta = isOta;
        // Changes are applied only while the Dialog is showing. The new isOta value is still
        // stored, so a later createDialog() uses it.
        if (dialogIsShowing()) {
            if (contentText != null) {
                contentText.setText(StringUtils.getString(isOta ? R.string.xm_device_otaing_no_operation : R.string.xm_download_hint));
                if (CommonUtils.isXiaoLite()) {
                    titleText.setText(StringUtils.getString(isOta ? R.string.xmbluetooth_ota_doing : R.string.xmbluetooth_ota_down_loading));
                } else {
                    // Non-Lite builds update the title on the Dialog, matching how createDialog()
                    // set it through ViewOptions.
                    dialog.setTitle(StringUtils.getString(isOta ? R.string.xmbluetooth_ota_doing : R.string.xmbluetooth_ota_down_loading));
                }
            }
        }
    }

    public void setOnOtaSuccess() {
        if (dialogIsShowing()) {
            // On success the bar is set to 100 and the Dialog becomes cancelable. Taps on the
            // content text or the bar then dismiss it.
            progressBar.setProgress(100);
            dialog.setCancelable(true);
            contentText.setText(StringUtils.getString(R.string.xmbluetooth_ota_success));
            if (CommonUtils.isXiaoLite()) {
                titleText.setText(StringUtils.getString(R.string.xmbluetooth_ota_success));
            } else {
                dialog.setTitle(StringUtils.getString(R.string.xmbluetooth_ota_success));
            }
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setOtaContent(String content) {
        if (dialogIsShowing()) {
            if (contentText != null) {
                contentText.setText(content);
            }
        }
    }

    /**
     * Calls made while the Dialog is not showing are dropped silently, and the value is not
     * stored.
     */
    public void update(int progress) {
        if (dialogIsShowing()) {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }
}
