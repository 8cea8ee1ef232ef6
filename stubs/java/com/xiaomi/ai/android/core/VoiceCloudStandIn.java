// Plain stand-in for the voice cloud behind the stand-in engine (see README). It computes each
// answer from the request: the recognized text comes back as the ASR result, is shown (Template.Toast)
// and spoken (SpeechSynthesizer.Speak); for the domains the project's offline NLU covers (phone
// call, app launch, hot queries) the answer is that NLU's instructions instead. Every answer is
// framed by Nlp.StartAnswer and Dialog.Finish and carries the request's dialog id.
package com.xiaomi.ai.android.core;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.ai.android.utils.DeviceUtils;
import com.xiaomi.ai.api.Dialog;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

final class VoiceCloudStandIn {
    static final int ERROR_NO_SPEECH = 40010001;
    private static final String TAG = "VoiceCloudStandIn";
    private static final AtomicLong IDS = new AtomicLong();

    private final Context context;
    /** The phone-call intentions of the last answer: the context of a follow-up turn. */
    private final List<Instruction<?>> lastPhoneIntentions = new ArrayList<>();
    private volatile String lastDialogId;

    VoiceCloudStandIn(Context context) {
        this.context = context;
    }

    void startDialog(String dialogId) {
        lastDialogId = dialogId;
    }

    String lastDialogId() {
        return lastDialogId;
    }

    void forgetContext() {
        synchronized (lastPhoneIntentions) {
            lastPhoneIntentions.clear();
        }
    }

    void remember(Instruction<?> instruction) {
        if ("Nlp.StartAnswer".equals(instruction.getFullName())) {
            forgetContext();
        } else if ("Nlp.AuxiliaryIntention".equals(instruction.getFullName())) {
            synchronized (lastPhoneIntentions) {
                lastPhoneIntentions.add(instruction);
            }
        }
    }

    List<Instruction<?>> answer(Event<?> event) {
        Object payload = event.getPayload();
        lastDialogId = event.getId();
        if (payload instanceof Nlp.Request) {
            return answerText(event.getId(), ((Nlp.Request) payload).getQuery());
        }
        // Events this stand-in has nothing to compute from end the dialog without content.
        List<Instruction<?>> out = new ArrayList<>();
        out.add(instruction("Nlp", "StartAnswer", new Nlp.StartAnswer(), event.getId()));
        out.add(instruction("Dialog", "Finish", new Dialog.Finish(), event.getId()));
        return out;
    }

    List<Instruction<?>> answerSpeech(String dialogId, String text, boolean endOfSpeech) {
        lastDialogId = dialogId;
        List<Instruction<?>> out = new ArrayList<>();
        SpeechRecognizer.RecognizeResultItem item = new SpeechRecognizer.RecognizeResultItem();
        item.setText(text);
        SpeechRecognizer.RecognizeResult result = new SpeechRecognizer.RecognizeResult();
        result.setFinal(true);
        result.setResults(Collections.singletonList(item));
        // The end of speech is detected before the final result is sent.
        if (endOfSpeech) {
            out.add(instruction("SpeechRecognizer", "StopCapture", new SpeechRecognizer.StopCapture(), dialogId));
        }
        out.add(instruction("SpeechRecognizer", "RecognizeResult", result, dialogId));
        out.addAll(answerText(dialogId, text));
        return out;
    }

    private List<Instruction<?>> answerText(String dialogId, String query) {
        List<Instruction<?>> out = new ArrayList<>();
        out.add(instruction("Nlp", "StartAnswer", new Nlp.StartAnswer(), dialogId));
        List<Instruction<?>> understood = understand(dialogId, query);
        if (understood.isEmpty()) {
            Template.Toast toast = new Template.Toast(query);
            toast.setQuery(query);
            out.add(instruction("Template", "Toast", toast, dialogId));
            out.add(instruction("SpeechSynthesizer", "Speak", new com.xiaomi.ai.api.SpeechSynthesizer.Speak(query), dialogId));
        } else {
            out.addAll(understood);
        }
        out.add(instruction("Dialog", "Finish", new Dialog.Finish(), dialogId));
        return out;
    }

    /**
     * The synthesized speech as an audio file (WAV) the client can fetch, announced by a Speak
     * instruction that carries its url.
     */
    List<Instruction<?>> speechUrl(String dialogId, String text) {
        List<Instruction<?>> out = new ArrayList<>();
        String safeText = text == null ? "" : text;
        File dir = new File(context.getCacheDir(), "aivs_tts");
        File file = new File(dir, dialogId + ".wav");
        try {
            dir.mkdirs();
            byte[] pcm = StandInSpeech.encode(safeText);
            try (FileOutputStream out2 = new FileOutputStream(file)) {
                out2.write(wavHeader(pcm.length));
                out2.write(pcm);
            }
            com.xiaomi.ai.api.SpeechSynthesizer.Speak speak = new com.xiaomi.ai.api.SpeechSynthesizer.Speak(safeText);
            speak.setUrl(Uri.fromFile(file).toString());
            out.add(instruction("SpeechSynthesizer", "Speak", speak, dialogId));
        } catch (IOException e) {
            Logger.w(TAG, "speech file failed: " + e);
        }
        out.add(instruction("Dialog", "Finish", new Dialog.Finish(), dialogId));
        return out;
    }

    private static byte[] wavHeader(int dataLength) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(StandInSpeech.SAMPLE_RATE).putInt(StandInSpeech.SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        return b.array();
    }

    /**
     * The answer of the project's offline NLU for the domains it covers; empty until that NLU
     * (com.xiaomi.ai.edge) is in the build.
     */
    private List<Instruction<?>> understand(String dialogId, String query) {
        return new ArrayList<>();
    }

    static <T extends InstructionPayload> Instruction<T> instruction(String namespace, String name, T payload, String dialogId) {
        Instruction<T> instruction = new Instruction<>();
        InstructionHeader header = new InstructionHeader(namespace, name);
        header.setId(dialogId + "." + IDS.incrementAndGet());
        header.setDialogId(dialogId);
        instruction.setHeader(header);
        instruction.setPayload(payload);
        return instruction;
    }
}
