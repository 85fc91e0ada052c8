// Stand-in for ExoPlayer's track selector (not served): there are no tracks to select.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
