/*
 * Shows poem text in a TextView where each annotated range gets a custom-drawn underline span and
 * a clickable span that carries the annotation. Tapping a range swaps its underline for a
 * highlighted one and opens a popup with the annotation, placed under the middle of the range.
 * Dismissing the popup swaps the plain underline back. Both swaps find the range from the
 * clickable span's current start and end in the view's text, and the text is reassigned after each
 * swap so the view redraws.
 */
package com.xiaomi.xiaoailite.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.template.poem.PoemAnnotation
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableString
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper

/**
 * 不带拼音的*诗笺*View
 */
class PoemViewWithoutPinyin @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextViewWrapper(context, attrs, defStyleAttr) {

    /**
     * 设置*诗笺*内容
     *
     * A.设置标注信息
     *
     * B.处理文字交互
     */
    fun setText(text: String?, annotationList: List<PoemAnnotation>?) {
        // A null text returns early and leaves the view's current content unchanged.
        if (text == null) {
            Logger2.logInfo(TAG, "[setText] text is null!")
            return
        }
        val spanText = SafeSpannableString(text)
        // 标注
        annotationList?.let { list ->
            for (annotation in list) {

                val start = annotation.start
                val end = annotation.end
                val annotationText = annotation.annotation
                // Reversed or out-of-bounds ranges are skipped silently, for example start 3 with
                // end 2, or end 12 in a 10-character text; start equal to end is still accepted.
                if (start < 0 || end < start || end > spanText.length) {
                    continue
                }

                spanText.setSpan(TextUnderLineSpan(false), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The clickable span's range is what onClick, the dismiss listener and
                // calculateLocation read back later to find the annotated characters.
                spanText.setSpan(TextClickableSpan(annotationText), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        setText(spanText)
    }

    // 文字下划线Span
    internal class TextUnderLineSpan(private val highlight: Boolean) : ReplacementSpan() {

        private val mUnderLinePaint: Paint
        private val mBackgroundPaint: Paint
        /**
         * Written by getSize and read by draw, so the underline width is whatever was last
         * measured for this span.
         */
        private var mWidth: Int = 0

        init {
            val underLineColor = ColorUtils.getColor(R.color.poem_card_annotate_underline_color)
            val backgroundColor = ColorUtils.getColor(R.color.poem_card_annotate_background_color)

            mUnderLinePaint = Paint()
            mUnderLinePaint.color = underLineColor
            mUnderLinePaint.strokeWidth = 2f
            mBackgroundPaint = Paint()
            mBackgroundPaint.color = backgroundColor
        }

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            // Forces black text on the shared paint, ignoring the view's own text color for
            // annotated ranges.
            paint.color = Color.BLACK
            canvas.drawText(text.subSequence(start, end).toString(), x, y.toFloat(), paint)
            // The underline sits on the line's bottom edge and is as wide as the measured text.
            canvas.drawLine(x, bottom.toFloat(), x + mWidth, bottom.toFloat(), mUnderLinePaint)
            if (highlight) {
                // The highlight fills the whole line height, from top to bottom, across the same
                // width as the underline.
                canvas.drawRect(x, bottom.toFloat(), x + mWidth, top.toFloat(), mBackgroundPaint)
            }
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // The width is the measured text width truncated to an int, for example 63.8 becomes
            // 63; fm is not modified.
            mWidth = paint.measureText(text, start, end).toInt()
            return mWidth
        }

    }

    // 诗文点击事件Span
    internal class TextClickableSpan(val annotation: String) : ClickableSpan() {

        /** Replaces the underline span over exactly this range, so the spans never pile up. */
        private fun setUnderline(text: SpannableString, start: Int, end: Int, highlight: Boolean) {
            // Only spans covering exactly start..end are removed, so a span over 2..5 is replaced
            // while one over 2..4 stays.
            text.getSpans(start, end, TextUnderLineSpan::class.java).filter { text.getSpanStart(it) == start && text.getSpanEnd(it) == end }.forEach { text.removeSpan(it) }
            text.setSpan(TextUnderLineSpan(highlight), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        override fun onClick(view: View) {
            // Clicks delivered to anything other than a TextView are ignored.
            val textView = view as? TextView ?: return
            val text = textView.text as SpannableString
            val start = text.getSpanStart(this)
            val end = text.getSpanEnd(this)

            // getSpanStart and getSpanEnd return -1 once the span is detached, and this check
            // skips highlighting in that case.
            if (start >= 0 && end >= start && end <= text.length) {
                // 高亮文字
                setUnderline(text, start, end, true)
            }
            // The popup is shown even when highlighting was skipped.
            showAnnotation(textView, annotation)
            // Reassigning the text makes the view pick up the replaced span and redraw it.
            textView.text = text
        }

        /**
         * 显示标注，使用 [PopupWindow]
         */
        private fun showAnnotation(anchorView: TextView, annotation: String) {
            val context = anchorView.context
            val contentView = LayoutInflater.from(context).inflate(R.layout.poem_annotation_popup_window, null)
            val annotationView = contentView.findViewById<TextView>(R.id.tv_poem_annotation)
            annotationView.text = annotation

            // The popup is not focusable, and isOutsideTouchable lets a touch outside it dismiss
            // it, which triggers the unhighlight below.
            val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)

            popupWindow.isOutsideTouchable = true
            popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val text = anchorView.text as SpannableString
                    val start = text.getSpanStart(this@TextClickableSpan)
                    val end = text.getSpanEnd(this@TextClickableSpan)

                    if (start >= 0 && end >= start && end <= text.length) {
                        // 取消文字高亮
                        setUnderline(text, start, end, false)
                    }
                    anchorView.text = text
                }
            })

            val res = context.resources

            // Measuring before showing makes measuredWidth available for horizontal centering.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // 基于View的显示位置
            val location = IntArray(2)
            calculateLocation(location, anchorView)

            val xOffset = res.getDimensionPixelSize(R.dimen.poem_view_without_pinyin_annotation_xOffset)
            val yOffset = res.getDimensionPixelSize(R.dimen.poem_view_without_pinyin_annotation_yOffset)
            // Centers the popup on the range. For example, location x 300, measured width 200 and
            // xOffset 10 give x = 210.
            val x = location[0] - contentView.measuredWidth / 2 + xOffset
            val y = location[1] + yOffset

            popupWindow.showAtLocation(anchorView, Gravity.TOP or Gravity.LEFT, x, y)
        }

        /**
         * 获取文字对应的显示坐标
         */
        private fun calculateLocation(location: IntArray, textView: TextView) {
            // With no layout yet, the location stays at 0,0, so the popup is placed only by the
            // offsets.
            val layout = textView.layout ?: return
            val text = textView.text as Spannable? ?: return
            val start = text.getSpanStart(this)
            val end = text.getSpanEnd(this)
            // The x values are positions within the line, so if the range wraps onto another line,
            // xe comes from that other line.
            val xs = layout.getPrimaryHorizontal(start)
            val xe = layout.getPrimaryHorizontal(end)

            val line = layout.getLineForOffset(start)
            val padding = layout.getLineLeft(line)
            val y = layout.getLineBottom(line)

            textView.getLocationInWindow(location)
            // Adds the line's left edge plus the midpoint of the range. For example, padding 0, xs
            // 40 and xe 100 add 70 to the window x.
            location[0] += (padding + xs + (xe - xs) / 2).toInt()
            location[1] += y
        }
    }

    companion object {
        const val TAG = "PoemViewWithoutPinyin"
    }
}
