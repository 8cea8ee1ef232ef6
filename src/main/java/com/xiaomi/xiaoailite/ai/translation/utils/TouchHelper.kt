package com.xiaomi.xiaoailite.ai.translation.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch handling of a button that reacts on touch rather than on click: it shrinks while pressed
 * and runs its action when the finger is lifted over it.
 */
object TouchHelper {
    private const val PRESSED_SCALE = 0.9f

    @SuppressLint("ClickableViewAccessibility")
    fun handleOnTouchEvent(view: View, action: () -> Unit) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> setPressed(v, true)
                MotionEvent.ACTION_UP -> {
                    setPressed(v, false)
                    if (event.x >= 0 && event.x <= v.width && event.y >= 0 && event.y <= v.height) {
                        action()
                    }
                }
                MotionEvent.ACTION_CANCEL -> setPressed(v, false)
            }
            true
        }
    }

    private fun setPressed(view: View, pressed: Boolean) {
        val scale = if (pressed) PRESSED_SCALE else 1f
        view.scaleX = scale
        view.scaleY = scale
    }
}
