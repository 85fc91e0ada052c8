/*
 * Chooses a player once extraction of the link ends. If stream 18 has a URL, it shows the
 * ExoPlayer view and plays that URL. Otherwise it shows the YouTube player view and passes a video
 * id cut from the link. showExoPlayer switches the two views and records which one is active in
 * the activity's isYtbPlaying.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.net.Uri
import android.util.SparseArray
import android.view.View
import com.abc.connect.R
import com.jaedongchicken.ytplayer.YoutubePlayerView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.talnenia.connect.extractorlibarary.extr.YouTubeExtractor
import com.talnenia.connect.extractorlibarary.extr.YtFile

/**
 * Plays a link on the full-screen player: stream 18 of the extracted ones in ExoPlayer, otherwise
 * the YouTube video the link names in the embedded YouTube player.
 */
open class YoutubeUrlExtractor(
    context: Context,
    private val link: String?,
    private val activity: FullScreenVideoActivity
) : YouTubeExtractor(context) {

    override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?) {
        // A missing or blank stream 18 falls through to the YouTube player branches. If neither
        // link pattern matches, nothing changes.
        val stream = ytFiles?.get(18)
        if (stream != null && !stream.url.isNullOrBlank()) {
            showExoPlayer(true)
            activity.playSingleVideo(Uri.parse(stream.url))
        } else if (link != null && link.contains("youtube")) {
            showExoPlayer(false)
            activity.playOnYTBplayer(link.substring(link.lastIndexOf('=') + 1))
        } else if (link != null && link.contains("youtu.be")) {
            showExoPlayer(false)
            // Everything after the first 17 characters of the link is passed as the id.
            activity.playOnYTBplayer(link.substring(17))
        }
    }

    private fun showExoPlayer(exo: Boolean) {
        // Recorded in the activity so it knows which player is active.
        activity.isYtbPlaying = !exo
        activity.findViewById<SimpleExoPlayerView>(R.id.exoPlayerFull).visibility = if (exo) View.VISIBLE else View.GONE
        activity.findViewById<YoutubePlayerView>(R.id.youtubePlayerViewFull).visibility = if (exo) View.GONE else View.VISIBLE
    }
}
