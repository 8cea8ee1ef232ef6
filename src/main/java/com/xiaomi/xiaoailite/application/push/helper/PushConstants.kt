/*
 * Maps the string names in a push message to Android resource ids. Keys match case-sensitively, so
 * a name such as lower-case "red" has no entry. The five level maps share the keys BLUE, YELLOW,
 * ORANGE and RED, so one level string picks the label, text colour, alpha colour, icon and
 * background together. The two weather maps share SUNNY, CLOUDY, RAIN and SNOW.
 */
package com.xiaomi.xiaoailite.application.push.helper

import com.xiaomi.xiaoailite.R

/**
 * The weather notification's resources by the message's names: a disaster warning's type and level
 * (blue, yellow, orange, red: the warning levels), and a weather card's type.
 */
object PushConstants {
    /**
     * Maps a disaster type name to its label string for seven types; "FOG" gives
     * R.string.push_disaster_fog.
     */
    val typeMap: Map<String, Int> = mapOf(
        "TYPHOON" to R.string.push_disaster_typhoon,
        "RAINSTORM" to R.string.push_disaster_rainstorm,
        "BLIZZARD" to R.string.push_disaster_blizzard,
        "COLD_WAVE" to R.string.push_disaster_cold_wave,
        "HEAT_WAVE" to R.string.push_disaster_heat_wave,
        "GALE" to R.string.push_disaster_gale,
        "FOG" to R.string.push_disaster_fog
    )

    val levelMap: Map<String, Int> = mapOf(
        "BLUE" to R.string.push_disaster_level_blue,
        "YELLOW" to R.string.push_disaster_level_yellow,
        "ORANGE" to R.string.push_disaster_level_orange,
        "RED" to R.string.push_disaster_level_red
    )

    /**
     * Holds the text colour for each warning level; txtColorsWithAlphaMap below holds the matching
     * _alpha colour under the same key.
     */
    val txtColorsMap: Map<String, Int> = mapOf(
        "BLUE" to R.color.push_disaster_blue,
        "YELLOW" to R.color.push_disaster_yellow,
        "ORANGE" to R.color.push_disaster_orange,
        "RED" to R.color.push_disaster_red
    )

    val txtColorsWithAlphaMap: Map<String, Int> = mapOf(
        "BLUE" to R.color.push_disaster_blue_alpha,
        "YELLOW" to R.color.push_disaster_yellow_alpha,
        "ORANGE" to R.color.push_disaster_orange_alpha,
        "RED" to R.color.push_disaster_red_alpha
    )

    val iconsMap: Map<String, Int> = mapOf(
        "BLUE" to R.drawable.icon_disaster_blue,
        "YELLOW" to R.drawable.icon_disaster_yellow,
        "ORANGE" to R.drawable.icon_disaster_orange,
        "RED" to R.drawable.icon_disaster_red
    )

    /**
     * Holds the card background per level, so "RED" gives
     * R.drawable.bg_ai_suggestion_disaster_red.
     */
    val bgDisasterWarning: Map<String, Int> = mapOf(
        "BLUE" to R.drawable.bg_ai_suggestion_disaster_blue,
        "YELLOW" to R.drawable.bg_ai_suggestion_disaster_yellow,
        "ORANGE" to R.drawable.bg_ai_suggestion_disaster_orange,
        "RED" to R.drawable.bg_ai_suggestion_disaster_red
    )

    /**
     * Maps a weather card type to its background. iconsWeather uses the same four keys, so a type
     * found here also has an icon.
     */
    val bgWeather: Map<String, Int> = mapOf(
        "SUNNY" to R.drawable.bg_ai_suggestion_weather_sunny,
        "CLOUDY" to R.drawable.bg_ai_suggestion_weather_cloudy,
        "RAIN" to R.drawable.bg_ai_suggestion_weather_rain,
        "SNOW" to R.drawable.bg_ai_suggestion_weather_snow
    )

    val iconsWeather: Map<String, Int> = mapOf(
        "SUNNY" to R.drawable.weather_icon_sunny,
        "CLOUDY" to R.drawable.weather_icon_cloudy,
        "RAIN" to R.drawable.weather_icon_rain,
        "SNOW" to R.drawable.weather_icon_snow
    )
}
