// Plain stand-in for the voice cloud behind the stand-in engine (see README). It computes each
// answer from the request: the recognized text comes back as the ASR result, is shown (Template.Toast)
// and spoken (SpeechSynthesizer.Speak); an alarm asked for with a time is set (Alerts.SetAlert, the
// time read by the project's factoid parser); device control (volume, brightness, torch, Bluetooth,
// Wi-Fi) by StandInDeviceControl's rules; for the domains the project's offline NLU covers (phone
// call, app launch, hot queries) the answer is that NLU's instructions instead; the cloud knows every app
// of that NLU's catalogue, and when the client reports an app to open as missing
// (Application.CheckAppsFailed) it answers with the not-installed hint of the open it sent. A translation (typed,
// or speech sent with translation settings) is answered with StandInTranslation's text in a
// FullScreenTemplate.TranslationDialog whose audio url speaks it; speech in the simultaneous
// translation scenario with a recognition result that carries the translation. Open-platform skills
// and the weather are answered by StandInScreens. Every answer is framed by Nlp.StartAnswer and
// Dialog.Finish and carries the request's dialog id.
package com.xiaomi.ai.android.core;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.android.utils.DeviceUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.xiaomi.ai.api.Alerts;
import com.xiaomi.ai.api.Application;
import com.xiaomi.ai.api.FullScreenTemplate;
import com.xiaomi.ai.api.Dialog;
import com.xiaomi.ai.api.Nlp;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.Template;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.common.log.Logger;
import com.xiaomi.ai.edge.EdgeNluFacade;
import com.xiaomi.ai.edge.common.model.EdgeRequestEnv;
import com.xiaomi.ai.edge.common.model.EdgeAnswerResult;
import com.xiaomi.ai.edge.common.resource.EdgeUpdatedResourceLoader;
import com.xiaomi.ai.edge.model.EdgeAnswerResultV3;
import com.xiaomi.ai.domain.mobileapp.MobileAppFacade;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.FactoidExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import org.json.JSONArray;
import org.json.JSONObject;

final class VoiceCloudStandIn {
    static final int ERROR_NO_SPEECH = 40010001;
    private static final String TAG = "VoiceCloudStandIn";
    private static final AtomicLong IDS = new AtomicLong();

    private static final Pattern ALARM_WORDS = Pattern.compile("闹钟|叫我|叫醒");
    private static FactoidExtractor factoids;

    private final Context context;
    /**
     * The phone-call intentions of the last answer: the context of a follow-up turn, with the numbers
     * the client offered (its Phone.LocalCallingData context) put in.
     */
    private final List<Instruction<?>> lastPhoneIntentions = new ArrayList<>();
    private volatile String lastDialogId;
    /** What to say when the app of the last open is not installed; or null. */
    private volatile String notInstalledHint;
    /** The languages asked for with the speech in progress and whether it is simultaneous; or null. */
    private volatile String[] speechTranslation;
    /** The client's last phone answer sent with the speech in progress; or null. */
    private volatile JsonNode speechCallingData;
    private final StandInScreens screens;

    VoiceCloudStandIn(Context context) {
        this.context = context;
        this.screens = new StandInScreens(context, this);
    }

    void startDialog(String dialogId, Event<?> recognize) {
        lastDialogId = dialogId;
        speechTranslation = null;
        speechCallingData = callingData(recognize);
        screens.hear(recognize);
        JsonNode payload = APIUtils.toJsonNode(recognize.getPayload());
        JsonNode scenario = payload.path("scenario");
        if ("SIMULTANEOUS_TRANSLATION".equals(scenario.path("type").asText())) {
            speechTranslation = new String[]{payload.path("asr").path("lang").asText(),
                    scenario.path("translation_param").path("dest_lang").asText(), "simultaneous"};
        } else if (recognize.getContext() != null) {
            for (com.xiaomi.ai.api.common.Context<?> context : recognize.getContext()) {
                if ("TranslationSettings".equals(context.getHeader().getName())) {
                    JsonNode settings = APIUtils.toJsonNode(context.getPayload());
                    speechTranslation = new String[]{settings.path("from_lang").asText(), settings.path("to_lang").asText(), null};
                }
            }
        }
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
        } else if (instruction.getPayload() instanceof Application.Operate) {
            notInstalledHint = null;
            for (JsonNode hint : APIUtils.toJsonNode(instruction.getPayload()).path("hints")) {
                if (Application.HintTag.NOT_INSTALLED.name().equals(hint.path("tag").asText())) {
                    notInstalledHint = hint.path("description").asText();
                }
            }
        } else if ("Nlp.AuxiliaryIntention".equals(instruction.getFullName())) {
            synchronized (lastPhoneIntentions) {
                lastPhoneIntentions.add(instruction);
            }
        }
    }

    List<Instruction<?>> answer(Event<?> event) {
        Object payload = event.getPayload();
        lastDialogId = event.getId();
        screens.hear(event);
        if (payload instanceof Nlp.Request) {
            return answerText(event.getId(), ((Nlp.Request) payload).getQuery(), callingData(event));
        }
        if (payload instanceof Application.Translation) {
            JsonNode request = APIUtils.toJsonNode(payload);
            return answerTranslation(event.getId(), request.path("text").asText(),
                    request.path("src_lang").asText(), request.path("target_lang").asText());
        }
        // Events this stand-in has nothing to compute from end the dialog without content.
        List<Instruction<?>> out = new ArrayList<>();
        out.add(instruction("Nlp", "StartAnswer", new Nlp.StartAnswer(), event.getId()));
        String hint = notInstalledHint;
        if (payload instanceof Application.CheckAppsFailed && hint != null) {
            out.add(instruction("Template", "Toast", new Template.Toast(hint), event.getId()));
            out.add(instruction("SpeechSynthesizer", "Speak", new com.xiaomi.ai.api.SpeechSynthesizer.Speak(hint), event.getId()));
        }
        out.add(instruction("Dialog", "Finish", new Dialog.Finish(), event.getId()));
        return out;
    }

    List<Instruction<?>> answerSpeech(String dialogId, String text, boolean endOfSpeech) {
        lastDialogId = dialogId;
        String[] translation = speechTranslation;
        List<Instruction<?>> out = new ArrayList<>();
        SpeechRecognizer.RecognizeResultItem item = new SpeechRecognizer.RecognizeResultItem();
        item.setText(text);
        SpeechRecognizer.RecognizeResult result = new SpeechRecognizer.RecognizeResult();
        result.setFinal(true);
        result.setResults(Collections.singletonList(item));
        boolean simultaneous = translation != null && translation[2] != null;
        if (simultaneous) {
            result = simultaneousResult(text, translation[0], translation[1]);
        }
        // The end of speech is detected before the final result is sent; a simultaneous
        // translation streams its lines while the speaker talks, so its end of speech comes last.
        if (endOfSpeech && !simultaneous) {
            out.add(instruction("SpeechRecognizer", "StopCapture", new SpeechRecognizer.StopCapture(), dialogId));
        }
        out.add(instruction("SpeechRecognizer", "RecognizeResult", result, dialogId));
        if (endOfSpeech && simultaneous) {
            out.add(instruction("SpeechRecognizer", "StopCapture", new SpeechRecognizer.StopCapture(), dialogId));
        }
        if (translation == null) {
            out.addAll(answerText(dialogId, text, speechCallingData));
        } else if (translation[2] == null) {
            out.addAll(answerTranslation(dialogId, text, translation[0], translation[1]));
        } else {
            out.add(instruction("Dialog", "Finish", new Dialog.Finish(), dialogId));
        }
        return out;
    }

    /** The recognized text with its translation, the last of its segment. */
    private static SpeechRecognizer.RecognizeResult simultaneousResult(String text, String srcLang, String destLang) {
        JsonNodeFactory json = JsonNodeFactory.instance;
        ObjectNode translation = json.objectNode().put("dest_lang", destLang)
                .put("dest_text", StandInTranslation.translate(text, srcLang, destLang))
                .put("is_translation_last", true).put("seg_id", 0);
        ObjectNode item = json.objectNode().put("text", text);
        item.putArray("translation").add(translation);
        ObjectNode result = json.objectNode().put("is_final", true);
        result.putArray("results").add(item);
        try {
            return APIUtils.fromJsonNode(result, SpeechRecognizer.RecognizeResult.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Instruction<?>> answerTranslation(String dialogId, String text, String srcLang, String destLang) {
        List<Instruction<?>> out = new ArrayList<>();
        out.add(instruction("Nlp", "StartAnswer", new Nlp.StartAnswer(), dialogId));
        String translated = StandInTranslation.translate(text, srcLang, destLang);
        ObjectNode dialog = JsonNodeFactory.instance.objectNode()
                .put("src_language", StandInTranslation.shortForm(srcLang))
                .put("dest_language", StandInTranslation.shortForm(destLang))
                .put("src_text", text).put("dest_text", translated);
        String url = speechFile(dialogId, translated);
        if (url != null) {
            dialog.put("dest_text_audio_url", url);
        }
        try {
            out.add(instruction("FullScreenTemplate", "TranslationDialog",
                    APIUtils.fromJsonNode(dialog, FullScreenTemplate.TranslationDialog.class), dialogId));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        out.add(instruction("Dialog", "Finish", new Dialog.Finish(), dialogId));
        return out;
    }

    /** The client's last phone answer sent with the request (Phone.LocalCallingData); or null. */
    private static JsonNode callingData(Event<?> event) {
        if (event.getContext() != null) {
            for (com.xiaomi.ai.api.common.Context<?> context : event.getContext()) {
                if ("Phone".equals(context.getHeader().getNamespace()) && "LocalCallingData".equals(context.getHeader().getName())) {
                    return APIUtils.toJsonNode(context.getPayload());
                }
            }
        }
        return null;
    }

    private List<Instruction<?>> answerText(String dialogId, String query, JsonNode callingData) {
        List<Instruction<?>> out = new ArrayList<>();
        out.add(instruction("Nlp", "StartAnswer", new Nlp.StartAnswer(), dialogId));
        List<Instruction<?>> understood = screens.answer(dialogId, query);
        if (understood.isEmpty()) {
            understood = StandInDeviceControl.answer(dialogId, query);
        }
        if (understood.isEmpty()) {
            understood = alarm(dialogId, query);
        }
        if (understood.isEmpty()) {
            understood = StandInMedia.answer(dialogId, query);
        }
        if (understood.isEmpty()) {
            understood = StandInNavigation.answer(dialogId, query);
        }
        if (understood.isEmpty()) {
            understood = understand(dialogId, query, callingData);
        }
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
        String url = speechFile(dialogId, safeText);
        if (url != null) {
            com.xiaomi.ai.api.SpeechSynthesizer.Speak speak = new com.xiaomi.ai.api.SpeechSynthesizer.Speak(safeText);
            speak.setUrl(url);
            out.add(instruction("SpeechSynthesizer", "Speak", speak, dialogId));
        }
        out.add(instruction("Dialog", "Finish", new Dialog.Finish(), dialogId));
        return out;
    }

    /** The url of a WAV file that speaks the text, or null when it can't be written. */
    String speechFile(String dialogId, String text) {
        File dir = new File(context.getCacheDir(), "aivs_tts");
        File file = new File(dir, dialogId + ".wav");
        try {
            dir.mkdirs();
            byte[] pcm = StandInSpeech.encode(text);
            try (FileOutputStream out2 = new FileOutputStream(file)) {
                out2.write(wavHeader(pcm.length));
                out2.write(pcm);
            }
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            Logger.w(TAG, "speech file failed: " + e);
            return null;
        }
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
     * An alarm asked for with a time ("明天早上七点叫我起床"): the time as the project's factoid
     * parser reads it (alarm domain), set once, confirmed by a toast and speech; empty otherwise.
     */
    private List<Instruction<?>> alarm(String dialogId, String query) {
        List<Instruction<?>> out = new ArrayList<>();
        if (query == null || !ALARM_WORDS.matcher(query).find()) {
            return out;
        }
        try {
            for (FactoidEntity entity : factoids().extract(query, "alarm")) {
                String dateTime = entity.getRefValues().get("date_time");
                if (dateTime == null) {
                    continue;
                }
                JsonNode time = new ObjectMapper().readTree(dateTime);
                ObjectNode alert = JsonNodeFactory.instance.objectNode().put("type", "ALARM")
                        .put("datetime", time.path("value").asText()).put("circle", "ONCE");
                out.add(instruction("Alerts", "SetAlert", APIUtils.fromJsonNode(alert, Alerts.SetAlert.class), dialogId));
                String reply = "好的，" + time.path("token").asText() + "叫你";
                out.add(instruction("Template", "Toast", new Template.Toast(reply), dialogId));
                out.add(instruction("SpeechSynthesizer", "Speak", new com.xiaomi.ai.api.SpeechSynthesizer.Speak(reply), dialogId));
                return out;
            }
        } catch (Exception e) {
            Logger.w(TAG, "alarm time not understood: " + e);
        }
        return out;
    }

    /** The project's factoid parser, made once. */
    static synchronized FactoidExtractor factoids() throws ReflectiveOperationException {
        if (factoids == null) {
            FactoidExtractor extractor = new FactoidExtractor();
            extractor.init(1);
            factoids = extractor;
        }
        return factoids;
    }

    /**
     * The offline NLU's answer for the query, empty when no domain it covers understands it. A
     * phone call is answered as the cloud answers it, with the call intention alone
     * (Nlp.AuxiliaryIntention): the client resolves the contact against the phone's own contacts.
     */
    @SuppressWarnings("unchecked")
    private List<Instruction<?>> understand(String dialogId, String query, JsonNode callingData) {
        List<Instruction<?>> out = new ArrayList<>();
        try {
            knowCatalogueApps();
            EdgeRequestEnv env = new EdgeRequestEnv();
            env.setAppName(context.getPackageName());
            env.setDeviceId(DeviceUtils.getDeviceId(context));
            env.setRequestId(dialogId);
            env.setTimestamp(System.currentTimeMillis());
            synchronized (lastPhoneIntentions) {
                for (Instruction<?> last : lastPhoneIntentions) {
                    if (callingData != null && last.getPayload() instanceof Nlp.AuxiliaryIntention) {
                        ((Nlp.AuxiliaryIntention) last.getPayload()).getIntention().set("contacts", callingData.path("contacts"));
                    }
                    env.getContext().setLastAuxiliaryIntentionOfPhone(last);
                }
            }
            JSONObject queryJson = new JSONObject();
            queryJson.put("query", query);
            queryJson.put("confidence", 1.0);
            JSONObject intention = EdgeNluFacade.getInstance().solveIntention(queryJson, env);
            if (intention == null) {
                return out;
            }
            intention.put("request_id", dialogId);
            EdgeAnswerResultV3 answer = EdgeNluFacade.getInstance().solveAnswerV3(intention, new ArrayList<>(), env);
            if (answer == null || answer.getEdgeRespInstructions() == null) {
                // The domains without a V3 answer (app launch, hot queries) answer in the V2 form.
                EdgeAnswerResult v2 = EdgeNluFacade.getInstance().solveAnswer(intention, null, env);
                if (v2 == null || v2.getEdgeRespJS() == null || v2.getEdgeRespJS().optJSONArray("instructions") == null) {
                    return out;
                }
                for (Instruction<?> instruction : APIUtils.readInstructions(
                        (ArrayNode) APIUtils.toJsonNode(v2.getEdgeRespJS().getJSONArray("instructions").toString()))) {
                    ((InstructionHeader) instruction.getHeader()).setDialogId(dialogId);
                    out.add(instruction);
                }
                return out;
            }
            boolean phoneCall = false;
            for (Instruction instruction : answer.getEdgeRespInstructions()) {
                phoneCall |= instruction != null && "Nlp.AuxiliaryIntention".equals(instruction.getFullName());
            }
            // The cloud knows the action asked for (call, show the number), not the phone's contacts.
            JSONObject asked = intention.optJSONObject("event_info");
            for (Instruction instruction : answer.getEdgeRespInstructions()) {
                if (phoneCall && instruction != null && instruction.getPayload() instanceof Nlp.AuxiliaryIntention && asked != null) {
                    ObjectNode phone = ((Nlp.AuxiliaryIntention) instruction.getPayload()).getIntention();
                    phone.put("action", asked.optString("action", "QUERY"));
                    phone.putArray("contacts");
                }
                if (instruction != null && instruction.getHeader() != null
                        && (!phoneCall || "Nlp.AuxiliaryIntention".equals(instruction.getFullName()))) {
                    ((InstructionHeader) instruction.getHeader()).setDialogId(dialogId);
                    out.add(instruction);
                }
            }
        } catch (Throwable t) {
            Logger.w(TAG, "offline NLU failed: " + t);
        }
        return out;
    }

    /** The app domain is told every app of its catalogue once: the cloud can open any of them. */
    private static synchronized void knowCatalogueApps() throws IOException, org.json.JSONException {
        if (MobileAppFacade.getInstance().obtainPersistData() != null) {
            return;
        }
        JSONArray apps = new JSONArray();
        Set<String> packages = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(
                EdgeUpdatedResourceLoader.getResourceStream("mobileApp.entities.v2.gz")), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                JSONObject entity = new JSONObject(line);
                JSONObject meta = entity.optJSONObject("meta");
                if ("name".equals(entity.optString("slot")) && meta != null && packages.add(meta.optString("package_name"))) {
                    apps.put(new JSONObject().put("package_name", meta.optString("package_name"))
                            .put("display_name", meta.optString("display_name")));
                }
            }
        }
        MobileAppFacade.getInstance().initEdge(new JSONObject().put("apps", apps).toString());
    }

    /** The instruction as the client reads the cloud's JSON of it (the payload's class from its name). */
    static Instruction<?> instruction(String namespace, String name, JsonNode payload, String dialogId) {
        ObjectNode json = JsonNodeFactory.instance.objectNode();
        json.putObject("header").put("namespace", namespace).put("name", name);
        json.set("payload", payload);
        try {
            return instruction(namespace, name, (InstructionPayload) APIUtils.readInstruction(json).getPayload(), dialogId);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text shown (Template.Toast) and spoken (SpeechSynthesizer.Speak). */
    static void say(List<Instruction<?>> out, String dialogId, String text) {
        out.add(instruction("Template", "Toast", new Template.Toast(text), dialogId));
        out.add(instruction("SpeechSynthesizer", "Speak", new com.xiaomi.ai.api.SpeechSynthesizer.Speak(text), dialogId));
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
