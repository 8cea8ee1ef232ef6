/*
 * Supplies a wheel's items by index, their count, and the longest item's length and pixel width.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.text.TextPaint;

public interface WheelAdapter {
    String getItem(int i);

    int getItemsCount();

    int getMaximumLength();

    int getMaximumWidth(TextPaint textPaint);
}
