/*
 * Plays one protected video in full screen. onCreate blocks screen capture, builds an ExoPlayer
 * and starts a blinking user-ID overlay. Unless a VPN or root is detected, it then decrypts the
 * videoId extra and hands the result to a YouTube URL extractor. playSingleVideo plays a resolved
 * Uri in ExoPlayer with a buffering spinner, and playOnYTBplayer plays an ID in an embedded
 * YouTube view instead. The isYtbPlaying flag decides which of the two players the lifecycle
 * callbacks pause, stop and release.
 */
package com.talnenia.connect.views.content

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.abc.connect.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.jaedongchicken.ytplayer.YoutubePlayerView
import com.jaedongchicken.ytplayer.model.YTParams
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.utils.CryptLib
import com.talnenia.connect.utils.SecurityUtils
import android.content.DialogInterface
import kotlinx.android.synthetic.main.activity_full_screen_video.*

class FullScreenVideoActivity : AppCompatActivity()
{
    private var mExoPlayerView: SimpleExoPlayerView? = null
    lateinit var player: SimpleExoPlayer
    var fullscreenButton: ImageView?=null
    lateinit var dataSourceFactory:DefaultDataSourceFactory
    private var controlView: PlaybackControlView? = null
    // Holds the encrypted extra from the intent, not a playable ID; it is decrypted with key in
    // onCreate.
    var videoId:String=""
    // Used as the decryption key for videoId in onCreate.
    val key="VIDEO_LIBRARY_KEY_PLACEHOLDER"
    // Chooses the player that onPause, onStop and onDestroy act on: false means the ExoPlayer,
    // true means youtubePlayerViewFull.
    var isYtbPlaying=false
    lateinit var ytp: YouTubePlayer
    val cryptLib = CryptLib()
    // Index into the parallel speed arrays in setSpeed, where index 2 is "Normal" and 1f; it keeps
    // the last choice for the next time the dialog opens.
    var selectedIndex = 2   //defaultValue = Normal
    lateinit var pbFullSCreen:ProgressBar
    // Created during activity construction on the main thread, so its posted runnables run on the
    // main looper; onDestroy clears them.
    private val userIdHandler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
                setContentView(R.layout.activity_full_screen_video)
                pbFullSCreen=findViewById(R.id.pbFullSCreen)

        videoId= intent.getStringExtra("videoId")

        mExoPlayerView = findViewById(R.id.exoPlayerFull)

                fullscreenButton = mExoPlayerView!!.findViewById(R.id.exo_fullscreen_icon)

                fullscreenButton!!.setImageDrawable(
                ContextCompat.getDrawable(
                this,
                R.drawable.ic_fullscreen_skrink
                )
                )
                showUserID()

                player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())

                dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "androidwave"))


        // An empty listener still makes these layouts clickable, so taps on them are consumed here
        // and do nothing.
        findViewById<RelativeLayout>(R.id.rlHeaderFull).setOnClickListener {

        }
        findViewById<RelativeLayout>(R.id.rlRightFull).setOnClickListener {

        }

        // Both the collapse icon and the fullscreen icon, which is shown as a shrink icon here,
        // leave the full-screen view.
        findViewById<ImageView>(R.id.imgCollapse).setOnClickListener {
            super.onBackPressed()
        }

        fullscreenButton!!.setOnClickListener {
            super.onBackPressed()
        }

        val buttonSpeed = findViewById<ImageButton>(R.id.exo_speed)
        buttonSpeed.setOnClickListener {
            setSpeed()//function to change video speed
        }

        // When a VPN or root is detected, only the toast is shown; nothing is decrypted or
        // extracted, so nothing plays, and onResume then closes the screen.
        if (SecurityUtils.vpnActive(this)||SecurityUtils.isRootedDevice(this)){

            Toast.makeText(this, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()

        }else{
            // The decrypted link goes to extractYoutubeUrl, which reports null or blank results
            // with a toast instead of extracting.
            val srcLink=cryptLib.decryptCipherTextWithRandomIV(videoId,key)
            extractYoutubeUrl(srcLink)
        }


    }

    override fun onPause() {
        super.onPause()

        // Pauses without releasing, so playback can continue from the same position later.
        if (!isYtbPlaying)
        {
            pausePlayer()
        }else{
            youtubePlayerViewFull.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (!isYtbPlaying) {
            player.playWhenReady = false
        }else{
            youtubePlayerViewFull.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending post, which ends the self-rescheduling overlay loop started by
        // showUserID before the views go away.
        userIdHandler.removeCallbacksAndMessages(null)
        if (!isYtbPlaying) {
            player.release()
        }else{
            youtubePlayerViewFull.destroy()
        }
    }

    private fun pausePlayer() {
        player!!.playWhenReady = false
        player!!.getPlaybackState()
    }

    private fun startPlayer() {
        player!!.playWhenReady = true
        player!!.getPlaybackState()
    }

    // Pauses while the dialog is open. Picking an item sets the speed with pitch 1f and resumes;
    // cancelling also resumes through the dismiss listener. For example, picking item 3 sets speed
    // 1.5f and stores 3 in selectedIndex.
    private fun setSpeed() {

        player!!.playWhenReady = false
        // Labels and values are matched by index, so the two arrays must stay the same length and
        // order.
        val ss = arrayOf("0.25x", "0.5x", "Normal", "1.5x", "2x")

        val speeds = arrayOf(0.25f, 0.5f, 1f, 1.5f, 2f)
        var selectedSpeed = 0f
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
            .setTitle("Select Video Speed")
            .setSingleChoiceItems(ss, selectedIndex, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    selectedIndex = i
                    selectedSpeed = speeds[i]
                    val parameters = PlaybackParameters(selectedSpeed, 1f)
                    player!!.playbackParameters = parameters
                    player!!.playWhenReady=true
                    di!!.dismiss()
                }
            }).setOnDismissListener {  player!!.playWhenReady = true }
        alertDialog.show()
    }

    // Passing 0 hides the user-ID label and any other value shows it; runOnUiThread runs the
    // change at once when already on the UI thread.
    private fun viewToggle(v: Int) {

        runOnUiThread {
            if (v==0)
            {
                tvVideoUserID.visibility= GONE
            }else{
                tvVideoUserID.visibility= VISIBLE
            }
        }

    }

    // Blinks the user-ID label. The runnable reposts itself every 1000 ms and adds 1000 to i,
    // toggling visibility each time i reaches 3000. Trace: the runs at 0 ms, 1000 ms and 2000 ms
    // bring i to 3000, so the label is shown at about 2 s and hidden at about 5 s, then toggles
    // every 3 s.
    private fun showUserID() {

        tvVideoUserID.text=Prefs.getString("user_id","User ID")
        var i=0
        var f=false


        var runnableRef: Runnable? = null

        val handler = userIdHandler
        val runnable: Runnable = object : Runnable {
            override fun run() {
                // Reposting happens before the counting, so the loop keeps going until
                // userIdHandler callbacks are removed in onDestroy.
                runnableRef?.also { handler.postDelayed(it, 1000) }
                i += 1000
                if (i==3000)
                {
                    if (f==false)
                    {
                        viewToggle(1)
                    }else{
                        viewToggle(0)
                    }
                    f=!f
                    i=0
                }
           }
        }
        // The reference is set before the first post, so the first run can already reschedule
        // itself.
        runnableRef = runnable
        handler.postDelayed(runnable, 0)
    }

    /*-------To make it play from URL EXTRACTOER YOUTUBE---------*/

    private fun extractYoutubeUrl(str: String?) {
        // Any exception from building the extractor or from extract is caught and shown as a
        // toast, not thrown.
        try {

            // The extractor object is built before the null and blank checks, so it is created
            // even when there is nothing to extract.
            @SuppressLint("StaticFieldLeak")
            val mExtractor: YoutubeUrlExtractor = object : YoutubeUrlExtractor(this@FullScreenVideoActivity, str, this) {
            }
            if (str!=null)
            {
                if (str.isBlank())
                {
                    Toast.makeText(this, "empty 2", Toast.LENGTH_SHORT).show()
                }else{
                    mExtractor.extract(str, true, true)
                }
            }else{
                Toast.makeText(this, "empty 1", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            Toast.makeText(this, "exception  " + e.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    fun playSingleVideo(mp4VideoUri: Uri) {

        // Building this source only prepares local playback settings; the prepare call starts
        // loading, and playWhenReady makes playback begin as soon as enough is buffered.
        val mediaSource = ExtractorMediaSource(mp4VideoUri, dataSourceFactory, DefaultExtractorsFactory(), null, null)
        player.prepare(mediaSource)
        player.playWhenReady = true

        player.addListener(object : ExoPlayer.EventListener {
            override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}

            override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}

            // Both loading and buffering callbacks drive the same spinner, so the latest event
            // decides whether it is visible.
            override fun onLoadingChanged(isLoading: Boolean) { if (isLoading) {
                pbFullSCreen.visibility=VISIBLE
            } else {
                pbFullSCreen.visibility= GONE
            }}

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState==Player.STATE_BUFFERING)
                {
                    pbFullSCreen.visibility=VISIBLE
                }else{
                    pbFullSCreen.visibility= GONE
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {}

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

            override fun onPlayerError(error: ExoPlaybackException?) {
                Toast.makeText(this@FullScreenVideoActivity, error!!.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            override fun onPositionDiscontinuity(reason: Int) {}

            override fun onSeekProcessed() {}

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
        })

        // Attaching the player to the view gives it a video surface and the playback controls,
        // including the speed and fullscreen buttons wired in onCreate.
        mExoPlayerView!!.player = player

    }

    fun playOnYTBplayer(videoId: String) {


        // Autohide set to 1 is passed as a player option, and the video starts playing from
        // onReady as soon as the embedded player loads.
        val youTubePlayerOptions = YTParams()
        youTubePlayerOptions.setAutohide(1)
        youtubePlayerViewFull.initialize(videoId, youTubePlayerOptions, object: YoutubePlayerView.YouTubeListener{
            override fun onApiChange(arg: String) {}

            override fun onCurrentSecond(second: Double) {}

            override fun onError(error: String) {}

            override fun logs(log: String) {}

            override fun onPlaybackQualityChange(arg: String) {}

            override fun onPlaybackRateChange(arg: String) {}

            override fun onReady() {
                youtubePlayerViewFull.play()
            }

            override fun onStateChange(state: YoutubePlayerView.STATE) {}

            override fun onDuration(duration: Double) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, including the one right after onCreate. On a flagged
        // device the toast appears twice, and the player is released before the screen closes.
        if (SecurityUtils.vpnActive(this)||SecurityUtils.isRootedDevice(this)) {
            Toast.makeText(this, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()
            player.release()
            super.onBackPressed()

        }

    }
}
