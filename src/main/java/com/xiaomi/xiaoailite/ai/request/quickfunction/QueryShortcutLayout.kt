/*
 * Builds a vertical column of text buttons inside a padded constraint layout, one button per entry
 * in QueryShortcutManager's added list. It then joins the floating window's card container as a
 * FloatCardInterface. The list is read only once, in init, so later changes to it show only in a
 * newly created layout. The suggestion methods, preSetData and setData do nothing here. saveData
 * writes the current list back through the manager.
 */
package com.xiaomi.xiaoailite.ai.request.quickfunction

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaomi.ai.api.Suggestion
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams
import com.xiaomi.xiaoailite.ai.request.widget.CardContainer
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo

/**
 * The floating window's query shortcuts (display mode 3 while listening): one button per added
 * shortcut; a tap runs it through QueryShortcutManager.
 */
class QueryShortcutLayout(context: Context) : ConstraintLayout(context), CardContainer.FloatCardInterface {

    init {
        setBackgroundResource(R.drawable.bg_query_shortcut_layout)
        val padding = resources.getDimensionPixelSize(R.dimen.query_shortcut_padding)
        setPadding(padding, padding, padding, padding)
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Each click listener captures its own item, so a tap passes that exact shortcut. An empty
        // list leaves the column with no buttons.
        for (item in QueryShortcutManager.getInstance().addedShortcutList) {
            val button = TextView(context)
            button.text = item.name
            button.gravity = Gravity.CENTER_VERTICAL
            button.minHeight = resources.getDimensionPixelSize(R.dimen.query_shortcut_item_height)
            button.setOnClickListener { QueryShortcutManager.getInstance().onQueryShortcutClick(item) }
            column.addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Returns the screen y of the layout's top edge, which is the second element filled by
     * getLocationOnScreen.
     */
    override fun getTopPosition(): Int {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location[1]
    }

    override fun hasSuggest(): Boolean = false

    override fun hideSuggest() {
    }

    override fun showSuggest() {
    }

    override fun inflate(parent: ViewGroup) {
        // Adds itself at full width with its height wrapping the column.
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun preSetData(params: FloatLayoutParams?) {
    }

    /** Keeps the shortcuts in the order shown. */
    override fun saveData() {
        // Saves a new ArrayList holding the same items, so the saved list and the manager's live
        // list are separate list objects.
        QueryShortcutManager.getInstance().saveAddedShortcutList(ArrayList(QueryShortcutManager.getInstance().addedShortcutList))
    }

    override fun setData(query: String?, toast: String?, card: BaseCard?, suggests: List<Suggestion.QuerySuggestion>?, feedbackInfo: AttachmentFeedbackInfo?) {
    }
}
