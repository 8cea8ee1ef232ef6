/*
 * Binds MusicInfo rows and starts playback when a row is clicked. convert fills each row, and
 * onItemClick forwards the clicked position to playAudio. playAudio passes ids for the adapter's
 * whole data list to QQMusicPlayer, with that position as the start. addPageList appends a further
 * page.
 */
package com.xiaomi.xiaoailite.presenter.activity

import android.view.View
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer
import com.xiaomi.xiaoailite.ai.thirdparty.music.errors.MusicAuthException
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewAdapter
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewHolder
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.utils.log.Logger2
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * 音乐列表页的歌曲列表：点击一首歌，从这首开始在QQ音乐里播放整个列表
 */
class MusicAdapter(activity: MusicListActivity, list: MutableList<MusicInfo>) :
    CommonRecyclerViewAdapter<MusicInfo>(activity, list, R.layout.music_list_item) {

    init {
        setItemClickable(true)
    }

    override fun convert(holder: CommonRecyclerViewHolder, item: MusicInfo?, position: Int) {
        if (item == null) {
            return
        }
        // Positions start at 0, so the first row shows 1.
        holder.setText(R.id.tv_music_index, (position + 1).toString())
        holder.setText(R.id.tv_music_name, item.name)
        // An empty album name shows the singer alone; otherwise the row reads "singer - album".
        holder.setText(
            R.id.tv_music_singer,
            if (item.albumName.isEmpty()) item.singerName else "${item.singerName} - ${item.albumName}"
        )
        holder.setVisibility(R.id.tv_music_vip, if (item.isVip) View.VISIBLE else View.GONE)
    }

    override fun onItemClick(view: View?, holder: CommonRecyclerViewHolder?, position: Int) {
        playAudio(position)
    }

    /** 播放列表中 position 处的歌曲，之后的歌曲接着播放 */
    fun playAudio(position: Int) {
        // Nothing plays when the ids are null or empty.
        val ids = MusicListActivity.getIds(data) ?: return
        if (ids.isEmpty()) {
            return
        }
        QQMusicPlayer.getInstance().playIds(ids, position, object : CompletableObserver {
            override fun onSubscribe(d: Disposable) {}

            override fun onComplete() {
                Logger2.d(MusicListActivity.TAG, "play from $position")
            }

            override fun onError(e: Throwable) {
                Logger2.d(MusicListActivity.TAG, "play failed: $e")
                // A MusicAuthException shows the needs-payment toast; any other error shows the
                // generic failure toast.
                ToastUtils2.showShort(
                    if (e is MusicAuthException) R.string.qq_music_need_payment else R.string.play_failed
                )
            }
        })
    }

    fun addPageList(list: MutableList<MusicInfo>) {
        // start is the item count before the add, so with 20 items a page of 10 notifies rows 20
        // to 29.
        val start = itemCount
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }
}
