/*
 * Groups the event classes posted for media components, some carrying no data and some tagged with
 * an action. StateChangeEvent carries an int action with constants 1 to 3 defined, and the two
 * item events carry string actions. AudioChangedEvent carries nothing, and
 * AbstractDialogueFlowActivity reacts to it by rebinding its whole conversation list.
 */
package com.xiaomi.xiaoailite.ai.request.event;

/**
 * desc   : 媒体组件事件
 */
public final class MediaEvents {

    public static class SilentEvent {
    }

    public static class StateChangeEvent {

        public static final int ACTION_FIRST = 1;
        public static final int ACTION_SECOND = 2;
        public static final int ACTION_THIRD = 3;

        private int action;

        /**
         * No check is made that the value is one of the constants above.
         */
        public StateChangeEvent(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }

    public static class MusicItemEvent {

        /**
         * The play-state and favourite strings equal those in XimalayaItemEvent, so the action
         * alone does not identify which event class sent it.
         */
        public static final String ACTION_UPDATE_PLAY_STATE = "update_play_state";
        public static final String ACTION_UPDATE_MUSIC_ITEM = "update_music_item";
        public static final String ACTION_UPDATE_FAVOURITE_STATE = "update_favourite_state";

        private String action;

        public MusicItemEvent(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    public static class XimalayaItemEvent {

        public static final String ACTION_UPDATE_PLAY_STATE = "update_play_state";
        public static final String ACTION_UPDATE_XIMALAYA_ITEM = "update_ximalaya_item";
        public static final String ACTION_UPDATE_FAVOURITE_STATE = "update_favourite_state";

        private String action;

        public XimalayaItemEvent(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * 音频播放变更事件，用于刷新UI
     */
    public static class AudioChangedEvent {
    }


}
