/*
 * Shows a confirm dialog whose title, message and button text come from resource IDs passed in,
 * with null given as the cancel label. createDialog reshapes the parent's ConfirmDialog, and the
 * text getters supply what the parent lays out.
 */
package com.xiaomi.xiaoailite.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority

class PermissionsDeniedForeverController(activity: Activity,
                                             private val titleId: Int,
                                             private val messageId: Int,
                                             private val confirmBtnTxtId: Int = R.string.location_permission_dialog_btn,
                                             onConfirmListener: View.OnClickListener)
    : TwoButtonController(activity, onConfirmListener, null) {

    /**
     * Read once from the constructor's activity and used by createDialog for the button margins.
     */
    val resources: Resources = activity.resources

    override fun createDialog(activity: Activity): Dialog {
        val dialog = super.createDialog(activity)
        if (dialog is ConfirmDialog) {
            dialog.messageView.gravity = Gravity.LEFT
            // The confirm button is stretched to full width with equal start and end margins, both
            // taken from the same dimension.
            var layoutParams = dialog.positiveButton.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams.marginStart = resources.getDimension(R.dimen.location_forbid_dialog_margin_start).toInt()
            layoutParams.marginEnd = resources.getDimension(R.dimen.location_forbid_dialog_margin_start).toInt()
            dialog.positiveButton.layoutParams = layoutParams
        }
        return dialog
    }

    override fun getPriority(): Priority = Priority.LOW

    override fun getCancelButtonText(resources: Resources): String? = null

    override fun getConfirmButtonText(resources: Resources): String {
        // getText returns styled text, not a String, for resources with markup, so the cast yields
        // null and the label falls back to an empty string. The message and title getters behave
        // the same way.
        return resources.getText(confirmBtnTxtId) as? String ?: ""
    }

    override fun getMessage(resources: Resources): String {
        return resources.getText(messageId) as? String ?: ""
    }

    override fun getTitle(resources: Resources): String {
        return resources.getText(titleId) as? String ?: ""
    }
}
