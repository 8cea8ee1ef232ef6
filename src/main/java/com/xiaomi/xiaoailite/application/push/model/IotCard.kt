package com.xiaomi.xiaoailite.application.push.model

/** A smart-home reminder: a title, the devices it is about, and the card's click into the smart-home app. */
data class IotCard(val title: String?, val devices: List<Device>, val cardButton: IotCardButton)

data class Device(val deviceName: String?, val description: String?, val deviceIcon: String?, val openButton: OpenButton)

/** [type] "URL": [value] is the control url the device's command ([params]) is posted to. */
data class OpenButton(val type: String?, val value: String?, val text: String?, val params: OpenButtonParams)

data class OpenButtonParams(val control_data: String?, val method: String?)

/** [type] "INTENT": [value] is the intent uri opened in the app named by [params]. */
data class IotCardButton(val type: String?, val value: String?, val params: PackageParams)

data class PackageParams(val pkgName: String?, val url: String?)
