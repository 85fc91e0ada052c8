// Stand-in for ExoPlayer's ExoPlayer interface (not served), with its older name for the event listener.
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
    interface EventListener extends Player.EventListener {
    }
}
