package com.xiaomi.xiaoailite.presenter.activity

/**
 * 音乐列表页的头部信息与歌曲：标题、简介、封面、歌曲总数、播放次数
 */
data class MusicListInfo(
    val title: String,
    val description: String,
    val picUrl: String,
    var totalNumber: Int,
    val listenNumber: Long,
    var musicList: List<MusicInfo>
)
