/*
 * Gives Gson the full generic type of a push message whose payload list holds IotPayload entries.
 */
package com.xiaomi.xiaoailite.application.push.factory;

import com.google.gson.reflect.TypeToken;
import com.xiaomi.xiaoailite.application.push.model.AISuggestionMsg;
import com.xiaomi.xiaoailite.application.push.model.IotPayload;

public final class IotMsgTypeToken extends TypeToken<AISuggestionMsg<? extends IotPayload>> {
}
