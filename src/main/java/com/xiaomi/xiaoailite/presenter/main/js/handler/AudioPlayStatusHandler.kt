/*
 * Bridges play and stop notices from web page audio to the platform audio focus. A play notice
 * requests transient music focus and reports a read-aloud click, and a stop notice gives focus
 * back. The focus listener field is the state the two paths share: a play creates it if it is
 * absent, and a stop abandons focus with it and then clears it. So a stop only releases focus that
 * a play on this same instance requested.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler

import android.content.Context
import android.media.AudioManager
import android.webkit.WebView
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter
import com.xiaomi.xiaoailite.utils.log.Logger
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler
import org.json.JSONObject

/**
 * 通知原生接口当前音频播放状态
 * 处理音频播放时需要获取和释放原生侧焦点的问题
 *
 * */
class AudioPlayStatusHandler : PostDataHandler() {

    companion object {
        private const val TAG = "AudioPlayStatusHandler"
        const val STATUS_STOP = 0
        const val STATUS_PLAY = 1
        const val HANDLER_KEY = "audioPlayStatus"
        const val KEY_PLAY_STATUS = "playStatus"
        const val KEY_ID = "id"
    }

    /**
     * Set by requestAudioFocus and cleared by abandonAudioFocus; null means this handler holds no
     * focus request.
     */
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * 申请音频焦点
     * */
    private fun requestAudioFocus() {
        Logger.logDebug(TAG, "requestAudioFocus")
        val context = VAApplication.getContext()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        audioManager?.let { am ->
            focusListener = focusListener ?: object : AudioManager.OnAudioFocusChangeListener {
                override fun onAudioFocusChange(focusChange: Int) {
                    Logger.logDebug(TAG, "requestAudioFocus focusChange: $focusChange")
                }
            }
            am.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
    }

    /**
     * 释放音频焦点
     * */
    private fun abandonAudioFocus() {
        Logger.logDebug(TAG, "abandonAudioFocus")
        val context = VAApplication.getContext()
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusListener?.let {
            audioManager.abandonAudioFocus(it)
        }
        focusListener = null
    }

    override fun handleAction(webView: WebView, jsonObject: JSONObject): String? {
        //获取字段
        val playStatus = jsonObject.optInt(KEY_PLAY_STATUS)
        Logger.logDebug(TAG, "handleAction playStatus: $playStatus")

        when (playStatus) {
            STATUS_STOP -> {
                abandonAudioFocus()
            }
            STATUS_PLAY -> {
                requestAudioFocus()
                TranslationOneTrackReporter.companion.reportTranslationCardClick("朗读", "大卡")
            }
            else -> {}
        }
        return ""
    }
}
