/*
 * Shows a bottom-sheet share dialog, queued by ActivityDialogController at low priority, with
 * WeChat, WeChat moments, Weibo and QQ buttons plus a cancel button. When the dialog is shown it
 * sends exposure reports through ShareHelper. A channel click turns the button id into a channel
 * string and starts a share of the type in shareParams through ShareHelper. It then reports the
 * channel exposure if a dialog id is set, and tells the listener. Cancel force-dismisses the
 * dialog, and every pass through dismiss() also calls the listener's onDismiss.
 */
package com.xiaomi.xiaoailite.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selteto.socialize.SocializeAbilityActivity;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class ShareDialog extends ActivityDialogController<Activity> implements View.OnClickListener {

    /**
     * onShareStart receives the channel string chosen in onClick, such as "wx" or "qq".
     */
    public interface ShareListener {

        void onDismiss();

        void onShareStart(String channel);
    }

    private final ShareParams shareParams;
    private final SocializeAbilityActivity socializer;
    private final ShareListener listener;

    /**
     * shareTo reads shareParams without a null check, so a non-null value is needed before any
     * channel button is clicked.
     */
    public ShareDialog(SocializeAbilityActivity socializer, ShareParams shareParams, ShareListener listener) {
        super(socializer.asActivity());
        this.shareParams = shareParams;
        this.socializer = socializer;
        this.listener = listener;
    }

    /**
     * The window exposure report is sent only when a dialog id is present; the view event report
     * is sent on every show.
     */
    private void onDialogShown(DialogInterface dialog) {
        if (shareParams != null) {
            String dialogId = shareParams.getDialogId();
            if (!TextUtils.isEmpty(dialogId)) {
                ShareHelper.getInstance().reportShareWindowExpose(dialogId);
            }
        }
        ShareHelper.getInstance().reportShareViewEvent();
    }

    private void shareTo(String channel) {
        ShareHelper shareHelper = ShareHelper.getInstance();

        int shareType = shareParams.getShareType();
        // Type 2 shares a mini program and type 1 a picture. Any other value, including
        // SHARE_TYPE_LINK, falls through to a link share.
        if (shareType == ShareParams.SHARE_TYPE_MINI_PROGRAM) {
            shareHelper.shareMiniProgram(socializer, channel, shareParams, null);
        } else if (shareType == ShareParams.SHARE_TYPE_PIC) {
            // Only the file path is passed for pictures, which is the field createLocalPicShare
            // sets.
            shareHelper.sharePic(socializer, channel, shareParams.getFilePath(), null);
        } else {
            shareHelper.shareLink(socializer, channel, shareParams, null);
        }

        // The channel exposure is reported after the share is dispatched, and only when a dialog
        // id is present.
        String dialogId = shareParams.getDialogId();
        if (!TextUtils.isEmpty(dialogId)) {
            shareHelper.reportShareChanelExpose(dialogId, channel);
        }

        if (listener != null) {
            listener.onShareStart(channel);
        }
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        // Returns null if the dialog has no window, so no dialog is built in that case.
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.share_sheet);
        Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        View view = window.getDecorView();

        view.setBackgroundResource(android.R.color.transparent);

        // share bar
        ConstraintLayout shareLayout = view.findViewById(R.id.share_bar);

        LinearLayout shareWb = shareLayout.findViewById(R.id.ll_weibo_share);
        shareWb.setOnClickListener(this);

        LinearLayout shareQq = shareLayout.findViewById(R.id.ll_qq_share);
        shareQq.setOnClickListener(this);

        LinearLayout shareWxPyq = shareLayout.findViewById(R.id.ll_wx_moments_share);
        shareWxPyq.setOnClickListener(this);

        LinearLayout shareWxHyq = shareLayout.findViewById(R.id.ll_weixin_share);
        shareWxHyq.setOnClickListener(this);

        // The save action is hidden, so the sheet offers only the four channels and cancel.
        TextView saveView = shareLayout.findViewById(R.id.tv_save);
        saveView.setVisibility(View.GONE);

        TextView cancel = shareLayout.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);

        // The controller runs onDialogShown when the dialog appears.
        setShowListener(this::onDialogShown);

        // The background of the view holding the share bar is also cleared, matching the
        // transparent decor view.
        ViewParent parent = shareLayout.getParent();
        if(parent instanceof View) {
            ((View)parent).setBackgroundResource(android.R.color.transparent);
        }

        return dialog;
    }

    @Override
    protected Priority getPriority() {
        // LOW places this dialog behind higher-priority dialogs in the activity's dialog queue.
        return Priority.LOW;
    }

    @Override
    protected void dismiss() {
        // The listener is told only after the superclass has dismissed the dialog.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public Activity getActivity() {
        // Returns null when activityRef is unset.
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.tv_cancel) {
            // Cancel starts no share and does not reach the channel mapping below.
            forceDismiss();
            return;
        }

        // An id that matches no button leaves the channel null, and the click is ignored. For
        // example, ll_weixin_share maps to "wx".
        String channel = null;
        if (viewId == R.id.ll_weixin_share) {
            channel = "wx";
        } else if (viewId == R.id.ll_wx_moments_share) {
            channel = "wx-moments";
        } else if (viewId == R.id.ll_weibo_share) {
            channel = "weibo";
        } else if (viewId == R.id.ll_qq_share) {
            channel = "qq";
        }

        if (channel != null) {
            // shareTo runs first, so the listener hears of the share before
            // ShareHelper.onShareStart is called.
            shareTo(channel);
            ShareHelper.getInstance().onShareStart(channel);
        }
    }
}
