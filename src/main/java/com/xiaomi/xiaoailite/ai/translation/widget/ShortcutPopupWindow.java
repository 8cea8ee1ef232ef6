/*
 * Builds a popup with a single label offering to add a translation shortcut to the home screen. A
 * tap on the popup dismisses it first. It then resolves an Activity from the constructor's
 * context. Only when an Activity is found does it add the shortcut and report a click event. Call
 * show to place the popup under an anchor view.
 */
package com.xiaomi.xiaoailite.ai.translation.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter;
import com.xiaomi.xiaoailite.application.utils.ShortcutUtils;
import com.xiaomi.xiaoailite.application.utils.UiUtils;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

public final class ShortcutPopupWindow extends PopupWindow {
   public ShortcutPopupWindow(final Context context) {
      super();
      TextViewWrapper textView = new TextViewWrapper(context);
      int padding = UiUtils.dp2px(context, 13.3F);
      textView.setGravity(Gravity.CENTER);
      textView.setTextColor(Color.BLACK);
      textView.setTextSize(13.3F);
      textView.setText(R.string.translation_add_shortcut_to_desktop);
      textView.setPadding(padding, 0, padding, 0);
      textView.setBackgroundResource(R.drawable.bg_language_exchange);
      FrameLayout container = new FrameLayout(context);
      // -1 is MATCH_PARENT, so the label fills the container's width minus the end margin, at a
      // fixed 40dp height.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, UiUtils.dp2px(context, 40.0F));
      params.setMarginEnd(UiUtils.dp2px(context, 13.7F));
      container.addView(textView, params);
      // The listener is on the container, not the label, so the 13.7dp end margin is tappable too.
      container.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ShortcutPopupWindow.this.dismiss();
            // A context that cannot be resolved to an Activity still dismisses the popup but adds
            // no shortcut and reports nothing.
            Activity activity = ActivityUtils.getActivityByContext(context);
            if (activity != null) {
               ShortcutUtils.INSTANCE.addTranslationShortcut(activity);
               TranslationOneTrackReporter.companion.reportTranslationClick("添加到桌面", "");
            }

         }
      });
      // -2 is WRAP_CONTENT, so the popup sizes itself to the container.
      this.setWidth(-2);
      this.setHeight(-2);
      // Outside touches together with focusability let a tap outside the popup dismiss it.
      this.setOutsideTouchable(true);
      this.setFocusable(true);
      this.setContentView(container);
   }

   public final void show(View anchor) {
      // The negative y offset pulls the popup up by 5dp so it overlaps the anchor's bottom edge.
      this.showAsDropDown(anchor, 0, -UiUtils.dp2px(anchor.getContext(), 5.0F));
   }
}
