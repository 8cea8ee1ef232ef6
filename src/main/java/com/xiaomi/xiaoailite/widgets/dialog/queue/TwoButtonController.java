/*
 * Base for queued confirm-and-cancel dialogs built on ConfirmDialog with bottom alignment.
 * Subclasses supply the title and message, and the button texts default to the widget strings.
 * Button clicks are forwarded to whatever listener the fields hold at click time.
 * DialogQueue.hasDialogWithId matches only instances of this class.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;

public abstract class TwoButtonController extends ActivityDialogController<Activity> {
    /**
     * Protected and read at click time, so a subclass that reassigns them before a tap changes
     * which listener runs.
     */
    protected View.OnClickListener confirmListener;
    protected View.OnClickListener cancelListener;

    public TwoButtonController(Activity activity, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        super(activity);
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        Resources resource = activity.getResources();
        ConfirmDialog confirmDialog = ((ConfirmDialog.ConfirmDialogBuilder) new ConfirmDialog.ConfirmDialogBuilder(activity).
                setBottomAlign(true).
                setTitle(getTitle(resource)).
                setMessage(getMessage(resource)).
                setCancelButton(getCancelButtonText(resource), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wrapper skips a null listener, so a tap then does nothing from this
                        // class.
                        if (TwoButtonController.this.cancelListener != null) {
                            TwoButtonController.this.cancelListener.onClick(view);
                        }
                    }
                }).
                setConfirmButton(getConfirmButtonText(resource), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TwoButtonController.this.confirmListener != null) {
                            TwoButtonController.this.confirmListener.onClick(view);
                        }
                    }
                })).create();

        // Centres the message text horizontally on the view that ConfirmDialog returns.
        confirmDialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        if (isPhonePermissionDialog()) {
            TextView textView = confirmDialog.getTitleView();
            if (textView != null) {
                // The cast assumes the title view's parent is a LinearLayout. WRAP_CONTENT lets
                // the title's height follow its text.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                textView.setLayoutParams(layoutParams);
            }
        }
        return confirmDialog;
    }

    public abstract String getTitle(Resources resource);
    public abstract String getMessage(Resources resource);

    /**
     * Subclasses may override these to replace the default texts.
     */
    public String getCancelButtonText(Resources resource) {
        return resource.getString(R.string.widgets_cancel);
    }

    public String getConfirmButtonText(Resources resource) {
        return resource.getString(R.string.widgets_confirm);
    }

    /**
     * A hook that subclasses override to return true when they want the title height change above.
     */
    public boolean isPhonePermissionDialog() {
        return false;
    }
}
