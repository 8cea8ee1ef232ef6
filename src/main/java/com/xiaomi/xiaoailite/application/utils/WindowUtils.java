/*
 * Collects the root view of every window in this process by reflection on the framework's
 * WindowManagerGlobal. It reports whether any of those views has window focus, as a sign that the
 * app is in the foreground. Any reflection failure leaves an empty or partial list, and an empty
 * list gives false.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Window 窗口相关
 */

public class WindowUtils {

    public static List<View> getAllRootViews() {
        List<View> viewList = new ArrayList<View>();
        try {
            // The class and its methods are looked up by name at run time; on any exception the
            // trace is printed and the views collected so far are returned.
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getInstanceMethod = globalClass.getMethod("getInstance");
            Object object = getInstanceMethod.invoke(null);

            Method getRootViewNamesMethod = globalClass.getMethod("getViewRootNames");
            Method getRootViewMethod = globalClass.getMethod("getRootView", String.class);

            String[] viewNames = (String[]) getRootViewNamesMethod.invoke(object);
            for (String viewName : viewNames) {
                View view = (View) getRootViewMethod.invoke(object, viewName);
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);

                int[] location = new int[2];
                view.getLocationOnScreen(location);

                viewList.add(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewList;
    }

    /**
     * 当前应用是否有焦点，若有焦点，则当前应用在前台。
     */
    public static boolean isCurrentAppHasWindowFocus() {
        // A root view has window focus only while its window is focused, so one match is enough to
        // return true.
        List<View> viewList = getAllRootViews();

        for (View rootView : viewList) {
            if (rootView.hasWindowFocus()) {
                return true;
            }
        }

        return false;
    }
}
