package com.xiaomi.xiaoailite.ai.request.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.CollectionUtils
import com.xiaomi.ai.api.Suggestion
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.AIRequestController
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.ai.operations.card.H5PageCard
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams
import com.xiaomi.xiaoailite.ai.request.conversation.suggest.SuggestView
import com.xiaomi.xiaoailite.ai.request.widget.card.CardLayoutFactory
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo
import com.xiaomi.xiaoailite.ai.template.TemplateH5PageEntity
import com.xiaomi.xiaoailite.application.view.bindClickSingleDebouncing
import com.xiaomi.xiaoailite.application.view.hide
import com.xiaomi.xiaoailite.application.view.show
import com.xiaomi.xiaoailite.ui.BezierInterpolator
import com.xiaomi.xiaoailite.utils.log.Logger2

/**
 * 大卡布局
 */
class LargeCardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), CardContainer.FloatCardInterface {

    /**
     * The card currently shown, or null before the first one. setData compares the incoming card
     * with it using != (equals). If the same card is passed again, the card area, share and close
     * styling and search button stay as they are, while the query, toast and suggestions are still
     * refreshed.
     */
    private var mCard: BaseCard? = null
    /**
     * Inflating with attachToRoot set to true returns the root passed in, so mRootView is this
     * layout itself. Backgrounds set on it in setCardBg therefore apply to this view.
     */
    private val mRootView: View = LayoutInflater.from(context).inflate(R.layout.layout_large_card, this, true)
    private var mCardContainer: FrameLayout? = mRootView.findViewById(R.id.fl_large_card_container)
    private var mQueryTextView: TextView? = mRootView.findViewById(R.id.tv_large_card_query)
    private var mToastTextView: TextView? = mRootView.findViewById(R.id.tv_large_card_toast)
    private var mCardDivider: View? = mRootView.findViewById(R.id.divider)
    /**
     * This is looked up on this view rather than on mRootView, but since both are the same view
     * the result is the same.
     */
    private var mSuggestView: SuggestView? = findViewById(R.id.suggest_view)
    private var mSkillCommentView: TextImageView? = mRootView.findViewById(R.id.tv_comment)
    private var mSkillIconView: ImageView? = mRootView.findViewById(R.id.iv_skill_icon)
    private var mSkillNameView: TextView? = mRootView.findViewById(R.id.tv_skill_name)
    private var mCloseView: ImageView? = mRootView.findViewById(R.id.iv_close)
    private var mSkillBarDivider: View? = mRootView.findViewById(R.id.skill_bar_divider)
    private var mSkillBarActionGroup: View? = mRootView.findViewById(R.id.cl_action_group)
    private var mShareView: ImageView? = mRootView.findViewById(R.id.iv_share)
    /**
     * The feedback row starts hidden. It is shown only from setData when feedback info is
     * supplied, and nothing in this class hides it again.
     */
    private var mFeedbackLayout: FeedbackLayout? = mRootView.findViewById<FeedbackLayout>(R.id.feedback_layout).apply {
        hide()
    }
    private var mScrollView: NestedScrollView? = mRootView.findViewById(R.id.scroll_view)
    /**
     * The click handler is debounced but empty. Whether the button is visible is decided in
     * setData from the H5 template entity.
     */
    private var mSearchBtn: ImageView? = mRootView.bindClickSingleDebouncing<ImageView>(R.id.iv_translation_search) {
        // do Nothing
    }

    /**
     * The init block runs after the property initializers above, so every view reference has
     * already been looked up.
     */
    init {
        // Suggestions with null or empty text are ignored. Any other text is sent as a new NLP
        // request.
        mSuggestView?.setOnSuggestClickListener { text ->
            text?.takeIf { !it.isNullOrEmpty() }?.apply { triggerSuggest(this) }
        }
        // The unchecked cast requires tv_skill_name to exist and to sit directly in a
        // ConstraintLayout. goneEndMargin takes effect only when the view its end is constrained
        // to is GONE, which applyCommonStyle can cause.
        val skillNameLp = mSkillNameView?.layoutParams as LayoutParams
        skillNameLp.goneEndMargin = getDimen(R.dimen.skill_bar_skill_name_gone_end_margin)
        mSkillNameView?.layoutParams = skillNameLp
        mCloseView?.apply {
            visibility = View.VISIBLE
            // The order matters: the float window is reset first, and only then is the running
            // request stopped.
            setOnClickListener {
                // 关闭大卡布局
                collapse()
                triggerGlobalBackEvent()
            }
        }
        mSkillBarActionGroup?.visibility = View.VISIBLE
    }

    private fun getDimen(resId: Int): Int {
        return resources.getDimensionPixelSize(resId)
    }

    /**
     * Each resource id in the params is applied only when it is greater than 0, so a 0 or null
     * field keeps the inflated look. For example, skillShareDrawableId = 0 leaves the share icon
     * unchanged.
     */
    private fun applyCommonStyle(layoutParams: FloatLayoutParams?) {
        val context = VAApplication.getContext()
        val resources = context.resources

        val skillBarDividerColorRes = layoutParams?.skillDividerColorId ?: 0
        if (skillBarDividerColorRes > 0) {
            mSkillBarDivider?.setBackgroundColor(resources.getColor(skillBarDividerColorRes))
        }
        val skillBarBgRes = layoutParams?.skillContentBgId ?: 0
        if (skillBarBgRes > 0) {
            mSkillBarActionGroup?.setBackgroundResource(skillBarBgRes)
            // The same background resource is used for both the action group and the skill name.
            mSkillNameView?.setBackgroundResource(skillBarBgRes)
        }
        val skillNameTextRes = layoutParams?.skillNameColorId ?: 0
        if (skillNameTextRes > 0) {
            mSkillNameView?.setTextColor(resources.getColor(skillNameTextRes))
        }
        val shareIconRes = layoutParams?.skillShareDrawableId ?: 0
        if (shareIconRes > 0) {
            mShareView?.setImageResource(shareIconRes)
        }
        val closeIconRes = layoutParams?.skillCloseDrawableId ?: 0
        if (closeIconRes > 0) {
            mCloseView?.setImageResource(closeIconRes)
        }

        // 隐藏这些组件
        mShareView?.visibility = View.GONE
        mSkillNameView?.visibility = View.GONE
        mSkillIconView?.visibility = View.GONE
        mSkillBarDivider?.visibility = View.GONE
        mSkillCommentView?.visibility = View.GONE
    }

    /**
     * Follows the same rule as applyCommonStyle: a colour or background is applied only when its
     * id is greater than 0.
     */
    private fun applyTextStyle(layoutParams: FloatLayoutParams?) {
        val context = VAApplication.getContext()
        val resources = context.resources

        val queryTextColorRes = layoutParams?.queryColorId ?: 0
        if (queryTextColorRes > 0) {
            mQueryTextView?.setTextColor(resources.getColor(queryTextColorRes))
        }
        val toastTextColorRes = layoutParams?.toastColorId ?: 0
        if (toastTextColorRes > 0) {
            mToastTextView?.setTextColor(resources.getColor(toastTextColorRes))
        }

        val cardDividerColorRes = layoutParams?.cardDividerColorId ?: 0
        if (cardDividerColorRes > 0) {
            mCardDivider?.setBackgroundColor(resources.getColor(cardDividerColorRes))
        }

        val suggestItemBackgroundRes = layoutParams?.suggestViewBgId ?: 0
        if (suggestItemBackgroundRes > 0) {
            // SuggestView handles its item backgrounds itself; only the id is passed on here.
            mSuggestView?.setItemBackgroundId(suggestItemBackgroundRes)
        }
    }

    private fun setCardBg(layoutParams: FloatLayoutParams?) {
        // A supplied Drawable takes priority over the resource id. If there is no drawable and the
        // id is 0 or less, the current background is kept.
        val cardBackground = layoutParams?.cardBackgroundDrawable
        if (cardBackground != null) {
            Logger2.d(TAG, "setCardBg: set Drawable")
            mRootView.background = cardBackground
        } else {
            val cardBackgroundRes = layoutParams?.cardBackgroundResId ?: 0
            if (cardBackgroundRes > 0) {
                Logger2.d(TAG, "setCardBg: set resource")
                mRootView.setBackgroundResource(cardBackgroundRes)
            }
        }
    }

    override fun hasSuggest(): Boolean {
        return mSuggestView?.hasSuggest() ?: false
    }

    /**
     * Example: if large_card_marge_top is 100px and gradient_background_padding1 is 12px, the
     * result is 88px. Unlike inflate, this does not check screen orientation.
     */
    override fun getTopPosition(): Int {
        val topDividerPadding = resources.getDimensionPixelSize(R.dimen.gradient_background_padding1)
        return resources.getDimensionPixelSize(R.dimen.large_card_marge_top) - topDividerPadding
    }

    /**
     * With null params nothing changes. Otherwise this applies styling only; card content is set
     * in setData.
     */
    override fun preSetData(params: FloatLayoutParams?) {
        if (params == null) {
            return
        }
        applyCommonStyle(params)
        applyTextStyle(params)
        setCardBg(params)
    }

    override fun setData(
        query: String?,
        toast: String?,
        card: BaseCard?,
        suggests: List<Suggestion.QuerySuggestion>?,
        feedbackInfo: AttachmentFeedbackInfo?
    ) {

        Logger2.d(TAG, "setData: card type = ${card?.type}")

        mQueryTextView?.text = query
        mToastTextView?.text = toast
        // CollectionUtils.isEmpty treats null and an empty list alike, so both hide the suggestion
        // row.
        if (CollectionUtils.isEmpty(suggests)) {
            mSuggestView?.visibility = View.GONE
        } else {
            mSuggestView?.visibility = View.VISIBLE
        }

        // Alpha is reset to 1 because hideSuggest may have faded the row out earlier.
        mSuggestView?.alpha = 1f
        mSuggestView?.setSuggestResult(suggests)

        // Everything up to the mCard assignment runs only when a different card (or null) arrives.
        if (card != mCard) {
            if (card != null) {
                val cardLayout = CardLayoutFactory.getCardLayout(
                    mRootView, card,
                    1
                )

                // When the factory returns null, nothing is added and the card-level feedback is
                // skipped. The share and close steps below still run.
                if (cardLayout != null) {
                    Logger2.d(TAG, "setData: add card to container")
                    // Replacing a card clears the container, scrolls back to the top and fades the
                    // new layout in over 400 ms. The first card is added with no animation.
                    if ((mCardContainer?.childCount ?: 0) > 0) {
                        mCardContainer?.removeAllViews()
                        mScrollView?.scrollY = 0
                        cardLayout.alpha = 0f
                        mCardContainer?.addView(cardLayout)
                        cardLayout.animate()?.alpha(1f)?.setDuration(400)?.start()
                    } else {
                        mCardContainer?.addView(cardLayout)
                    }

                    if (feedbackInfo != null) {
                        mFeedbackLayout?.feedbackInfo = feedbackInfo
                        mFeedbackLayout?.setCardType("大卡")
                        mFeedbackLayout?.setDarkMode(cardLayout.isDarkMode)
                        mFeedbackLayout?.show()
                    }
                }

                // The share view and the built layout (which may be null) are passed to the card.
                // The visibility check below reads the share view's state after this call.
                card.setShareView(mShareView, cardLayout, false, false)

                // These layout params are changed in place and assigned back after the branch, so
                // the new widths are applied and the views are laid out again.
                val cLp = mCloseView?.layoutParams
                val sLp = mShareView?.layoutParams

                // If share is visible, the divider is shown and both buttons get the wide padding
                // and widths. Otherwise the divider is hidden and only the close button is
                // narrowed, while the share params are assigned back unchanged.
                if (mShareView?.visibility == View.VISIBLE) {
                    mSkillBarDivider?.visibility = View.VISIBLE
                    mCloseView?.setPaddingRelative(
                        getDimen(R.dimen.skill_bar_close_padding_start_large),
                        getDimen(R.dimen.skill_bar_close_padding_top),
                        getDimen(R.dimen.skill_bar_close_padding_end_large),
                        getDimen(R.dimen.skill_bar_close_padding_bottom)
                    )
                    cLp?.width = getDimen(R.dimen.skill_bar_close_width_large)

                    mShareView?.setPaddingRelative(
                        getDimen(R.dimen.skill_bar_share_padding_start_large),
                        getDimen(R.dimen.skill_bar_share_padding_top),
                        getDimen(R.dimen.skill_bar_share_padding_end_large),
                        getDimen(R.dimen.skill_bar_share_padding_bottom)
                    )
                    sLp?.width = getDimen(R.dimen.skill_bar_share_width_large)
                } else {
                    mSkillBarDivider?.visibility = View.GONE
                    mCloseView?.setPaddingRelative(
                        getDimen(R.dimen.skill_bar_close_padding_start),
                        getDimen(R.dimen.skill_bar_close_padding_top),
                        getDimen(R.dimen.skill_bar_close_padding_end),
                        getDimen(R.dimen.skill_bar_close_padding_bottom)
                    )
                    cLp?.width = getDimen(R.dimen.skill_bar_close_width)
                }
                mCloseView?.layoutParams = cLp
                mShareView?.layoutParams = sLp
            }

            // Only an H5PageCard carrying a TemplateH5PageEntity changes the search button. For
            // every other card, including null, the button keeps its previous state.
            when (card) {
                is H5PageCard -> {
                    val h5Entity = card.data
                    if (h5Entity is TemplateH5PageEntity) {
                        // 根据模板决定是否展示查询按钮
                        mSearchBtn?.apply {
                            if (h5Entity.isShowInquireBtn) {
                                show()
                            } else {
                                hide()
                            }
                        }
                    }
                }
            }

            mCard = card
        }

        // This runs on every call, whether or not the card changed. If a new card arrives with
        // feedback not attached to the card, the "大卡" setup above is overwritten with "tts" and
        // light mode in the same call.
        if (feedbackInfo != null && !feedbackInfo.isAttachToCard) {
            mFeedbackLayout?.feedbackInfo = feedbackInfo
            mFeedbackLayout?.setCardType("tts")
            mFeedbackLayout?.setDarkMode(false)
            mFeedbackLayout?.show()
        }
    }

    override fun showSuggest() {
        // Any running animation is cancelled and the listener cleared, so an unfinished fade-out
        // cannot fight this fade-in or fire an old callback.
        mSuggestView?.animate()?.cancel()
        mSuggestView?.animate()
            ?.alpha(1f)
            ?.setDuration(300)
            ?.setListener(null)
            ?.setInterpolator(BezierInterpolator(0.25f, 0.1f, 0.25f, 1f))
            ?.start()
    }

    override fun hideSuggest() {
        mSuggestView?.animate()?.cancel()
        // This only fades alpha to 0 over 300 ms. Visibility is not changed, so the row keeps its
        // space in the layout.
        mSuggestView?.animate()
            ?.alpha(0f)
            ?.setDuration(300)
            ?.setListener(null)
            ?.setInterpolator(BezierInterpolator(0.25f, 0.1f, 0.25f, 1f))
            ?.start()
    }

    override fun saveData() {}

    /**
     * The parent's generated layout params are cast to ConstraintLayout.LayoutParams. The view
     * fills the parent, and in portrait it is pushed down by large_card_marge_top; in landscape
     * the top margin is 0.
     */
    override fun inflate(parent: ViewGroup) {
        parent.addView(this)
        val largeCardLp = layoutParams as LayoutParams?
        largeCardLp?.width = LayoutParams.MATCH_PARENT
        largeCardLp?.height = LayoutParams.MATCH_PARENT
        if (ScreenUtils.isPortrait()) {
            largeCardLp?.topMargin = resources.getDimensionPixelSize(R.dimen.large_card_marge_top)
        } else {
            largeCardLp?.topMargin = 0
        }
        // The params are assigned back so that the size and margin changes are applied.
        layoutParams = largeCardLp
    }

    /**
     * Every touch is consumed, even one outside any child view, so it never reaches the views
     * behind this layout.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 本View的可点击区域应该覆盖整个父容器，防止对父容器产生点击事件
        return true
    }


    private fun triggerSuggest(query: String) {
        // The suggestion text is sent as a new NLP request, tagged with the source "query_guide".
        ConversationManager.getInstance().startNlpRequest(query, false, "query_guide")
    }

    private fun collapse() {
        FloatManager.getInstance().resetWindow()
    }

    private fun triggerGlobalBackEvent() {
        AIRequestController.getInstance().stopCurrentRequest()
    }

    companion object {
        const val TAG = "LargeCardLayout"
    }

}
