package com.xiaomi.xiaoailite.ui.dialog.shortcut

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.view.View
import com.blankj.utilcode.util.RomUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.presenter.activity.ShortcutGuideActivity
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController

/**
 * Shown when a desktop shortcut is requested: the launcher may refuse it silently, so the user is
 * told where to allow it. "Never again" turns the tip off (key_shortcut_need_show_tips). On the
 * systems the shortcut tutorial covers (Huawei, vivo, OPPO) the other button opens that tutorial.
 */
class ShortcutTipDialog(activity: Activity) : TwoButtonController(
    activity,
    View.OnClickListener {
        MmkvSharedPrefs.getDefaultInstance().put("key_shortcut_need_show_tips", false)
    },
    View.OnClickListener {
        if (hasGuide()) {
            activity.startActivity(Intent(activity, ShortcutGuideActivity::class.java))
        }
    }
) {
    override fun getPriority(): Priority = Priority.LOW

    override fun getTitle(resources: Resources): String = resources.getString(R.string.shortcut_tip_title)

    override fun getMessage(resources: Resources): String = resources.getString(R.string.shortcut_tip_message)

    override fun getConfirmButtonText(resources: Resources): String = resources.getString(R.string.shortcut_tip_never)

    override fun getCancelButtonText(resources: Resources): String =
        resources.getString(if (hasGuide()) R.string.shortcut_tip_guide else R.string.shortcut_tip_ok)

    private companion object {
        fun hasGuide(): Boolean = RomUtils.isHuawei() || RomUtils.isVivo() || RomUtils.isOppo()
    }
}
