// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.trackselection.DefaultTrackSelector (not served by a
// registry); the platform player chooses the tracks itself.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
}
