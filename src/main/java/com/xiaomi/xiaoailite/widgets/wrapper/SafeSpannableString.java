/*
 * Keeps span setting from throwing: a span whose start or end is negative or past the text, or
 * whose end precedes its start, is silently dropped instead of reaching SpannableString.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.text.SpannableString;

/**
 **@Description: SafeSpannableString wrapper class
 **/
public class SafeSpannableString extends SpannableString {

    public SafeSpannableString(CharSequence source) {
        super(source);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        // Equal start and end are still accepted here, so empty spans are kept.
        if (end < start) {
            return;
        }
        int length = length();
        if (start > length || end > length || start < 0 || end < 0) {
            return;
        }
        super.setSpan(what, start, end, flags);
    }
}
