// Stand-in for the speech SDK's local synthesizer. It needs the licence and its resources; its
// voice is plain: one short tone per character, as 16 kHz 16-bit mono PCM handed out in chunks.
package com.quavador.export.engines;

import com.quavador.AIError;
import com.quavador.SdkContext;
import com.quavador.export.listeners.AILocalTTSListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AILocalTTSEngine {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK_BYTES = 3200;
    private static volatile AILocalTTSEngine instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String frontResPath = "";
    private String dictDbPath = "";
    private String backResPath = "";
    private float speechRate = 1f;
    private int volume = 100;
    private int streamType;
    private boolean useSsml;
    private AILocalTTSListener listener;
    private Future<?> current;

    private AILocalTTSEngine() {
    }

    public static boolean checkLibValid() {
        return true;
    }

    public static synchronized AILocalTTSEngine getInstance() {
        if (instance == null) {
            instance = new AILocalTTSEngine();
        }
        return instance;
    }

    public void setFrontResBin(String name, String md5Name) {
    }

    public void setFrontResBinPath(String path) {
        this.frontResPath = path;
    }

    public void setDictDb(String name, String md5Name) {
    }

    public void setDictDbPath(String path) {
        this.dictDbPath = path;
    }

    public void setBackResBinArray(String[] names, String[] md5Names) {
    }

    public void setBackResBinPath(String path) {
        this.backResPath = path;
    }

    public void setSpeechRate(float rate) {
        this.speechRate = rate;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setUseSSML(boolean useSsml) {
        this.useSsml = useSsml;
    }

    public void setSpeechVolume(int volume) {
        this.volume = volume;
    }

    public void init(AILocalTTSListener listener) {
        this.listener = listener;
        if (!SdkContext.isAuthorized()) {
            listener.onError("-1", new AIError(70928, "未授权，请先授权"));
            return;
        }
        boolean ready = new File(frontResPath).isFile() && new File(dictDbPath).isFile() && new File(backResPath).isFile();
        listener.onInit(ready ? 0 : -1);
    }

    public void synthesize(String text, String utteranceId) {
        AILocalTTSListener l = listener;
        if (l == null || !SdkContext.isAuthorized()) {
            return;
        }
        stop();
        current = worker.submit(() -> {
            l.onSynthesizeStart(utteranceId);
            int samplesPerChar = (int) (SAMPLE_RATE * 0.12f / Math.max(0.1f, speechRate));
            byte[] chunk = new byte[CHUNK_BYTES];
            int filled = 0;
            for (int c = 0; c < text.length(); c++) {
                double frequency = 300 + (text.charAt(c) % 40) * 10;
                for (int i = 0; i < samplesPerChar; i++) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    short sample = (short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 80 * volume);
                    chunk[filled++] = (byte) sample;
                    chunk[filled++] = (byte) (sample >> 8);
                    if (filled == CHUNK_BYTES) {
                        l.onSynthesizeDataArrived(utteranceId, chunk.clone());
                        filled = 0;
                    }
                }
            }
            if (filled > 0) {
                byte[] last = new byte[filled];
                System.arraycopy(chunk, 0, last, 0, filled);
                l.onSynthesizeDataArrived(utteranceId, last);
            }
            l.onSynthesizeFinish(utteranceId);
        });
    }

    public void stop() {
        if (current != null) {
            current.cancel(true);
            current = null;
        }
    }

    public void destroy() {
        stop();
        listener = null;
    }
}
