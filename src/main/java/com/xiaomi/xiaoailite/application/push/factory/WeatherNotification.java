package com.xiaomi.xiaoailite.application.push.factory;

import android.app.PendingIntent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.application.notification.NotificationViewFactory;
import com.xiaomi.xiaoailite.application.push.helper.PushConstants;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg;
import com.xiaomi.xiaoailite.application.push.model.DisasterWarning;
import com.xiaomi.xiaoailite.application.push.model.WeatherCard;
import com.xiaomi.xiaoailite.application.push.model.WeatherPayload;
import com.xiaomi.xiaoailite.application.push.utils.PushNotificationHelper;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoaiupdate.log.AppLogger;

import kotlin.Metadata;

import java.util.List;

@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0018\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u0016\u00a8\u0006\n", d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/WeatherNotification;", "Lcom/xiaomi/xiaoailite/application/push/factory/AISuggestionNotification;", "context", "Landroid/content/Context;", "msg", "Lcom/umeng/message/entity/UMessage;", "(Landroid/content/Context;Lcom/umeng/message/entity/UMessage;)V", "initNotification", "", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
public final class WeatherNotification extends com.xiaomi.xiaoailite.application.push.factory.AISuggestionNotification {
    private static final java.lang.String TAG = "WeatherNotification";
    public static final com.xiaomi.xiaoailite.application.push.factory.WeatherNotification.WeatherNotificationCompanion Companion = new WeatherNotificationCompanion();
    
    public WeatherNotification(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    com.umeng.message.entity.UMessage msg) {
        super(context, msg);
    }
    
    @java.lang.Override()
    public void initNotification(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    com.umeng.message.entity.UMessage msg) {
        String msgBody = PushNotificationHelper.Companion.getMsgBodyString(msg);
        if (TextUtils.isEmpty(msgBody)) {
            return;
        }
        try {
            Object parsed;
            try {
                parsed = GsonUtils.fromJson(msgBody, new TypeToken<AISuggestionMsg<? extends WeatherPayload>>() {
                }.getType());
            } catch (Exception e) {
                AppLogger.e("GsonUtils", "fromJson: ", e);
                parsed = null;
            }
            AISuggestionMsg suggestionMsg = (AISuggestionMsg) parsed;
            if (suggestionMsg == null) {
                return;
            }
            List payloads = suggestionMsg.getPayload();
            String packageName = AppUtils.getAppPackageName();
            PendingIntent contentIntent = getNotificationClickPendIntent(suggestionMsg, msg);
            RemoteViews bigViews = null;
            RemoteViews smallViews = null;
            Resources resources = context.getResources();
            int size = payloads.size();
            // Each payload carrying a card replaces the views built for the previous one.
            for (int i = 0; i < size; i++) {
                WeatherPayload weatherPayload = (WeatherPayload) payloads.get(i);
                DisasterWarning disasterWarning = weatherPayload.getDisasterWarning();
                if (disasterWarning != null) {
                    bigViews = new RemoteViews(packageName, R.layout.notification_ai_suggestion_disaster_large);
                    bigViews.setTextViewText(com.xiaomi.bluetoothwidget.R.id.tv_title, msg.title);
                    Integer typeId = (Integer) PushConstants.INSTANCE.getTypeMap().get(disasterWarning.getType());
                    Integer levelId = (Integer) PushConstants.INSTANCE.getLevelMap().get(disasterWarning.getLevel());
                    if (typeId != null && levelId != null) {
                        String typeText = resources.getString(typeId);
                        String levelText = resources.getString(levelId);
                        bigViews.setTextViewText(R.id.tv_disaster_main_title, typeText + " " + levelText);
                        Integer titleColorId = (Integer) PushConstants.INSTANCE.getTxtColorsMap()
                                .get(disasterWarning.getLevel());
                        if (!CommonUtils.isDarkMode()) {
                            if (titleColorId != null) {
                                bigViews.setTextColor(R.id.tv_disaster_main_title, resources.getColor(titleColorId));
                            }
                        } else {
                            bigViews.setTextColor(R.id.tv_disaster_main_title,
                                    resources.getColor(R.color.notification_title_main_color));
                        }
                        Integer subtitleColorId = (Integer) PushConstants.INSTANCE.getTxtColorsWithAlphaMap()
                                .get(disasterWarning.getLevel());
                        if (!CommonUtils.isDarkMode()) {
                            if (subtitleColorId != null) {
                                bigViews.setTextColor(R.id.tv_disaster_subtitle, resources.getColor(subtitleColorId));
                            }
                        } else {
                            bigViews.setTextColor(R.id.tv_disaster_subtitle,
                                    resources.getColor(R.color.notification_title_sub_color));
                        }
                        Integer iconId = (Integer) PushConstants.INSTANCE.getIconsMap().get(disasterWarning.getLevel());
                        if (iconId != null) {
                            bigViews.setImageViewResource(R.id.iv_disaster_icon, iconId);
                        }
                    }
                    bigViews.setTextViewText(R.id.tv_disaster_subtitle, disasterWarning.getForecastInfo());
                    Integer backgroundId = (Integer) PushConstants.INSTANCE.getBgDisasterWarning()
                            .get(disasterWarning.getLevel());
                    if (backgroundId != null) {
                        bigViews.setInt(R.id.layout_card_disaster, "setBackgroundResource", backgroundId);
                    }
                    CharSequence buttonText = resources.getText(R.string.notification_ai_suggestion_setting_weather_button_text);
                    smallViews = NotificationViewFactory.createSmallRemoteViews(msg, buttonText, contentIntent);
                }
                WeatherCard weatherCard = weatherPayload.getWeatherCard();
                if (weatherCard != null) {
                    bigViews = new RemoteViews(packageName, R.layout.notification_ai_suggestion_weather_large);
                    bigViews.setTextViewText(com.xiaomi.bluetoothwidget.R.id.tv_title, msg.title);
                    bigViews.setTextViewText(R.id.tv_weather_main_title, weatherCard.getMainTitle());
                    bigViews.setTextViewText(R.id.tv_weather_subtitle, weatherCard.getSubTitle());
                    bigViews.setTextViewText(R.id.tv_date_location,
                            PushNotificationHelper.Companion.getMergedString(weatherCard.getDateInfo(),
                                    weatherCard.getLocationInfo()));
                    Integer backgroundId = (Integer) PushConstants.INSTANCE.getBgWeather().get(weatherCard.getType());
                    if (!CommonUtils.isDarkMode()) {
                        if (backgroundId != null) {
                            bigViews.setInt(R.id.layout_card_weather, "setBackgroundResource", backgroundId);
                        }
                    } else {
                        bigViews.setInt(R.id.layout_card_weather, "setBackgroundResource",
                                R.drawable.bg_ai_suggestion_weather_night);
                    }
                    Integer iconId = (Integer) PushConstants.INSTANCE.getIconsWeather().get(weatherCard.getType());
                    if (iconId != null) {
                        bigViews.setImageViewResource(R.id.iv_weather_icon, iconId);
                    }
                    CharSequence buttonText = resources.getText(R.string.notification_ai_suggestion_setting_weather_button_text);
                    smallViews = NotificationViewFactory.createSmallRemoteViews(msg, buttonText, contentIntent);
                }
            }
            if (bigViews != null && smallViews != null) {
                setNotification(AISuggestionNotification.Companion.getBuilder().setTicker(msg.ticker)
                        .setSmallIcon(R.drawable.icon_xiaoailite).setCustomBigContentView(bigViews)
                        .setCustomContentView(smallViews).setContentIntent(contentIntent).setAutoCancel(true).build());
            }
        } catch (Throwable e) {
            AppLogger.e(TAG, "create Notification failed: ", e);
        }
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/WeatherNotification$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
    public static final class WeatherNotificationCompanion {
        
        private WeatherNotificationCompanion() {
            super();
        }
    }
}
