// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.source.ConcatenatingMediaSource (not served by a registry): a
// playlist of media sources played in order.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<>();

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        for (MediaSource s : mediaSources) {
            sources.add(s);
        }
    }

    public synchronized void addMediaSource(MediaSource mediaSource) {
        sources.add(mediaSource);
    }

    public synchronized void clear() {
        sources.clear();
    }

    public synchronized int getSize() {
        return sources.size();
    }

    public synchronized List<MediaSource> getMediaSources() {
        return new ArrayList<>(sources);
    }
}
