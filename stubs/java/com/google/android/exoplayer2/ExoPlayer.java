// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.ExoPlayer (not served by a registry).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
