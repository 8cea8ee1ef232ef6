/*
 * Turns playback and speaker instructions into calls on the QQ music player singleton or into
 * changes of the Android music-stream volume. onProcess runs registerOperation, which first maps
 * the instruction's full name to a case index and then branches on that index. Play, continue,
 * next, previous and play-mode changes also tell the session to run its play instruction; stop and
 * pause do not. Volume commands scale a percentage onto the stream's maximum and clamp the result
 * to 0..max. onProcess returns success whatever the branch did, including for unknown names, a
 * null payload or a caught exception.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.media.AudioManager;
import android.text.TextUtils;

import com.xiaomi.ai.api.PlaybackController;
import com.xiaomi.ai.api.Speaker;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public final class SoundBoxControlOperation extends BaseOperation {
    private static final String TAG = "SoundBoxControlOperation";

    public SoundBoxControlOperation(SessionTransaction sessionTransaction, Instruction instruction) {
        super(sessionTransaction, instruction);
    }

    private void registerOperation() {
        String action = this.instruction.getFullName();
        Logger2.d(TAG, "doProcess action = " + action);
        // Dialog id, with an empty-string fallback, that is passed to each player call below.
        String dialogId = UrlUtils.optionalGet(this.instruction.getDialogId(), "");
        // -1 marks an unrecognised name; no branch below matches it, so such instructions have no
        // effect.
        int i = -1;
        switch (action) {
            case "PlaybackController.SetProperty":
                i = 0;
                break;
            case "PlaybackController.Next":
                i = 1;
                break;
            case "PlaybackController.Play":
                i = 2;
                break;
            case "PlaybackController.Prev":
                i = 3;
                break;
            case "PlaybackController.Stop":
                i = 4;
                break;
            case "Speaker.AdjustVolume":
                i = 5;
                break;
            case "PlaybackController.ContinuePlaying":
                i = 6;
                break;
            case "PlaybackController.Pause":
                i = 7;
                break;
            case "Speaker.SetVolume":
                i = 8;
                break;
            default:
                break;
        }
        // Index 0 (SetProperty): a null payload returns early, so the session's play instruction
        // is not run either.
        if (i == 0) {
            PlaybackController.SetProperty playerProperty = (PlaybackController.SetProperty) this.instruction.getPayload();
            if (playerProperty == null) {
                return;
            }
            int mode = convertPlayMode(playerProperty.getValue());
            QQMusicPlayer.getInstance().setPlayMode(mode, dialogId);
            this.session.executePlayInstruction(true);
        } else if (i != 1) {
            // Play and ContinuePlaying share one path: resume the player, then run the session
            // play instruction.
            if (i == 2 || i == 6) {
                QQMusicPlayer.getInstance().play(dialogId);
                this.session.executePlayInstruction(true);
            } else if (i == 3) {
                QQMusicPlayer.getInstance().skipToPrevious(dialogId);
                this.session.executePlayInstruction(true);
            } else if (i == 4) {
                // Stop and pause (index 7) only call the player and do not run the session play
                // instruction.
                QQMusicPlayer.getInstance().stop(dialogId);
            } else if (i == 5) {
                // Only a Speaker.AdjustVolume payload is applied; any other payload type is
                // ignored.
                Object adjustPayload = this.instruction.getPayload();
                if (adjustPayload instanceof Speaker.AdjustVolume) {
                    try {
                        float volumeDelta = ((Speaker.AdjustVolume) adjustPayload).getVolumeDelta();
                        AudioManager am = (AudioManager) VAApplication.getContext().getSystemService("audio");
                        if (am == null) {
                            return;
                        }
                        // stream 3 is the music stream; the delta is a percentage of its maximum
                        int rawMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Relative change: max 15, current 6, delta 20 gives 6 + (int)(15 * 0.2) =
                        // 9; delta -50 gives 6 + (int)(-7.5) = 6 - 7 = -1, which is clamped to 0
                        // below. The cast truncates toward zero, so delta 5 on max 15 gives
                        // (int)0.75 = 0 and the volume does not change.
                        int newVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC) + ((int) (((float) rawMaxVolume) * (volumeDelta / 100.0f)));
                        if (newVolume > rawMaxVolume) {
                            newVolume = rawMaxVolume;
                        }
                        int targetVolume = newVolume < 0 ? 0 : newVolume;
                        // FLAG_SHOW_UI makes the system volume panel appear with the new level.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_SHOW_UI);
                    } catch (Exception e) {
                        // Any exception is logged, and the instruction is still reported as
                        // successful.
                        Logger2.e(TAG, "Exception: " + e.toString(), e);
                    }
                }
            } else if (i == 7) {
                QQMusicPlayer.getInstance().pause(dialogId);
            } else if (i == 8) {
                Object volumePayload = this.instruction.getPayload();
                if (volumePayload instanceof Speaker.SetVolume) {
                    try {
                        float volume = ((Speaker.SetVolume) volumePayload).getVolume();
                        AudioManager am2 = (AudioManager) VAApplication.getContext().getSystemService("audio");
                        if (am2 == null) {
                            return;
                        }
                        int rawMaxVolume2 = am2.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Absolute level as a percentage of max: max 15 and volume 40 give
                        // (int)(15 * 0.4) = 6; volume 120 gives 18, which is clamped to 15.
                        int newVolume2 = 0 + ((int) (((float) rawMaxVolume2) * (volume / 100.0f)));
                        if (newVolume2 > rawMaxVolume2) {
                            newVolume2 = rawMaxVolume2;
                        }
                        int targetVolume2 = newVolume2 < 0 ? 0 : newVolume2;
                        am2.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume2, AudioManager.FLAG_SHOW_UI);
                    } catch (Exception e2) {
                        Logger2.e(TAG, "Exception: " + e2.toString(), e2);
                    }
                }
            }
        } else {
            // Next skips forward first and then runs the session play instruction.
            QQMusicPlayer.getInstance().skipToNext(dialogId);
            this.session.executePlayInstruction(true);
        }
    }

    /**
     * Maps a play-mode string to the player's numeric mode: RANDOM to 2, SINGLE to 1, and LIST,
     * SEQUENCE or any other value to 0. Matching is case-sensitive. A null or empty string returns
     * 0 before the switch, which would throw on null.
     */
    private static int convertPlayMode(String playMode) {
        int mode = 0;
        if (TextUtils.isEmpty(playMode)) {
            return 0;
        }
        switch (playMode) {
            case "RANDOM":
                mode = 2;
                break;
            case "SINGLE":
                mode = 1;
                break;
            case "LIST":
            case "SEQUENCE":
            default:
                break;
        }
        Logger2.d(TAG, "convertPlayMode: playMode = " + playMode + ", mode = " + mode);
        return mode;
    }

    @Override
    protected BaseOperation.State onProcess() {
        Logger2.d(TAG, "onProcess");
        registerOperation();
        return BaseOperation.State.STATE_SUCCESS;
    }
}
