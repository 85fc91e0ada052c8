// Stand-in for ExoPlayer's track selections (not served), a type in the event listener's calls.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
    private TrackSelectionArray() {
    }
}
