package com.xiaomi.xiaoailite.application.push.factory;

import androidx.core.app.NotificationCompat;

import com.xiaomi.xiaoailite.application.push.utils.PushNotificationHelper;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 3, d1 = {"\u0000\b\n\u0000\n\u0002\u0018\u0002\n\u0000\u0010\u0000\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"}, d2 = {"<anonymous>", "Landroidx/core/app/NotificationCompat$Builder;", "invoke"})
final class BuilderProvider extends Lambda<NotificationCompat.Builder> implements Function0<NotificationCompat.Builder> {
    public static final BuilderProvider INSTANCE = new BuilderProvider();

    @Override
    public final NotificationCompat.Builder invoke() {
        return PushNotificationHelper.Companion.createNotificationBuilder();
    }

    BuilderProvider() {
        super(0);
    }
}
