/*
 * A vertical picker that draws the adapter's items around a centre line and turns touches into an
 * integer pixel offset, scrollOffset, relative to currentItem. Drags, taps and animation steps
 * feed scrollBy, which moves currentItem by whole item heights and keeps the remainder as offset.
 * A Scroller drives flings and snaps, and its steps are pumped through scrollHandler messages.
 * Message 0 is a fling, which ends by starting a snap; message 1 is a snap, which ends in
 * stopScrolling with a zero offset. Higher indices are drawn above lower ones, and items nearer
 * the centre draw larger and more opaque.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.xiaomi.xiaoailite.widgets.R;

public class WheelView extends View {
    private static final int SCROLL_DURATION  = 400;
    private static final int MESSAGE_SNAP     = 1;

    // Adapter
    private WheelAdapter  adapter     = null;
    // 当前选中项
    private int           currentItem = 0;
    // 是否循环
    boolean cyclic                    = false;
    private Context context;

    /**
     * onDown claims the gesture only while isTouchScrolling is set, that is, from the first drag
     * until stopScrolling. It then halts any running animation and queued step so the new touch
     * takes over.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isTouchScrolling) {
                scroller.forceFinished(true);
                cancelScrollMessages();
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings start from the absolute position currentItem * itemHeight + scrollOffset.
            // Non-cyclic flings are bounded to 0..count*itemHeight, so 10 items of 100 px give
            // 0..1000.
            lastScrollY = currentItem * getItemHeight() + scrollOffset;

            final int maxY    = cyclic ? 0x7FFFFFFF : adapter.getItemsCount() * getItemHeight();
            final int minY    = cyclic ? -maxY : 0;
            // The cast applies to -velocityY before the division, so 3001.7 becomes -3001 and then
            // -1500. A downward fling therefore lowers the scroller's Y, which scrollHandler turns
            // into positive deltas.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
            setNextMessage(0);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            beginTouchScroll();
            scrollBy((int) -distanceY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int y = (int) e.getY();
            // A tap below the centre row moves one item toward lower indices, and a tap above
            // moves toward higher ones. A tap within half an item of the centre does nothing.
            if (y > getHeight() / 2 + getItemHeight() / 2) {
                scrollBy(-getItemHeight());
            } else if (y < getHeight() / 2 - getItemHeight() / 2) {
                scrollBy(getItemHeight());
            }
            return super.onSingleTapUp(e);
        }
    };

    private GestureDetector gestureDetector;
    // Scroll
    private Scroller scroller;
    private int      scrollOffset;
    private int      lastScrollY;

    // 文字画笔
    private TextPaint textPaint;

    private boolean isTouchScrolling;
    private final int stateIdle = 0;
    private final int stateScrolling = 1;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void resetScrollOffset() {
        scrollOffset = 0;
    }

    private void scrollBy(int dy) {
        // Division truncates toward zero. With itemHeight 100, an offset of 250 gives toAdd 2 and
        // keeps 50, while -250 gives -2 and keeps -50.
        int scrollY = scrollOffset += dy;
        int itemHeight = getItemHeight();
        int toAdd = scrollY / itemHeight;

        int newItem = currentItem + toAdd;

        int part;
        if (cyclic && adapter.getItemsCount() > 0) {
            // Cyclic wrap example: with 5 items, currentItem 1 and toAdd -3, newItem is -2, which
            // becomes 3.
            newItem %= (part = adapter.getItemsCount());
            if (newItem < 0) {
                newItem = part + newItem;
            }
        } else if (isTouchScrolling) {
            if (newItem < 0) {
                toAdd = currentItem;
                newItem = 0;
            } else if (newItem >= adapter.getItemsCount()) {
                toAdd = currentItem - adapter.getItemsCount() + 1;
                newItem = adapter.getItemsCount() - 1;
            }
        } else {
            // Outside a drag, for fling and snap steps, the index is clamped to the list and toAdd
            // is kept as computed.
            newItem = Math.min(Math.max(newItem, 0), adapter.getItemsCount() - 1);
        }

        scrollOffset -= toAdd * getItemHeight();
        // The bounds use the item index from before this step, because setCurrentItem runs only
        // afterwards. With 10 items, currentItem 3 and itemHeight 100, the offset is held within
        // -600..300.
        if (!cyclic) {
            // 非循环时偏移量不超出首尾项
            int maxOffset = getCurrentItem() * getItemHeight();
            int minOffset = (getCurrentItem() - adapter.getItemsCount() + 1) * getItemHeight();
            if (scrollOffset > maxOffset) {
                scrollOffset = maxOffset;
            } else if (scrollOffset < minOffset) {
                scrollOffset = minOffset;
            }
        } else if (scrollOffset > getHeight()) {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
        if (newItem != currentItem) {
            // setCurrentItem zeroes the offset, so the remainder is saved and restored around it.
            // The else branch requests the redraw that setCurrentItem would otherwise trigger.
            int offset = scrollOffset;
            setCurrentItem(newItem);
            scrollOffset = offset;
        } else {
            invalidate();
        }
    }

    private void init(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new Scroller(context);

        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.density = getResources().getDisplayMetrics().density;
            textPaint.setTextSize(textSize(16));
        }
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        // Draws five items either side of the centre. Out-of-range indices wrap around the list.
        for (int i = currentItem - 5; i <= currentItem + 5; i++) {
            int itemsCount = adapter.getItemsCount();
            if (itemsCount == 0) {
                break;
            }
            //当前数据集索引
            int adapterIndex = ((i % itemsCount) + itemsCount) % itemsCount;
            //文字矩形
            Rect tempRect = new Rect();
            //文字
            String tempValue = adapter.getItem(adapterIndex);
            //文字颜色
            textPaint.setColor(Color.BLACK);
            //取相对中心偏移量
            float tempOffset = Math.abs(scrollOffset - getItemHeight() * (i - currentItem));
            //设置透明度(选中0xCC,随相对中心偏移量递减)
            int alpha = (int) (0xCC - tempOffset * 0.5f);
            // Alpha drops one step per 2 px of distance from the centre. With itemHeight 100 and
            // no offset, the next item gets 154, the fourth 4, and the fifth is clamped to 0.
            if (alpha < 0) {
                alpha = 0;
            }
            // Alpha must be set after setColor, because setColor also replaces alpha with that of
            // the colour given.
            textPaint.setAlpha(alpha);
            //设置相对中心的变化字号(-0.06f为缩小比例)
            int fontSize = (int) (sp2px(getContext(), 16) - tempOffset * (0.06f));
            // Size shrinks by 0.06 px per pixel of distance. At scaledDensity 3, 16 sp is 48 px,
            // and an item 100 px away gets 42 px.
            textPaint.setTextSize(fontSize);
            //取文字矩形
            textPaint.getTextBounds(tempValue, 0, tempValue.length(), tempRect);
            //计算绘制位置
            canvas.drawText(tempValue,
                    //X居中
                    getWidth() / 2 - tempRect.width() / 2,
                    //Y从上至下
                    getHeight() / 2 + tempRect.height() / 2 - getItemHeight() * (i - currentItem) + scrollOffset, textPaint);
        }
        canvas.restore();
    }

    private void cancelScrollMessages() {
        scrollHandler.removeMessages(MESSAGE_SNAP);
        scrollHandler.removeMessages(stateIdle);
    }

    @SuppressWarnings("unused")
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    // Handler
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        // Each message advances the scroller, turns the change in Y since the previous step into a
        // scrollBy call, and reposts the same message at once until the scroller finishes. The
        // no-argument Handler runs on the looper of the thread that built the view.
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                scrollBy(delta);
            }

            // scrolling is not finished when it comes to final Y
            // so, finish it manually
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == 0) {
                startSnapScroll();
            } else {
                stopScrolling();
            }
        }
    };
    private int getItemHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.widgets_wheel_view_item_height);
    }

    // Adapter
    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawItems(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WheelAdapter adapter = getAdapter();
        if (adapter == null) {
            return true;
        }
        // An ACTION_UP the detector did not handle, such as the end of a plain drag, snaps at
        // once. A fling returns handled, so its snap comes later from scrollHandler.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            startSnapScroll();
        }
        return true;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        resetScrollOffset();
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= adapter.getItemsCount()) {
            if (cyclic) {
                // In cyclic mode out-of-range indices wrap, so with 5 items -7 becomes 3 and 12
                // becomes 2. In non-cyclic mode they are ignored.
                while (index < 0) {
                    index += adapter.getItemsCount();
                }
                index %= adapter.getItemsCount();
            } else {
                return;
            }
        }
        if (index != currentItem) {
            resetScrollOffset();
            currentItem = index;
            invalidate();
        }
    }

    public void setCyclic(boolean isCycle) {
        cyclic = isCycle;
        invalidate();
        resetScrollOffset();
    }

    public int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public int textSize(int sp) {
        return sp2px(context, sp);
    }

    private void setNextMessage(int message) {
        cancelScrollMessages();
        scrollHandler.sendEmptyMessage(message);
    }

    private void startSnapScroll() {
        if (adapter == null) {
            return;
        }
        // The snap scroller starts at 0, so lastScrollY starts at 0 too, and scrollHandler's
        // deltas then sum to -scrollY.
        lastScrollY = 0;
        int scrollY = scrollOffset;
        int itemHeight = getItemHeight();
        boolean canSnap = scrollY > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
        // 偏移超过半项高度时滚向相邻项
        if ((cyclic || canSnap) && Math.abs((float) scrollY) > itemHeight / 2.0F) {
            // Example with itemHeight 100: an offset of 70 becomes -31, so the scroll runs from 0
            // to -31 and scrollBy adds 31. That reaches 101, moves to the next item and leaves 1
            // px, which stopScrolling clears. An offset of 30 instead scrolls back by 30 to zero.
            if (scrollY < 0) {
                scrollY += itemHeight + 1;
            } else {
                scrollY -= itemHeight + 1;
            }
        }
        if (Math.abs(scrollY) > 1) {
            scroller.startScroll(0, 0, 0, scrollY, SCROLL_DURATION);
            setNextMessage(stateScrolling);
        } else {
            stopScrolling();
        }
    }

    private void beginTouchScroll() {
        if (!isTouchScrolling) {
            isTouchScrolling = true;
        }
    }

    private void stopScrolling() {
        if (isTouchScrolling) {
            isTouchScrolling = false;
        }
        // Clearing the flag lets the next onDown pass through unclaimed. The offset reset drops
        // any pixel left over from a snap.
        resetScrollOffset();
        invalidate();
    }
}
