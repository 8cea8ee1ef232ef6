package com.xiaomi.xiaoailite.ui.widget;

import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * A link in a text that runs its action when tapped (CustomActionTextView, or a TextView with
 * LinkMovementMethod).
 */
public class ActionClickableSpan extends ClickableSpan {
    private final Function0<?> action;

    public ActionClickableSpan(Function0<?> action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        if (action != null) {
            action.invoke();
        }
    }
}
