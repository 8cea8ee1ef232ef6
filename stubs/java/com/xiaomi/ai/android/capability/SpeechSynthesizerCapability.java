// Stand-in for the voice SDK client's speech-synthesis callbacks (outside code, see README): the
// engine streams synthesized PCM through it when the engine's audio type is "stream".
package com.xiaomi.ai.android.capability;

public abstract class SpeechSynthesizerCapability implements Capability {
    public abstract void onPcmData(byte[] data);

    public abstract void onPlayFinish();

    public abstract void onPlayStart(int sampleRate);
}
