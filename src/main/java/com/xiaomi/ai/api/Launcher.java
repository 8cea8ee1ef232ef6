/*
 * Declares three launch payloads. LaunchApp names an app, with an optional Android intent and url.
 * LaunchGeneralQuickApp gives a package name and path, with optional extra data as a Jackson
 * ObjectNode. LaunchShortcut names a shortcut by name and id. The first two expose getters only,
 * while LaunchShortcut is built through its two-argument constructor and has no getters.
 */
package com.xiaomi.ai.api;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

/**
 * Launching apps, quick apps and shortcuts.
 */
public class Launcher {

    @NamespaceName(namespace = "Launcher", name = "LaunchApp")
    public static class LaunchApp implements InstructionPayload {
        private String name;
        private Optional<Template.AndroidIntent> intent = Optional.empty();
        private Optional<String> url = Optional.empty();

        public String getName() {
            return name;
        }

        public Optional<Template.AndroidIntent> getIntent() {
            return intent;
        }

        public Optional<String> getUrl() {
            return url;
        }
    }

    @NamespaceName(namespace = "Launcher", name = "LaunchGeneralQuickApp")
    public static class LaunchGeneralQuickApp implements InstructionPayload {
        private String pkg_name;
        private String path;
        /**
         * extra is a free-form Jackson JSON object, so this class puts no constraint on its keys
         * or values.
         */
        private Optional<ObjectNode> extra = Optional.empty();

        public String getPkgName() {
            return pkg_name;
        }

        public String getPath() {
            return path;
        }

        public Optional<ObjectNode> getExtra() {
            return extra;
        }
    }

    @NamespaceName(namespace = "Launcher", name = "LaunchShortcut")
    public static class LaunchShortcut implements InstructionPayload {
        private String name;
        private String shortcut_id;

        /**
         * The no-argument constructor leaves both fields null; the two-argument one sets both.
         */
        public LaunchShortcut() {
        }

        public LaunchShortcut(String name, String shortcutId) {
            this.name = name;
            this.shortcut_id = shortcutId;
        }
    }
}
