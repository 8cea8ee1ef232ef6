/*
 * Payload subtype Gson builds for IOT_REMINDER messages, holding one card.
 */
package com.xiaomi.xiaoailite.application.push.model

data class IotPayload(val iotCard: IotCard) : Payload()
