/*
 * Turns PlaybackController instructions into system media key presses. onProcess maps the
 * instruction name to a key code and a flag. dispatchMediaKey then sends a key-down and a key-up
 * through AudioManager. For previous, next, play and continue, the session is then asked to
 * execute its play instruction. Unsupported PlaybackController names cancel the operation, and
 * other namespaces succeed without doing anything.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * 播放控制
 *
 */
public class MediaControllerOperation extends BaseOperation {
    private static final String TAG = "MediaControllerOperation";
    /**
     * 媒体控制
     */
    public static final String MEDIA_CONTROLLER_TYPE = "type_media_controller";

    public MediaControllerOperation(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
    }

    @Override
    public String getType() {
        return MEDIA_CONTROLLER_TYPE;
    }

    /**
     * Static, so it needs no operation instance. Returns true only when both events were
     * dispatched without throwing; a missing AudioManager or an exception gives false.
     */
    public static boolean dispatchMediaKey(int keyCode) {
        AudioManager audioManager = (AudioManager) VAApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                Logger2.logDebug(TAG, "dispatchMediaKey");
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                audioManager.dispatchMediaKeyEvent(keyEvent);
                // changeAction builds the up event from the down event, so the pair forms one full
                // press of the same key.
                keyEvent = KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP);
                audioManager.dispatchMediaKeyEvent(keyEvent);
                return true;
            } catch (Exception e) {
                Logger2.logWarn(TAG, "dispatchMediaKey exception: "+e.toString());
            }
        }
        return false;
    }

    @Override
    protected State onProcess() {
        if ("PlaybackController".equals(instruction.getNamespace())) {
            // 0 is KEYCODE_UNKNOWN and stays 0 when no case matches.
            int keyCode = 0;
            boolean isShouldLaunchAudioPlayer = false;
            switch (instruction.getFullName()) {
                case "PlaybackController.Prev":
                    keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                    isShouldLaunchAudioPlayer = true;
                    break;
                case "PlaybackController.Next":
                    keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                    isShouldLaunchAudioPlayer = true;
                    break;
                case "PlaybackController.Pause":
                    keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
                    break;
                // Stop shares the pause key, and ContinuePlaying shares the play key.
                case "PlaybackController.Stop":
                    keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
                    break;
                case "PlaybackController.Play":
                    keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
                    isShouldLaunchAudioPlayer = true;
                    break;
                case "PlaybackController.ContinuePlaying":
                    keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
                    isShouldLaunchAudioPlayer = true;
                    break;
            }

            // An unmatched PlaybackController name ends in STATE_CANCEL, not success.
            if (keyCode == 0) {
                // NOT support
                return State.STATE_CANCEL;
            }

            // If dispatch fails, the operation still returns success, but it neither triggers the
            // play instruction nor logs success.
            if (dispatchMediaKey(keyCode)) {
                if (isShouldLaunchAudioPlayer) {
                    session.executePlayInstruction(true);
                }
                Logger2.logDebug(TAG, "dispatchMediaKey success: isPlayKey = "+isShouldLaunchAudioPlayer);
            }

            return State.STATE_SUCCESS;
        }
        // Instructions outside the PlaybackController namespace succeed without any key being
        // sent.
        return State.STATE_SUCCESS;
    }
}
