/*
 * Common playback contract shared by the ExoPlayer and MediaPlayer wrappers, with completion
 * reported through the nested listener.
 */
package com.xiaomi.bluetooth.functions.media.player.impl;

import java.io.IOException;

public interface Player {

    boolean isPlaying();

    void pause();

    void prepare() throws IOException;

    void release();

    void reset();

    void setDataSource(String uri);

    void setLooping(boolean isLooping);

    void setOnCompletionListener(CompletionListener listener);

    void start();

    void stop();

    /**
     * Receives the Player that finished playback.
     */
    interface CompletionListener {
        void onCompletion(Player player);
    }
}
