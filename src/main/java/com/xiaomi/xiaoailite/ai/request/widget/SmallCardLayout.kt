/*
 * Inflates layout_small_card into itself and fills its query, toast, suggestion and card slots on
 * each setData call. The texts and the suggestions are reset on every call. The answer card's view
 * is rebuilt only when a different BaseCard arrives, which is tracked in mCard. Tapping a
 * non-empty suggestion starts a new NLP request through ConversationManager. hideSuggest and
 * showSuggest fade the suggestion row instead of removing it.
 */
package com.xiaomi.xiaoailite.ai.request.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.CollectionUtils
import com.xiaomi.ai.api.Suggestion
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard
import com.xiaomi.xiaoailite.ai.request.conversation.suggest.SuggestView
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams
import com.xiaomi.xiaoailite.ai.request.widget.card.CardLayoutFactory
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo
import com.xiaomi.xiaoailite.utils.log.Logger2

/**
 * The floating window's default card (display mode 1): the query, the answer's toast text, the
 * answer card from CardLayoutFactory and the suggestions, at the bottom of the screen above the
 * voice ball.
 */
class SmallCardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), CardContainer.FloatCardInterface {

    private var mCard: BaseCard? = null
    /**
     * Inflating with attachToRoot true returns this layout itself, so the lookups below search its
     * own children. The fields are nullable because findViewById gives null for an id the inflated
     * XML lacks.
     */
    private val mRootView: View = LayoutInflater.from(context).inflate(R.layout.layout_small_card, this, true)
    private val mCardContainer: FrameLayout? = mRootView.findViewById(R.id.fl_small_card_container)
    private val mQueryTextView: TextView? = mRootView.findViewById(R.id.tv_small_card_query)
    private val mToastTextView: TextView? = mRootView.findViewById(R.id.tv_small_card_toast)
    private val mSuggestView: SuggestView? = mRootView.findViewById(R.id.suggest_view)

    init {
        // Null or empty suggestion text is ignored, so no blank request is started.
        mSuggestView?.setOnSuggestClickListener { text ->
            if (!text.isNullOrEmpty()) {
                ConversationManager.getInstance().startNlpRequest(text, false, "query_guide")
            }
        }
    }

    /**
     * Returns the screen y of the card's top edge, the second element filled by
     * getLocationOnScreen.
     */
    override fun getTopPosition(): Int {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location[1]
    }

    override fun hasSuggest(): Boolean = mSuggestView?.hasSuggest() ?: false

    override fun hideSuggest() {
        // The cancel stops a running fade, so the new fade starts from the current alpha instead
        // of finishing the old target. setListener(null) drops any listener left on the view's
        // shared animator.
        mSuggestView?.animate()?.cancel()
        mSuggestView?.animate()?.alpha(0f)?.setDuration(300)?.setListener(null)?.start()
    }

    override fun showSuggest() {
        mSuggestView?.animate()?.cancel()
        mSuggestView?.animate()?.alpha(1f)?.setDuration(300)?.setListener(null)?.start()
    }

    /**
     * The width and height are set after addView, because the layout params exist only once the
     * parent has assigned its default ones.
     */
    override fun inflate(parent: ViewGroup) {
        parent.addView(this)
        val lp = layoutParams
        lp?.width = LayoutParams.MATCH_PARENT
        lp?.height = LayoutParams.WRAP_CONTENT
        layoutParams = lp
    }

    override fun preSetData(params: FloatLayoutParams?) {
    }

    override fun saveData() {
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
        mQueryTextView?.visibility = if (query.isNullOrEmpty()) View.GONE else View.VISIBLE
        mToastTextView?.text = toast
        mToastTextView?.visibility = if (toast.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Visibility follows the list. Alpha goes back to 1, so a row that hideSuggest faded out
        // on an earlier answer shows again.
        mSuggestView?.visibility = if (CollectionUtils.isEmpty(suggests)) View.GONE else View.VISIBLE
        mSuggestView?.alpha = 1f
        mSuggestView?.setSuggestResult(suggests)
        // Kotlin's != compares with equals. Passing the same card again keeps the existing card
        // view untouched. A null card clears the container. For example, the calls A, A, null
        // build A once, skip the second A, then empty the container and set mCard to null.
        if (card != mCard) {
            mCardContainer?.removeAllViews()
            if (card != null) {
                // When the factory returns null, the container stays empty but mCard still records
                // the card, so the same card is not tried again on the next call.
                val cardLayout = CardLayoutFactory.getCardLayout(mRootView, card, 1)
                if (cardLayout != null) {
                    mCardContainer?.addView(cardLayout)
                }
            }
            mCard = card
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Taps on the card's empty area stay on the card.
        return true
    }

    companion object {
        const val TAG = "SmallCardLayout"
    }
}
