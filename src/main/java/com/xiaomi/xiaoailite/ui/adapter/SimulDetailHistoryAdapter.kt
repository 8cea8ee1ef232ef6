/*
 * Shows the records of one simultaneous-translation session as two-sided rows. getItemViewType
 * picks the right-hand layout when a record's destination language is zh-CN and the left one
 * otherwise, and onCreateViewHolder inflates the matching layout. convert then fills both text
 * views and wires a long-press copy. All three read the shared data list by position and fall back
 * when it is empty.
 */
package com.xiaomi.xiaoailite.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.application.db.TranslationRecord
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.SimultaneousReporter
import com.xiaomi.xiaoailite.application.view.copyToClipboard
import com.xiaomi.xiaoailite.utils.ListUtils

class SimulDetailHistoryAdapter(context: Context, data: List<TranslationRecord>) : CommonRecyclerViewAdapter<TranslationRecord>(context, data, R.layout.item_simul_left) {


    /**
     * Reads data[position] instead of item, so an empty list must return early rather than index
     * out of range.
     */
    override fun convert(holder: CommonRecyclerViewHolder, item: TranslationRecord?, position: Int) {
        if (ListUtils.isEmpty(data)) {
            return
        }

        holder.setText(R.id.tv_src, data[position].getSrcText())
        holder.setText(R.id.tv_dest, data[position].getTranslationText())

        // On long press, the source text, a blank line and the translation are copied as one
        // string, so "hola" and "hello" become "hola\n\nhello". A toast and a report event follow,
        // and returning false leaves the long-click unconsumed.
        holder.itemView.setOnLongClickListener {if (ListUtils.isEmpty(data)) {
            return@setOnLongClickListener false
        }
            var copyData = data[position].getSrcText()
            copyData += "\n\n" + data[position].getTranslationText()
            context.copyToClipboard(copyData)
            ToastUtils.showShort(R.string.toast_copy_to_clip_board_succeed)
            SimultaneousReporter.companion.reportSimulHistoryClick("复制")
            false }

    }

    // Records translated into Chinese are shown on the right side
    override fun getItemViewType(position: Int): Int {
        if (ListUtils.isEmpty(data)) {
            // With no data the parent's view type is returned, and onCreateViewHolder's else
            // branch hands that type back to the parent as well.
            return super.getItemViewType(position)
        }
        val record: TranslationRecord = data[position]
        return if ("zh-CN" == record.getDestLang()) TYPE_ITEM_RIGHT else TYPE_ITEM_LEFT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonRecyclerViewHolder {

        // Each of the two known types gets its own layout, and any other type is left to the
        // parent adapter to build.
        val holder = when (viewType) {
            TYPE_ITEM_LEFT -> CommonRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simul_left, parent, false))
            TYPE_ITEM_RIGHT -> CommonRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simul_right, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }

        return holder
    }

    companion object {
        private const val TAG = "SimulSubHistoryAdapter"
        private const val TYPE_ITEM_LEFT = 0
        private const val TYPE_ITEM_RIGHT = 1
    }

}
