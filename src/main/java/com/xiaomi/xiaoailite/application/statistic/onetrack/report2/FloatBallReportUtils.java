package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 悬浮球相关上报
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/FloatBallReportUtils;", "", "()V", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class FloatBallReportUtils {

    public static final Companion companion = new Companion(null);

    @JvmStatic
    public static final void reportFloatBallDeleteEvent(){
        companion.reportFloatBallDeleteEvent();
    }

    @JvmStatic
    public static final void reportFloatBallFeedBackExitEvent(String clickType,String content){
        companion.reportFloatBallFeedBackExitEvent(clickType, content);
    }

    @JvmStatic
    public static final void reportFloatBallFeedBackViewEvent(){
        companion.reportFloatBallFeedBackViewEvent();
    }

    @JvmStatic
    public static final void reportFloatBallViewEvent(){
        companion.reportFloatBallViewEvent();
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0007J\u0018\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\u0007H\u0007J\b\u0010\t\u001a\u00020\u0004H\u0007J\b\u0010\n\u001a\u00020\u0004H\u0007\u00a8\u0006\u000b"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/FloatBallReportUtils$Companion;", "", "()V", "reportFloatBallDeleteEvent", "", "reportFloatBallFeedBackExitEvent", "clickType", "", "content", "reportFloatBallFeedBackViewEvent", "reportFloatBallViewEvent", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion(){}

        public Companion(DefaultConstructorMarker marker){
            this();
        }

        @JvmStatic
        public final void reportFloatBallViewEvent(){
            // 每 6 小时最多上报一次
            if(System.currentTimeMillis()-MmkvSharedPrefs.Companion.getDefaultInstance().getLong("key_float_ball_view_report_time")>21600000){
                MmkvSharedPrefs.Companion.getDefaultInstance().put("key_float_ball_view_report_time", System.currentTimeMillis());
                OneTrackReportHelper.INSTANCE.reportViewEvent(MapsKt.mapOf(TuplesKt.to("tip", "119.36.0.1.9660")));
            }
        }

        @JvmStatic
        public final void reportFloatBallFeedBackViewEvent(){
            OneTrackReportHelper.INSTANCE.reportViewEvent(MapsKt.mapOf(TuplesKt.to("tip", "119.35.0.1.9658")));
        }

        @JvmStatic
        public final void reportFloatBallFeedBackExitEvent(String clickType,String content){
            Intrinsics.checkNotNullParameter(clickType, "clickType");
            Intrinsics.checkNotNullParameter(content, "content");
            OneTrackReportHelper.INSTANCE.reportExitEvent(MapsKt.mapOf(TuplesKt.to("click_content", clickType), TuplesKt.to("content", content), TuplesKt.to("tip", "119.35.0.1.9659")));
        }

        @JvmStatic
        public final void reportFloatBallDeleteEvent(){
            OneTrackReportHelper.INSTANCE.reportDeleteEvent(MapsKt.mapOf(TuplesKt.to("tip", "119.36.0.1.9661")));
        }
    }
}
