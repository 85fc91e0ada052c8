// Stand-in for ExoPlayer's media source type (not served).
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
