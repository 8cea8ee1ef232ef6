// Stand-in for the speech SDK's playback-finished callback of its cloud TTS player.
package com.quavador.tts;

public abstract class StringUtilsKt {
    public abstract void onFinished();
}
