/*
 * An audio focus listener that ignores every focus change, for requesting and abandoning focus.
 */
package com.xiaomi.xiaoailite.presenter.trainingplan

import android.media.AudioManager

/**
 * 空监听，用于 requestAudioFocus / abandonAudioFocus。
 */
internal object NoOpAudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) = Unit
}
