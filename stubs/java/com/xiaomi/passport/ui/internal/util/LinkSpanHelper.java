// Stand-in for the passport UI's link helper: turns the links of an HTML text into clickable
// spans in the given colour, with or without underline, that report the link to a listener.
package com.xiaomi.passport.ui.internal.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public final class LinkSpanHelper {
    public interface OnSpanLinkClickListener {
        void onLinkClicked(View view, String url);
    }

    private LinkSpanHelper() {
    }

    public static CharSequence adaptLinkStyleAndAction(Context context, String html, String hexColor, boolean underline,
                                                       OnSpanLinkClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            String url = link.getURL();
            text.removeSpan(link);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClicked(widget, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    if (hexColor != null) {
                        paint.setColor(Color.parseColor(hexColor));
                    }
                    paint.setUnderlineText(underline);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
