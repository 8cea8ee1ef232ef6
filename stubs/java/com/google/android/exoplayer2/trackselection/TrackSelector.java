// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.trackselection.TrackSelector (not served by a registry).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
