/*
 * Shows the QQMusicPlayer's current song, play state and progress, and sends the buttons' actions
 * to the player. onCreate binds the views, registers stateReceiver for the play-state and
 * song-changed local broadcasts and draws once. Every broadcast redraws the whole screen through
 * refresh, and onDestroy unregisters the receiver. Clicks never redraw directly, so the screen
 * changes when the player broadcasts.
 */
package com.xiaomi.xiaoailite.presenter.main.details

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.template.general.PlayInfoData
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer
import com.xiaomi.xiaoailite.image.ImageManager
import com.xiaomi.xiaoailite.ui.dialog.QQMusicDialogController
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager

/**
 * QQ音乐播放详情页：当前歌曲、播放进度，播放/暂停、上一首、下一首，以及播放列表
 */
class QQmusicDetailsActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "QQmusicDetailsActivity"

        @JvmStatic
        fun show() {
            // With no top activity or context nothing opens; a failure to start is logged, not
            // thrown.
            val context = ActivityUtils.getTopActivityOrContext() ?: return
            try {
                ActivityUtils.startActivity(context, Intent(context, QQmusicDetailsActivity::class.java))
            } catch (e: Exception) {
                Logger2.e(TAG, "show exception: $e")
            }
        }
    }

    /**
     * Fetched once, when the activity is constructed.
     */
    private val player: QQMusicPlayer = QQMusicPlayer.getInstance()
    private lateinit var songNameText: TextView
    private lateinit var artistNameText: TextView
    private lateinit var coverImage: ImageView
    private lateinit var playPauseButton: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var currentTimeText: TextView
    private lateinit var totalTimeText: TextView

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_page_fragment)
        songNameText = findViewById(R.id.tv_auto_music_name)
        artistNameText = findViewById(R.id.tv_music_author)
        coverImage = findViewById(R.id.img_cover)
        playPauseButton = findViewById(R.id.btn_play)
        progressBar = findViewById(R.id.sb_progress)
        currentTimeText = findViewById(R.id.tv_current)
        totalTimeText = findViewById(R.id.tv_total)
        // The loading image is hidden and the CD image shown each time the screen is created.
        findViewById<View>(R.id.img_loading).visibility = View.GONE
        findViewById<View>(R.id.img_cd).visibility = View.VISIBLE
        // All five buttons share onClick, which tells them apart by view id.
        for (id in intArrayOf(R.id.btn_back, R.id.btn_play, R.id.btn_next, R.id.btn_previous, R.id.btn_more)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        val filter = IntentFilter(QQMusicPlayer.ACTION_PLAY_STATE_CHANGED)
        filter.addAction(QQMusicPlayer.ACTION_PLAY_SONG_CHANGED)
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter)
        refresh()
    }

    override fun onDestroy() {
        // Matches the registration in onCreate; without it, LocalBroadcastManager would keep
        // holding this receiver and its activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver)
        super.onDestroy()
    }

    /**
     * Negative times count as 0, and milliseconds round up to seconds: 1001 ms gives (1001 + 999)
     * / 1000 = 2, 1000 gives 1, 0 gives 0.
     */
    private fun formatDuration(millis: Long): String {
        // a started second counts as a whole one, as on the TingTing page
        return PlayInfoData.getDurationString(((millis.coerceAtLeast(0) + 999) / 1000).toInt())
    }

    private fun refresh() {
        val song = player.currentSong
        // With no current song, both texts are cleared.
        songNameText.text = song?.name ?: ""
        artistNameText.text = song?.artist_name ?: ""
        // A missing song or cover URL shows the default cover; a URL is loaded with that cover as
        // placeholder and on error.
        if (song == null || song.cover_url.isNullOrEmpty()) {
            coverImage.setImageResource(R.drawable.details_page_icon_cover)
        } else {
            ImageManager.with(this)
                .load(song.cover_url)
                .error(R.drawable.details_page_icon_cover)
                .placeholder(R.drawable.details_page_icon_cover)
                .into(coverImage)
        }
        // The button shows pause while playing and play otherwise, so it always shows what a tap
        // will do.
        playPauseButton.setImageResource(
            if (player.isPlaying) R.drawable.details_page_icon_pause else R.drawable.details_page_icon_play
        )
        val total = player.totalTime
        val current = player.currTime
        totalTimeText.text = formatDuration(total)
        currentTimeText.text = formatDuration(current)
        // Progress is a percentage: 30000 of 120000 ms gives 25. A total or current time of 0 or
        // less gives 0, which also keeps the division from using a zero total.
        progressBar.progress = if (total > 0 && current > 0) (current * 100 / total).toInt() else 0
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> finish()
            // The toggle follows the player's state at the moment of the tap.
            R.id.btn_play -> if (player.isPlaying) player.pause() else player.play()
            R.id.btn_next -> player.skipToNext()
            R.id.btn_previous -> player.skipToPrevious()
            R.id.btn_more -> DialogManager.getInstance().askForShow(QQMusicDialogController(this), true)
        }
    }
}
