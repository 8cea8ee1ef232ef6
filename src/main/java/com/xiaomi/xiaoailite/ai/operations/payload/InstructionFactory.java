/*
 * Builds SDK Instruction objects by hand. Each gets an InstructionHeader holding a namespace/name
 * pair, an instruction id and a dialog id, and most also get a payload. Some builders take the
 * instruction id from the caller, while others draw a random one from InstructionUtils; the
 * LocalMediaPlayer builder also draws a random dialog id. produceDialogId and produceInstructionId
 * make ids from the current time plus static counters shared by all callers. produceTtsInstruction
 * uses both to assemble an ordered list of expect-speech, toast and speak instructions under one
 * fresh dialog id.
 */
package com.xiaomi.xiaoailite.ai.operations.payload;

import android.text.TextUtils;

import com.xiaomi.ai.api.AudioPlayer;
import com.xiaomi.ai.api.Bluetooth;
import com.xiaomi.ai.api.Dialog;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.Suggestion;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.xiaoailite.ai.operations.alert.InstructionUtils;

import java.util.ArrayList;
import java.util.List;

public final class InstructionFactory {
    /**
     * Advances by one on each produceDialogId call, which appends the value before the increment,
     * so the first id ends in 0.
     */
    private static long dialogIdCounter = 0;
    /**
     * Plays the same role for produceInstructionId but is separate from the dialog counter, so the
     * two sequences advance independently.
     */
    private static long instructionIdCounter = 0;

    /**
     * Type strings for locally simulated instructions, each built as the Simulate namespace, a dot
     * and the name used in the matching header.
     */
    public static class SimulateConstants {
        public static final String LOCAL_MEDIA_PLAYER_TYPE = "Simulate.LocalMediaPlayer";
        public static final String PERMISSION_TYPE = "Simulate.Permission";
        public static final String PHONE_CALL_TYPE = "Simulate.PhoneCall";
        public static final String SIMULATE_NAMESPACE = "Simulate";
    }

    /**
     * Builds an AudioPlayer/Play instruction whose list always holds exactly one item, with the
     * given item id and URL. The instruction id is random, while the dialog id comes from the
     * caller.
     */
    public static Instruction<AudioPlayer.Play> generateAudioPlayerPlayInstruction(String url, String itemId, String dialogId) {
        Instruction<AudioPlayer.Play> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("AudioPlayer", "Play");
        instructionHeader.setId(InstructionUtils.getRandomInstructionId());
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        AudioPlayer.Play play = new AudioPlayer.Play();
        List<AudioPlayer.AudioItemV1> audioItems = new ArrayList<>();
        AudioPlayer.AudioItemV1 audioItemV1 = new AudioPlayer.AudioItemV1();
        audioItemV1.setItemId(new AudioPlayer.ItemId(itemId));
        audioItemV1.setStream(new AudioPlayer.Stream(url, false, 0, 0));
        audioItems.add(audioItemV1);
        play.setAudioItems(audioItems);
        instruction.setPayload(play);
        return instruction;
    }

    /**
     * Sets only the header, with both ids from the caller; unlike the Dialog builders, it sets no
     * payload.
     */
    public static Instruction<Bluetooth.TurnOn> generateBluetoothTurnOnInstruction(String id, String dialogId) {
        Instruction<Bluetooth.TurnOn> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Bluetooth", "TurnOn");
        instructionHeader.setDialogId(dialogId);
        instructionHeader.setId(id);
        instruction.setHeader(instructionHeader);
        return instruction;
    }

    /**
     * Both ids come from the caller, and the payload is a fresh Dialog.Finish with nothing set on
     * it.
     */
    public static Instruction<Dialog.Finish> generateDialogFinishInstruction(String id, String dialogId) {
        Instruction<Dialog.Finish> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Dialog", "Finish");
        instructionHeader.setId(id);
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new Dialog.Finish());
        return instruction;
    }

    /**
     * The instruction id is random and the dialog id comes from the caller; the three payload
     * strings pass through unchanged.
     */
    public static Instruction<DialogueAudioPayload> generateDialogueAudioInstruction(String avatar, String url, String audioId, String dialogId) {
        Instruction<DialogueAudioPayload> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("FullScreenTemplate", "DialogueAudio");
        instructionHeader.setId(InstructionUtils.getRandomInstructionId());
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new DialogueAudioPayload(avatar, url, audioId));
        return instruction;
    }

    /**
     * Works like the audio builder, except that the boolean isEmoji is passed into the payload
     * instead of an audio id.
     */
    public static Instruction<DialogueImagePayload> generateDialogueImageInstruction(String avatar, String url, boolean isEmoji, String dialogId) {
        Instruction<DialogueImagePayload> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("FullScreenTemplate", "DialogueImage");
        instructionHeader.setId(InstructionUtils.getRandomInstructionId());
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new DialogueImagePayload(avatar, url, isEmoji));
        return instruction;
    }

    /**
     * Both ids come from the caller, and the payload is an empty Dialog.ExitContinuousDialog.
     */
    public static Instruction<Dialog.ExitContinuousDialog> generateExitContinuousDialogInstruction(String id, String dialogId) {
        Instruction<Dialog.ExitContinuousDialog> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Dialog", "ExitContinuousDialog");
        instructionHeader.setId(id);
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new Dialog.ExitContinuousDialog());
        return instruction;
    }

    /**
     * Both ids come from the caller, and the payload is an empty ExpectSpeech.
     * produceTtsInstruction calls it first, so it always takes position 1 there.
     */
    public static Instruction<SpeechRecognizer.ExpectSpeech> generateExpectSpeechInstruction(String id, String dialogId) {
        Instruction<SpeechRecognizer.ExpectSpeech> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("SpeechRecognizer", "ExpectSpeech");
        instructionHeader.setId(id);
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new SpeechRecognizer.ExpectSpeech());
        return instruction;
    }

    /**
     * The instruction id, dialog id and audio id are all random, so the result is not tied to any
     * existing dialog; rawMediaId is copied into the payload unchanged.
     */
    public static Instruction<LocalMediaPlayerPayload> generateLocalMediaPlayerInstruction(int rawMediaId) {
        Instruction<LocalMediaPlayerPayload> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Simulate", "LocalMediaPlayer");
        instructionHeader.setId(InstructionUtils.getRandomInstructionId());
        instructionHeader.setDialogId(InstructionUtils.getRandomDialogId());
        instruction.setHeader(instructionHeader);
        LocalMediaPlayerPayload localMediaPlayerPayload = new LocalMediaPlayerPayload();
        localMediaPlayerPayload.setRawMediaId(rawMediaId);
        localMediaPlayerPayload.setAudioId(InstructionUtils.getRandomAudioId());
        instruction.setPayload(localMediaPlayerPayload);
        return instruction;
    }

    /**
     * The payload is empty, so only the Simulate/Permission pair in the header tells consumers
     * what the instruction is.
     */
    public static Instruction<PermissionPayload> generatePermissionInstruction(String dialogId) {
        Instruction<PermissionPayload> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Simulate", "Permission");
        instructionHeader.setId(InstructionUtils.getRandomInstructionId());
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new PermissionPayload());
        return instruction;
    }

    /**
     * The payload is empty, so only the Simulate/PhoneCall pair in the header tells consumers what
     * the instruction is.
     */
    public static Instruction<PhoneCallPayload> generatePhoneCallInstruction(String dialogId) {
        Instruction<PhoneCallPayload> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Simulate", "PhoneCall");
        instructionHeader.setId(InstructionUtils.getRandomInstructionId());
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new PhoneCallPayload());
        return instruction;
    }

    /**
     * Sets only the header, with both ids from the caller; no payload is set.
     */
    public static Instruction<Suggestion.ShowContextSuggestions> generateShowContextSuggestionsInstruction(String id, String dialogId) {
        Instruction<Suggestion.ShowContextSuggestions> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Suggestion", "ShowContextSuggestions");
        instructionHeader.setDialogId(dialogId);
        instructionHeader.setId(id);
        instruction.setHeader(instructionHeader);
        return instruction;
    }

    /**
     * Both ids come from the caller, and the text goes straight into the Speak constructor.
     */
    public static Instruction<SpeechSynthesizer.Speak> generateSpeakInstruction(String text, String id, String dialogId) {
        Instruction<SpeechSynthesizer.Speak> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("SpeechSynthesizer", "Speak");
        instructionHeader.setId(id);
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new SpeechSynthesizer.Speak(text));
        return instruction;
    }

    public static Instruction<Nlp.StartAnswer> generateStartAnswerInstruction(String id, String dialogId) {
        Instruction<Nlp.StartAnswer> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Nlp", "StartAnswer");
        instructionHeader.setId(id);
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        instruction.setPayload(new Nlp.StartAnswer());
        return instruction;
    }

    /**
     * The text always goes into the toast, but imageDescription is dropped when imageUrl is null
     * or empty. For example, produceTtsInstruction passes an empty description and a null URL,
     * which gives a text-only toast.
     */
    public static Instruction<Template.Toast> generateToastInstruction(String dialogId, String text, String imageDescription, String imageUrl) {
        Instruction<Template.Toast> instruction = new Instruction<>();
        InstructionHeader instructionHeader = new InstructionHeader("Template", "Toast");
        instructionHeader.setId(InstructionUtils.getRandomInstructionId());
        instructionHeader.setDialogId(dialogId);
        instruction.setHeader(instructionHeader);
        Template.Toast toast = new Template.Toast(text);
        // The image is only attached when a source URL is given
        if (!TextUtils.isEmpty(imageUrl)) {
            Template.Image image = new Template.Image();
            image.setDescription(imageDescription);
            List<Template.ImageSource> imageSources = new ArrayList<>();
            // Only one source is added, so an attached image always has a one-element source list.
            imageSources.add(new Template.ImageSource(imageUrl));
            image.setSources(imageSources);
            toast.setImage(image);
        }
        instruction.setPayload(toast);
        return instruction;
    }

    /**
     * Joins epoch milliseconds and the counter value with no separator. For example, at time 1000
     * ms with the counter at 3, the id is "10003" and the counter moves to 4.
     */
    public static String produceDialogId() {
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(currentTimeMillis));
        // The counter is read and then bumped, so the number appended is the one from before the
        // increment.
        long counter = dialogIdCounter;
        dialogIdCounter = counter + 1;
        sb.append(counter);
        return sb.toString();
    }

    /**
     * A null prefix becomes empty, so the id is then just the time plus the counter. Otherwise the
     * prefix comes first: prefix "d" at 1000 ms with the counter at 0 gives "d10000".
     */
    public static String produceInstructionId(String prefix) {
        if (prefix == null) {
            prefix = "";
        }
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(String.valueOf(currentTimeMillis));
        long counter = instructionIdCounter;
        instructionIdCounter = counter + 1;
        sb.append(counter);
        return sb.toString();
    }

    /**
     * Returns up to three instructions in fixed order, ExpectSpeech, Toast, Speak, and an empty
     * list if expectSpeech is false and both texts are empty. The list is a raw ArrayList so that
     * the mixed payload types fit in it. With all three present, ExpectSpeech gets suffix 1, the
     * toast moves index to 3 and Speak gets suffix 3. With only ttsText, Speak gets suffix 1.
     */
    public static ArrayList<Instruction<?>> produceTtsInstruction(String toastText, String ttsText, boolean expectSpeech) {
        ArrayList arrayList = new ArrayList();
        String dialogId = produceDialogId();
        // The dialog id doubles as the prefix, so every numbered instruction id in the list starts
        // with it.
        String instructionId = produceInstructionId(dialogId);
        // Position of the next instruction, appended to the instruction id
        int index = 1;
        if (expectSpeech) {
            // This is always 2, because ExpectSpeech is the first possible entry and takes
            // position 1.
            int nextIndex = 1 + 1;
            arrayList.add(generateExpectSpeechInstruction(instructionId + "1", dialogId));
            index = nextIndex;
        }
        if (!TextUtils.isEmpty(toastText)) {
            int nextIndex = index + 1;
            // The toast takes a random id instead of a numbered one, yet it still uses up a
            // position, leaving a gap in the numbered suffixes.
            arrayList.add(generateToastInstruction(dialogId, toastText, "", null));
            index = nextIndex;
        }
        if (!TextUtils.isEmpty(ttsText)) {
            // The suffix is 1, 2 or 3, depending on how many of the earlier entries were added.
            arrayList.add(generateSpeakInstruction(ttsText, instructionId + index, dialogId));
        }
        return arrayList;
    }
}
