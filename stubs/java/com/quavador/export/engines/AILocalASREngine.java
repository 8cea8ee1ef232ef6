// Stand-in for the speech SDK's local recognizer over a compiled grammar. It needs the licence and
// its resources; it takes the fed audio and reports speech start, loudness and end, but it decodes
// no speech: its one result carries an empty text.
package com.quavador.export.engines;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.SdkContext;
import com.quavador.auth.HttpResult;
import com.quavador.export.listeners.AIASRListener;

import org.json.JSONObject;

import java.io.File;

public class AILocalASREngine {
    private String resBin = "";
    private String resBinPath = "";
    private String netBinPath = "";
    private boolean useConf;
    private boolean useXbnfRec;
    private boolean useCustomFeed;
    private boolean useRealBack;
    private boolean vadEnable;
    private int pauseTime;
    private int noSpeechTimeOut;
    private AIASRListener listener;
    private boolean recording;
    private long fedBytes;

    private AILocalASREngine() {
    }

    public static AILocalASREngine createInstance() {
        return new AILocalASREngine();
    }

    public void setResBin(String resBin) {
        this.resBin = resBin;
    }

    public void setResBinPath(String path) {
        this.resBinPath = path;
    }

    public void setNetBinPath(String path) {
        this.netBinPath = path;
    }

    public void setUseConf(boolean value) {
        this.useConf = value;
    }

    public void setUseXbnfRec(boolean value) {
        this.useXbnfRec = value;
    }

    public void setUseCustomFeed(boolean value) {
        this.useCustomFeed = value;
    }

    public void setUseRealBack(boolean value) {
        this.useRealBack = value;
    }

    public void setVadEnable(boolean value) {
        this.vadEnable = value;
    }

    public void setPauseTime(int ms) {
        this.pauseTime = ms;
    }

    public void setNoSpeechTimeOut(int ms) {
        this.noSpeechTimeOut = ms;
    }

    public void init(AIASRListener listener) {
        this.listener = listener;
        if (!SdkContext.isAuthorized()) {
            listener.onError(new AIError(70928, "未授权，请先授权"));
            return;
        }
        listener.onInit(new File(resBinPath).isFile() && new File(netBinPath).isFile() ? 0 : -1);
    }

    public void start() {
        if (listener == null || !SdkContext.isAuthorized()) {
            return;
        }
        recording = true;
        fedBytes = 0;
        listener.onReadyForSpeech();
    }

    public void feedData(byte[] pcm) {
        if (!recording || pcm.length < 2) {
            return;
        }
        if (fedBytes == 0) {
            listener.onBeginningOfSpeech();
        }
        fedBytes += pcm.length;
        double sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        listener.onRmsChanged((float) (10 * Math.log10(1 + sum / (pcm.length / 2))));
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        listener.onEndOfSpeech();
        if (fedBytes == 0) {
            listener.onError(new AIError(70904, "no speech"));
            return;
        }
        JSONObject result = new JSONObject();
        HttpResult.put(result, "rec", "");
        HttpResult.put(result, "conf", 0.0);
        JSONObject sem = new JSONObject();
        HttpResult.put(sem, "domain", "");
        JSONObject post = new JSONObject();
        HttpResult.put(post, "sem", sem);
        HttpResult.put(result, "post", post);
        listener.onResults(new AIResult(result, true));
    }

    public void cancel() {
        recording = false;
        fedBytes = 0;
    }

    public void destroy() {
        cancel();
        listener = null;
    }
}
