package com.xiaomi.xiaoailite.application.push.model

/** The payload of a FESTIVAL_REMINDER or ANNIVERSARY_REMINDER message. */
data class FestivalPayload(val toast: SuggestionToast?, val festivalCard: FestivalCard?, val blessCard: BlessCard?) : Payload()

data class SuggestionToast(val text: String?)

/** Colours are "#RRGGBB" or "#RRGGBBAA"; [buttons] are shops to buy a gift in (at most four). */
data class FestivalCard(
    val title: String?,
    val subTitle: String?,
    val icon: String?,
    val bgColor: String,
    val titleColor: String,
    val subTitleColor: String,
    val btnTitleColor: String,
    val btnBgColor: String,
    val cardButton: FestivalCardButton,
    val buttons: List<BuyButton>?
)

data class FestivalCardButton(val text: String?)

data class BuyButton(val text: String?, val params: PackageParams)

/** Blessing words to copy (at least one), cycled by the card's toggle. */
data class BlessCard(
    val title: String?,
    val blessWords: List<String>,
    val bgColor: String,
    val titleColor: String,
    val subTitleColor: String,
    val btnTitleColor: String,
    val btnBgColor: String
)
