/*
 * Analytics for the simultaneous-interpretation screens: each companion method rejects null
 * arguments, packs them with a fixed "tip" code into a parameter map and passes the map to one
 * OneTrackReportHelper report method. Unlike the shortcut reporter there are no static wrappers,
 * so callers go through the companion field. The report method chosen fixes the event kind: view,
 * click or finish. The class keeps no state, so calls can come in any order.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SimultaneousReporter {

    /**
     * Sole instance through which all reports in this class are made.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        /**
         * Constructor with a null marker, used only by the field above.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 同传展示
         */
        public final void reportActivityFrom(String from) {
            // A null source throws here, before the map is built, so nothing is reported.
            Intrinsics.checkNotNullParameter(from, "from");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("from", from),
                    TuplesKt.to("tip", "119.12.0.1.5717"));
            OneTrackReportHelper.INSTANCE.reportViewEvent(params);
        }

        public final void reportSimulActivityClick(String clickContent) {
            Intrinsics.checkNotNullParameter(clickContent, "clickContent");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("click_content", clickContent),
                    TuplesKt.to("tip", "119.13.0.1.5720"));
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * Despite the name, this is sent as a view event, with the same from key as
         * reportActivityFrom but a different tip code.
         */
        public final void reportSimulActivityScan(String from) {
            Intrinsics.checkNotNullParameter(from, "from");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("from", from),
                    TuplesKt.to("tip", "119.13.0.1.5719"));
            OneTrackReportHelper.INSTANCE.reportViewEvent(params);
        }

        /**
         * 历史记录页点击
         */
        public final void reportSimulHistoryClick(String clickContent) {
            Intrinsics.checkNotNullParameter(clickContent, "clickContent");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("click_content", clickContent),
                    TuplesKt.to("tip", "119.14.0.1.5837"));
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * Takes no arguments, so the map holds only the tip code.
         */
        public final void reportSimulHistoryScan() {
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("tip", "119.14.0.1.5732"));
            OneTrackReportHelper.INSTANCE.reportViewEvent(params);
        }

        /**
         * 历史记录删除
         */
        public final void reportHistoryDelete(String clickContent, String chooseType) {
            Intrinsics.checkNotNullParameter(clickContent, "clickContent");
            Intrinsics.checkNotNullParameter(chooseType, "chooseType");
            // Three pairs: the clicked item, the chosen type and the tip code.
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("click_content", clickContent),
                    TuplesKt.to("choose_type", chooseType), TuplesKt.to("tip", "119.12.1.1.5718"));
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * 录音开始
         */
        public final void reportSimulRecordStart(String language, String status) {
            Intrinsics.checkNotNullParameter(language, "language");
            Intrinsics.checkNotNullParameter(status, "status");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("language", language),
                    TuplesKt.to("status", status), TuplesKt.to("tip", "119.13.1.1.5728"));
            // Recording start is sent as a click event carrying the language and status strings
            // given by the caller.
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * 录音结束
         */
        public final void reportSimulRecordStop(String closeType) {
            Intrinsics.checkNotNullParameter(closeType, "closeType");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("close_type", closeType),
                    TuplesKt.to("tip", "119.13.1.1.5730"));
            // Unlike the start event, the stop goes through reportFinishEvent and carries only the
            // close type and the tip code.
            OneTrackReportHelper.INSTANCE.reportFinishEvent(params);
        }
    }
}
