/*
 * Wraps a single Song as a BaseEntity; HistoryAdapter builds one for card type 14 from the stored
 * Song JSON.
 */
package com.xiaomi.xiaoailite.ai.template;

import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

public class XimalayaEntity extends BaseEntity {
    private Song mSong;

    public XimalayaEntity(Song song) {
        this.mSong = song;
    }

    public Song getSong() {
        return this.mSong;
    }

    public void setSong(Song song) {
        this.mSong = song;
    }
}
