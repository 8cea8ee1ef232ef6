// The voice-cloud stand-in's music and audio answers (see VoiceCloudStandIn and README). "播放周杰伦的稻香"
// is looked up in QQ Music's catalogue (the stand-in QQ Music app's library: its title, and its singer
// when the query names one before "的") and answered with Template.Music, a Speak and AudioPlayer.Play
// of the songs found; what QQ Music lacks is looked up as an album in Ximalaya's catalogue ("我想听三国演义")
// and answered with Template.PlayInfo, a Speak and AudioPlayer.Play of the album's tracks; what neither
// holds is answered with a spoken "not found" that names it. "暂停", "继续播放", "下一首", "上一首" and
// "停止播放" are answered with the PlaybackController instruction; the client applies it to what plays.
package com.xiaomi.ai.android.core;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tencent.qqmusic.third.api.contract.Data;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.common.Instruction;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.qqmusic.QQMusicService;
import standin.ximalaya.XimalayaService;

final class StandInMedia {
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;
    private static final Pattern PLAY = Pattern.compile("^(?:请|给我)?(?:播放|放一首|来一首|我想听|我要听)(?:一下|一首)?(.+?)[。！!]?$");
    private static final String[][] CONTROLS = {{"Pause", "暂停"}, {"ContinuePlaying", "继续"}, {"Next", "下一首|下一曲|切歌"},
            {"Prev", "上一首|上一曲"}, {"Stop", "停止"}};

    private StandInMedia() {
    }

    /** The answer to a music, audio or playback query; empty when the query is none. */
    static List<Instruction<?>> answer(String dialogId, String query) {
        List<Instruction<?>> out = new ArrayList<>();
        String asked = query == null ? "" : query.trim();
        for (String[] control : CONTROLS) {
            if (asked.matches("^(?:请)?(?:" + control[1] + ")(?:播放)?(?:吧)?[。！!]?$")) {
                out.add(VoiceCloudStandIn.instruction("PlaybackController", control[0], JSON.objectNode(), dialogId));
                return out;
            }
        }
        Matcher play = PLAY.matcher(asked);
        if (!play.matches()) {
            return out;
        }
        String named = play.group(1);
        int of = named.indexOf('的');
        String artist = of > 0 ? named.substring(0, of) : null;
        String title = of > 0 ? named.substring(of + 1) : named;
        if (!songs(out, dialogId, named, artist, title) && !album(out, dialogId, named)) {
            VoiceCloudStandIn.say(out, dialogId, "没有找到" + named);
        }
        return out;
    }

    /** QQ Music's songs with the title (and the singer, when named): the music card, the speech, then the play. */
    private static boolean songs(List<Instruction<?>> out, String dialogId, String named, String artist, String title) {
        QQMusicService qq = QQMusicService.running();
        ArrayNode infos = JSON.arrayNode();
        ArrayNode items = JSON.arrayNode();
        for (Data.Song song : qq == null ? Collections.<Data.Song>emptyList() : qq.songs()) {
            if (title.equals(song.getTitle()) && (artist == null || artist.equals(song.getSinger().getTitle()))) {
                infos.addObject().put("audio_id", song.getMid()).put("audio_name", song.getTitle())
                        .put("artist_name", song.getSinger().getTitle()).put("album_name", song.getAlbum().getTitle());
                items.add(item(song.getMid(), "qqmusic"));
            }
        }
        if (items.isEmpty()) {
            return false;
        }
        ObjectNode music = JSON.objectNode();
        ObjectNode group = music.putArray("group").addObject();
        group.set("audio_items", infos);
        group.putObject("app").putObject("app").put("name", "QQ音乐").put("pkg_name", QQMusicService.PACKAGE);
        out.add(VoiceCloudStandIn.instruction("Template", "Music", music, dialogId));
        out.add(VoiceCloudStandIn.instruction("SpeechSynthesizer", "Speak", new SpeechSynthesizer.Speak("为你播放" + named), dialogId));
        ObjectNode play = JSON.objectNode().put("audio_type", "MUSIC");
        play.set("audio_items", items);
        out.add(VoiceCloudStandIn.instruction("AudioPlayer", "Play", play, dialogId));
        return true;
    }

    /** Ximalaya's tracks of the album named: the play card, the speech, then the play. */
    private static boolean album(List<Instruction<?>> out, String dialogId, String named) {
        XimalayaService xm = XimalayaService.running();
        ArrayNode infos = JSON.arrayNode();
        ArrayNode items = JSON.arrayNode();
        for (Song track : xm == null ? Collections.<Song>emptyList() : xm.tracks()) {
            if (named.equals(track.getAlbum().getTitle())) {
                ObjectNode info = infos.addObject().put("audio_id", track.getId());
                info.putObject("title").put("main_title", track.getTitle()).put("sub_title", named);
                items.add(item(track.getId(), "ximalaya"));
            }
        }
        if (items.isEmpty()) {
            return false;
        }
        ObjectNode playInfo = JSON.objectNode().put("cp", "ximalaya");
        playInfo.set("items", infos);
        out.add(VoiceCloudStandIn.instruction("Template", "PlayInfo", playInfo, dialogId));
        out.add(VoiceCloudStandIn.instruction("SpeechSynthesizer", "Speak", new SpeechSynthesizer.Speak("为你播放" + named), dialogId));
        ObjectNode play = JSON.objectNode();
        play.set("audio_items", items);
        out.add(VoiceCloudStandIn.instruction("AudioPlayer", "Play", play, dialogId));
        return true;
    }

    /** An audio item of the content provider, by its id there; the provider's app fetches the audio. */
    private static ObjectNode item(String id, String provider) {
        ObjectNode item = JSON.objectNode();
        item.putObject("item_id").put("audio_id", provider + "_" + id).putObject("cp").put("id", id).put("name", provider);
        item.putObject("stream").put("url", "");
        return item;
    }
}
