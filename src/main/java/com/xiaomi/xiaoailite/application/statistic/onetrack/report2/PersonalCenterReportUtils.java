package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 个人中心相关上报
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/PersonalCenterReportUtils;", "", "()V", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class PersonalCenterReportUtils {

    public static final Companion companion = new Companion(null);

    @JvmStatic
    public static final void reportShortcutPageViewEvent(){
        companion.reportShortcutPageViewEvent();
    }

    @JvmStatic
    public static final void reportUserCenterPageClickEvent(String content){
        companion.reportUserCenterPageClickEvent(content);
    }

    @JvmStatic
    public static final void reportUserCenterPageViewEvent(){
        companion.reportUserCenterPageViewEvent();
    }

    @JvmStatic
    public static final void reportUserCenterSettingClickEvent(String settingName){
        companion.reportUserCenterSettingClickEvent(settingName);
    }

    @JvmStatic
    public static final void reportUserCenterSettingStateEvent(String settingName,String settingContent){
        companion.reportUserCenterSettingStateEvent(settingName, settingContent);
    }

    @JvmStatic
    public static final void reportUserCenterSettingSwitchStateEvent(String settingName,boolean isChecked){
        companion.reportUserCenterSettingSwitchStateEvent(settingName, isChecked);
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0010\u000b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0007J\u0010\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0006\u001a\u00020\u0007H\u0007J\b\u0010\b\u001a\u00020\u0004H\u0007J\u0010\u0010\t\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u0007H\u0007J\u0018\u0010\u000b\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00072\u0006\u0010\f\u001a\u00020\u0007H\u0007J\u0018\u0010\r\u001a\u00020\u00042\u0006\u0010\n\u001a\u00020\u00072\u0006\u0010\u000e\u001a\u00020\u000fH\u0007\u00a8\u0006\u0010"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/PersonalCenterReportUtils$Companion;", "", "()V", "reportShortcutPageViewEvent", "", "reportUserCenterPageClickEvent", "content", "", "reportUserCenterPageViewEvent", "reportUserCenterSettingClickEvent", "settingName", "reportUserCenterSettingStateEvent", "settingContent", "reportUserCenterSettingSwitchStateEvent", "isChecked", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion(){}

        public Companion(DefaultConstructorMarker marker){
            this();
        }

        @JvmStatic
        public final void reportUserCenterPageViewEvent(){
            OneTrackReportHelper.INSTANCE.reportViewEvent(MapsKt.mapOf(TuplesKt.to("tip", "119.25.0.1.9631")));
        }

        @JvmStatic
        public final void reportUserCenterPageClickEvent(String content){
            Intrinsics.checkNotNullParameter(content, "content");
            OneTrackReportHelper.INSTANCE.reportClickEvent(MapsKt.mapOf(TuplesKt.to("click_content", content), TuplesKt.to("tip", "119.25.0.1.9632")));
        }

        @JvmStatic
        public final void reportUserCenterSettingClickEvent(String settingName){
            Intrinsics.checkNotNullParameter(settingName, "settingName");
            OneTrackReportHelper.INSTANCE.reportClickEvent(MapsKt.mapOf(TuplesKt.to("setting_name", settingName), TuplesKt.to("tip", "119.25.1.1.9634")));
        }

        @JvmStatic
        public final void reportUserCenterSettingStateEvent(String settingName,String settingContent){
            Intrinsics.checkNotNullParameter(settingName, "settingName");
            Intrinsics.checkNotNullParameter(settingContent, "settingContent");
            OneTrackReportHelper.INSTANCE.reportStateEvent(MapsKt.mapOf(TuplesKt.to("setting_name", settingName), TuplesKt.to("setting_content", settingContent), TuplesKt.to("tip", "119.25.1.1.9633")));
        }

        @JvmStatic
        public final void reportUserCenterSettingSwitchStateEvent(String settingName,boolean isChecked){
            Intrinsics.checkNotNullParameter(settingName, "settingName");
            reportUserCenterSettingStateEvent(settingName, isChecked?"开":"关");
        }

        @JvmStatic
        public final void reportShortcutPageViewEvent(){
            OneTrackReportHelper.INSTANCE.reportViewEvent(MapsKt.mapOf(TuplesKt.to("tip", "119.47.0.1.9681")));
        }
    }
}
