package com.xiaomi.xiaoailite.application.statistic.onetrack.event

import com.xiaomi.bluetooth.functions.button.ButtonStartWay

/**
 * Values of the wake-up event.
 */
class AwakeEvent {
    object Value {
        /**
         * The wake-up source named after the headset's start way (click, double click, long
         * press, voice...).
         */
        fun getBluetoothWay(speechWay: Int): String = ButtonStartWay.createStartWay(speechWay).liteQueryWay
    }
}
