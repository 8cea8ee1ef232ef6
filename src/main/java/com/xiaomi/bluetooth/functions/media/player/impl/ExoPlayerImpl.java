/*
 * Adapts ExoPlayer's SimpleExoPlayer to the Player interface, using a concatenating playlist.
 * setDataSource appends URIs to the playlist, prepare loads the whole playlist, and start and
 * pause toggle playWhenReady. The expected order is setDataSource, then prepare, then start. stop
 * clears both player and playlist, while reset keeps the queued items. An internal event listener
 * relays the ended state to the registered CompletionListener.
 */
package com.xiaomi.bluetooth.functions.media.player.impl;

import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerImpl implements Player {

    private final SimpleExoPlayer player;
    private final ConcatenatingMediaSource playlist;
    private final DefaultDataSourceFactory dataSourceFactory;
    /**
     * Attached to the player only in setOnCompletionListener, so no completion is reported before
     * that call.
     */
    private final com.google.android.exoplayer2.Player.EventListener playerListener = new com.google.android.exoplayer2.Player.DefaultEventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            if (listener != null) {
                // 4: playback has ended
                if (playbackState == 4) {
                    listener.onCompletion(ExoPlayerImpl.this);
                }
            }
        }
    };

    private CompletionListener listener;

    public ExoPlayerImpl() {
        // Player, data source factory and playlist are all built against the application context.
        player = ExoPlayerFactory.newSimpleInstance(Utils.getApp(), new DefaultTrackSelector());
        // The HTTP user agent is derived from the app name.
        dataSourceFactory = new DefaultDataSourceFactory(Utils.getApp(), Util.getUserAgent(Utils.getApp(), AppUtils.getAppName()));
        playlist = new ConcatenatingMediaSource();
    }

    /**
     * Buffering or idle states return false even when playWhenReady is set.
     */
    @Override
    public boolean isPlaying() {
        // 3: player is ready
        return player.getPlaybackState() == 3 && player.getPlayWhenReady();
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void prepare() {
        player.prepare(playlist);
    }

    @Override
    public void release() {
        // The listener is removed before release, so no late state change reaches the caller.
        player.removeListener(playerListener);
        player.release();
    }

    @Override
    public void reset() {
        // Stops and resets the player but keeps the playlist items, so calling prepare again
        // replays the same queue.
        player.stop(true);
    }

    @Override
    public void setDataSource(String uri) {
        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
        ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(uri));
        // Each call appends, so two calls before prepare queue two tracks to play in turn.
        playlist.addMediaSource(mediaSource);
    }

    @Override
    public void setLooping(boolean looping) {
        // 1: repeat the current item, 0: no repeat
        player.setRepeatMode(looping ? 1 : 0);
    }

    @Override
    public void setOnCompletionListener(CompletionListener listener) {
        this.listener = listener;
        // The field is replaced on each call, so only the latest listener receives completions.
        player.addListener(playerListener);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        // Clearing the playlist after stopping means the next setDataSource starts a new queue,
        // which must then be prepared again.
        player.stop(true);
        playlist.clear();
    }

}
