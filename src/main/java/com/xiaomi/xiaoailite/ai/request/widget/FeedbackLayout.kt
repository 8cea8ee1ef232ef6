/*
 * A card footer that asks the user whether they liked an answer and records the choice through
 * OneTrackReportHelper. Tapping the like or dislike icon hides the question row and shows a
 * matching response. A dislike can also open a floating list of reasons through FloatManager.
 * Every report carries the dialogId from feedbackInfo and the current pageType, so set both before
 * show() or a tap.
 */
package com.xiaomi.xiaoailite.ai.request.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ColorUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper

/**
 * 用于显示喜欢/不喜欢选项的布局
 */
class FeedbackLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "FeedbackLayout"
    }

    // 提示消息
    private var promptView: TextView? = null

    private var likeView: TextView? = null
    private var likeIconView: ImageView? = null

    private var likeResponseView: TextView? = null
    private var likeResponseIconView: ImageView? = null

    private var dislikeView: TextView? = null
    private var dislikeIconView: ImageView? = null

    private var dislikeResponseView: TextView? = null
    private var dislikeResponseIconView: ImageView? = null

    /**
     * Page label sent with every report. It keeps this default until setCardType replaces it.
     */
    private var pageType: String = "小卡"

    /**
     * Inflating with attachToRoot true puts the children under this layout, so findViewById works
     * right away. Only the two icon views get click listeners; the text labels do not react to
     * taps.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_card_feedback, this, true)
        promptView = findViewById(R.id.tv_prompt)

        likeView = findViewById<TextView>(R.id.tv_like)
        likeIconView = findViewById<ImageView>(R.id.iv_like_icon)
        likeIconView?.setOnClickListener {
            onLikeClicked()
        }

        likeResponseView = findViewById<TextView>(R.id.tv_like_response)
        likeResponseIconView = findViewById<ImageView>(R.id.iv_like_response_icon)

        dislikeView = findViewById<TextView>(R.id.tv_dislike)
        dislikeIconView = findViewById<ImageView>(R.id.iv_dislike_icon)
        dislikeIconView?.setOnClickListener {
            onDislikeClicked()
        }
        dislikeResponseView = findViewById<TextView>(R.id.tv_dislike_response)
        dislikeResponseIconView = findViewById<ImageView>(R.id.iv_dislike_response_icon)
    }

    /**
     * Assigning null stores null but leaves the old texts on screen. Assigning a value does not
     * restore views hidden by an earlier tap.
     */
    var feedbackInfo: AttachmentFeedbackInfo? = null
        set(value) {
            field = value
            value?.let {
                promptView?.text = it.prompt
                likeView?.text = it.like
                dislikeView?.text = it.dislike
            }
        }

    /**
     * 用户选择了喜欢时回调
     */
    private fun onLikeClicked() {
        // Hides the whole question row so only the response is left. Nothing here shows it again,
        // so each instance records one choice.
        promptView?.visibility = View.GONE
        likeView?.visibility = View.GONE
        likeIconView?.visibility = View.GONE
        dislikeView?.visibility = View.GONE
        dislikeIconView?.visibility = View.GONE

        likeResponseView?.visibility = View.VISIBLE
        likeResponseIconView?.visibility = View.VISIBLE

        // The views switch even when feedbackInfo is null. In that case the response text stays
        // unset and no click is reported.
        val opInfo = feedbackInfo ?: return
        likeResponseView?.text = opInfo.likeResponse
        OneTrackReportHelper.reportFeedbackClickEvent(
            tip = "119.11.0.1.5159",
            dialogId = opInfo.dialogId ?: "",
            pageType = pageType,
            content = "赞"
        )
    }

    /**
     * 用户点击了踩，显示选择不喜欢的原因的悬浮窗
     */
    private fun onDislikeClicked() {
        promptView?.visibility = View.GONE
        likeView?.visibility = View.GONE
        likeIconView?.visibility = View.GONE
        dislikeView?.visibility = View.GONE
        dislikeIconView?.visibility = View.GONE

        dislikeResponseView?.visibility = View.VISIBLE
        dislikeResponseIconView?.visibility = View.VISIBLE

        // Order here: response text, then the reason float, then the click report. The float
        // reports its own exposure, so that event comes before the click event.
        val opInfo = feedbackInfo ?: return
        dislikeResponseView?.text = opInfo.dislikeResponse
        showDislikeReasonDialog(opInfo.dislikeReasons)
        OneTrackReportHelper.reportFeedbackClickEvent(
            tip = "119.11.0.1.5159",
            dialogId = opInfo.dialogId ?: "",
            pageType = pageType,
            content = "踩"
        )
    }

    /**
     * 显示选择不喜欢的原因
     */
    private fun showDislikeReasonDialog(reasons: List<String>?) {
        // With null or empty reasons no float opens, but the dislike response is already showing.
        if (ObjectUtils.isEmpty(reasons)) {
            return
        }

        val view = LayoutInflater.from(context).inflate(R.layout.float_dislike_reasons_layout, null)
        // The cast requires the root of that layout to be a DislikeReasonLayout; any other root
        // throws ClassCastException.
        val reasonLayout = view as DislikeReasonLayout
        // Full width, content height, and pinned to the bottom of the float container.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        reasonLayout.setOnReasonSelectListener(object : DislikeReasonLayout.ReasonSelectListener {
            // A chosen reason closes the float and reports the reason text as the content.
            override fun onSelectReason(reason: String) {
                FloatManager.getInstance().hideDialogContainer()
                OneTrackReportHelper.reportFeedbackReasonClickEvent(
                    tip = "119.11.1.1.5161",
                    dialogId = feedbackInfo?.dialogId ?: "",
                    pageType = pageType,
                    clickType = "内容",
                    content = reason
                )
            }

            // Cancel closes the float and reports the blank click type with empty content, the
            // same event the blank listener below sends.
            override fun onCancel() {
                FloatManager.getInstance().hideDialogContainer()
                OneTrackReportHelper.reportFeedbackReasonClickEvent(
                    tip = "119.11.1.1.5161",
                    dialogId = feedbackInfo?.dialogId ?: "",
                    pageType = pageType,
                    clickType = "空白",
                    content = ""
                )
            }
        })
        reasonLayout.setDislikeReasons(reasons)

        FloatManager.getInstance().showDialogContainer(
            reasonLayout,
            params,
            object : DialogContainerLayout.BlankListener {
                // A tap on the empty area only reports here; this callback does not call
                // hideDialogContainer itself.
                override fun onClick() {
                    OneTrackReportHelper.reportFeedbackReasonClickEvent(
                        tip = "119.11.1.1.5161",
                        dialogId = feedbackInfo?.dialogId ?: "",
                        pageType = pageType,
                        clickType = "空白",
                        content = ""
                    )
                }
            }
        )
        // Reported after showDialogContainer is called, using the current feedbackInfo and
        // pageType.
        OneTrackReportHelper.reportFeedbackExposeEvent(
            tip = "119.11.1.1.5160",
            dialogId = feedbackInfo?.dialogId ?: "",
            pageType = pageType
        )
    }

    /**
     * Call this before show() and before any tap, because the reports read pageType when they
     * fire.
     */
    fun setCardType(pageType: String) {
        this.pageType = pageType
    }

    /**
     * Only true changes anything. Passing false leaves the current colours and icons, so a view
     * switched to dark does not switch back.
     */
    fun setDarkMode(darkMode: Boolean) {
        if (darkMode) {
            val col = ColorUtils.getColor(R.color.white_70)
            promptView?.setTextColor(col)
            likeView?.setTextColor(col)
            likeIconView?.setImageResource(R.drawable.icon_like_light)
            dislikeView?.setTextColor(col)
            dislikeIconView?.setImageResource(R.drawable.icon_dislike_light)
            likeResponseView?.setTextColor(col)
            likeResponseIconView?.setImageResource(R.drawable.icon_smile_light)
            dislikeResponseView?.setTextColor(col)
            dislikeResponseIconView?.setImageResource(R.drawable.icon_cry_light)
        }
    }

    /**
     * Each call reports an exposure event again, even when the view is already visible.
     */
    fun show() {
        visibility = View.VISIBLE
        OneTrackReportHelper.reportFeedbackExposeEvent(
            tip = "119.11.0.1.5158",
            dialogId = feedbackInfo?.dialogId ?: "",
            pageType = pageType,
        )
    }
}
