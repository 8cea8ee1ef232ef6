// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.source.MediaSource (not served by a registry).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
