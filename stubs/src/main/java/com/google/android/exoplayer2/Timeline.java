// Stand-in for ExoPlayer's timeline (not served), a type in the event listener's calls.
package com.google.android.exoplayer2;

public class Timeline {
    private Timeline() {
    }
}
