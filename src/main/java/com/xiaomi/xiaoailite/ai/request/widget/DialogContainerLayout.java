/*
 * A constraint layout holding one optional blank-area listener, which notifyBlankListener invokes
 * once and then drops, so a new listener must be set before each further notification.
 */
package com.xiaomi.xiaoailite.ai.request.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class DialogContainerLayout extends ConstraintLayout {
    private BlankListener blankListener;

    public interface BlankListener {
        void onClick();
    }

    public DialogContainerLayout(Context context) {
        super(context);
    }

    public DialogContainerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DialogContainerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Does nothing when no listener is set; the field is cleared after onClick returns, so a
     * listener registered from inside onClick is discarded as well.
     */
    public void notifyBlankListener() {
        BlankListener listener = this.blankListener;
        if (listener != null) {
            listener.onClick();
            this.blankListener = null;
        }
    }

    /**
     * Replaces any pending listener; passing null removes it.
     */
    public void setBlankListener(BlankListener blankListener) {
        this.blankListener = blankListener;
    }
}
