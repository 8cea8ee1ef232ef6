/*
 * Shows a card whose inflated layout is displayed as it is: it binds no data, and location
 * handling does nothing.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HistoryCutLineCardLayout extends BaseCardLayout {
    public HistoryCutLineCardLayout(Context context) {
        super(context);
    }

    public HistoryCutLineCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryCutLineCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty, so placing this card changes nothing in it.
     */
    @Override
    protected void setCardLocation(View cardView, int pos) {

    }

    @Override
    public void updateUI() {

    }
}
