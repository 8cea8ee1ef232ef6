/*
 * Handles full-screen template instructions. Dialogue audio and image instructions become cards
 * directly, and translation dialogs create or refresh the session's origin card. A Dialogue is
 * expanded into generated toast, audio and image instructions, built in message order and chained
 * so each message waits on the previous message's last instruction with predicate "true". Each
 * generated instruction is then dispatched through InstructionStrategyFactory, so another strategy
 * handles it. The two private add helpers share pendingInstructions with that expansion.
 */
package com.xiaomi.xiaoailite.ai.operations.strategy;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.FullScreenTemplate;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionDependence;
import com.xiaomi.xiaoailite.ai.ConversationManager;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.DialogueAudioCard;
import com.xiaomi.xiaoailite.ai.operations.card.DialogueImageCard;
import com.xiaomi.xiaoailite.ai.operations.card.TranslationDialogCard;
import com.xiaomi.xiaoailite.ai.operations.payload.DialogueImagePayload;
import com.xiaomi.xiaoailite.ai.operations.payload.InstructionFactory;
import com.xiaomi.xiaoailite.ai.template.TranslationDialogEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/** 全屏模板指令 */
public class FullScreenTemplateInstructionStrategy extends BaseStrategy implements InstructionHandler {
    private static final String TAG = "FullScreenTemplateInstructionStrategy";
    /**
     * Dialog id read from the instruction, or "" when absent; every generated instruction is
     * stamped with it.
     */
    private String dialogId2 = "";
    /** 当前Instruction里面的TTS/Emoji/Image都要加入pendingInstructions里面 */
    private List<Instruction> pendingInstructions;

    public FullScreenTemplateInstructionStrategy(SessionTransaction session, Instruction instruction) {
        super(session, instruction);
        dialogId2 = (String) UrlUtils.optionalGet(instruction.getDialogId(), "");
    }

    @Override
    public void handleInstruction() {
        switch (instruction.getFullName()) {
            case "FullScreenTemplate.Dialogue":
                handleDialogue();
                break;
            case "FullScreenTemplate.DialogueAudio":
                addDialogueAudioCard();
                break;
            case "FullScreenTemplate.DialogueImage":
                addDialogueImageCard();
                break;
            case "FullScreenTemplate.TranslationDialog":
                handleTranslationDialog();
                break;
            default:
                break;
        }
    }

    private void addDialogueImageCard() {
        DialogueImageCard imageCard = new DialogueImageCard(instruction);
        session.addCard(instruction, imageCard);
    }

    private void addDialogueAudioCard() {
        DialogueAudioCard audioCard = new DialogueAudioCard(instruction);
        session.addCard(instruction, audioCard);
    }

    private void handleDialogue() {
        // A fresh list per call, so the helpers add only this Dialogue's generated instructions.
        pendingInstructions = new ArrayList<>();
        FullScreenTemplate.Dialogue dlgPayload = (FullScreenTemplate.Dialogue) instruction.getPayload();
        FullScreenTemplate.Dialog dialog = dlgPayload.getData();
        if (dialog == null) {
            Logger2.w(TAG, "data is null!");
            return;
        }

        List<FullScreenTemplate.Message> messages = dialog.getMessages();
        if (ObjectUtils.isEmpty(messages)) {
            Logger2.d(TAG, "Messages is null!");
            return;
        }

        // The origin dependence is built only when both id and predicate are non-empty; otherwise
        // the first message gets no dependence.
        String dependenceId = (String) UrlUtils.optionalGet(instruction.getDependenceId());
        String dependencePredicate = (String) UrlUtils.optionalGet(instruction.getDependencePredicate());
        InstructionDependence originDependence = null;
        if (!TextUtils.isEmpty(dependenceId) && !TextUtils.isEmpty(dependencePredicate)) {
            Logger2.d(TAG, "handleDialogue: create origin dependence");
            originDependence = new InstructionDependence();
            originDependence.setId(dependenceId);
            originDependence.setPredicate(dependencePredicate);
        }
        // Holds the dependence the next message must wait on. It starts at the origin dependence,
        // which may be null.
        InstructionDependence lastDependence = originDependence;
        for (FullScreenTemplate.Message message : messages) {
            if (message == null) {
                continue;
            }
            String avatar = message.getAvatar();
            switch (message.getType()) {
                case TTS:
                    FullScreenTemplate.TTS tts = UrlUtils.optionalGet(message.getTts());
                    if (tts != null) {
                        String ttsText = UrlUtils.optionalGet(tts.getText());
                        String ttsAudioUrl = UrlUtils.optionalGet(tts.getUrl());
                        // A TTS message without an audio URL adds nothing, even when it has text,
                        // and leaves the chain unchanged.
                        if (!StringUtils.isEmpty(ttsAudioUrl)) {
                            Instruction audio = addAudioInstruction(avatar, ttsText, ttsAudioUrl, lastDependence);
                            // The chain moves to the returned instruction, which is the audio one,
                            // not the toast. Example: messages TTS(text, url) then EMOJI give
                            // pending [toast, audio play, image]. The toast and audio play share
                            // the earlier dependence, and the image waits on the audio play.
                            lastDependence = new InstructionDependence(audio.getId(), Optional.of("true"));
                        }
                    }
                    break;
                case EMOJI:
                    FullScreenTemplate.Emoji emoji = UrlUtils.optionalGet(message.getEmoji());
                    if (emoji != null) {
                        Instruction emojiInstruction = addImageInstruction(avatar, emoji.getUrl(), true, lastDependence);
                        lastDependence = new InstructionDependence(emojiInstruction.getId(), Optional.of("true"));
                    }
                    break;
                case IMAGE:
                    FullScreenTemplate.Image normalImage = UrlUtils.optionalGet(message.getImage());
                    if (normalImage != null) {
                        // This local named instruction shadows the field only within this case.
                        Instruction instruction = addImageInstruction(avatar, normalImage.getUrl(), false,
                                lastDependence);
                        lastDependence = new InstructionDependence(instruction.getId(), Optional.of("true"));
                    }
                    break;
                default:
                    break;
            }
        }

        //直接处理pendingInstruction
        for (Instruction instruction : pendingInstructions) {
            // Generated instructions are dispatched in the order they were queued. The null third
            // argument passes no instruction batch, and a null strategy is skipped.
            if (instruction != null && session != null) {
                InstructionHandler strategy = InstructionStrategyFactory.createInstructionStrategy(session, instruction, null);
                if (strategy != null) {
                    strategy.handleInstruction();
                }
            }
        }
    }

    private void handleTranslationDialog() {
        // An existing origin card is updated with data parsed from this instruction, and an update
        // event is sent with the session's trigger mode. Only when there is none is a new
        // TranslationDialogCard added.
        BaseCard card = session.getOriginCard();
        if (card == null) {
            card = new TranslationDialogCard(instruction,null);
            session.addCard(instruction, card);
        } else {
            card.updateData(TranslationDialogEntity.parseInstruction(instruction));
            ConversationManager.getInstance().sendUpdateCardEvent(session.getTriggerMode(), card);
        }
    }

    //生成图片或表情指令，并加入pendingInstructions
    private Instruction<DialogueImagePayload> addImageInstruction(String avatar, String url, boolean isEmoji, InstructionDependence lastDependence) {
        Instruction<DialogueImagePayload> instruction =
                InstructionFactory.generateDialogueImageInstruction(avatar, url, isEmoji, dialogId2);
        // The dependence is applied only when non-null, so the first message of a chain with no
        // origin dependence gets none.
        if (lastDependence != null) {
            instruction.setDependence(lastDependence);
        }
        // If pendingInstructions is unset, the instruction is still built and returned but is
        // never dispatched.
        if (pendingInstructions != null) {
            pendingInstructions.add(instruction);
        }
        return instruction;
    }

    //生成音频指令（有文本时先加Toast指令），并加入pendingInstructions
    private Instruction addAudioInstruction(String avatar, String ttsText, String url, InstructionDependence lastDependence) {
        // A fresh random id per call, passed to whichever audio instruction is generated.
        String ttsUrlDialogId = InstructionUtils.getRandomAudioId();
        Instruction instruction;
        // Without text, only a dialogue-audio instruction is generated. With text, a toast
        // carrying the text and avatar is queued first, followed by an audio-player play
        // instruction.
        if (TextUtils.isEmpty(ttsText)) {
            instruction = InstructionFactory.generateDialogueAudioInstruction(avatar, url, ttsUrlDialogId, dialogId2);
            if (lastDependence != null) {
                instruction.setDependence(lastDependence);
            }
            if (pendingInstructions != null) {
                pendingInstructions.add(instruction);
            }
            return instruction;
        }

        instruction = InstructionFactory.generateToastInstruction(dialogId2, ttsText, "avatar", avatar);
        if (lastDependence != null) {
            instruction.setDependence(lastDependence);
        }
        if (pendingInstructions != null) {
            pendingInstructions.add(instruction);
        }

        instruction = InstructionFactory.generateAudioPlayerPlayInstruction(url, ttsUrlDialogId, dialogId2);
        if (lastDependence != null) {
            // The toast and the play instruction depend on the same lastDependence, so neither
            // waits on the other. The play instruction is returned so the next message follows it.
            instruction.setDependence(lastDependence);
        }
        if (pendingInstructions != null) {
            pendingInstructions.add(instruction);
        }
        return instruction;
    }
}
