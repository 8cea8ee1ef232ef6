package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 小爱实验室上报
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/AiLaboratoryReportUtils;", "", "()V", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class AiLaboratoryReportUtils {

    public static final Companion companion = new Companion(null);

    @JvmStatic
    public static final void reportAiLaboratoryDetailClickEvent(String clickContent){
        companion.reportAiLaboratoryDetailClickEvent(clickContent);
    }

    @JvmStatic
    public static final void reportAiLaboratoryDetailExposeEvent(String content){
        companion.reportAiLaboratoryDetailExposeEvent(content);
    }

    @JvmStatic
    public static final void reportAiLaboratoryViewEvent(){
        companion.reportAiLaboratoryViewEvent();
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0007J\u0010\u0010\u0007\u001a\u00020\u00042\u0006\u0010\b\u001a\u00020\u0006H\u0007J\b\u0010\t\u001a\u00020\u0004H\u0007\u00a8\u0006\n"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/AiLaboratoryReportUtils$Companion;", "", "()V", "reportAiLaboratoryDetailClickEvent", "", "clickContent", "", "reportAiLaboratoryDetailExposeEvent", "content", "reportAiLaboratoryViewEvent", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion(){}

        public Companion(DefaultConstructorMarker marker){
            this();
        }

        @JvmStatic
        public final void reportAiLaboratoryViewEvent(){
            OneTrackReportHelper.INSTANCE.reportViewEvent(MapsKt.mapOf(TuplesKt.to("tip", "119.32.0.1.9650")));
        }

        @JvmStatic
        public final void reportAiLaboratoryDetailExposeEvent(String content){
            Intrinsics.checkNotNullParameter(content, "content");
            OneTrackReportHelper.INSTANCE.reportExposeEvent(MapsKt.mapOf(TuplesKt.to("content", content), TuplesKt.to("tip", "119.32.1.1.9651")));
        }

        @JvmStatic
        public final void reportAiLaboratoryDetailClickEvent(String clickContent){
            Intrinsics.checkNotNullParameter(clickContent, "clickContent");
            OneTrackReportHelper.INSTANCE.reportClickEvent(MapsKt.mapOf(TuplesKt.to("click_content", clickContent), TuplesKt.to("tip", "119.32.1.1.9652")));
        }
    }
}
