package com.xiaomi.xiaoailite.application.statistic.onetrack.report2;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.ai.engine.QueryOrigin;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.statistic.onetrack.event.AwakeEvent;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 唤醒相关上报
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/AiAwakeReportUtils;", "", "()V", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class AiAwakeReportUtils {

    public static final Companion companion = new Companion(null);

    @JvmStatic
    public static final void reportAiAwakeEvent(RequestParam param){
        companion.reportAiAwakeEvent(param);
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0007J\u0018\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\bH\u0002\u00a8\u0006\n"}, d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/utils/AiAwakeReportUtils$Companion;", "", "()V", "reportAiAwakeEvent", "", "param", "Lcom/xiaomi/xiaoailite/ai/engine/param/RequestParam;", "from", "", "extendType", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion(){}

        public Companion(DefaultConstructorMarker marker){
            this();
        }

        @JvmStatic
        public final void reportAiAwakeEvent(RequestParam param){
            Intrinsics.checkNotNullParameter(param, "param");
            String queryOrigin=param.getQueryOrigin();
            if((param instanceof NlpRequestParam)&&QueryOrigin.isFromKeyboard(queryOrigin)){
                return;
            }
            String from="默认语音助手";
            String extendType="";
            if(QueryOrigin.isQueryFromBluetooth(queryOrigin)){
                if(param instanceof BtSpeechRequestParam){
                    from=AwakeEvent.Value.INSTANCE.getBluetoothWay(((BtSpeechRequestParam)param).getSpeechWay());
                }else{
                    from="蓝牙按键";
                }
            }else if(queryOrigin!=null){
                switch(queryOrigin){
                    case "floating_ball":
                        from="桌面小爱悬浮球";
                        break;
                    case "voice_wakeup":
                        from="语音唤醒";
                        break;
                    // 前后台唤醒只记录前后台，来源保持默认
                    case "aiAwakeForeground":
                        extendType="前台";
                        break;
                    case "VoiceButton":
                        from="点击小球";
                        break;
                    case "aiAwakeBackground":
                        extendType="后台";
                        break;
                    case "full_duplex_restart":
                        from="连续对话";
                        break;
                    case "query_shortcut":
                        from="首页推荐";
                        break;
                    default:
                        from="";
                        break;
                }
            }else{
                from="";
            }
            if(TextUtils.isEmpty(extendType)){
                reportAwake(from, AppUtils.isAppForeground()?"前台":"后台");
            }else{
                reportAwake(from,extendType);
            }
        }

        private final void reportAwake(String from,String extendType){
            OneTrackReportHelper.INSTANCE.reportAwakeEvent(MapsKt.mapOf(TuplesKt.to("from", from), TuplesKt.to("extend_type", extendType), TuplesKt.to("tip", "119.24.2.1.9630")));
        }
    }
}
