/*
 * Serves a list of strings to a wheel, with bounds-checked lookup and the longest item's character
 * count and pixel width.
 */
package com.xiaomi.xiaoailite.widgets.dialog;

import android.text.Layout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class StringWheelAdapter implements WheelAdapter {
    List<String> items;

    public StringWheelAdapter(List<String> items) {
        this.items = items;
    }

    /**
     * Creates the list on first add when the adapter was built with null.
     */
    public void addString(String item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes, negatives included, return null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getMaximumLength() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        int maxLength = items.get(0).length();
        for (String s : items) {
            int currentLength = s.length();
            if (currentLength > maxLength) {
                maxLength = currentLength;
            }
        }
        return maxLength;
    }

    @Override
    public int getMaximumWidth(TextPaint paint) {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // Each width is rounded up before comparing, and 1 is added at the end. For example,
        // widths 40.2 and 57.6 become 41 and 58, so 59 is returned.
        float width = (float) Math.ceil(Layout.getDesiredWidth(items.get(0), paint));
        for (String s : items) {
            float curWidth = (float) Math.ceil(Layout.getDesiredWidth(s, paint));
            if (curWidth > width) {
                width = curWidth;
            }
        }
        return (int) width + 1;
    }
}
