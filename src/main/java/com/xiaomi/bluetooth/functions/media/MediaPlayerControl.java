package com.xiaomi.bluetooth.functions.media;

/**
 * Playback contract for the media players. getPlayState returns one of the three codes below; the
 * players here update it before the player call, so it shows the last requested state.
 */
public interface MediaPlayerControl {
    int STATE_PAUSED = 0;
    int STATE_PLAYING = 1;
    int STATE_STOPPED = 2;

    /**
     * Determine whether it is necessary to resume play
     * @return true To indicate permission to continue playing
     */
    boolean canRePlay();

    /**
     * Returns the current player status
     * @return state code describing the current player state
     */
    int getPlayState();

    /**
     * Returns the remaining play time for the current playback period
     * @return  Remaining time for current play in ms
     */
    int getResidueTime();

    /**
     * Callback when the playback is finished
     */
    void onPlayCompletion();

    /**
     * Callback when playback initiates
     */
    void onStartPlay();

    /**
     * Pause playback
     */
    void pausePlay();

    /**
     * Resume playback
     */
    void rePlay();

    /**
     * Configure playback duration for current media
     * @param time The playback duration, unit ms
     */
    void setPlayTime(int time);

    /**
     * Config playback address for current media
     * @param url The media resource address to be played
     */
    void setUrlData(String url);

    /**
     * Start playing
     */
    void startPlay();

    /**
     * Stop playing
     */
    void stopPlay();
}
