/*
 * Makes a SpannableStringBuilder tolerate bad indices. getChars and setSpan first clamp an end
 * past the text down to its length, then skip any range that is still invalid. replace skips
 * negative or reversed ranges, and logs and swallows any exception from the real edit, returning
 * the builder unchanged.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.text.SpannableStringBuilder;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 **@Description: SafeSpannableStringBuilder wrapper class
 **/
public class SafeSpannableStringBuilder extends SpannableStringBuilder {

    private static final String tag = "SafeSpannableStringBuilder";

    public SafeSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        // When the range stays invalid after clamping, dest is left untouched and nothing is
        // thrown.
        int length = length();
        if (end > length) {
            end = length;
        }
        if (start > end || end < 0 || start < 0) {
            return;
        }
        super.getChars(start, end, dest, destoff);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // A range that is in order but runs past the text passes this check; any exception it
        // causes is caught below.
        if (start < 0
                || end < 0
                || start > end
                || tbstart < 0
                || tbend < 0
                || tbstart > tbend) {
            return this;
        }
        try {
            return super.replace(start, end, tb, tbstart, tbend);
        } catch (Exception e) {
            Logger2.logError(tag, e.getMessage());
            return this;
        }
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // Example with length 5: (2, 9) becomes a span on 2..5, but (5, 9) clamps to 5..5 and is
        // dropped, since empty spans are rejected here.
        int length = length();
        if (end > length) {
            end = length;
        }
        if (start >= end || end < 0 || start < 0) {
            return;
        }
        super.setSpan(what, start, end, flags);
    }
}
