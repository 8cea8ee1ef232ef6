/*
 * Small helpers for views and contexts. They show and hide views, handle clicks while dropping any
 * that come closer together than CLICK_INTERVAL_MS, run short scale and fade animations, and copy
 * text to the clipboard. Both bindClickSingleDebouncing functions go through onSingleClick, and
 * each call keeps its own last-click time.
 */
package com.xiaomi.xiaoailite.application.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View

/** Clicks closer together than this are dropped. */
private const val CLICK_INTERVAL_MS = 500L

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

private fun <T : View> T.onSingleClick(onClick: T.() -> Unit): T {
    // Each listener keeps its own last time, starting at 0, so the first click passes. A click 300
    // ms after the last accepted one is dropped, and one 500 ms after it passes.
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= CLICK_INTERVAL_MS) {
            last = now
            onClick()
        }
    }
    return this
}

/** Finds the view and handles its clicks, at most one per CLICK_INTERVAL_MS. */
fun <T : View> View.bindClickSingleDebouncing(id: Int, onClick: T.() -> Unit): T =
    findViewById<T>(id)!!.onSingleClick(onClick)

fun <T : View> Activity.bindClickSingleDebouncing(id: Int, onClick: T.() -> Unit): T =
    findViewById<T>(id)!!.onSingleClick(onClick)

/** A short press-down bounce that shows the click was taken. */
fun View.addClickAnimation() {
    animate().cancel()
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(80).start()
    }.start()
}

fun View.startFadeInOrOutAnimation(fadeIn: Boolean) {
    // Cancelling first stops a running fade, and a cancelled animation skips its end action, so an
    // earlier fade-out cannot set GONE on a view now fading in.
    animate().cancel()
    if (fadeIn) {
        // Starting from alpha 0 makes even an already visible view fade in from blank.
        alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(300).start()
    } else {
        animate().alpha(0f).setDuration(300).withEndAction { visibility = View.GONE }.start()
    }
}

fun Context.copyToClipboard(text: CharSequence?) {
    // With no clipboard service nothing is copied, and null text is copied as an empty string.
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
}
