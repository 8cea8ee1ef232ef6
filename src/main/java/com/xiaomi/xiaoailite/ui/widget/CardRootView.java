package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;

/**
 * The frame every conversation card is drawn in. A card that has a dialog id can be long-pressed:
 * the card's action menu then opens at the pressed point. A text inside the card that handles its
 * own long press turns the card's off while it is touched.
 */
public class CardRootView extends FrameLayout {
    /** Menu type of a whole card (as against a selected text). */
    private static final int MENU_TYPE_CARD = 4;

    private boolean cardLongClickable;
    private boolean childTouching;
    private BaseCard card;
    private String dialogId;
    private int touchX;
    private int touchY;

    public CardRootView(Context context) {
        this(context, null);
    }

    public CardRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(v -> showActionMenu());
    }

    /** Whether this card offers its action menu on a long press, for the card bound at position. */
    public void setSupportLongClickable(boolean enable, int position, BaseCard card) {
        this.cardLongClickable = enable;
        this.card = card;
        setLongClickable(enable);
    }

    /** A child with its own long press turns the card's off (false) while it is touched. */
    public void setSupportLongClickable(boolean enable) {
        childTouching = !enable;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean showActionMenu() {
        if (!cardLongClickable || childTouching || card == null) {
            return false;
        }
        CardActionMenu menu = new CardActionMenu(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, dialogId, card);
        menu.setOutsideTouchable(true);
        menu.show(this, touchX, touchY, MENU_TYPE_CARD);
        return true;
    }
}
