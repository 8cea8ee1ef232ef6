/*
 * Plays a bundled raw audio resource named by a LocalMediaPlayerPayload through the shared
 * MagicExoPlayer. onProcess starts playback and returns STATE_PROCESSING. The player callback
 * later finishes the operation through notifyProcessDone: success when the player reports state 3,
 * failure on any player error.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.payload.LocalMediaPlayerPayload;
import com.xiaomi.xiaoailite.application.media.MediaParam;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.player.PlayerCallback;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

public class PlayAudioOperation extends BaseOperation {
    public PlayAudioOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    private void playAudio(LocalMediaPlayerPayload playerPayload) {
        String dialogId = (String) UrlUtils.optionalGet(instruction.getDialogId());
        String audioId=playerPayload.getAudioId();
        int resourceId = playerPayload.getRawMediaId();
        MediaParam mediaParam = new MediaParam();
        mediaParam.setMediaType(1);
        mediaParam.setRawResourceId(resourceId);
        mediaParam.setDialogId(dialogId);
        mediaParam.setAudioId(audioId);
        MagicExoPlayer.getInstance().play(mediaParam,new PlayerCallback() {

            @Override
            public void onPlayerStateChanged(int newState) {
                // Other state values are ignored, so the operation stays in processing until state
                // 3 or an error arrives.
                if (newState == 3) {
                    notifyProcessDone(State.STATE_SUCCESS);
                }
            }
            @Override
            public void onPlayerError(int playerId, int errorCode, String errorMsg) {
                notifyProcessDone(State.STATE_FAIL);
            }
        });
    }

    @Override
    protected State onProcess() {
        LocalMediaPlayerPayload playerPayload = (LocalMediaPlayerPayload) instruction.getPayload();
        // A null payload fails at once, without touching the player.
        if(playerPayload == null) return State.STATE_FAIL;
        playAudio(playerPayload);
        return State.STATE_PROCESSING;
    }
}
