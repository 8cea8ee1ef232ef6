/*
 * Lists the records of one history group and switches between browsing and multi-select deletion.
 * Each row shows the source text, the translation, and a date built from the session id plus the
 * city. The tip view appears only on the first row of the group at mainPosition 0. A long press
 * turns on showCheckBox, marks the record selected and notifies the listener; after that, taps
 * toggle the checkbox, which writes the selection back into the record. Outside selection mode, a
 * tap opens the detail screen with the session id and source text.
 */
package com.xiaomi.xiaoailite.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.translation.activity.SimulDetailHistoryActivity
import com.xiaomi.xiaoailite.ai.translation.utils.SimulUtils
import com.xiaomi.xiaoailite.application.db.TranslationRecord
import com.xiaomi.xiaoailite.utils.ActivityUtils

class SimulSubHistoryAdapter(context: Context, data: List<TranslationRecord>, private val mainPosition: Int, private var showCheckBox: Boolean) : CommonRecyclerViewAdapter<TranslationRecord>(context, data, R.layout.item_simul_sub_history_layout) {

    /**
     * Set through setOnShowDeleteOperationListener and null until then; in that case a long press
     * still enters selection mode but notifies nobody.
     */
    private var onShowDeleteLayoutListener : OnShowDeleteOperationListener? = null

    override fun convert(holder: CommonRecyclerViewHolder, item: TranslationRecord, position: Int) {
        val tvTips: TextView = holder.getView(R.id.tv_tips)
        tvTips.visibility = if (mainPosition == 0 && position == 0) View.VISIBLE else View.GONE

        val cbDelete: CheckBox = holder.getView(R.id.cb_delete)
        cbDelete.visibility = if (showCheckBox) View.VISIBLE else View.GONE
        // Detach the listener of a recycled row so it does not change the previous item's selection
        cbDelete.setOnCheckedChangeListener(null)
        // The box follows the record's selected flag only while selection mode is on, and it is
        // unchecked otherwise.
        cbDelete.isChecked = showCheckBox && item.getIsSelected()
        cbDelete.setOnCheckedChangeListener { buttonView, isChecked ->
            item.setIsSelected(isChecked)
        }

        holder.setText(R.id.tv_title, item.getSrcText())
        holder.setText(R.id.tv_summary, item.getTranslationText())
        // SimulUtils.millis2String treats the session id as a millisecond time, so the id also
        // serves as the row's displayed date.
        holder.setText(R.id.tv_date, SimulUtils.millis2String(item.getSessionId()) + " " + item.city)

        holder.itemView.setOnLongClickListener {
            showCheckBox = true
            item.setIsSelected(true)
            onShowDeleteLayoutListener?.onShowDeleteLayout()
            true
        }

        holder.itemView.setOnClickListener {
            if (showCheckBox) {
                val checkBox: CheckBox = holder.getView(R.id.cb_delete)
                // Toggling the box fires its change listener, so the record's selection flag is
                // updated the same way as by a direct tap on the box.
                checkBox.isChecked = !checkBox.isChecked
            } else {
                val intent = Intent(context, SimulDetailHistoryActivity::class.java)
                intent.putExtra("sessionId", item.getSessionId())
                intent.putExtra("title", item.getSrcText())
                ActivityUtils.startActivity(intent)
            }
        }
    }

    fun setOnShowDeleteOperationListener(listener: OnShowDeleteOperationListener) {
        onShowDeleteLayoutListener = listener
    }

    interface OnShowDeleteOperationListener {
        fun onShowDeleteLayout()
    }
}
