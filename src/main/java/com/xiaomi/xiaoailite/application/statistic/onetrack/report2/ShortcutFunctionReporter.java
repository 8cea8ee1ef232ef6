/*
 * Shortcut-page analytics: each public static method forwards to the matching method on the shared
 * companion instance, which builds a small parameter map and hands it to the OneTrackReportHelper
 * singleton. The map holds a fixed "tip" code plus any value the caller supplies. The helper
 * method chosen (view, expose, click or exit) sets the event kind, and the tip code tells the
 * individual events apart. No state is kept between calls, so they may be made in any order.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 捷径功能埋点
 */
public final class ShortcutFunctionReporter {
    /**
     * 捷径页面展示
     */
    public static void reportShortcutFunctionViewEvent() {
        // Static entry point, so Java callers need not reach through the companion field; the four
        // wrappers below work the same way.
        companion.reportShortcutFunctionViewEvent();
    }

    /**
     * 捷径内容曝光
     */
    public static void reportShortcutFunctionExposeEvent(String content) {
        companion.reportShortcutFunctionExposeEvent(content);
    }

    /**
     * 捷径点击事件
     */
    public static void reportShortcutFunctionDetailClickEvent(String clickContent) {
        companion.reportShortcutFunctionDetailClickEvent(clickContent);
    }

    /**
     * 捷径编辑页面展示
     */
    public static void reportShortcutFunctionEditPageViewEvent() {
        companion.reportShortcutFunctionEditPageViewEvent();
    }

    /**
     * 捷径编辑页面退出
     */
    public static void reportShortcutFunctionEditPageExitEvent() {
        companion.reportShortcutFunctionEditPageExitEvent();
    }

    /**
     * Single shared instance that every static wrapper delegates to; it is created when the class
     * is initialised.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        /**
         * Public constructor whose marker argument is ignored; the field above is its only caller
         * and passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 捷径页面展示
         */
        public final void reportShortcutFunctionViewEvent() {
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("tip", "119.33.0.1.9653"));
            OneTrackReportHelper.INSTANCE.reportViewEvent(params);
        }

        /**
         * 捷径内容曝光
         */
        public final void reportShortcutFunctionExposeEvent(String content) {
            // Throws before anything is reported if content is null, so no event is sent with a
            // missing value.
            Intrinsics.checkNotNullParameter(content, "content");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("content", content),
                    TuplesKt.to("tip", "119.33.1.1.9654"));
            OneTrackReportHelper.INSTANCE.reportExposeEvent(params);
        }

        /**
         * 捷径点击事件
         */
        public final void reportShortcutFunctionDetailClickEvent(String clickContent) {
            Intrinsics.checkNotNullParameter(clickContent, "clickContent");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("click_content", clickContent),
                    TuplesKt.to("tip", "119.33.1.1.9655"));
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * 捷径编辑页面展示
         */
        public final void reportShortcutFunctionEditPageViewEvent() {
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("tip", "119.34.0.1.9656"));
            OneTrackReportHelper.INSTANCE.reportViewEvent(params);
        }

        /**
         * 捷径编辑页面退出
         */
        public final void reportShortcutFunctionEditPageExitEvent() {
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("tip", "119.34.1.1.9657"));
            OneTrackReportHelper.INSTANCE.reportExitEvent(params);
        }
    }
}
