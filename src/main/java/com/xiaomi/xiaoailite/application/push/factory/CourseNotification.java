package com.xiaomi.xiaoailite.application.push.factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.AppUtils;
import com.umeng.message.entity.UMessage;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.notification.NotificationViewFactory;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg;
import com.xiaomi.xiaoailite.application.push.model.Button;
import com.xiaomi.xiaoailite.application.push.model.CardButton;
import com.xiaomi.xiaoailite.application.push.model.Course;
import com.xiaomi.xiaoailite.application.push.model.CourseCard;
import com.xiaomi.xiaoailite.application.push.model.CoursePayload;
import com.xiaomi.xiaoailite.application.push.utils.PushNotificationHelper;
import com.xiaomi.xiaoaiupdate.log.AppLogger;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Random;

/**
 * 课程通知
 */
@Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u0000 \t2\u00020\u0001:\u0001\tB\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0018\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u0016\u00a8\u0006\n"},
        d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/CourseNotification;", "Lcom/xiaomi/xiaoailite/application/push/factory/AISuggestionNotification;", "context", "Landroid/content/Context;", "msg", "Lcom/umeng/message/entity/UMessage;", "(Landroid/content/Context;Lcom/umeng/message/entity/UMessage;)V", "initNotification", "", "Companion", "app_upgradeRelease"})
public final class CourseNotification extends AISuggestionNotification {
    private static final String TAG = "CourseNotification";
    public static final CourseNotification.Companion Companion = new CourseNotification.Companion((DefaultConstructorMarker) null);

    @Override
    public void initNotification(Context context, UMessage msg) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(msg, "msg");
        String msgBody = PushNotificationHelper.Companion.getMsgBodyString(msg);
        if (!TextUtils.isEmpty(msgBody)) {
            try {
                Object parsed;
                try {
                    parsed = com.blankj.utilcode.util.GsonUtils.fromJson(msgBody, new CoursePayloadTypeToken().getType());
                } catch (Exception e) {
                    AppLogger.e("GsonUtils", "fromJson: ", e);
                    parsed = null;
                }
                AISuggestionMsg suggestionMsg = (AISuggestionMsg) parsed;
                if (suggestionMsg == null) {
                    return;
                }

                CourseCard courseCard = ((CoursePayload) suggestionMsg.getPayload().get(0)).getCourseCard();
                Course course = (Course) courseCard.getCourses().get(0);
                List<Button> buttons = courseCard.getButtons();
                CardButton cardButton = courseCard.getCardButton();
                String curPkgName = AppUtils.getAppPackageName();
                this.setNotificationId(PushNotificationHelper.Companion.getNotificationIdByTime(suggestionMsg.getMsgSendTimestamp()));
                Intent alarmsIntent = new Intent("push.intent.action.SHOW_ALARMS");
                Intent silentIntent = new Intent("push.intent.action.OPEN_SLIENT");
                Intent courseSchedulerIntent = new Intent("push.intent.action.OPEN_OURSE_SCHEDULER");
                alarmsIntent.setPackage(curPkgName);
                silentIntent.setPackage(curPkgName);
                courseSchedulerIntent.setPackage(curPkgName);
                alarmsIntent.putExtra("notificationId", this.getNotificationId());
                silentIntent.putExtra("notificationId", this.getNotificationId());
                courseSchedulerIntent.putExtra("notificationId", this.getNotificationId());
                PendingIntent alarmsPendingIntent = PendingIntent.getBroadcast(context, (new Random()).nextInt(), alarmsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent silentPendingIntent = PendingIntent.getBroadcast(context, (new Random()).nextInt(), silentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                RemoteViews contentViewLarge = new RemoteViews(curPkgName, R.layout.notification_ai_suggestion_course_large);
                contentViewLarge.setTextViewText(R.id.iv_title, msg.title);
                contentViewLarge.setTextViewText(R.id.tv_start_time, course.getStartDateTime());
                contentViewLarge.setTextViewText(R.id.tv_end_time, course.getEndDateTime());
                contentViewLarge.setTextViewText(R.id.tv_course_title, course.getName());
                contentViewLarge.setTextViewText(R.id.tv_course_detail, PushNotificationHelper.Companion.getMergedString(course.getName(), course.getLocation(), course.getTeacher()));

                for (Button button : buttons) {
                    String action = button.getAction();
                    switch (action.hashCode()) {
                        case -2067424266:
                            if (action.equals("SET_MUTE")) {
                                contentViewLarge.setTextViewText(R.id.tv_button1, button.getText());
                                contentViewLarge.setOnClickPendingIntent(R.id.tv_button1, silentPendingIntent);
                            }
                            break;
                        case -278598685:
                            if (action.equals("SET_ALARM_CLOCK")) {
                                contentViewLarge.setTextViewText(R.id.tv_button1, button.getText());
                                contentViewLarge.setOnClickPendingIntent(R.id.tv_button1, alarmsPendingIntent);
                            }
                            break;
                        case 2402104:
                            if (action.equals("NONE")) {
                                contentViewLarge.setTextViewText(R.id.tv_button2, button.getText());
                                Resources resources = context.getResources();
                                if (Intrinsics.areEqual(button.getText(), resources.getString(R.string.txt_ai_suggestion_setting_course_button_text)) && !TextUtils.isEmpty(button.getValue())) {
                                    courseSchedulerIntent.putExtra("url", button.getValue());
                                    PendingIntent detailPendingIntent = PendingIntent.getBroadcast(context, (new Random()).nextInt(), courseSchedulerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    contentViewLarge.setOnClickPendingIntent(R.id.tv_button2, detailPendingIntent);
                                }
                            }
                            break;
                    }
                }

                RemoteViews smallContentView = null;
                for (Button button : buttons) {
                    String action = button.getAction();
                    switch (action.hashCode()) {
                        case -2067424266:
                            if (action.equals("SET_MUTE")) {
                                Intrinsics.checkNotNullExpressionValue(silentPendingIntent, "silentPendingIntent");
                                smallContentView = NotificationViewFactory.createSmallRemoteViews(msg, button.getText(), silentPendingIntent);
                            }
                            break;
                        case -278598685:
                            if (action.equals("SET_ALARM_CLOCK")) {
                                Intrinsics.checkNotNullExpressionValue(alarmsPendingIntent, "alarmsPendingIntent");
                                smallContentView = NotificationViewFactory.createSmallRemoteViews(msg, button.getText(), alarmsPendingIntent);
                            }
                            break;
                    }
                }

                if (Intrinsics.areEqual(cardButton.getType(), "URL")) {
                    String url = cardButton.getValue();
                    if (!TextUtils.isEmpty(url)) {
                        courseSchedulerIntent.putExtra("url", url);
                    }
                }

                PendingIntent contentIntent = PendingIntent.getBroadcast(context, (new Random()).nextInt(), courseSchedulerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.setNotification(AISuggestionNotification.Companion.getBuilder().setTicker(msg.ticker).setSmallIcon(R.drawable.icon_xiaoailite).setContentIntent(contentIntent).setCustomBigContentView(contentViewLarge).setCustomContentView(smallContentView).setAutoCancel(true).build());
            } catch (Throwable e) {
                AppLogger.e("CourseNotification", "create Notification failed: ", e);
            }
        }

    }

    public CourseNotification(Context context, UMessage msg) {
        super(context, msg);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    @Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0005"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/CourseNotification$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
