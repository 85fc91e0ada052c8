// Stand-in for ExoPlayer's playback error (not served): the stand-in player plays nothing, so it reports none.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    private ExoPlaybackException() {
    }
}
