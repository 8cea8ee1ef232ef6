/*
 * Declares what a speech engine must provide so EngineBridge can drive it: start-up and teardown,
 * recognition, text understanding, synthesis, raw audio and event posting, session control and
 * listener registration.
 */
package com.xiaomi.xiaoailite.ai.engine;

import com.xiaomi.ai.api.common.Event;
import com.xiaomi.xiaoailite.ai.listener.AsrListener;
import com.xiaomi.xiaoailite.ai.listener.ErrorListener;
import com.xiaomi.xiaoailite.ai.listener.InstructionListener;
import com.xiaomi.xiaoailite.ai.listener.SessionCallback;
import com.xiaomi.xiaoailite.ai.listener.TtsListener;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;

public interface Engine2 {
    void destroy();

    void endSpeech(String streamId);

    String getAuthorization();

    boolean getRenewSession();

    /**
     * EngineBridge reads 1 as still starting, and drops the request. It reads 3 as started, and
     * issues the request at once; any other value makes it call startup first.
     */
    int getStartupStatus();

    void init();

    void interrupt();

    boolean isDestroy();

    void onPostStartup();

    /**
     * The bridge's recorder calls this per audio chunk; when the recorder supplies no buffer it
     * passes null with offset and length 0, so only the last flag is carried.
     */
    void postData(byte[] data, int offset, int length, boolean last);

    boolean postEvent(Event event);

    void registerAsrListener(AsrListener listener);

    void registerErrorListener(ErrorListener listener);

    void registerInstructionListener(InstructionListener listener);

    void registerTtsListener(TtsListener listener);

    void renewSession();

    void setAuthorizationTokens(String mAccessToken, String mRefreshToken, long mTokenExpiresAt);

    InvokeResult speak(TtsOptions ttsOptions);

    InvokeResult startAsrRequest(BtSpeechRequestParam input);

    InvokeResult startNlpRequest(NlpRequestParam input);

    void startup(SessionCallback callback);

    /**
     * The answer is passed to each AudioRecordTask the bridge creates, choosing whether speech end
     * is detected on the device.
     */
    boolean useLocalVad();
}
