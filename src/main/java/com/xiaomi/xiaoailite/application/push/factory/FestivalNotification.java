package com.xiaomi.xiaoailite.application.push.factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.message.entity.UMessage;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.notification.NotificationViewFactory;
import com.xiaomi.xiaoailite.application.push.utils.PushNotificationHelper;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg;
import com.xiaomi.xiaoailite.application.push.model.BuyButton;
import com.xiaomi.xiaoailite.application.push.model.FestivalCard;
import com.xiaomi.xiaoailite.application.push.model.FestivalCardButton;
import com.xiaomi.xiaoailite.application.push.model.FestivalPayload;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoaiupdate.log.AppLogger;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import unnamed.StringUtilsKt;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

@Metadata(bv = {1, 0, 3}, d1 = {"\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u000f2\u00020\u0001:\u0001\u000fB\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J,\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\t\u001a\u0004\u0018\u00010\n2\b\u0010\u000b\u001a\u0004\u0018\u00010\n2\u0006\u0010\f\u001a\u00020\rH\u0002J\u0018\u0010\u000e\u001a\u00020\b2\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u0016\u00a8\u0006\u0010"}, d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/FestivalNotification;", "Lcom/xiaomi/xiaoailite/application/push/factory/AISuggestionNotification;", "context", "Landroid/content/Context;", "msg", "Lcom/umeng/message/entity/UMessage;", "(Landroid/content/Context;Lcom/umeng/message/entity/UMessage;)V", "createNotification", "", "bigRemoteViews", "Landroid/widget/RemoteViews;", "smallRemoteViews", "pendingIntent", "Landroid/app/PendingIntent;", "initNotification", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
public final class FestivalNotification
extends AISuggestionNotification {
    private static final String SUB_EVENT_TYPE_FESTIVAL_HOLIDAY = "SUB_FESTIVAL_HOLIDAY";
    private static final String EVENT_TYPE_ANNIVERSARY_REMINDER = "ANNIVERSARY_REMINDER";
    private static final String TAG = "FestivalNotification";
    public static final Companion Companion = new Companion(null);

    public FestivalNotification(Context context, UMessage msg) {
        super(context, msg);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(msg, "msg");
    }

    private final void postNotification(UMessage msg, RemoteViews bigContentView, RemoteViews smallContentView, PendingIntent pendingIntent) {
        this.setNotification(AISuggestionNotification.Companion.getBuilder().setTicker(msg.ticker).setSmallIcon(R.drawable.icon_xiaoailite).setCustomBigContentView(bigContentView).setCustomContentView(smallContentView).setContentIntent(pendingIntent).setAutoCancel(true).build());
    }

    @Override
    public void initNotification(Context context, final UMessage msg) {
        Object parsed;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(msg, "msg");
        final String msgBody = PushNotificationHelper.Companion.getMsgBodyString(msg);
        if (TextUtils.isEmpty(msgBody)) {
            return;
        }
        try {
            try {
                parsed = GsonUtils.fromJson(msgBody, new FestivalPayloadTypeToken().getType());
            }
            catch (Exception exception) {
                AppLogger.e("GsonUtils", "fromJson: ", exception);
                parsed = null;
            }
            final AISuggestionMsg suggestionMsg = (AISuggestionMsg)parsed;
            if (suggestionMsg == null) {
                return;
            }
            AppLogger.d(TAG, "initFestivalNotification : " + suggestionMsg);
            final List payloads = suggestionMsg.getPayload();
            if (ObjectUtils.isEmpty((Collection)payloads)) {
                return;
            }
            final String packageName = AppUtils.getAppPackageName();
            final Ref.ObjectRef<RemoteViews> bigRemoteViews = new Ref.ObjectRef<>();
            bigRemoteViews.element = null;
            final Ref.ObjectRef<RemoteViews> smallRemoteViews = new Ref.ObjectRef<>();
            smallRemoteViews.element = null;
            final PendingIntent pendingIntent = this.getNotificationClickPendIntent(suggestionMsg, msg);
            final Ref.ObjectRef<String> iconUrl = new Ref.ObjectRef<>();
            iconUrl.element = "";
            Resources resources = context.getResources();
            for (FestivalPayload payload : (List<FestivalPayload>)payloads) {
                FestivalCard festivalCard = payload.getFestivalCard();
                if (festivalCard == null) continue;
                CharSequence msgSubType = suggestionMsg.getMsgSubType();
                CharSequence msgType = suggestionMsg.getMsgType();
                if (!Intrinsics.areEqual(msgSubType, SUB_EVENT_TYPE_FESTIVAL_HOLIDAY) && !Intrinsics.areEqual(msgType, EVENT_TYPE_ANNIVERSARY_REMINDER)) {
                    final RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_ai_suggestion_festival_together_large);
                    remoteViews.setTextViewText(com.xiaomi.bluetoothwidget.R.id.tv_title, msg.title);
                    RemoteViews smallContentView = NotificationViewFactory.createSmallRemoteViews(msg, festivalCard.getCardButton().getText(), pendingIntent);
                    remoteViews.setTextViewText(R.id.tv_festival_title, festivalCard.getTitle());
                    remoteViews.setTextViewText(R.id.tv_festival_detail, festivalCard.getSubTitle());
                    if (CommonUtils.isDarkMode()) {
                        remoteViews.setTextColor(R.id.tv_festival_title, resources.getColor(R.color.notification_title_main_color));
                        remoteViews.setTextColor(R.id.tv_festival_detail, resources.getColor(R.color.notification_title_sub_color));
                    } else {
                        remoteViews.setTextColor(R.id.tv_festival_title, StringUtilsKt.parseRGBA(festivalCard.getTitleColor()));
                        remoteViews.setTextColor(R.id.tv_festival_detail, StringUtilsKt.parseRGBA(festivalCard.getSubTitleColor()));
                    }
                    iconUrl.element = festivalCard.getIcon();
                    bigRemoteViews.element = remoteViews;
                    smallRemoteViews.element = smallContentView;
                } else {
                    RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_ai_suggestion_festival_large);
                    remoteViews.setTextViewText(com.xiaomi.bluetoothwidget.R.id.tv_title, msg.title);
                    remoteViews.setTextViewText(R.id.tv_festival_title, festivalCard.getTitle());
                    if (CommonUtils.isDarkMode()) {
                        remoteViews.setTextColor(R.id.tv_festival_title, resources.getColor(R.color.notification_title_main_color));
                        remoteViews.setTextColor(R.id.tv_festival_detail, resources.getColor(R.color.notification_title_sub_color));
                    } else {
                        remoteViews.setTextColor(R.id.tv_festival_title, StringUtilsKt.parseRGBA(festivalCard.getTitleColor()));
                        remoteViews.setTextColor(R.id.tv_festival_detail, StringUtilsKt.parseRGBA(festivalCard.getSubTitleColor()));
                    }
                    remoteViews.setTextViewText(R.id.tv_festival_detail, festivalCard.getSubTitle());
                    iconUrl.element = festivalCard.getIcon();
                    List<BuyButton> buttons = festivalCard.getButtons();
                    String buttonText = context.getResources().getString(R.string.notification_ai_suggestion_setting_weather_button_text);
                    Intrinsics.checkNotNullExpressionValue(buttonText, "context.resources.getStr\u2026ting_weather_button_text)");
                    if (!TextUtils.isEmpty(festivalCard.getCardButton().getText())) {
                        buttonText = festivalCard.getCardButton().getText();
                    }
                    List<Integer> buttonIds = CollectionsKt.listOf(new Integer[]{R.id.tv_button1, R.id.tv_button2, R.id.tv_button3, R.id.tv_button4});
                    RemoteViews smallContentView;
                    if (!ObjectUtils.isEmpty((Collection)buttons)) {
                        ArrayList<String> targetPkgList = new ArrayList<>();
                        Intrinsics.checkNotNull(buttons);
                        int buttonCount = buttons.size();
                        for (int i = 0; i < buttonCount; ++i) {
                            BuyButton buyButton = buttons.get(i);
                            remoteViews.setTextViewText(buttonIds.get(i), buyButton.getText());
                            if (CommonUtils.isDarkMode()) {
                                remoteViews.setTextColor(buttonIds.get(i), resources.getColor(R.color.notification_title_sub_color));
                            } else {
                                remoteViews.setTextColor(buttonIds.get(i), StringUtilsKt.parseRGBA(festivalCard.getBtnTitleColor()));
                            }
                            remoteViews.setViewVisibility(buttonIds.get(i), View.VISIBLE);
                            Intent intent = new Intent("push.intent.action.OPEN_SHOP_APP");
                            intent.putExtra("targetPkg", buyButton.getParams().getPkgName());
                            intent.putExtra("url", buyButton.getParams().getUrl());
                            intent.putExtra("notificationId", this.getNotificationId());
                            intent.setPackage(AppUtils.getAppPackageName());
                            PendingIntent buyPendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(buttonIds.get(i), buyPendingIntent);
                            targetPkgList.add(buyButton.getParams().getPkgName());
                        }
                        targetPkgList.add("");
                        Intent buyGiftIntent = new Intent("push.intent.action.BUY_GIFT");
                        buyGiftIntent.setPackage(AppUtils.getAppPackageName());
                        buyGiftIntent.putStringArrayListExtra("targetPkgList", targetPkgList);
                        buyGiftIntent.putExtra("notificationId", this.getNotificationId());
                        PendingIntent buyGiftPendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(), buyGiftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Intrinsics.checkNotNullExpressionValue(buyGiftPendingIntent, "buyGiftPendingIntent");
                        smallContentView = NotificationViewFactory.createSmallRemoteViews(msg, buttonText, buyGiftPendingIntent);
                    } else {
                        for (Integer buttonId : buttonIds) {
                            remoteViews.setViewVisibility(buttonId, View.GONE);
                        }
                        FestivalCardButton cardButton = festivalCard.getCardButton();
                        if (!TextUtils.isEmpty(cardButton.getText())) {
                            remoteViews.setTextViewText(R.id.tv_button1, cardButton.getText());
                            int color;
                            if (CommonUtils.isDarkMode()) {
                                color = resources.getColor(R.color.notification_title_sub_color);
                            } else {
                                color = StringUtilsKt.parseRGBA(festivalCard.getBtnTitleColor());
                            }
                            remoteViews.setTextColor(R.id.tv_button1, color);
                            remoteViews.setOnClickPendingIntent(R.id.tv_button1, pendingIntent);
                            remoteViews.setViewVisibility(R.id.tv_button1, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.tv_button1, View.GONE);
                        }
                        smallContentView = NotificationViewFactory.createSmallRemoteViews(msg, buttonText, pendingIntent);
                    }
                    smallRemoteViews.element = smallContentView;
                    bigRemoteViews.element = remoteViews;
                }
            }
            if (bigRemoteViews.element != null && smallRemoteViews.element != null) {
                HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The notification is rebuilt with the icon once it has loaded and only then shown
                        Glide.with(VAApplication.getContext()).load(iconUrl.element).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Intrinsics.checkNotNullParameter(resource, "resource");
                                RemoteViews element = bigRemoteViews.element;
                                if (element != null) {
                                    element.setImageViewBitmap(R.id.iv_device_icon, resource);
                                }
                                FestivalNotification.this.postNotification(msg, bigRemoteViews.element, smallRemoteViews.element, pendingIntent);
                                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        FestivalNotification.this.notifyNotification();
                                    }
                                }, 1000L);
                                AppLogger.d(TAG, "initNotification: notifyNotification");
                            }
                        });
                        FestivalNotification.this.postNotification(msg, bigRemoteViews.element, smallRemoteViews.element, pendingIntent);
                    }
                });
            }
        }
        catch (Exception exception) {
            AppLogger.e(TAG, "initNotification", exception);
        }
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"}, d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/FestivalNotification$Companion;", "", "()V", "EVENT_TYPE_ANNIVERSARY_REMINDER", "", "SUB_EVENT_TYPE_FESTIVAL_HOLIDAY", "TAG", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
