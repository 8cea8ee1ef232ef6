package com.xiaomi.xiaoailite.ai.request.widget;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.xiaomi.xiaoailite.application.utils.WindowUtils;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\b\n\u0000\n\u0002\u0010\u0002\n\u0000\u0010\u0000\u001a\u00020\u0001H\n¢\u0006\u0002\b\u0002"}, d2 = {"<anonymous>", "", "run"}, k = 3, mv = {1, 4, 1})
final class HideSoftInputTask implements Runnable {

    public static final HideSoftInputTask INSTANCE = new HideSoftInputTask();

    HideSoftInputTask() {
    }

    @Override
    public final void run() {
        try {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null && KeyboardUtils.isSoftInputVisible(topActivity)) {
                for (View view : WindowUtils.getAllRootViews()) {
                    KeyboardUtils.hideSoftInput(view);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
