/*
 * Holds one process-wide, mutable audio type number that starts at AUDIO_TYPE_0 and is read and
 * changed through getInstance.
 */
package com.xiaomi.xiaoailite.application.manager;

public final class AudioType {
    public static final int AUDIO_TYPE_0 = 0;
    public static final int AUDIO_TYPE_1 = 1;
    public static final int AUDIO_TYPE_2 = 2;
    public static final int AUDIO_TYPE_3 = 3;
    private int audioType = 0;

    public static AudioType getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getAudioType() {
        return this.audioType;
    }

    /**
     * Stores any int as given; nothing checks it against the four AUDIO_TYPE constants.
     */
    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    /**
     * The single instance is built when getInstance first loads this holder class.
     */
    private static class SingletonHolder {
        private static final AudioType INSTANCE = new AudioType();

        private SingletonHolder() {
        }
    }

    private AudioType() {
    }
}
