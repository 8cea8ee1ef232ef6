// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.SimpleExoPlayer (not served by a
// registry): plays the media sources of a playlist one after another through the platform's
// MediaPlayer, reporting the ExoPlayer states and errors to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays through the platform MediaPlayer instead of ExoPlayer's renderers. prepare() flattens the
 * source into a playlist, and each entry gets a new MediaPlayer. Completion moves to the next
 * entry, or wraps to the first under REPEAT_MODE_ALL. A failure releases the player, sets
 * STATE_IDLE and posts the error to the listeners.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ExtractorMediaSource> playlist = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private int index;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long pendingSeekMs = -1;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        playlist.clear();
        collect(mediaSource, playlist);
        index = 0;
        if (resetPosition) {
            pendingSeekMs = -1;
        }
        openCurrent();
    }

    private static void collect(MediaSource source, List<ExtractorMediaSource> out) {
        // Only ExtractorMediaSource leaves are kept, whether given directly or inside a
        // ConcatenatingMediaSource. Any other source type is dropped silently, where the library
        // would play it.
        if (source instanceof ExtractorMediaSource) {
            out.add((ExtractorMediaSource) source);
        } else if (source instanceof ConcatenatingMediaSource) {
            for (MediaSource child : ((ConcatenatingMediaSource) source).getMediaSources()) {
                collect(child, out);
            }
        }
    }

    private void openCurrent() {
        releaseMediaPlayer();
        if (index >= playlist.size()) {
            setState(playlist.isEmpty() ? STATE_IDLE : STATE_ENDED);
            return;
        }
        ExtractorMediaSource source = playlist.get(index);
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        setState(STATE_BUFFERING);
        try {
            DataSource dataSource = source.getDataSourceFactory().createDataSource();
            if (dataSource instanceof RawResourceDataSource && ((RawResourceDataSource) dataSource).getAssetFileDescriptor() != null) {
                AssetFileDescriptor afd = ((RawResourceDataSource) dataSource).getAssetFileDescriptor();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else if (dataSource instanceof DefaultHttpDataSource) {
                player.setDataSource(context, source.getUri(), ((DefaultHttpDataSource) dataSource).getRequestProperties());
            } else {
                player.setDataSource(context, source.getUri());
            }
            player.setOnPreparedListener(mp -> {
                if (mp != mediaPlayer) {
                    return;
                }
                if (pendingSeekMs >= 0) {
                    mp.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                setState(STATE_READY);
                if (playWhenReady) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(mp -> {
                if (mp != mediaPlayer) {
                    return;
                }
                if (repeatMode == REPEAT_MODE_ONE) {
                    mp.seekTo(0);
                    mp.start();
                    return;
                }
                index++;
                if (index >= playlist.size() && repeatMode == REPEAT_MODE_ALL) {
                    index = 0;
                }
                openCurrent();
            });
            player.setOnErrorListener((mp, what, extra) -> {
                fail(new java.io.IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        releaseMediaPlayer();
        setState(STATE_IDLE);
        // Every failure is reported as TYPE_SOURCE, even a decoder failure that the library would
        // report as TYPE_RENDERER.
        ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        final boolean when = playWhenReady;
        final int s = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(when, s);
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        for (EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && state == STATE_READY) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public void stop(boolean reset) {
        releaseMediaPlayer();
        if (reset) {
            playlist.clear();
            index = 0;
        }
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        playlist.clear();
        state = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            try {
                old.release();
            } catch (RuntimeException ignored) {
                // already released
            }
        }
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && state >= STATE_READY ? mediaPlayer.getDuration() : C_TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && state >= STATE_READY ? mediaPlayer.getCurrentPosition() : 0;
    }

    private static final long C_TIME_UNSET = Long.MIN_VALUE + 1;
}
