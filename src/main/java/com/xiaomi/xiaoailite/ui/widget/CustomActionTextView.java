/*
 * Chat-card text view that adds a long-press popup action menu, a trailing link icon and its own
 * handling of clickable spans. Each touch goes first to handleLinkedText, which fires or
 * highlights an ActionClickableSpan under the finger. Otherwise, when custom actions are on,
 * onTouchEvent records the press time and point on down, and turns a release within the long-press
 * timeout into a click. A long press runs onLongClickMenu, which shows a CardActionMenu at the
 * recorded point and selects the text except the icon, whose length
 * setText(SafeSpannableStringBuilder, boolean) stores. Several framework overrides wrap the
 * superclass call in try/catch, so exceptions are logged or dropped instead of thrown.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableStringBuilder;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

public class CustomActionTextView extends TextViewWrapper {
    private static final String TAG = "CustomActionTextView";
    private static final String linkIconMarker = "img";
    /**
     * Set through setCardRootView. Long-click support on it is switched off while a finger is down
     * on this view and back on at up or cancel.
     */
    private CardRootView cardRootView;
    /**
     * True only after enableCustomAction(true) on a device that the RomUtils check does not match.
     * It gates the press timing in onTouchEvent.
     */
    private boolean customActionEnabled = false;
    /**
     * Wall-clock time in ms of the last ACTION_DOWN while custom actions are on. It stays -1
     * before any press, so the first interval is huge and never counts as a tap.
     */
    private long lastPressTime = -1;
    /**
     * Created lazily by showPopupMenu and reused. dismissPopupMenu nulls it, so the next show
     * builds a fresh menu with the current dialogId and queryCard.
     */
    private CardActionMenu popupMenu;
    private String dialogId;
    /**
     * View-local coordinates of the last down while custom actions are on, used as the popup's
     * anchor point.
     */
    private int touchX;
    private int touchY;
    private boolean queryCard;
    /**
     * Characters the link icon appended, or 0 when there is no icon. A 10-char text plus the
     * 3-char marker gives 3, and selection then covers 0..10.
     */
    private int trailingIconLength;

    public CustomActionTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomActionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Selects from the start up to, but not including, the trailing icon. This happens only while
     * the view is pressed, and non-Spannable text is left alone. Any exception Selection throws is
     * logged.
     */
    private void selectAllText() {
        try {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                if (isPressed()) {
                    Spannable spannable = (Spannable) text;
                    if (spannable != null) {
                        // make sure the link icon keeps unselected
                        Selection.setSelection(spannable, 0, spannable.length() - trailingIconLength);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "selectAll Exception", e);
        }
    }

    /**
     * Reads the enableCustomAction attribute (default false) and applies it. With no attributes,
     * as from the one-argument constructor, nothing is applied and custom actions stay off.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.CustomActionTextView);
        boolean isEnabled = attrsArray.getBoolean(R.styleable.CustomActionTextView_enableCustomAction, false);
        attrsArray.recycle();
        enableCustomAction(isEnabled);
    }

    /**
     * 优先处理链接文字的点击事件
     */
    private boolean handleLinkedText(MotionEvent event) {
        try {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    // Converts the touch point into layout coordinates by removing padding and
                    // adding scroll. A touch at x=50 with 20 px left padding and 10 px scroll maps
                    // to x=40.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();
                    x += getScrollX();
                    y += getScrollY();
                    Layout layout = getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // Only spans covering the exact offset under the finger count. On down the
                    // first span's range is highlighted, and on up its onClick runs. Either way
                    // the event is consumed, so onTouchEvent skips its own handling.
                    ActionClickableSpan[] link = spannable.getSpans(off, off, ActionClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(this);
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            Selection.setSelection(spannable, spannable.getSpanStart(link[0]),
                                    spannable.getSpanEnd(link[0]));
                        }
                        return true;
                    }
                }
            }
            // Moves, cancels and touches outside any span return false, so normal handling goes
            // on. A null layout before first layout throws and ends in the catch, which also
            // returns false.
            return false;
        } catch (Exception e) {
            Logger2.logError(TAG, "handleLinkedText ", e);
            return false;
        }
    }

    /**
     * Long-click listener installed by enableCustomAction. It shows the popup, then selects the
     * text. It returns false, so the long click is not reported as consumed.
     */
    private boolean onLongClickMenu(View view) {
        try {
            showPopupMenu();
        } catch (Exception e) {
            Logger2.logError(TAG, "showPopupMenu Exception ", e);
        }
        selectAllText();
        return false;
    }

    /**
     * Touch interceptor for the popup. A touch outside it clears this view's selected state and
     * focus, and returning false leaves the event to the popup's own handling.
     */
    private boolean onPopupTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            setSelected(false);
            clearFocus();
        }
        return false;
    }

    /**
     * Called when the selection action mode ends. Clearing the field makes the next long press
     * build a new menu.
     */
    private void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }


    /**
     * The menu is built once until dismissed, then shown at the last down point with the
     * outside-touch flag that onPopupTouch relies on. The click listener and interceptor are set
     * again on every show. Any item click clears selected state and focus.
     */
    private void showPopupMenu() {
        Context context = getContext();
        if (popupMenu == null) {
            popupMenu = new CardActionMenu(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, dialogId, null);
            popupMenu.setIsQueryCard(queryCard);
        }
        popupMenu.setOutsideTouchable(true);
        popupMenu.show(this, touchX, touchY, 2);
        popupMenu.setOnMenuItemClickListener(new CardActionMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int position) {
                setSelected(false);
                clearFocus();
            }
        });
        popupMenu.setTouchInterceptor(this::onPopupTouch);
    }

    /**
     * 消息气泡尾部添加"icon"图标,标识该文字可点击
     */
    public SafeSpannableStringBuilder addLinkIcon(SafeSpannableStringBuilder builder) {
        try {
            if (TextUtils.isEmpty(builder)) {
                return null;
            }
            // index is where the marker starts. The marker is appended and then covered by an
            // ImageSpan of the icon, so it is drawn as the icon. On a 10-char builder the span
            // covers 10..13. The caller's builder is changed in place, and empty input returns
            // null.
            int index = builder.length();
            builder.append(linkIconMarker);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_look_more);
            // ImageSpan draws and sizes by the drawable's bounds, which start empty, so they are
            // set to the intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(imageSpan, index, index + linkIconMarker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        } catch (Exception e) {
            Logger2.logDebug(TAG, "addLinkIcon Exception ", e);
            return null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The card root's long-click support is off from down until up or cancel. ACTION_UP falls
        // through to share the cancel branch. The event is then dispatched normally.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cardRootView != null) {
                    cardRootView.setSupportLongClickable(false);
                }
                break;

            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                if (cardRootView != null) {
                    cardRootView.setSupportLongClickable(true);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * enable custom long-click and single-click listener to receiver event when text view long-clicked or single-clicked
     *
     * @param enable 是否启用
     */
    public void enableCustomAction(final boolean enable) {
        View.OnLongClickListener onLongClickListener = null;
        // On devices matched by this RomUtils check, the feature is forced off and the method
        // returns at once. Selectability, callback and long-click listener stay as they were.
        if (RomUtils.isXiaomi()) {
            this.customActionEnabled = false;
            Logger2.logDebug(TAG, "MIUI does not support custom action!");
            return;
        }
        this.customActionEnabled = enable;
        if (enable) {
            // Enabling makes the text selectable and installs a callback whose action mode is
            // created but whose menu is emptied in onPrepareActionMode. Ending that mode dismisses
            // the popup.
            setTextIsSelectable(true);
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    if (menu != null) {
                        menu.clear();
                    }
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    dismissPopupMenu();
                }
            });
            onLongClickListener = this::onLongClickMenu;
        } else {
            // Disabling removes selectability and the callback. The listener below stays null, so
            // the long-click menu is removed too.
            setTextIsSelectable(false);
            setCustomSelectionActionModeCallback(null);
        }
        setOnLongClickListener(onLongClickListener);
    }

    /**
     * Any exception from the superclass yields 0 padding without logging, and the top variant
     * below does the same.
     */
    @Override
    public int getExtendedPaddingBottom() {
        try {
            return super.getExtendedPaddingBottom();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getExtendedPaddingTop() {
        try {
            return super.getExtendedPaddingTop();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // toggle the enabled state once on attach
        setEnabled(false);
        setEnabled(true);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // On devices matched by this RomUtils check, each selection change is widened back to the
        // whole text minus the icon, but only while pressed.
        if (RomUtils.isMeizu()) {
            selectAllText();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleLinkedText(event)) {
            return true;
        }
        // With custom actions on, a release within the long-press timeout of the last down is a
        // tap: long clicking is turned off, performClick runs and the event is consumed. With a
        // 500 ms timeout, an up after 300 ms clicks, while an up after 700 ms goes to the
        // superclass.
        if (customActionEnabled) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - lastPressTime;
                long longPressTime = ViewConfiguration.getLongPressTimeout();
                if (timeInterval <= longPressTime) {
                    setLongClickable(false);
                    performClick();
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each down turns long clicking back on, undoing the tap path, and records the
                // time and point for the popup.
                setLongClickable(true);
                lastPressTime = System.currentTimeMillis();
                touchX = (int) event.getX();
                touchY = (int) event.getY();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception e) {
            Logger2.logError(TAG, e.getMessage());
        }
    }

    public void setCardRootView(CardRootView cardRootView) {
        this.cardRootView = cardRootView;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * One-way flag with no way to clear it. It reaches only a menu created after it is set.
     */
    public void setIsQueryCard() {
        queryCard = true;
    }

    public void setMovementMethodInternal(MovementMethod movementMethod) {
        try {
            setMovementMethod(movementMethod);
        } catch (Exception e) {
            Logger2.logError(TAG, e.getMessage());
        }
    }

    public void setText(SafeSpannableStringBuilder sb, boolean showLink) {
        try {
            // The icon length is reset first, so text without an icon never keeps an old
            // exclusion. It is measured as the length gained, so a 10-char builder becomes 13 and
            // the length is 3. If addLinkIcon returns null, it stays 0 and null is passed to
            // setText.
            trailingIconLength = 0;

            if (showLink && !StringUtils.isEmpty(sb)) {
                int originalLength = sb.length();
                sb = addLinkIcon(sb);
                if (!StringUtils.isEmpty(sb)) {
                    trailingIconLength = sb.length() - originalLength;
                }
            }
            setText(sb);
        } catch (Exception e) {
            Logger2.logDebug(TAG, "setText Exception ", e);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (Exception e) {
            Logger2.logError(TAG, e.getMessage());
        }

    }

    @Override
    public void setTextIsSelectable(boolean selectable) {
        try {
            super.setTextIsSelectable(selectable);
        } catch (Exception e) {
            Logger2.logError(TAG, e.getMessage());
        }

    }
}
