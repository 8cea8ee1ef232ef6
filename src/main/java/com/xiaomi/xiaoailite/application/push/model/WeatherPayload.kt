package com.xiaomi.xiaoailite.application.push.model

/** The payload of a WEATHER_REMINDER message: a weather card, a disaster warning, or both. */
data class WeatherPayload(val weatherCard: WeatherCard?, val disasterWarning: DisasterWarning?) : Payload()

/** [type] picks the card's background and icon (PushConstants). */
data class WeatherCard(
    val mainTitle: String?,
    val subTitle: String?,
    val dateInfo: String?,
    val locationInfo: String?,
    val type: String?
)

/** [type] and [level] name the warning (PushConstants); [forecastInfo] is its text. */
data class DisasterWarning(val type: String?, val level: String?, val forecastInfo: String?)
