/*
 * Handles General instructions for client-status queries and voice-tone switching. Status queries
 * are routed by query item. Volume and battery queries queue dedicated operations, while
 * playing-item queries queue PlayingItemOperation and then build a spoken answer from whichever
 * player AudioType reports. Answers go out as a toast card plus TTS, reusing the session's toast
 * card and TTS operation when present. Battery answers instead always get new, empty card and TTS
 * operations ordered after the battery query.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import com.xiaomi.ai.api.General;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.ximalaya.ting.android.host.service.xmcontrolapi.Song;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.device.MediaVolumeOperation;
import com.xiaomi.xiaoailite.ai.operations.device.PlayingItemOperation;
import com.xiaomi.xiaoailite.ai.operations.device.QueryBatteryOperation;
import com.xiaomi.xiaoailite.ai.operations.device.SwitchToneOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.template.tingting.TingTingItem;
import com.xiaomi.xiaoailite.ai.thirdparty.music.MusicItem;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.application.manager.AudioType;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/** General指令：查询客户端状态、切换音色 */
public class GeneralInstructionStrategy extends BaseStrategy implements InstructionHandler {
    private static final String TAG = "GeneralInstructionStrategy";

    public GeneralInstructionStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);

    }

    private void handleSwitchTone() {
        // Nothing is queued when the instruction is null or its payload is not a SwitchTone.
        if (null == instruction) {
            return;
        }
        Object pay = instruction.getPayload();
        if (pay instanceof General.SwitchTone) {
            SwitchToneOperation switchToneOperation = new SwitchToneOperation(session, instruction);
            session.addOperation(switchToneOperation);
        }
    }

    private void handleQueryClientStatus() {
        Logger2.d(TAG, "handleQueryClientStatus");
        Object pay = instruction.getPayload();
        // A payload of any other type makes the query a no-op.
        if (pay instanceof General.QueryClientStatus) {
            General.QueryClientStatus queryClientStatus = (General.QueryClientStatus) pay;
            General.QueryItem queryItem = queryClientStatus.getItem();
            switch (queryItem) {
                case MEDIA_VOLUME:
                    //查询音量
                    handleMediaVolume();
                    break;
                // Title and artist queries take the same path and produce the same answer text,
                // which carries both artist and name where the player provides them.
                case PLAYING_ITEM_TITLE:
                case PLAYING_ITEM_ARTIST:
                    //查询播放音乐相关信息
                    handlePlayingStatus();
                    break;
                // All five battery items share one path, which passes the item on to
                // QueryBatteryOperation.
                case ALARM_REMAINING_BATTERY:
                case BLUETOOTH_DEVICE_REMAINING_BATTERY:
                case EARPHONE_REMAINING_BATTERY:
                case SOUNDBOX_REMAINING_BATTERY:
                case REMAINING_BATTERY:
                    //查询电量
                    addBatteryCard(queryItem);
                    break;
                default:
                    return;
            }
        }
    }

    private void handlePlayingStatus() {
        // PlayingItemOperation is always queued first, whatever player state is found below.
        PlayingItemOperation playingItemOperation = new PlayingItemOperation(session, instruction);
        session.addOperation(playingItemOperation);
        int type = AudioType.getInstance().getAudioType();
        // Type 1 is checked against QQMusicPlayer, 2 against XimalayaPlayManager and 3 against
        // TingTingPlayer. A matching player that is not stopped gets a now-playing card and
        // returns early. A stopped player or any other type falls through to the no-playing card.
        switch (type) {
            case 1:
                if (!QQMusicPlayer.getInstance().isStoped()) {
                    // If the player reports no current item, the card method only logs and
                    // returns, so neither a now-playing nor a no-playing card is added.
                    addLocalMusicCard();
                    return;
                }
                break;
            case 2:
                if (!XimalayaPlayManager.getInstance().isStop()) {
                    addXimalayaCard();
                    return;
                }
                break;
            case 3:
                if (!TingTingPlayer.getInstance().isStopped()) {
                    addTingTingCard();
                    return;
                }
                break;
            default:
                break;
        }
        //当前没有音乐播放，提示用户当前无音乐播放内容
        addNoPlayingCard();
    }

    private void handleMediaVolume() {
        MediaVolumeOperation mediaVolumeOperation = new MediaVolumeOperation(session, instruction);
        session.addOperation(mediaVolumeOperation);
    }

    private void addLocalMusicCard() {
        Logger2.i(TAG, "addPlayingMusicCard");
        MusicItem item = QQMusicPlayer.getInstance().getCurrentSong();
        if (item == null) {
            Logger2.e(TAG, "addPlayingMusicCard error, item is null!!!");
            return;
        }
        // The text is the localized prefix, a space, the artist, a space and the name; prefix "P",
        // artist "A" and name "N" give "P A N".
        String text = VAApplication.getContext().getString(R.string.query_current_music_playing) + " "
                + item.artist_name + " " + item.name;
        addPlayingTextCard(text);
    }

    private void addXimalayaCard() {
        Logger2.i(TAG, "addXimalayaCard");
        Song song = XimalayaPlayManager.getInstance().getCurrentSong();
        if (song == null) {
            Logger2.e(TAG, "addXimalayaCard error, song is null!!!");
            return;
        }
        // Ximalaya answers carry only the title, with no artist.
        String content = VAApplication.getContext().getString(R.string.query_current_music_playing) + " "
                + song.getTitle();
        addPlayingTextCard(content);
    }

    private void addTingTingCard() {
        Logger2.i(TAG, "addTingTingCard");
        TingTingItem item = TingTingPlayer.getInstance().getPlayItem();
        if (item == null) {
            Logger2.e(TAG, "addTingTingCard error, item is null!!!");
            return;
        }
        String text = VAApplication.getContext().getString(R.string.query_current_music_playing) + " "
                + item.getArtistName() + " " + item.getSongName();
        addPlayingTextCard(text);
    }

    private void addPlayingTextCard(String text) {
        // An existing toast card gets its text replaced; otherwise a new card operation is built
        // on this query instruction. Likewise, an existing TTS operation gets the text as its
        // local text; otherwise a new speak instruction is generated with the same text.
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (null == card) {
            ToastCard toastCard = new ToastCard(text);
            CardOperation cardOperation = new CardOperation(session, instruction, toastCard);
            //添加卡片操作请求
            session.addOperation(cardOperation);
        } else {
            ((ToastCard) card).setText(text);
        }
        BaseOperation baseOperation = session.getOperation("TYPE_TTS");
        if (baseOperation == null) {
            //添加文本卡片的同时，发送播报协议
            TtsOperation tts = new TtsOperation(session,
                    InstructionFactory.generateSpeakInstruction(text, getInstructionId(), dialogId));
            session.addOperation(tts);
        } else {
            ((TtsOperation) baseOperation).setLocalRequireTtsText(text);
        }
    }

    private void addNoPlayingCard() {
        String content = VAApplication.getContext().getString(R.string.query_current_music_no_playing);
        // Unlike addPlayingTextCard, an existing toast card or TTS operation is left untouched
        // here, so the no-playing text only reaches a card or TTS this method creates.
        BaseCard card = session.getCard(BaseCard.TYPE_TOAST);
        if (null == card) {
            //添加文本卡片
            ToastCard toastCard = new ToastCard(content);
            CardOperation cardOperation = new CardOperation(session, instruction, toastCard);
            session.addOperation(cardOperation);
        }

        BaseOperation baseOperation = session.getOperation("TYPE_TTS");
        if (baseOperation == null) {
            //添加文本卡片的同时，发送播报协议
            TtsOperation tts = new TtsOperation(session,
                    InstructionFactory.generateSpeakInstruction(content, getInstructionId(), dialogId));
            session.addOperation(tts);
        }
    }

    private void addBatteryCard(General.QueryItem queryItem) {
        QueryBatteryOperation queryBatteryOperation = new QueryBatteryOperation(session, instruction, queryItem);
        session.addOperation(queryBatteryOperation);

        // The card and speech start with empty text and both depend on the battery query operation
        // with predicate "true", so they are ordered after it. They are added even when a toast
        // card or TTS already exists in the session.
        String content = "";
        ToastCard toastCard = new ToastCard(content);
        Instruction<Template.Toast> toastInstruction =
                InstructionFactory.generateToastInstruction(dialogId, content, "", null);
        CardOperation cardOperation = new CardOperation(session, toastInstruction, toastCard);
        cardOperation.setDependenceOperation(queryBatteryOperation, "true");

        session.addOperation(cardOperation);

        Instruction<SpeechSynthesizer.Speak> speakInstruction =
                InstructionFactory.generateSpeakInstruction(content, getInstructionId(), dialogId);
        TtsOperation tts = new TtsOperation(session, speakInstruction);
        tts.setDependenceOperation(queryBatteryOperation, "true");
        session.addOperation(tts);
    }

    @Override
    public void handleInstruction() {
        switch (instruction.getFullName()) {
            case "General.QueryClientStatus":
                handleQueryClientStatus();
                break;
            case "General.SwitchTone":
                handleSwitchTone();
                break;
            default:
                break;
        }
    }
}
