// Stand-in for the voice SDK's engine implementation (com.xiaomi.ai.android.core.CoreEngine,
// outside code, see README). Events and audio go over a single "connection" thread to
// VoiceCloudStandIn, whose answers come back through the registered capabilities in order, as the
// real cloud's do: instructions to InstructionCapability.process, synthesized speech to
// SpeechSynthesizerCapability, failures to ErrorCapability.
package com.xiaomi.ai.android.core;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.xiaomi.ai.android.capability.AuthCapability;
import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.android.capability.ConnectionCapability;
import com.xiaomi.ai.android.capability.ErrorCapability;
import com.xiaomi.ai.android.capability.InstructionCapability;
import com.xiaomi.ai.android.capability.SpeechSynthesizerCapability;
import com.xiaomi.ai.android.utils.DeviceUtils;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.api.common.InstructionHeader;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.ai.error.AivsError;
import com.xiaomi.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoreEngine extends Engine {
    private static final String TAG = "CoreEngine";
    private static final int PCM_CHUNK = 3200;
    private static final List<CoreEngine> CONNECTED = new CopyOnWriteArrayList<>();
    /** Time the stand-in takes to answer, as a network would; the client records its request first. */
    private static final long LATENCY_MS = Long.getLong("aivs.standin.latency.ms", 150L);

    private final Context context;
    private final AivsConfig config;
    private final int authType;
    private final List<Capability> capabilities = new CopyOnWriteArrayList<>();
    private final VoiceCloudStandIn cloud;
    private ScheduledExecutorService connection;
    private volatile boolean connected;
    private volatile int generation;
    private volatile String accessToken;
    private String streamDialogId;
    private ByteArrayOutputStream stream;
    private boolean streamAnswered;

    CoreEngine(Context context, AivsConfig config, int authType) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config == null ? new AivsConfig() : config;
        this.authType = authType;
        this.cloud = new VoiceCloudStandIn(this.context);
    }

    /**
     * Hands instructions, as the JSON array the cloud sends, to every connected engine, the way a
     * pushed answer enters the client.
     */
    public static void pushFromCloud(String instructionsJson) {
        List<Instruction<?>> instructions;
        try {
            instructions = APIUtils.readInstructions((ArrayNode) new ObjectMapper().readTree(instructionsJson));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an instruction array: " + e, e);
        }
        for (CoreEngine engine : CONNECTED) {
            // Pushed instructions that name no dialog belong to the dialog in progress.
            for (Instruction<?> instruction : instructions) {
                if (!instruction.getDialogId().isPresent()) {
                    ((InstructionHeader) instruction.getHeader()).setDialogId(engine.cloud.lastDialogId());
                }
            }
            engine.post(() -> engine.deliver(instructions));
        }
    }

    @Override
    public boolean registerCapability(Capability capability) {
        if (capability == null) {
            return false;
        }
        capabilities.add(capability);
        return true;
    }

    @Override
    public synchronized boolean start() {
        if (connected) {
            return true;
        }
        connection = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "aivs-connection");
            t.setDaemon(true);
            return t;
        });
        connected = true;
        CONNECTED.add(this);
        for (Capability c : capabilities) {
            if (c instanceof ConnectionCapability) {
                ((ConnectionCapability) c).onConnected();
            }
        }
        return true;
    }

    @Override
    public void interrupt() {
        generation++;
        post(() -> {
            stream = null;
            streamDialogId = null;
        });
    }

    @Override
    public synchronized void release() {
        if (!connected) {
            return;
        }
        connected = false;
        generation++;
        CONNECTED.remove(this);
        connection.shutdownNow();
        for (Capability c : capabilities) {
            if (c instanceof ConnectionCapability) {
                ((ConnectionCapability) c).onDisconnected();
            }
        }
    }

    @Override
    public void clearUserData() {
        accessToken = null;
        cloud.forgetContext();
    }

    @Override
    public String getAuthorization() {
        if (authType == ENGINE_AUTH_APP_OAUTH) {
            String token = accessToken;
            if (token == null || token.isEmpty()) {
                for (Capability c : capabilities) {
                    if (c instanceof AuthCapability) {
                        token = ((AuthCapability) c).onGetToken(authType, false);
                        break;
                    }
                }
            }
            return token == null || token.isEmpty() ? null : "Bearer " + token;
        }
        return "AIVS-ANONYMOUS client_id:" + config.getString(AivsConfig.CLIENT_ID, "")
                + ",device_id:" + DeviceUtils.getDeviceId(context);
    }

    @Override
    public void setAuthorizationTokens(String accessToken, String refreshToken, long expiresAt) {
        this.accessToken = accessToken;
    }

    @Override
    public boolean postEvent(Event event) {
        if (!connected || event == null) {
            return false;
        }
        final int gen = generation;
        return post(() -> onEvent(event, gen));
    }

    @Override
    public void postData(byte[] data, int offset, int length, boolean isFinal) {
        if (!connected) {
            return;
        }
        final byte[] copy = data == null ? new byte[0] : Arrays.copyOfRange(data, offset, offset + length);
        final int gen = generation;
        post(() -> onAudio(copy, isFinal, gen));
    }

    private boolean post(Runnable task) {
        ScheduledExecutorService c = connection;
        if (c == null || c.isShutdown()) {
            return false;
        }
        try {
            c.schedule(task, LATENCY_MS, TimeUnit.MILLISECONDS);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void onEvent(Event event, int gen) {
        Object payload = event.getPayload();
        Logger.d(TAG, "event " + (payload == null ? null : payload.getClass().getSimpleName()) + " id=" + event.getId());
        if (payload instanceof SpeechRecognizer.Recognize) {
            stream = new ByteArrayOutputStream();
            streamDialogId = event.getId();
            streamAnswered = false;
            cloud.startDialog(streamDialogId, event);
        } else if (payload instanceof SpeechRecognizer.RecognizeStreamFinished) {
            if (stream != null && event.getId().equals(streamDialogId)) {
                finishStream(gen);
            }
        } else if (payload instanceof SpeechSynthesizer.Synthesize) {
            String text = ((SpeechSynthesizer.Synthesize) payload).getText();
            if ("url".equals(config.getString(AivsConfig.AUDIO_TYPE, "stream"))) {
                deliver(cloud.speechUrl(event.getId(), text));
            } else {
                speak(text, gen);
            }
        } else if (!(payload instanceof SpeechRecognizer.RecognizeStreamStarted)) {
            if (gen == generation) {
                deliver(cloud.answer(event));
            }
        }
    }

    private void onAudio(byte[] data, boolean isFinal, int gen) {
        if (stream == null || streamAnswered || gen != generation) {
            return;
        }
        stream.write(data, 0, data.length);
        byte[] pcm = stream.toByteArray();
        String text = StandInSpeech.decode(pcm, pcm.length);
        if (text != null) {
            streamAnswered = true;
            deliver(cloud.answerSpeech(streamDialogId, text, true));
        } else if (isFinal) {
            finishStream(gen);
        }
    }

    /** The speaker stopped without a complete utterance: nothing was heard. */
    private void finishStream(int gen) {
        if (streamAnswered || gen != generation) {
            return;
        }
        streamAnswered = true;
        byte[] pcm = stream.toByteArray();
        String text = StandInSpeech.decode(pcm, pcm.length);
        if (text != null) {
            deliver(cloud.answerSpeech(streamDialogId, text, false));
            return;
        }
        AivsError error = new AivsError(VoiceCloudStandIn.ERROR_NO_SPEECH, "no speech recognized", streamDialogId);
        for (Capability c : capabilities) {
            if (c instanceof ErrorCapability) {
                ((ErrorCapability) c).onError(error);
            }
        }
    }

    private void speak(String text, int gen) {
        byte[] pcm = StandInSpeech.encode(text == null ? "" : text);
        List<SpeechSynthesizerCapability> players = new ArrayList<>();
        for (Capability c : capabilities) {
            if (c instanceof SpeechSynthesizerCapability) {
                players.add((SpeechSynthesizerCapability) c);
            }
        }
        for (SpeechSynthesizerCapability p : players) {
            p.onPlayStart(StandInSpeech.SAMPLE_RATE);
        }
        for (int off = 0; off < pcm.length && gen == generation; off += PCM_CHUNK) {
            byte[] chunk = Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + PCM_CHUNK));
            for (SpeechSynthesizerCapability p : players) {
                p.onPcmData(chunk);
            }
        }
        for (SpeechSynthesizerCapability p : players) {
            p.onPlayFinish();
        }
    }

    private void deliver(List<Instruction<?>> instructions) {
        for (Instruction<?> instruction : instructions) {
            cloud.remember(instruction);
            for (Capability c : capabilities) {
                if (c instanceof InstructionCapability) {
                    ((InstructionCapability) c).process(instruction);
                }
            }
            // A Speak without a url is followed by its synthesized speech on the same stream.
            Object payload = instruction.getPayload();
            if (payload instanceof SpeechSynthesizer.Speak && !((SpeechSynthesizer.Speak) payload).getUrl().isPresent()
                    && !"url".equals(config.getString(AivsConfig.AUDIO_TYPE, "stream"))) {
                speak(((SpeechSynthesizer.Speak) payload).getText(), generation);
            }
        }
    }
}
