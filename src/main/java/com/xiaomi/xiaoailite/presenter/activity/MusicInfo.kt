package com.xiaomi.xiaoailite.presenter.activity

/**
 * 音乐列表页的一首歌：歌名、歌手、专辑、QQ音乐的 mid，以及是否为 VIP 歌曲
 */
data class MusicInfo(
    val name: String,
    val singerName: String,
    val albumName: String,
    val mid: String,
    val isVip: Boolean
)
