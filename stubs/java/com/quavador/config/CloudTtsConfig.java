// Stand-in for the speech SDK's cloud TTS request settings: the server, the voice, and the text of
// the current request; its string form is the server address the request is posted to.
package com.quavador.config;

import android.media.AudioManager;

import com.quavador.ContextHolder;
import com.quavador.auth.HttpResult;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudTtsConfig {
    private String server = "https://tts.example/runtime/v2/synthesize";
    private String speaker = "zhilingf";
    private String speed = "1.0";
    private String volume = "50";
    private String textType = "text";
    private int streamType = AudioManager.STREAM_MUSIC;
    private String audioPath = "";
    private String text = "";
    private String productId = "";
    private String userId = "";
    private String deviceName = "";
    private String sdkName = "";

    public void setServer(String server) {
        this.server = server;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getSaveAudioPath() {
        return audioPath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    /** The same text in the same voice gives the same id, so its audio can be cached. */
    public String getAudioId() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((speaker + "|" + speed + "|" + volume + "|" + textType + "|" + text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCachePath() {
        return ContextHolder.getContext().getExternalCacheDir() + File.separator + "ttsCache";
    }

    public String getRequestBody() {
        JSONObject body = new JSONObject();
        HttpResult.put(body, "text", text);
        HttpResult.put(body, "textType", textType);
        HttpResult.put(body, "speaker", speaker);
        HttpResult.put(body, "speed", speed);
        HttpResult.put(body, "volume", volume);
        HttpResult.put(body, "audioType", "mp3");
        JSONObject context = new JSONObject();
        HttpResult.put(context, "productId", productId);
        HttpResult.put(context, "userId", userId);
        HttpResult.put(context, "deviceName", deviceName);
        HttpResult.put(context, "sdkName", sdkName);
        HttpResult.put(body, "context", context);
        return body.toString();
    }

    @Override
    public String toString() {
        return server;
    }
}
