package com.xiaomi.xiaoailite.application.push.factory;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.umeng.message.entity.UMessage;
import com.xiaomi.xiaoailite.application.push.callback.INotification;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg;
import com.xiaomi.xiaoailite.application.push.model.Payload;
import com.xiaomi.xiaoailite.application.push.utils.PushNotificationHelper;
import com.xiaomi.xiaoaiupdate.log.AppLogger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

/**
 * 模板设计模式
 */
@Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u000b\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b&\u0018\u0000 \"2\u00020\u00012\u00020\u0002:\u0001\"B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\b\u0010\u0017\u001a\u00020\u0018H\u0016J\n\u0010\u0019\u001a\u0004\u0018\u00010\u0001H\u0016J\b\u0010\u001a\u001a\u00020\u0012H\u0016J\u001e\u0010\u001b\u001a\u00020\u001c2\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u001e0\u001d2\u0006\u0010\u001f\u001a\u00020\u0006H\u0004J\u0018\u0010 \u001a\u00020\u00182\u0006\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H&J\b\u0010!\u001a\u00020\u0018H\u0016R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\tR\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\u0000\u001a\u0004\b\n\u0010\u000bR\u001c\u0010\f\u001a\u0004\u0018\u00010\u0001X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0012X\u0084\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016\u00a8\u0006#"}, d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/AISuggestionNotification;", "Landroid/app/Notification;", "Lcom/xiaomi/xiaoailite/application/push/callback/INotification;", "context", "Landroid/content/Context;", "msg", "Lcom/umeng/message/entity/UMessage;", "(Landroid/content/Context;Lcom/umeng/message/entity/UMessage;)V", "getContext", "()Landroid/content/Context;", "getMsg", "()Lcom/umeng/message/entity/UMessage;", "notification", "getNotification", "()Landroid/app/Notification;", "setNotification", "(Landroid/app/Notification;)V", "notificationId", "", "getNotificationId", "()I", "setNotificationId", "(I)V", "dismissNotification", "", "getCurNotification", "getCurNotificationId", "getNotificationClickPendIntent", "Landroid/app/PendingIntent;", "Lcom/xiaomi/xiaoailite/application/push/model/AISuggestionMsg;", "Lcom/xiaomi/xiaoailite/application/push/model/Payload;", "umMsg", "initNotification", "notifyNotification", "Companion", "app_upgradeRelease"})
public abstract class AISuggestionNotification extends Notification implements INotification {
    private static final String TAG = "AISuggestionNotification";
    private static final Lazy builderLazy = LazyKt.lazy((Function0) BuilderProvider.INSTANCE);
    public static final AISuggestionNotification.Companion Companion = new AISuggestionNotification.Companion((DefaultConstructorMarker) null);
    private final Context context;
    private final UMessage msg;
    private int notificationId;
    private Notification notification;

    protected static final NotificationCompat.Builder getBuilder() {
        return AISuggestionNotification.Companion.getBuilder();
    }

    protected final Notification getNotification() {
        return this.notification;
    }

    protected final PendingIntent getNotificationClickPendIntent(AISuggestionMsg<? extends Payload> msg, UMessage umMsg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(umMsg, "umMsg");
        Intent intent = new Intent("push.intent.action.OPEN_LAUNCH_APP");
        this.notificationId = PushNotificationHelper.Companion.getNotificationIdByTime(msg.getMsgSendTimestamp());
        intent.putExtra("msgBody", umMsg.extra.get("msgBody"));
        intent.putExtra("notificationId", this.notificationId);
        intent.setPackage(AppUtils.getAppPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, (new Random()).nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intrinsics.checkNotNullExpressionValue(pendingIntent, "PendingIntent.getBroadca\u2026tent.FLAG_UPDATE_CURRENT)");
        return pendingIntent;
    }

    /**
     * 初始化notification
     */
    public abstract void initNotification(Context context, UMessage msg);

    protected final void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    protected final void setNotification(Notification notification) {
        this.notification = notification;
    }

    protected final int getNotificationId() {
        return this.notificationId;
    }

    @Override
    public void dismissNotification() {
        if (this.notificationId != -1) {
            PushNotificationHelper.Companion.dismissNotification(this.notificationId);
            AppLogger.d(TAG, "dismissNotification: " + this.notificationId + ' ' + this.notification);
        }

    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public Notification getCurNotification() {
        return this.notification;
    }

    @Override
    public int getCurNotificationId() {
        return this.notificationId;
    }

    public final UMessage getMsg() {
        return this.msg;
    }

    @Override
    public void notifyNotification() {
        Notification current = this.notification;
        if (current != null) {
            PushNotificationHelper.Companion.notifyNotification(current, this.notificationId);
            AppLogger.d(TAG, "notifyNotification: " + this.notificationId + ' ' + this.notification);
        }

    }

    public AISuggestionNotification(Context context, UMessage msg) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.context = context;
        this.msg = msg;
        this.notificationId = -1;
        this.initNotification(context, msg);
    }

    @Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000e\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R!\u0010\u0003\u001a\u00020\u00048DX\u0085\u0084\u0002\u00a2\u0006\u0012\n\u0004\b\b\u0010\t\u0012\u0004\b\u0005\u0010\u0002\u001a\u0004\b\u0006\u0010\u0007R\u000e\u0010\n\u001a\u00020\u000bX\u0082T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\f"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/push/factory/AISuggestionNotification$Companion;", "", "()V", "BUILDER", "Landroidx/core/app/NotificationCompat$Builder;", "getBUILDER$annotations", "getBUILDER", "()Landroidx/core/app/NotificationCompat$Builder;", "BUILDER$delegate", "Lkotlin/Lazy;", "TAG", "", "app_upgradeRelease"})
    public static final class Companion {
        @JvmStatic
        protected static void ensureInitialized() {
        }

        protected final NotificationCompat.Builder getBuilder() {
            Lazy lazy = AISuggestionNotification.builderLazy;
            AISuggestionNotification.Companion companion = AISuggestionNotification.Companion;
            return (NotificationCompat.Builder) lazy.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
