/*
 * Shows a list of permission rows, each with a title, a subtitle and a granted or not-granted
 * label, plus a final row that opens DeleteServiceActivity. convert binds each row and decides
 * whether its permissions are held; row index 4 is checked through the overlay permission instead
 * of its permissions array. A click on a row's arrow or label goes to onItemChildClick, which
 * opens overlay settings for index 4, the app's own settings page when the row is already granted,
 * or a runtime request otherwise. The adapter casts its context to Activity, so it must be created
 * with an Activity.
 */
package com.xiaomi.xiaoailite.presenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.application.utils.PermissionsUtils
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewAdapter
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewHolder
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils

class PermissionItemAdapter(context: Context, data: List<PermissionInfo>) : CommonRecyclerViewAdapter<PermissionInfo>(context, data, R.layout.activity_setting_item_layout_with_arrow) {

    companion object {
        /**
         * Fixed position of the float-window row; convert and onItemChildClick both compare
         * against it, so that row must stay at index 4 in the data list.
         */
        private const val FLOAT_WINDOW_PERMISSION_INDEX = 4
    }

    private fun isLastItem(position: Int): Boolean {
        // With 6 items, position 5 gives 6 == 5 + 1, so only index 5 counts as last.
        return this.itemCount == position + 1
    }

    private fun checkPermissionsGranted(permissions: Array<String>): Boolean {
        // An empty array counts as not granted, so such a row shows not granted and, when clicked,
        // takes the request path instead of opening settings.
        return permissions.isNotEmpty() && PermissionUtils.isGranted(*permissions)
    }

    override fun onItemClick(v: View?, holder: CommonRecyclerViewHolder?, position: Int) {
        // Only the last row gets a whole-row listener (see convert), so only it reaches here.
        // context must be an Activity.
        if (isLastItem(position)) {
            DeleteServiceActivity.start(context as Activity, false)
        }
    }

    override fun onItemChildClick(v: View?, holder: CommonRecyclerViewHolder?, position: Int) {
        // The last row is handled only by onItemClick and never reaches the permission logic.
        if (isLastItem(position)) return
        if (position == FLOAT_WINDOW_PERMISSION_INDEX) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data = Uri.parse("package:" + AppUtils.getAppPackageName())
            ActivityUtils.startActivity(context as Activity?, intent)
        } else {
            val permissions = getItem(position)?.permissions
            permissions?.let {
                if (checkPermissionsGranted(permissions)) {
                    MagicPermissionUtils.goToSelfSettings() // 打开自身设置
                } else {
                    PermissionsUtils.checkPermission(it, object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            // Rebinding the row makes convert re-read the grant state, so its
                            // label switches to granted.
                            notifyItemChanged(position)
                        }

                        override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                            // Settings open only when a permission is denied forever and the
                            // Activity is still alive; a plain denial leaves the row unchanged.
                            if (com.xiaomi.xiaoailite.utils.ActivityUtils.isActivityAlive(context as Activity?) && permissionsDeniedForever.isNotEmpty()) {
                                MagicPermissionUtils.goToSelfSettings() // 打开自身设置
                            }
                        }
                    })
                }
            }
        }
    }


    override fun convert(holder: CommonRecyclerViewHolder?, item: PermissionInfo, position: Int) {
        if (holder == null) return
        if (isLastItem(position)) {
            // On the last row the whole row is clickable and routed through this adapter to
            // onItemClick; its status label is INVISIBLE, so it keeps its space.
            holder.itemView.isClickable = true
            holder.itemView.setOnClickListener(this)
            holder.setText(R.id.tv_title, item.title)
            holder.setVisibility(R.id.tv_subtitle, View.GONE)
            holder.setVisibility(R.id.tv_current_setting, View.INVISIBLE)
        } else {
            // Other rows are not clickable as a whole; only the arrow and the status label forward
            // clicks to onItemChildClick.
            holder.itemView.isClickable = false
            holder.setText(R.id.tv_title, item.title)
            holder.setVisibility(R.id.tv_subtitle, View.VISIBLE)
            holder.setText(R.id.tv_subtitle, item.subtitle)
            val tvCurrentSetting = holder.getView<TextView>(R.id.tv_current_setting)
            val isHasPermission: Boolean = if (position == FLOAT_WINDOW_PERMISSION_INDEX) {
                PermissionsUtils.hasFloatWindowPermission()
            } else {
                checkPermissionsGranted(item.permissions)
            }
            tvCurrentSetting.setText(if (isHasPermission) R.string.permission_management_granted else R.string.permission_management_not_granted)
            // Granted rows use the muted black_60 color, and rows that are not granted use
            // blueColor.
            tvCurrentSetting.setTextColor(if (isHasPermission) context.getColor(R.color.black_60) else context.getColor(R.color.blueColor))
            tvCurrentSetting.visibility = View.VISIBLE
            holder.setDefaultClickListener(R.id.iv_arrow)
            holder.setDefaultClickListener(R.id.tv_current_setting)
        }
    }
}
