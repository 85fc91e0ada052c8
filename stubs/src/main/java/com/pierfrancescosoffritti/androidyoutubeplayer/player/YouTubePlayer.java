// Stand-in for another YouTube player library's player type (not served): the app only declares a field of this type.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public interface YouTubePlayer {
}
