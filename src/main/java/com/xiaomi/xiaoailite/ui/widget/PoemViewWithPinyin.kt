/*
 * Lays out a poem as a grid of fixed-size character cells in a RecyclerView. show takes the column
 * count from the longest paragraph, capped by screen width. getMaxRowNumber then writes each
 * PoemWord's spanSize and sets hasPunctuationEnd. Only after that are the view size, start margin
 * and GridLayoutManager built, and its span lookup reads the stored spans, so this call order
 * matters.
 */
package com.xiaomi.xiaoailite.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.template.poem.PoemWord

class PoemViewWithPinyin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "PoemViewWithPinyin"
    }

    // 是否有单独占一列的标点符号
    private var hasPunctuationEnd = false

    // 获取dimens文件中的尺寸
    private fun getDimen(resId: Int): Int {
        return context.resources.getDimensionPixelSize(resId)
    }

    // 获取诗词展示区域最大列数，段落结尾也计入该段的列数
    private fun getMaxColumnNumber(poemWordList: List<PoemWord>): Int {
        var maxColumnNumber = 0
        var columnNumber = 0
        // A paragraph's count includes its end word. Words after the last paragraph end never
        // reach the maximum, so a list with no paragraph end yields 0.
        poemWordList.forEach { poemWord ->
            columnNumber++
            if (poemWord.isParagraphEnd) {
                if (columnNumber > maxColumnNumber) {
                    maxColumnNumber = columnNumber
                }

                columnNumber = 0
            }
        }
        return maxColumnNumber
    }

    // 计算每个字的spanSize并返回诗词展示区域最大行数，行末只剩一列且当前字不是标点时，前一个字多占一列
    private fun getMaxRowNumber(poemWordList: List<PoemWord>, maxColumnNumber: Int): Int {
        hasPunctuationEnd = false
        var maxRowNumber = 0
        var columnNumber = 0
        poemWordList.forEach { poemWord ->
            val spare = (maxColumnNumber - columnNumber % maxColumnNumber)
            if (poemWord.isParagraphEnd) {
                // The paragraph end fills the rest of its row, so the next paragraph starts on a
                // new row.
                poemWord.spanSize = spare
                maxRowNumber += spare
                columnNumber = 0
            } else {
                // With 5 columns and 4 used, a non-punctuation word widens the previous word to 2
                // cells and moves itself to the next row. Punctuation may take the last cell.
                if (spare == 1 && !poemWord.isPunctuation) {
                    val curIndex = poemWordList.indexOf(poemWord)
                    if (curIndex >= 1) {
                        poemWordList[curIndex - 1].spanSize += 1
                        columnNumber += 1
                        maxRowNumber += 1
                    }
                }
                poemWord.spanSize = 1
                columnNumber += 1
                maxRowNumber += 1
            }

            if (poemWord.isPunctuation && poemWord.spanSize == 1) {
                hasPunctuationEnd = true
            }
        }
        // maxRowNumber counts cells, not rows, so this rounds up: 12 cells in 5 columns gives
        // (12+4)/5 = 3 rows.
        return (maxRowNumber + maxColumnNumber - 1) / maxColumnNumber
    }

    // 获取诗词展示区域最大每行字符数，受最大列数和屏幕宽度影响
    private fun getMaxWordNumber(poemWordList: List<PoemWord>): Int {
        val maxColumnNumber = getMaxColumnNumber(poemWordList)
        val paddingStart = getDimen(R.dimen.poem_view_padding_start)
        val paddingEnd = getDimen(R.dimen.poem_view_padding_end)
        val itemWidth = getDimen(R.dimen.poem_view_item_width)
        // 根据这首诗的宽度和屏幕宽度最大的展示X个字符，但是不超过最大列数
        val maxWordNumber =
            ((ScreenUtils.getScreenWidth() - paddingStart - paddingEnd) / itemWidth).coerceAtMost(
                maxColumnNumber
            )

        return maxWordNumber
    }

    // 展示主入口
    fun show(poemWordList: List<PoemWord>) {
        val maxWordNumber = getMaxWordNumber(poemWordList)
        // Stops before getMaxRowNumber, whose modulo would fail with zero columns. This happens
        // when no word ends a paragraph or the screen is narrower than one item.
        if (maxWordNumber <= 0) return
        val maxRowNumber = getMaxRowNumber(poemWordList, maxWordNumber)
        if (maxRowNumber <= 0) return
        // 重置RecyclerView展示区域的宽高
        val params = layoutParams as ConstraintLayout.LayoutParams
        val itemWidth = getDimen(R.dimen.poem_view_item_width)
        val itemHeight = getDimen(R.dimen.poem_view_item_height)
        params.width = maxWordNumber * itemWidth
        params.height = maxRowNumber * itemHeight

        // 有单独占一列的标点符号时左边距为四分之一字宽，否则为半个字宽
        params.marginStart = if (hasPunctuationEnd) itemWidth / 4 else itemWidth / 2

        layoutParams = params

        // 给RecyclerView设置数据源
        val poemAdapter = PoemAdapter()
        poemAdapter.setPoemData(poemWordList)

        val gridLayoutManager = GridLayoutManager(context, maxWordNumber)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Returns the spans written by getMaxRowNumber. Each row's spans add up to
                // maxWordNumber, the grid's span count.
                return poemWordList[position].spanSize
            }
        }

        adapter = poemAdapter
        layoutManager = gridLayoutManager
    }
}
