/*
 * Defines two volume instructions, one relative and one absolute, each filled only when JSON is
 * read into it.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * The device's speaker volume.
 */
public class Speaker {

    @NamespaceName(namespace = "Speaker", name = "AdjustVolume")
    public static class AdjustVolume implements InstructionPayload {
        /**
         * A missing volume_delta leaves the primitive at 0.0, which cannot be told apart from a
         * sent zero.
         */
        private float volume_delta;

        public float getVolumeDelta() {
            return volume_delta;
        }
    }

    @NamespaceName(namespace = "Speaker", name = "SetVolume")
    public static class SetVolume implements InstructionPayload {
        private float volume;

        public float getVolume() {
            return volume;
        }
    }
}
