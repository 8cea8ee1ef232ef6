/*
 * Thin wrapper that forwards each Player call to an Android MediaPlayer. prepare is the blocking
 * MediaPlayer call and may throw IOException. The IOException from setDataSource is rethrown
 * unchanged without being declared.
 */
package com.xiaomi.bluetooth.functions.media.player.impl;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerImpl implements Player {

    private final MediaPlayer player;

    public MediaPlayerImpl() {
        player = new MediaPlayer();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void prepare() throws IOException {
        player.prepare();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void setDataSource(String uri) {
        try {
            player.setDataSource(uri);
        } catch (IOException e) {
            // The helper always throws, so this throw is never reached; it only lets the compiler
            // treat the branch as ending.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        player.setLooping(isLooping);
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Hands the wrapper, not the raw MediaPlayer, to the listener, so callers see the
                // same Player object in both implementations.
                listener.onCompletion(MediaPlayerImpl.this);
            }
        });
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception type propagates without a
        // ClassCastException.
        throw (T) thrown;
    }
}
