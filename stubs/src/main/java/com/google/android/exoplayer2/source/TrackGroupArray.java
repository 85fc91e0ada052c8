// Stand-in for ExoPlayer's track groups (not served), a type in the event listener's calls.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
    private TrackGroupArray() {
    }
}
