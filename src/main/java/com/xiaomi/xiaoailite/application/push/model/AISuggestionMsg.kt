package com.xiaomi.xiaoailite.application.push.model

/**
 * One AI suggestion message as the suggestion server and the push body carry it: its type (and
 * sub type), when it was sent and read (ms), how long it stays valid (s), and its payload cards.
 */
data class AISuggestionMsg<T>(
    val msgId: String,
    val msgType: String?,
    val msgSubType: String?,
    val msgSendTimestamp: Long,
    val msgReadTimestamp: Long,
    val msgExpirationSecond: Int,
    val payload: List<T>?
)
