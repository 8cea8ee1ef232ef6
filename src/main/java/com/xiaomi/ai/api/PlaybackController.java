/*
 * Defines the player's SetProperty instruction, a name and value pair that is filled only when
 * JSON is read into it, since it has getters but no setters or constructor.
 */
package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Controlling the player.
 */
public class PlaybackController {

    @NamespaceName(namespace = "PlaybackController", name = "SetProperty")
    public static class SetProperty implements InstructionPayload {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
