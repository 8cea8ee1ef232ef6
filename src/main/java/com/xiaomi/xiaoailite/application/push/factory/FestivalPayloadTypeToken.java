package com.xiaomi.xiaoailite.application.push.factory;

import com.google.gson.reflect.TypeToken;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg;
import com.xiaomi.xiaoailite.application.push.model.FestivalPayload;

import kotlin.Metadata;

/*
 * Type token used to deserialize a festival suggestion message.
 */
@Metadata(bv = {1, 0, 3}, d1 = {"\0\u000b\n\0\n\u0002\u0018\u0002\n\0*\u0001\0\b\n\u0018\u00002\b\u0012\u0004\u0012\u00028\u00000\u0001\u00a8\u0006\u0002\u00b8\u0006\0"}, d2 = {"StringExtKt$fromJson$1", "Lcom/google/gson/reflect/TypeToken;", "app_upgradeRelease"}, k = 1, mv = {1, 4, 0})
public final class FestivalPayloadTypeToken
extends TypeToken<AISuggestionMsg<? extends FestivalPayload>> {
}
