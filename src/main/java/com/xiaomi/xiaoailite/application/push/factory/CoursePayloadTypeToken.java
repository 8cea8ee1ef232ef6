package com.xiaomi.xiaoailite.application.push.factory;

import com.google.gson.reflect.TypeToken;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg;
import com.xiaomi.xiaoailite.application.push.model.CoursePayload;

import kotlin.Metadata;

@Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000*\u0001\u0000\b\n\u0018\u00002\b\u0012\u0004\u0012\u00028\u00000\u0001\u00a8\u0006\u0002\u00b8\u0006\u0000"},
        d2 = {"com/xiaomi/xiaoailite/application/utils/GsonUtils$Companion$fromJson$1", "Lcom/google/gson/reflect/TypeToken;", "app_upgradeRelease"})
public final class CoursePayloadTypeToken extends TypeToken<AISuggestionMsg<? extends CoursePayload>> {
}
