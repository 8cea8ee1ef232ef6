/*
 * Builds a QQMusicItem from a QQ Music song and returns null for a null song. Singer and cover
 * fall back to an empty string when missing or empty. Title and mid are copied unchecked, and
 * origin is always "qq".
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import android.text.TextUtils;

import com.tencent.qqmusic.third.api.contract.Data;

/** QQ音乐实体项 */
public class QQMusicItem extends MusicItem<Data.Song> {

    public static QQMusicItem convertQQSong(Data.Song song) {
        if (song == null) {
            return null;
        }

        QQMusicItem musicItem = new QQMusicItem();
        musicItem.artist_name =
                (song.getSinger() == null || TextUtils.isEmpty(song.getSinger().getTitle()))
                        ? ""
                        : song.getSinger().getTitle();
        musicItem.cover_url =
                (song.getAlbum() == null || TextUtils.isEmpty(song.getAlbum().getCoverUri()))
                        ? ""
                        : song.getAlbum().getCoverUri();
        musicItem.name = song.getTitle();
        musicItem.song = song;
        musicItem.origin = "qq";
        musicItem.id = song.getMid();

        return musicItem;
    }
}
