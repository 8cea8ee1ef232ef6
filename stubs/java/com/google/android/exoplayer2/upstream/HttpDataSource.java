// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.upstream.HttpDataSource (not served by a registry).
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {
    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        public synchronized Map<String, String> getSnapshot() {
            // A modifiable copy in this stub; ExoPlayer's snapshot is an unmodifiable map.
            return new HashMap<>(properties);
        }
    }

    void setRequestProperty(String name, String value);
}
