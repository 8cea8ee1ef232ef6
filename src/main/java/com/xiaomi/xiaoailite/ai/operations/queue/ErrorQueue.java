/*
 * Turns one error code into user feedback: a toast card, a spoken or audio response, both, or
 * nothing. handleError first starts a new dialog id and a request-id prefix. It then picks the
 * card and the operation in a switch. Finally it queues the card as a CardOperation, followed by
 * the voice or audio operation. The voice or audio operation is skipped when the session disables
 * TTS, so only the toast is left. The session must be set before handleError runs, because every
 * operation is built with it and it is read at the end.
 */
package com.xiaomi.xiaoailite.ai.operations.queue;

import android.content.Context;

import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.CardOperation;
import com.xiaomi.xiaoailite.ai.operations.device.PlayAudioOperation;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.operations.payload.LocalMediaPlayerPayload;
import com.xiaomi.xiaoailite.ai.template.TTSEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class ErrorQueue extends BaseQueue {
    private static final String TAG = "ErrorQueue";

    /**
     * Holds the code from the last handleError call. It stays 0 until the first call.
     */
    private int errorCode;
    private String dialogId = "";
    private String requestIdPrefix = "";
    /**
     * Counter appended to the request-id prefix. It is not reset when handleError makes a new
     * prefix, so numbering continues across calls.
     */
    private int sequence = 1;

    /**
     * Builds an id by appending the counter to the prefix. With prefix P, the first two calls
     * return P1 and P2.
     */
    private String nextId() {
        String id = requestIdPrefix + sequence;
        ++sequence;
        return id;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void handleError(int errorCode, String errorMsg, String reqInfo) {
        Logger2.d(TAG,
                "errorCode = " + errorCode + ", errorMsg = " + errorMsg + ", requestId = " + reqInfo);
        this.errorCode = errorCode;
        // Each call starts a new dialog id and derives the request-id prefix from it. The prefix
        // is used by nextId for the speak instructions below.
        dialogId = InstructionFactory.produceDialogId();
        requestIdPrefix = InstructionFactory.produceInstructionId(dialogId);
        Context context = VAApplication.getContext();
        ToastCard toastCard = null;
        BaseOperation operation = null;

        // Codes are grouped by the feedback they produce. Any code not listed falls to default,
        // which shows the generic error text with no speech.
        switch (errorCode) {
            case 1:
            case 40010007:
                toastCard = new ToastCard(context.getString(R.string.network_unstabitily));
                // Codes 1 and 40010007 show a toast and play a bundled raw audio clip instead of
                // speaking.
                Instruction<LocalMediaPlayerPayload> instruction_local_media =
                        InstructionFactory.generateLocalMediaPlayerInstruction(R.raw.no_network);
                operation = new PlayAudioOperation(session, instruction_local_media);
                break;
            case 40110001:
            case 40110002:
                // Codes 40110001 and 40110002 speak a login prompt but show no toast.
                toastCard = null;
                Instruction<SpeechSynthesizer.Speak> speakInstructionLogin = InstructionFactory.generateSpeakInstruction(context.getString(R.string.please_login_to_mi), nextId(), dialogId);
                operation = new TtsOperation(session, speakInstructionLogin);
                break;
            case 112:
                // The same error text is both shown in the toast and spoken, using one id from
                // nextId.
                String errorText = context.getString(InstructionUtils.getErrorStringResId());
                toastCard = new ToastCard(errorText);
                Instruction<SpeechSynthesizer.Speak> speakInstruction = InstructionFactory.generateSpeakInstruction(errorText, nextId(), dialogId);
                operation = new TtsOperation(session, speakInstruction);
                break;
            case 111:
                String noSupportText = context.getString(InstructionUtils.getNoSupportTipId());
                toastCard = new ToastCard(noSupportText);
                Instruction<SpeechSynthesizer.Speak> speakInstruction_no_support = InstructionFactory.generateSpeakInstruction(noSupportText, nextId(), dialogId);
                operation = new TtsOperation(session, speakInstruction_no_support);
                break;
            case 13:
            case 15:
                // Codes 13 and 15 share one message. These toast-only cases queue no operation, so
                // TTS settings do not affect them.
                toastCard = new ToastCard(context.getString(R.string.no_audio_record_permission));
                break;
            case 14:
                toastCard = new ToastCard(context.getString(R.string.audio_occupied_error));
                break;
            case 16:
                toastCard = new ToastCard(context.getString(R.string.audio_recorder_fail));
                break;
            case 40010006:
                toastCard = new ToastCard(context.getString(R.string.server_error_long_connection_recoverying));
                break;
            // Codes 17 and 40010008 leave both the card and the operation null, so nothing is
            // queued.
            case 17:
            case 40010008:
                // 不提示
                break;
            default:
                toastCard = new ToastCard(context.getString(InstructionUtils.getErrorStringResId()));
                break;
        }

        if (toastCard != null) {
            // Reads the text back out of the card's entity. If the entity is not a TTSEntity, or
            // its text is null, the toast instruction gets an empty string.
            BaseEntity baseEntity = toastCard.getData();
            String showText = "";
            if (baseEntity instanceof TTSEntity) {
                CharSequence text = ((TTSEntity) baseEntity).getText();
                if (text != null) {
                    showText = text.toString();
                }
            }
            String titleIcon = "";
            Instruction<Template.Toast> instruction = InstructionFactory.generateToastInstruction(dialogId, showText, titleIcon, null);
            CardOperation cardOperation = new CardOperation(session, instruction, toastCard);
            addOperation(cardOperation);
        }

        // Added after the card, so the toast operation comes before the voice or audio operation
        // in the list.
        if (operation != null && !session.isDisableTts()) {
            addOperation(operation);
        }
    }
}
