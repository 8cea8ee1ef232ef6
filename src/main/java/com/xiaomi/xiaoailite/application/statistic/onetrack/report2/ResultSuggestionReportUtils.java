package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 结果联想相关上报
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/ResultSuggestionReportUtils;", "", "()V", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class ResultSuggestionReportUtils {

    public static final Companion companion = new Companion(null);

    @JvmStatic
    public static final void reportResultSuggestionClickEvent(String content,int position){
        companion.reportResultSuggestionClickEvent(content, position);
    }

    @JvmStatic
    public static final void reportResultSuggestionExposeEvent(String content,int position){
        companion.reportResultSuggestionExposeEvent(content, position);
    }

    @JvmStatic
    public static final void reportResultSuggestionViewEvent(){
        companion.reportResultSuggestionViewEvent();
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0007J\u0018\u0010\t\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0007J\b\u0010\n\u001a\u00020\u0004H\u0007\u00a8\u0006\u000b"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/ResultSuggestionReportUtils$Companion;", "", "()V", "reportResultSuggestionClickEvent", "", "content", "", "position", "", "reportResultSuggestionExposeEvent", "reportResultSuggestionViewEvent", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion(){}

        public Companion(DefaultConstructorMarker marker){
            this();
        }

        @JvmStatic
        public final void reportResultSuggestionViewEvent(){
            OneTrackReportHelper.INSTANCE.reportViewEvent(MapsKt.mapOf(TuplesKt.to("tip", "119.30.0.1.9644")));
        }

        @JvmStatic
        public final void reportResultSuggestionExposeEvent(String content,int position){
            Intrinsics.checkNotNullParameter(content, "content");
            OneTrackReportHelper.INSTANCE.reportExposeEvent(MapsKt.mapOf(TuplesKt.to("content", content), TuplesKt.to("position", Integer.valueOf(position)), TuplesKt.to("tip", "119.30.1.1.9645")));
        }

        @JvmStatic
        public final void reportResultSuggestionClickEvent(String content,int position){
            Intrinsics.checkNotNullParameter(content, "content");
            OneTrackReportHelper.INSTANCE.reportClickEvent(MapsKt.mapOf(TuplesKt.to("click_content", content), TuplesKt.to("position", Integer.valueOf(position)), TuplesKt.to("tip", "119.30.1.1.9646")));
        }
    }
}
