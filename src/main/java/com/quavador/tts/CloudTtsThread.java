/*
 * A worker thread that speaks queued texts one at a time. The run loop takes a text only while
 * busy is false, puts it into the shared config, and plays the file the LRU cache holds for the
 * config's audio id. On a cache miss it posts the config's request body to a signed URL, writes
 * the response to an mp3 file and plays that instead. The busy flag is set by the loop and cleared
 * from OkHttp and player callbacks when playback finishes or a request fails. Errors reach the
 * listener together with the player's session id.
 */
package com.quavador.tts;

import android.text.TextUtils;

import com.quavador.AIError;
import com.quavador.ContextHolder;
import com.quavador.auth.Auth;
import com.quavador.auth.HttpResult;
import com.quavador.common.Logger;
import com.quavador.config.CloudTtsConfig;
import com.quavador.export.listeners.AITTSListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 云端合成线程
 */
public final class CloudTtsThread extends Thread {
    /**
     * Content type of the JSON body posted by sendRequest.
     */
    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set only by cancel; the loop checks it after each pass, so the text in progress still
     * finishes.
     */
    private boolean stopped = false;
    TtsPlayer player;
    AITTSListener listener;
    /**
     * True from the moment a text is taken until its playback finishes or its request fails. It is
     * written from the loop, OkHttp callback threads and player callbacks.
     */
    boolean busy = false;
    /**
     * Reset before each text, so CTTS.FIRST is logged at most once per text.
     */
    AtomicBoolean firstChunk = new AtomicBoolean(false);
    /**
     * Stays null unless run starts with cacheEnabled set.
     */
    TtsCache cache;
    boolean cacheEnabled;
    /**
     * Fair, bounded queue of pending texts with room for 20.
     */
    private BlockingQueue<String> textQueue;
    /**
     * Read once here and used only inside the signed string in buildUrl.
     */
    private String deviceId = Auth.getDeviceName();
    CloudTtsConfig config;

    /**
     * Writes product id, device name, a fixed user id and an sdk name into the caller's config
     * object, so these values stay in it after this call.
     */
    public CloudTtsThread(CloudTtsConfig config, TtsPlayer player, AITTSListener listener, boolean cacheEnabled) {
        Auth.getDeviceSecret();
        this.player = player;
        this.listener = listener;
        this.config = config;
        this.config.setProductId(Auth.getProductId());
        this.config.setUserId("1001");
        this.config.setDeviceName(Auth.getDeviceName());
        this.config.setSdkName("DUI-lite-android-sdk-1.1.6-acme-tts");
        textQueue = new ArrayBlockingQueue<String>(20, true);
        this.cacheEnabled = cacheEnabled;
    }


    /**
     * Copies the stream to cachePath/audioId.mp3 and returns the absolute path. It returns null
     * only when the cache directory is missing and mkdir fails; mkdir makes just one level, so the
     * parent directory must already exist.
     */
    private String writeAudio(InputStream inputStream) throws IOException {
        String fileName = config.getAudioId();

        File cache = new File(config.getCachePath());
        if (!cache.exists()) {
            if (!cache.mkdir()) {
                return null;
            }
        }

        File audioFile = new File(config.getCachePath() + File.separator + fileName + ".mp3");
        FileOutputStream outputStream = new FileOutputStream(audioFile);
        BufferedOutputStream out = new BufferedOutputStream(outputStream);
        try {
            byte[] ubuf = new byte[512];
            int len = 0;
            // read returns -1 at end of stream, and that ends the copy.
            while ((len = inputStream.read(ubuf)) >= 0) {
                out.write(ubuf, 0, len);
            }
            out.flush();

            // A failed copy to the save folder is only printed, so the cached file is still
            // returned and played.
            try {
                if (!TextUtils.isEmpty(config.getSaveAudioPath())) {
                    saveAudioFile(audioFile.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            outputStream.flush();
        } finally {
            outputStream.close();
        }
        out.close();

        return audioFile.getAbsolutePath();
    }

    /**
     * The listener is read once into a local, because cancel can null the field from another
     * thread between the check and the call.
     */
    private void reportError(AIError error) {
        AITTSListener l = listener;
        if (l != null) {
            l.onError(player.getSessionId(), error);
        }
    }

    /**
     * Signs deviceId + nonce + productId + timestamp (milliseconds since the epoch) with the
     * device secret. Each call makes a new nonce and timestamp, so the URL logged by sendRequest
     * is a separate build from the one sent.
     */
    private String buildUrl() {
        String timestamp = "" + new Date().getTime();
        String nonce = "" + UUID.randomUUID();
        String string = deviceId + nonce + config.getProductId() + timestamp;
        String sig = HttpResult.sign(string, Auth.getDeviceSecret());
        return config.toString() + "?productId=" + config.getProductId() + "&deviceName=" + Auth.getDeviceName() + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sig=" + sig;
    }

    /**
     * Copies an existing file into the save folder and does nothing when the source is missing.
     * The name audioId.mp3 is appended to the save path string with no separator added. It throws
     * IOException if the folder can't be created.
     */
    void saveAudioFile(String path) throws IOException {
        File srcFile = new File(path);
        if (srcFile.exists()) {
            File saveAudio = new File(config.getSaveAudioPath());
            if (!saveAudio.exists()) {
                if (!saveAudio.mkdir()) {
                    throw new IOException("can not create saveaudio path.");
                }
            }
            File savedFile = new File(config.getSaveAudioPath() + config.getAudioId() + ".mp3");
            FileOutputStream outSave = new FileOutputStream(savedFile);
            try {
                FileInputStream fis = new FileInputStream(srcFile);
                try {
                    byte[] ubufSrc = new byte[512];
                    int len = 0;
                    while ((len = fis.read(ubufSrc)) >= 0) {
                        outSave.write(ubufSrc, 0, len);
                    }
                    outSave.flush();
                    Logger.debug("TTSCloudThread", "saveAudioFile: success->" + config.getSaveAudioPath());
                } finally {
                    fis.close();
                }
            } finally {
                outSave.close();
            }

        }
    }

    /**
     * Returns right after enqueueing the call. The work continues on an OkHttp thread, and busy
     * stays true until a callback clears it. With no connection it reports code 70911 at once.
     */
    private void sendRequest() {
        final RequestBody body = RequestBody.create(mediaType, config.getRequestBody());
        Logger.debug("TTSCloudThread", "post: " + config.getRequestBody());

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(buildUrl())
                .post(body)
                .build();
        Logger.debug("TTSCloudThread", "post: " + buildUrl());
        Call call = client.newCall(request);

        if (HttpResult.isNetworkConnected(ContextHolder.getContext())) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Logger.debug("TTSCloudThread", "CTTS.ERROR" + " onFailure: " + e.toString());
                    // busy is cleared before the error is reported, so the loop can take the next
                    // text.
                    busy = false;
                    reportError(new AIError(70911, "网络错误"));
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Only HTTP 200 counts as success. Any other code closes the body and reports
                    // 70911.
                    if (response.code() == 200) {
                        if (firstChunk.compareAndSet(false, true)) {
                            Logger.debug("TTSCloudThread", "CTTS.FIRST");
                        }
                        String path;
                        try {
                            path = writeAudio(response.body().byteStream());
                        } catch (IOException e) {
                            path = null;
                        }

                        // The entry is keyed by audio id, so a later text with the same id is
                        // played from disk and not fetched again.
                        if (cacheEnabled) {
                            cache.put(config.getAudioId(), path);
                            Logger.debug("TTSCloudThread", "onResponse: " + path);
                        }
                        if (path != null) {
                            player.setSource(config.getStreamType(), path);

                            // When playback ends, the callback releases the MediaPlayer and clears
                            // busy. That is the point where the loop moves on after a network
                            // fetch.
                            player.play(new StringUtilsKt() {
                                @Override
                                public void onFinished() {
                                    player.release();
                                    busy = false;
                                }
                            });
                        } else {
                            Logger.debug("TTSCloudThread", "CTTS.ERROR" + ": 音频缓存失败");
                            busy = false;
                            reportError(new AIError(70915, "音频缓存失败"));
                        }
                    } else {
                        Logger.debug("TTSCloudThread", "CTTS.ERROR" + ": 网络错误");
                        response.body().close();
                        busy = false;
                        reportError(new AIError(70911, "网络错误"));
                    }
                }
            });
            Logger.debug("TTSCloudThread", "CTTS.START");

        } else {
            Logger.debug("TTSCloudThread", "CTTS.ERROR" + ": 网络连接错误");
            busy = false;
            reportError(new AIError(70911, "网络错误"));
        }
    }

    /**
     * Saves the cache map, makes the loop exit after its current pass, drops the listener so later
     * errors go unreported, and discards pending texts. Playback already in progress is not
     * stopped.
     */
    public void cancel() {
        if (cache != null) {
            cache.saveToPrefs();
        }
        stopped = true;
        listener = null;
        textQueue.clear();
    }

    /**
     * Once 20 texts are waiting, it reports error 70918 and drops the text rather than blocking in
     * put.
     */
    public void enqueue(String text) throws InterruptedException {

        if (textQueue.size() >= 20) {
            if (listener != null) {
                AIError e = new AIError(70918, "播放队列已满");
                listener.onError(player.getSessionId(), e);
            }
        } else {
            textQueue.put(text);
        }

        Logger.debug("TTSCloudThread", "AI-put text: " + text);
        Logger.debug("TTSCloudThread", "current size=" + textQueue.size());

    }

    /**
     * Starts with an empty cache, because clear2 deletes the cached files and the stored map. The
     * loop polls with peek, which does not block, and blocks in take only when a text is present
     * and no other text is busy.
     */
    @Override
    public void run() {
        if (cacheEnabled) {
            cache = new TtsCache();
            cache.clear2();
        }
        do {
            try {
                if (!TextUtils.isEmpty(textQueue.peek()) && !busy) {
                    busy = true;
                    config.setText(textQueue.take());
                    Logger.debug("TTSCloudThread", "AI-put: take->" + config.getText());
                    Logger.debug("TTSCloudThread", "AI-put: size->" + textQueue.size());

                    // This also creates a new MediaPlayer, which must happen before setSource and
                    // play. The previous text's onFinished released the old one and set it to
                    // null.
                    player.setListener(listener);

                    firstChunk.compareAndSet(true, false);
                    String id = config.getAudioId();


                    // Cache lookup by the audio id that the config derives for the text just set.
                    boolean cached = cache != null && cache.getPath(id) != null;

                    if (cached) {
                        Logger.debug("TTSCloudThread", "use cached");
                        try {
                            Logger.debug("TTSCloudThread", "initData: " + cache.getPath(config.getAudioId()));
                            // Plays the cached path directly from disk.
                            player.setSource(config.getStreamType(), cache.getPath(config.getAudioId()));

                            player.play(new StringUtilsKt() {
                                @Override
                                public void onFinished() {
                                    player.release();
                                    busy = false;
                                    if (!cacheEnabled) {
                                        String fileName = config.getAudioId();
                                        File audioFile = new File(config.getCachePath() + File.separator + fileName);
                                        if (audioFile.exists()) {
                                            audioFile.deleteOnExit();
                                        }
                                    }
                                    // Copies the played cache file into the save folder, skipping
                                    // the copy if a file named by the id is already there.
                                    String id = config.getAudioId();
                                    File saveAudioPath = new File(config.getSaveAudioPath());
                                    if (saveAudioPath.exists() || saveAudioPath.mkdir()) {
                                        // 如果音频没有保存在可保存音频地址
                                        if (!new File(config.getSaveAudioPath() + File.separator + id).exists()) {
                                            try {
                                                saveAudioFile(cache.getPath(id));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                            // Inside do-while, continue jumps to the stopped check, so no request
                            // is sent for cached audio.
                            continue;
                        } catch (IOException e) {
                            Logger.debug("TTSCloudThread", "cache is invalid, send post");
                        }
                    } else {
                        Logger.debug("TTSCloudThread", "no cache, send post");
                    }

                    sendRequest();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (!stopped);
    }
}
