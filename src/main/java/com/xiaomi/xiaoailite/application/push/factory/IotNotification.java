/*
 * Turns a push message about a smart-home device into a custom notification with two tap targets.
 * initNotification reads the JSON body, keeps only the first payload and its first device, and
 * builds two broadcast PendingIntents. One is for the device's open button and one is for a tap on
 * the card itself. The nested Builder lays these out in large and small RemoteViews. If the device
 * has an icon URL, Glide loads the bitmap on the UI thread, and the notification is rebuilt with
 * the icon and posted one second later.
 */
package com.xiaomi.xiaoailite.application.push.factory;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.xiaomi.xiaoailite.application.push.model.Device;
import com.xiaomi.xiaoailite.application.push.model.IotCard;
import com.xiaomi.xiaoailite.application.push.model.IotCardButton;
import com.xiaomi.xiaoailite.application.push.model.IotPayload;
import com.xiaomi.xiaoailite.application.push.model.OpenButton;
import com.xiaomi.xiaoailite.application.push.model.OpenButtonParams;
import com.xiaomi.xiaoaiupdate.log.AppLogger;

import java.util.List;
import java.util.Random;

public final class IotNotification extends AISuggestionNotification {

    @Override
    public void initNotification(Context context, UMessage msg) {
        // An empty or null body ends the method before any notification state is set.
        String iotMsgStr = PushNotificationHelper.Companion.getMsgBodyString(msg);
        if (TextUtils.isEmpty(iotMsgStr)){
            return;
        }
        // Exceptions raised before the icon load is queued, such as a missing card, button or
        // params object, land in the log below and no notification is built.
        try {
            AISuggestionMsg<IotPayload> iotMsg = null;
            // A parse failure is only logged, so iotMsg stays null and the check below returns.
            try {
                // A plain class literal would lose the generic argument, so payload entries would
                // not become IotPayload objects; the token's type keeps it.
                iotMsg = GsonUtils.fromJson(iotMsgStr, new IotMsgTypeToken().getType());
            } catch (Exception e) {
                AppLogger.e("GsonUtils", "fromJson: ", e);
            }
            if(iotMsg==null){
                return;
            }
            AppLogger.d(TAG, ("initNotification iotMsg: "+iotMsg));
            // This must run before the intents are built, because both of them copy
            // getNotificationId() into their extras.
            setNotificationId(PushNotificationHelper.Companion.getNotificationIdByTime(iotMsg.getMsgSendTimestamp()));

            List<IotPayload> payloadList = iotMsg.getPayload();
            if(ObjectUtils.isEmpty(payloadList)){
                return;
            }

            // Only the first payload and its first device are shown; any further entries are
            // ignored.
            IotCard iotCard = payloadList.get(0).getIotCard();
            List<Device> deviceList = iotCard.getDevices();
            if(ObjectUtils.isEmpty(deviceList)){
                return;
            }
            Device device = deviceList.get(0);

            OpenButton openButton = device.getOpenButton();
            final String packageName = AppUtils.getAppPackageName();
            Intent openDevices = new Intent("push.intent.action.OPEN_DEVICES");
            openDevices.setPackage(packageName);
            // The url extra is added only for the "URL" button type; other types send the
            // broadcast without it.
            if("URL".equals(openButton.getType())){
                openDevices.putExtra("url", openButton.getValue());
            }
            // Control data and method are copied only when non-empty, so the receiver sees them
            // absent rather than blank.
            OpenButtonParams openParams = openButton.getParams();
            String controlData =openParams.getControl_data();
            if(!TextUtils.isEmpty(controlData)){
                openDevices.putExtra("controlData", controlData);
            }
            String method = openParams.getMethod();
            if(!TextUtils.isEmpty(method)){
                openDevices.putExtra("method", method);
            }
            openDevices.putExtra("notificationId", getNotificationId());
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. A random
            // request code makes such a match unlikely, so each notification keeps its own extras.
            PendingIntent openDevicesPendingIntent = PendingIntent.getBroadcast(context,
                            new Random().nextInt(), openDevices, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent iot = new Intent("push.intent.action.GO_TO_MI_JIA");
            iot.setPackage(packageName);
            IotCardButton iotCardButton = iotCard.getCardButton();
            final String value  = iotCardButton.getValue();
            // targetIntent is set only when the button type is "INTENT" and the value is
            // non-empty; targetPkg below is set on its own check.
            if("INTENT".equals(iotCardButton.getType())
                && !TextUtils.isEmpty(value)){
                iot.putExtra("targetIntent", value);
            }
            String path = iotCardButton.getParams().getPkgName();
            if(!TextUtils.isEmpty(path)){
                iot.putExtra("targetPkg", path);
            }
            iot.putExtra("notificationId", getNotificationId());
            PendingIntent iotPendingIntent = PendingIntent.getBroadcast(context,
                            new Random().nextInt(), iot, PendingIntent.FLAG_UPDATE_CURRENT);

            // This first build has no icon and is stored at once, so a usable notification exists
            // even if the icon never loads.
            Companion.Builder notificationBuilder = new Companion.Builder()
                    .setTitle(device.getDeviceName())
                    .setUMessage(msg)
                    .setSummary(device.getDescription())
                    .setButton(openButton.getText())
                    .setCardClickIntent(iotPendingIntent)
                    .setOpenDeviceIntent(openDevicesPendingIntent);
            setNotification(notificationBuilder
                    .build());



            final String deviceIcon = device.getDeviceIcon();
            // With no icon URL the method stops here, after storing the text-only notification.
            if(TextUtils.isEmpty(deviceIcon)){
                return;
            }

            // Rebuild the notification with the device icon once it has loaded, then show it.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Glide requires into() to be called on the main thread, which is why the load
                    // is wrapped in runOnUiThread.
                    Glide.with(VAApplication.getContext())
                            .load(deviceIcon)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The builder is rebuilt with the same values as before plus
                                    // the loaded bitmap, and then replaces the stored
                                    // notification.
                                    Companion.Builder notificationBuilder = new Companion.Builder()
                                            .setTitle(device.getDeviceName())
                                            .setUMessage(msg)
                                            .setSummary(device.getDescription())
                                            .setButton(openButton.getText())
                                            .setIcon(resource)
                                            .setCardClickIntent(iotPendingIntent)
                                            .setOpenDeviceIntent(openDevicesPendingIntent);
                                    setNotification(notificationBuilder
                                            .build());
                                    // The post is delayed by 1000 ms and uses whatever
                                    // notification is stored when the delay ends.
                                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyNotification();
                                        }
                                    }, 1000);
                                    AppLogger.d(TAG, "initNotification: notifyNotification");

                                }
                            });

                }
            });
        } catch (Exception e) {
            AppLogger.e(TAG, "initNotification", e);
        }
    }

    public IotNotification(Context context, UMessage msg) {
        super(context, msg);
    }

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "IotNotification";

    /**
     * Single instance of the holder, through which callers write
     * IotNotification.Companion.Builder.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public static final class Builder{
            private UMessage uMessage;
            /**
             * Text fields default to empty strings, so a setter that is never called gives blank
             * text instead of null.
             */
            private String title="", summary="", button ="";
            private Bitmap icon;
            private PendingIntent cardClickIntent, openDeviceIntent;

            public Builder setUMessage(UMessage msg) {
                this.uMessage = msg;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setIcon(Bitmap icon) {
                this.icon = icon;
                return this;
            }

            public Builder setSummary(String summary) {
                this.summary = summary;
                return this;
            }

            public Builder setButton(String button) {
                this.button = button;
                return this;
            }

            public Builder setCardClickIntent(PendingIntent cardClickIntent) {
                this.cardClickIntent = cardClickIntent;
                return this;
            }

            public Builder setOpenDeviceIntent(PendingIntent openDeviceIntent) {
                this.openDeviceIntent = openDeviceIntent;
                return this;
            }

            /**
             * Builds the expanded view from the builder's fields. The small view comes from the
             * factory only when a UMessage is set, and otherwise stays null. The header title
             * comes from the UMessage, while tv_iot_title shows the device name.
             */
            public Notification build(){
                final String packageName = AppUtils.getAppPackageName();
                RemoteViews remoteViewsBig = new RemoteViews(packageName, R.layout.notification_ai_suggestion_iot_large);
                remoteViewsBig.setTextViewText(R.id.tv_title, uMessage
                        ==null?null:uMessage.title);
                remoteViewsBig.setTextViewText(R.id.tv_iot_title, title);
                if(icon !=null){
                    // Without an icon, the layout's own image for iv_device_icon is left in place.
                    remoteViewsBig.setImageViewBitmap(R.id.iv_device_icon, icon);
                }
                remoteViewsBig.setTextViewText(R.id.tv_iot_detail, summary);
                remoteViewsBig.setTextViewText(R.id.tv_button, button);
                // Only the button text is wired to the open-device intent; a tap anywhere else on
                // the notification fires cardClickIntent through setContentIntent.
                remoteViewsBig.setOnClickPendingIntent(R.id.tv_button, openDeviceIntent);

                RemoteViews remoteViewsSmall = uMessage==null?null:
                                    NotificationViewFactory.createSmallRemoteViews(uMessage, button, openDeviceIntent);

                // A null message or a null ticker both become "", so the ticker is never null.
                Notification notification = AISuggestionNotification.Companion.getBuilder()
                        .setTicker(uMessage==null||uMessage.ticker==null?"":uMessage.ticker)
                        .setSmallIcon(R.drawable.icon_xiaoailite)
                        .setContentIntent(cardClickIntent)
                        .setCustomBigContentView(remoteViewsBig)
                        .setCustomContentView(remoteViewsSmall)
                        .build();
                return notification;
            }
        }
    }
}
