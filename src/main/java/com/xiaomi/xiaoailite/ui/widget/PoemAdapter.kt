/*
 * Binds each character of a poem into a grid cell that shows its pinyin and the character, and
 * gives annotated characters an underline and a click handler. A click walks back from the clicked
 * cell to the first character of its annotation span and shows a background on each visible
 * annotated cell in that span. It then opens a popup with the annotation text below the clicked
 * cell's row, centred across that row's highlighted cells. Dismissing the popup hides those
 * backgrounds again. setPoemData replaces the whole list and rebinds every cell.
 */
package com.xiaomi.xiaoailite.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.template.poem.PoemWord
import com.xiaomi.xiaoailite.utils.log.Logger

class PoemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 一首诗中的所有的字
     */
    private val poemWordList = ArrayList<PoemWord>()

    /**
     * @param position holder的position，和item的唯一标识
     * @return PoemWord
     */
    private fun getItem(position: Int): PoemWord? {
        // Returns null outside 0..itemCount-1, so onAnnotationClick can skip span positions that
        // fall before the start or past the end of the list.
        return if (position in 0..(itemCount - 1)) {
            poemWordList[position]
        } else {
            null
        }
    }

    /**
     * 显示诗词和注释之间范围内的背景
     * @param backgroundView 背景View
     * @param poemWord PoemWord
     */
    private fun showBackground(backgroundView: View, poemWord: PoemWord) {
        backgroundView.visibility = View.VISIBLE
        val layoutParams = backgroundView.layoutParams as ConstraintLayout.LayoutParams

        // 注释开始位置的背景需要根据注释文字的位置进行偏移
        if (poemWord.isAnnotateStart) {
            // The first cell of a span starts its background at the word text. Other cells start
            // at the cell's edge.
            layoutParams.startToStart = R.id.tv_word
        } else {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }

        // 最后一个字的背景需要根据注释文字的位置进行偏移
        if (poemWord.isAnnotateEnd) {
            layoutParams.endToEnd = R.id.tv_word
        } else {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        // Assigning the params back makes the view lay out again with the changed start and end
        // constraints.
        backgroundView.layoutParams = layoutParams
    }

    /**
     * 显示注释提示框
     * @param anchorView anchorView
     * @param annotation 注释内容
     * @param viewList popupWindow显示期间保持显示的view
     */
    private fun showAnnotation(anchorView: View, annotation: String, viewList: ArrayList<View>) {
        // An empty list means no visible annotated cell was found in the span, so no popup is
        // shown.
        if (viewList.isEmpty()) {
            return
        }
        val context = anchorView.context
        val inflater = LayoutInflater.from(context)

        // The content view is inflated without a parent, so its size comes only from the
        // UNSPECIFIED measure pass below.
        val contentView = inflater.inflate(R.layout.poem_annotation_popup_window, null)

        val tvAnnotation = contentView.findViewById<TextView>(R.id.tv_poem_annotation)
        tvAnnotation.text = annotation

        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false)
        // The popup is not focusable, and a touch outside it dismisses it, which runs the listener
        // below.
        popupWindow.isOutsideTouchable = true
        // popupWindow消失时隐藏背景view
        popupWindow.setOnDismissListener {
            // Every collected background is hidden, including any on other rows that were not used
            // to place the popup.
            viewList.forEach { view ->
                view.visibility = View.GONE
            }
        }

        // popupWindow展示在与anchorView同一行的第一个view的bottom位置
        val anchorRowBottom = rowBottomInWindow(anchorView)
        // Cells are grouped by the bottom edge of their row. Only cells on the clicked row set the
        // anchor and the centring width.
        val filterList = viewList.filter { rowBottomInWindow(it) == anchorRowBottom }
        if (filterList.isEmpty()) {
            return
        }
        val resources = context.resources
        val itemWidth = resources.getDimensionPixelSize(R.dimen.poem_view_item_width)
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // For example, with 3 cells of 40 px and a 50 px popup, the offset is 3*40/2 - 50/2 = 60 -
        // 25 = 35. This puts the popup's centre at the middle of the three cells, measured from
        // the first cell. Integer division drops any odd half pixel.
        val offsetToCenter = filterList.size * itemWidth / 2 - contentView.measuredWidth / 2
        val xOffset = resources.getDimensionPixelSize(
                R.dimen.poem_view_annotation_popup_window_xOffset)

        // Any exception from showing the popup is logged and not thrown further.
        try {
            popupWindow.showAsDropDown(filterList.first(),
                    offsetToCenter - xOffset, 0)
        } catch (e: Exception) {
            Logger.e(TAG, "showAnnotation exception: $e")
        }
    }

    private fun rowBottomInWindow(view: View): Int {
        // Measures the view's parent cell, so the background and the cell report the same row
        // bottom. If the parent is not a View, the view itself is used.
        val cell = view.parent as? View ?: view
        val location = IntArray(2)
        cell.getLocationInWindow(location)
        return location[1] + cell.height
    }

    private fun onAnnotationClick(holder: PoemItemViewHolder, absoluteAdapterPosition: Int) {
        val poemWord = poemWordList[absoluteAdapterPosition]

        val itemView = holder.itemView
        val layoutManager = (itemView.parent as RecyclerView).layoutManager

        val annotatePosition = poemWord.annotatePosition
        val annotateSize = poemWord.annotateSize

        // 注释覆盖的第一个字的位置
        val startPosition = absoluteAdapterPosition - annotatePosition

        // The span starts at startPosition and covers annotateSize positions. For example,
        // clicking position 7 with annotatePosition 2 and annotateSize 4 visits positions 5 to 8.
        val viewList = ArrayList<View>()
        for (i in startPosition..(startPosition + annotateSize - 1)) {
            if (layoutManager == null) { continue }
            // Cells with no view are skipped, so they get no background and are not hidden on
            // dismiss.
            val view = layoutManager.findViewByPosition(i) ?: continue
            val item = getItem(i) ?: continue
            if (item.hasAnnotate()) {
                val backgroundView = view.findViewById<View>(R.id.background_view)
                showBackground(backgroundView, item)
                viewList.add(backgroundView)
            }
        }

        // The clicked cell's own background serves as the anchor for finding its row, even though
        // its visibility comes from the loop above.
        val ownBackgroundView = holder.itemView.findViewById<View>(R.id.background_view)
        val annotation = poemWord.annotateText

        // 展示popupWindow
        showAnnotation(ownBackgroundView, annotation, viewList)
    }

    private fun showUnderLine(underLineView: View, poemWord: PoemWord) {
        underLineView.visibility = View.VISIBLE

        val layoutParams = underLineView.layoutParams as ConstraintLayout.LayoutParams

        // 注释开始位置的下划线需要根据注释文字的位置进行偏移
        if (poemWord.isAnnotateStart) {
            layoutParams.startToStart = R.id.tv_word
        } else {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        }

        // 注释结束位置的下划线需要根据注释文字的位置进行偏移
        if (poemWord.isAnnotateEnd) {
            layoutParams.endToEnd = R.id.tv_word
        } else {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        underLineView.layoutParams = layoutParams
    }

    override fun getItemCount(): Int {
        return CollectionUtils.size(poemWordList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PoemItemViewHolder
        val word = poemWordList[position]
        // A null pinyin is shown as empty text.
        holder.pinyinView.text = word.pinyin ?: ""
        holder.wordView.text = word.word

        // 调整标点符号的marginEnd
        if (word.isPunctuation() && word.spanSize == 1) {
            val layoutParams = holder.wordView.layoutParams as ConstraintLayout.LayoutParams
            val resources = holder.itemView.context.resources
            layoutParams.marginEnd = resources.getDimensionPixelSize(
                    R.dimen.poem_view_punctuation_margin_end)
        }

        // 有注释的字需要显示下划线，同时加上点击事件
        if (word.hasAnnotate()) {
            // 调整下划线在注释位置的左右边距
            showUnderLine(holder.underLine, word)

            // 设置互动，点击后显示注释文案，并且显示对应的背景
            holder.itemView.setOnClickListener {
                // The click handler uses the position captured when this holder was bound.
                onAnnotationClick(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false, so the RecyclerView adds the view itself.
        val view = inflater.inflate(R.layout.poem_grid_layout_item, parent, false)
        return PoemItemViewHolder(view)
    }

    fun setPoemData(poemWordList: List<PoemWord>) {
        // The list is copied into the adapter's own list, so later changes to the caller's list
        // don't reach the adapter.
        this.poemWordList.clear()
        this.poemWordList.addAll(poemWordList)
        notifyDataSetChanged()
    }


    /**
     * 显示诗句的ViewHolder
     * @param itemView itemView
     */
    private class PoemItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder looks up its three child views once, when it is created.
         */
        val pinyinView: TextView = itemView.findViewById(R.id.tv_pinyin)
        val wordView: TextView = itemView.findViewById(R.id.tv_word)
        val underLine: View = itemView.findViewById(R.id.under_line)
    }

    companion object {
        const val TAG = "PoemAdapter"
    }
}
