/*
 * Translation analytics: the companion sends one-off click events built from its arguments, while
 * the TranslationState singleton collects the fields of a translation session and reports them as
 * a single state event. Setting the status is what triggers that report, because
 * reportTranslationState reads the current values through buildReportParams at that moment.
 * Callers therefore need to set origin, target, enter type, times and the VAD flag before the
 * status. Otherwise stale values from an earlier session go out, since nothing here resets them.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class TranslationOneTrackReporter {
    /**
     * Shared instance used by static callers and by TranslationState.setStatus to send the state
     * report.
     */
    public static final Companion companion = new Companion(null);

    public static final class TranslationState {
        /**
         * One instance for the whole process, so its fields persist between sessions until they
         * are overwritten.
         */
        public static final TranslationState INSTANCE = new TranslationState();
        private long startTime;
        private long endTime;
        private String status;
        private boolean autoStopVad;

        private String origin;
        private String target;

        private String enterType;

        private TranslationState() {
            // Both times start at zero because startTime still has its default value here; the
            // strings start empty and the VAD flag starts true.
            endTime = startTime;
            status = "";
            autoStopVad = true;
            origin = "";
            target = "";
            enterType = "";
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * 更新状态后立即上报
         */
        public void setStatus(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            // The value is stored before reporting, so the report built from INSTANCE carries it.
            status = value;
            // Every status change sends one state event, including setting the same value again.
            companion.reportTranslationState();
        }

        public boolean getAutoStopVad() {
            return autoStopVad;
        }

        public void setAutoStopVad(boolean autoStopVad) {
            this.autoStopVad = autoStopVad;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            Intrinsics.checkNotNullParameter(origin, "<set-?>");
            this.origin = origin;
        }

        public String getEnterType() {
            return enterType;
        }

        public void setEnterType(String enterType) {
            Intrinsics.checkNotNullParameter(enterType, "<set-?>");
            this.enterType = enterType;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            Intrinsics.checkNotNullParameter(target, "<set-?>");
            this.target = target;
        }

        public Map<String, Object> buildReportParams() {
            // Duration is end minus start, floored at zero: start 1000 and end 4500 give 3500. An
            // end left over from before a new start, say start 5000 and end 4500, gives 0 instead
            // of a negative value. close_type is the VAD label when autoStopVad is true and the
            // manual-end label when it is false.
            return MapsKt.mapOf(TuplesKt.to("origin", origin), TuplesKt.to("target", target),
                    TuplesKt.to("duration", Long.valueOf(Math.max(endTime - startTime, 0L))),
                    TuplesKt.to("enter_type", enterType), TuplesKt.to("status", status),
                    TuplesKt.to("close_type", autoStopVad ? "VAD判停" : "手动结束"),
                    TuplesKt.to("tip", "119.43.0.1.9671"));
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 翻译卡片点击埋点
         */
        public final void reportTranslationCardClick(String clickContent, String cardType) {
            Intrinsics.checkNotNullParameter(clickContent, "clickContent");
            Intrinsics.checkNotNullParameter(cardType, "cardType");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("click_content", clickContent),
                    TuplesKt.to("card_type", cardType), TuplesKt.to("tip", "119.41.0.1.9668"));
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * 翻译点击事件
         */
        public final void reportTranslationClick(String clickContent, String moduleType) {
            Intrinsics.checkNotNullParameter(clickContent, "clickContent");
            Intrinsics.checkNotNullParameter(moduleType, "moduleType");
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("click_content", clickContent),
                    TuplesKt.to("module_type", moduleType), TuplesKt.to("tip", "119.43.0.1.9670"));
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * 语言选择器点击事件埋点
         */
        public final void reportTranslationLanguagePicker(String src, String dest) {
            Intrinsics.checkNotNullParameter(src, "src");
            Intrinsics.checkNotNullParameter(dest, "dest");
            // src and dest go under the same origin and target keys that the state report uses.
            final Map<String, Object> params = MapsKt.mapOf(TuplesKt.to("origin", src),
                    TuplesKt.to("target", dest), TuplesKt.to("tip", "119.44.0.1.9672"));
            OneTrackReportHelper.INSTANCE.reportClickEvent(params);
        }

        /**
         * 翻译状态上报
         */
        public final void reportTranslationState() {
            final Map<String, Object> params = TranslationState.INSTANCE.buildReportParams();
            OneTrackReportHelper.INSTANCE.reportStateEvent(params);
        }
    }
}
