/*
 * Plays the lectures of one class. The class id from the intent drives a Retrofit request for
 * lecture data, and the first lecture's videoUrl is decrypted and handed to a YouTube extractor.
 * The result plays in the ExoPlayer view or, as a fallback, in an embedded YouTube player view. A
 * list adapter lets the user pick other lectures, which go through the same decrypt, extract and
 * log path. The field isYtbPlaying records which player is showing and steers pausing in the
 * lifecycle methods. Screen capture is blocked, a VPN or rooted-device check gates playback, and a
 * handler loop blinks the user id over the video until onDestroy.
 */
package com.talnenia.connect.views.content

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.jaedongchicken.ytplayer.YoutubePlayerView
import com.jaedongchicken.ytplayer.model.YTParams
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.extractorlibarary.extr.YouTubeExtractor
import com.talnenia.connect.extractorlibarary.extr.YtFile
import com.talnenia.connect.model.content.ReqLogStudentVisit
import com.talnenia.connect.model.content.RespLogStudentVisit
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.CryptLib
import com.talnenia.connect.utils.SecurityUtils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoDetailsActivity : AppCompatActivity() {

    /**
     * Created once in onCreate and reused for every lecture: playSingleVideo re-prepares it with a
     * new source, the list click stops it, and onDestroy releases it.
     */
    lateinit var player:SimpleExoPlayer
    /**
     * Supplies the data sources for each ExtractorMediaSource built in playSingleVideo, so it must
     * exist before the first extraction result arrives.
     */
    lateinit var dataSourceFactory: DefaultDataSourceFactory
    var fullscreenButton: ImageView? = null
    private var controlView: PlaybackControlView? = null
    private var mExoPlayerView: SimpleExoPlayerView? = null
    /**
     * True while the YouTube view is the visible player. The extraction callback sets it, and
     * onPause and onStop read it.
     */
    var isYtbPlaying = false
    val weAnalytics:Analytics by inject()
    lateinit var pbPlayer:ProgressBar
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Class id read from the "cid" extra. It is sent in the details request and in the screen
     * analytics event.
     */
    var cid = ""
    lateinit var videoTitleAdapter:VideoTitleAdapter
    /**
     * Title index last tapped in the list. The click handler uses it to redraw the previously
     * selected row.
     */
    var prevposition = 0
    /**
     * Tracks whether the description arrow is rotated to its expanded position.
     */
    var isCheck = false
    /**
     * Holds the lecture's videoUrl exactly as received, before decryption. The full-screen buttons
     * pass it as "videoId", and it stays empty until a fetch or a click sets it.
     */
    var url = ""
    /**
     * Preselected row of the speed dialog. Index 2 is "Normal", which maps to 1.0f in setSpeed's
     * parallel arrays.
     */
    var selectedIndex = 2
    /**
     * Filled with the current lecture's id, title, description and link before each extraction, so
     * every "View Lecture" event carries that lecture's fields. A new lecture overwrites the same
     * keys.
     */
    private val webengageMap:MutableMap<String, Any> = mutableMapOf()
    /**
     * Kept so playSingleVideo can detach the previous listener before adding a new one.
     */
    private var playerListener: Player.EventListener? = null
    /**
     * Kept so onDestroy can cancel the blinking user-id loop.
     */
    private var userIdHandler: Handler? = null
    /**
     * Passed with every encrypted videoUrl to cryptLib.decryptCipherTextWithRandomIV.
     */
    val key: String = "VIDEO_LIBRARY_KEY_PLACEHOLDER"
    val cryptLib = CryptLib()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window out of screenshots, screen recordings and non-secure
        // displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_video_details)
        pbPlayer = findViewById(R.id.pbPlayer)
        // The !! throws a NullPointerException if the activity is started without a "cid" extra.
        cid = intent.getStringExtra("cid")!!
        weAnalytics.screenNavigated("Student Video Library", mapOf(Pair("class_id",cid)))

        mExoPlayerView = findViewById(R.id.exoPlayer)
        // The fullscreen icon lives inside the player view's controller layout, so it is looked up
        // on mExoPlayerView rather than on the activity.
        fullscreenButton = mExoPlayerView!!.findViewById(R.id.exo_fullscreen_icon)
        fullscreenButton!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand));

        // Starts the overlay loop before the player exists. The loop only touches the user-id
        // TextView.
        showUserID()

        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())

        dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "androidwave"))

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Content Video"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.rlHeader).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.rlRight).setOnClickListener {

        }

        // Both this button and the controller's fullscreen icon open the same screen with the
        // current url.
        findViewById<ImageView>(R.id.imgFullScreen).setOnClickListener {
            val intent = Intent(this, FullScreenVideoActivity::class.java)
            intent.putExtra("videoId",url)
            startActivity(intent)
        }

        fullscreenButton!!.setOnClickListener {
            val intent = Intent(this, FullScreenVideoActivity::class.java)
            intent.putExtra("videoId",url)
            startActivity(intent)
        }

        // The fetch is skipped when a VPN is active or the device is rooted, as in onResume.
        if (SecurityUtils.vpnActive(this) || SecurityUtils.isRootedDevice(this)) {
            Toast.makeText(this, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()
        } else {
            fetchVideoDetails(cid)
        }

        findViewById<ImageButton>(R.id.ibExpandDesc).setOnClickListener {

            // Flips isCheck and turns the arrow a half turn in the matching direction.
            isCheck = if(!isCheck){
                findViewById<ImageButton>(R.id.ibExpandDesc).animate().rotationBy(180f).setDuration(200).start()
                true
            } else {
                findViewById<ImageButton>(R.id.ibExpandDesc).animate().rotationBy(-180f).setDuration(200).start()
                false
            }
            // The target is chosen from the current maxLines, not from isCheck. For a 7-line
            // description, maxLines 2 animates up to 7, and any other value animates back to 2.
            val anim = ObjectAnimator.ofInt(findViewById<TextView>(R.id.tvDesc), "maxLines", if (findViewById<TextView>(R.id.tvDesc).maxLines == 2) findViewById<TextView>(R.id.tvDesc).lineCount else 2)
            anim.duration = 200
            anim.start()
        }

        findViewById<ImageButton>(R.id.exo_speed).setOnClickListener {
            setSpeed()
        }
    }

    /**
     * Only clears playWhenReady, so the player keeps its source and position and resumes from the
     * same spot when playback is requested again.
     */
    private fun pausePlayer() {
        player.playWhenReady = false
        player.playbackState
    }

    /**
     * Builds a progressive media source for the extracted stream URL and starts it at once. It
     * also swaps in a fresh listener that drives the loading spinner and reports errors.
     */
    fun playSingleVideo(mp4VideoUri: Uri) {

        // Null handler and listener arguments mean no media-source events are reported. Load state
        // reaches the UI only through the Player.EventListener below.
        val mediaSource: MediaSource = ExtractorMediaSource(
            mp4VideoUri,
            dataSourceFactory,
            DefaultExtractorsFactory(),
            null,
            null
        )

        player.prepare(mediaSource)
        player.playWhenReady = true
        // Without this removal, every lecture switch would stack another listener, and each one
        // would show its own error toast.
        playerListener?.let { player.removeListener(it) }
        playerListener = object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException?) {
                Toast.makeText(this@VideoDetailsActivity, error!!.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            // Both this callback and onPlayerStateChanged write pbPlayer's visibility, so the
            // later event decides whether the spinner shows.
            override fun onLoadingChanged(isLoading: Boolean) {
                if (isLoading) {
                    pbPlayer.visibility = View.VISIBLE
                } else {
                    pbPlayer.visibility = View.GONE
                }
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

            }

            // Only STATE_BUFFERING shows the spinner. READY, ENDED and IDLE all hide it.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_BUFFERING) {
                    pbPlayer.visibility = View.VISIBLE
                } else {
                    pbPlayer.visibility = View.GONE
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {

            }

            override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

            }

            override fun onSeekProcessed() {

            }

            override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {

            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

            }

            override fun onRepeatModeChanged(repeatMode: Int) {

            }

        }
        player.addListener(playerListener!!)

        // Attaches the player to the same view held in mExoPlayerView, so the controller and the
        // fullscreen icon act on it.
        findViewById<SimpleExoPlayerView>(R.id.exoPlayer).player = player
    }

    /**
     * Pauses playback while the speed dialog is open. Picking row 3 ("1.5x") sets speed 1.5f, and
     * selectedIndex keeps that row checked next time.
     */
    private fun setSpeed() {
        player.playWhenReady = false
        val speedChoice = arrayOf("0.25x", "0.5x", "Normal", "1.5x", "2x")
        val speedValues = arrayOf(0.25f, 0.5f, 1.0f, 1.5f, 2.0f)
        var choicesSpeedValue = 0.0f


        AlertDialog.Builder(this)
            .setTitle("Select Video Speed")
            .setSingleChoiceItems(speedChoice, selectedIndex) { dialogInterface, i ->
                selectedIndex = i
                choicesSpeedValue = speedValues[i]
                // A pitch of 1f leaves the pitch unchanged at any speed.
                val param = PlaybackParameters(choicesSpeedValue, 1f)
                player.playbackParameters = param
                player.playWhenReady = true
                dialogInterface.dismiss()
            }
            .setOnDismissListener {
                player.playWhenReady = true
            }
            .show()
    }

    /**
     * A value of 0 hides the user-id label and any other value shows it. The change is posted to
     * the UI thread.
     */
    private fun viewToggle(v: Int) {
        this@VideoDetailsActivity.runOnUiThread(java.lang.Runnable {
            if (v == 0)
                findViewById<TextView>(R.id.tvVideoUserID).visibility = View.GONE
            else
                findViewById<TextView>(R.id.tvVideoUserID).visibility = View.VISIBLE
        })

    }

    // Shows and hides the user-ID overlay on the video every 3 seconds.
    private fun showUserID() {
        // Falls back to the text "User ID" when no "user_id" preference is stored.
        findViewById<TextView>(R.id.tvVideoUserID).text = Prefs.getString("user_id", "User ID")
        var timePassed = 0
        var flag = false
        // Created on the main thread in onCreate, so the runnable runs on the main looper.
        val mHandler = Handler()
        userIdHandler = mHandler
        val mRunnable = object : Runnable {
            override fun run() {
                // Reposting before the counter logic keeps the one-second loop going on every run.
                // onDestroy removes these callbacks.
                mHandler.postDelayed(this, 1000)
                // The first run at 0 s counts 1000. The label therefore first appears at 2 s,
                // hides at 5 s, shows at 8 s, and so on.
                timePassed += 1000

                if (timePassed == 3000) {
                    if (!flag) {
                        // flag starts false, so the first toggle shows the label.
                        viewToggle(1)
                    } else {
                        viewToggle(0)
                    }
                    flag = !flag
                    timePassed = 0
                }
            }
        }
        mHandler.postDelayed(mRunnable, 0)
    }

    /**
     * Takes a decrypted URL and starts extraction. The try covers building the extractor and the
     * extract call, while results arrive later in onExtractionComplete. A null URL shows "empty 1"
     * and a blank one shows "empty 2".
     */
    internal fun extractYoutubeUrl(youtubeUrl:String?) {
        try {
            val mExtractor = object : YouTubeExtractor(this)
            {
                // Plays stream 18 in ExoPlayer when available, otherwise falls back to the YouTube player.
                override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?) {
                    if(ytFiles != null) {
                        // SparseArray.get returns null when key 18 is absent, which sends control
                        // to the link-parsing fallbacks below.
                        if(ytFiles.get(18) != null) {
                            if(!ytFiles.get(18).url.isBlank()) {
                                findViewById<SimpleExoPlayerView>(R.id.exoPlayer).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.rlYtbPlayer).visibility = View.GONE
                                isYtbPlaying = false
                                playSingleVideo(Uri.parse(ytFiles.get(18).url))
                                Toast.makeText(this@VideoDetailsActivity, "Video Streaming in progress!!", Toast.LENGTH_SHORT).show()
                                weAnalytics.track("View Lecture", webengageMap)
                            } else if(youtubeUrl!!.contains("youtube")){
                                val videoID = (youtubeUrl).substring(youtubeUrl.lastIndexOf('=')+1, youtubeUrl.length)
                                Toast.makeText(this@VideoDetailsActivity, "Video Streaming in progress!!", Toast.LENGTH_SHORT).show()
                                weAnalytics.track("View Lecture", webengageMap)
                                findViewById<SimpleExoPlayerView>(R.id.exoPlayer).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rlYtbPlayer).visibility = View.VISIBLE
                                isYtbPlaying = true
                                playOnYTBplayer(videoID)
                            } else if(youtubeUrl.contains("youtu.be")) {
                                val videoID = (youtubeUrl).substring(17)
                                Toast.makeText(this@VideoDetailsActivity, "Video Streaming in progress!!", Toast.LENGTH_SHORT).show()
                                weAnalytics.track("View Lecture", webengageMap)
                                findViewById<SimpleExoPlayerView>(R.id.exoPlayer).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rlYtbPlayer).visibility = View.VISIBLE
                                isYtbPlaying = true
                                playOnYTBplayer(videoID)
                            }
                        } else if(youtubeUrl!!.contains("youtube")){
                            val videoID = youtubeUrl.substring(youtubeUrl.lastIndexOf('=')+1, youtubeUrl.length)
                            Toast.makeText(this@VideoDetailsActivity, "Video Streaming in progress!!", Toast.LENGTH_SHORT).show()
                            weAnalytics.track("View Lecture", webengageMap)
                            findViewById<SimpleExoPlayerView>(R.id.exoPlayer).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rlYtbPlayer).visibility = View.VISIBLE
                            isYtbPlaying = true
                            playOnYTBplayer(videoID)
                        } else if(youtubeUrl.contains("youtu.be")){
                            val videoID = youtubeUrl.substring(17)
                            Toast.makeText(this@VideoDetailsActivity, "Video Streaming in progress!!", Toast.LENGTH_SHORT).show()
                            weAnalytics.track("View Lecture", webengageMap)
                            findViewById<SimpleExoPlayerView>(R.id.exoPlayer).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rlYtbPlayer).visibility = View.VISIBLE
                            isYtbPlaying = true
                            playOnYTBplayer(videoID)
                        }
                    } else if(youtubeUrl!!.contains("youtube")){
                        val videoID = youtubeUrl.substring(youtubeUrl.lastIndexOf('=')+1, youtubeUrl.length)
                        Toast.makeText(this@VideoDetailsActivity, "Video Streaming in progress!!", Toast.LENGTH_SHORT).show()
                        weAnalytics.track("View Lecture", webengageMap)
                        findViewById<SimpleExoPlayerView>(R.id.exoPlayer).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlYtbPlayer).visibility = View.VISIBLE
                        isYtbPlaying = true
                        playOnYTBplayer(videoID)
                    } else if(youtubeUrl.contains("youtu.be")){
                        val videoID = youtubeUrl.substring(17)
                        Toast.makeText(this@VideoDetailsActivity, "Video Streaming in progress!!", Toast.LENGTH_SHORT).show()
                        weAnalytics.track("View Lecture", webengageMap)
                        findViewById<SimpleExoPlayerView>(R.id.exoPlayer).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlYtbPlayer).visibility = View.VISIBLE
                        isYtbPlaying = true
                        playOnYTBplayer(videoID)
                    }
                }
            }
            if(youtubeUrl != null) {
                if(!youtubeUrl.isBlank()) {
                    // Results are delivered to the onExtractionComplete override above.
                    mExtractor.extract(youtubeUrl, true, true)
                } else {
                    Toast.makeText(this@VideoDetailsActivity, "empty 2", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@VideoDetailsActivity, "empty 1", Toast.LENGTH_SHORT).show()
            }

        } catch (e:Exception) {
            Toast.makeText(this@VideoDetailsActivity, "exception  ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Records a visit to the given lecture for the stored organization. The call is
     * fire-and-forget: success and failure only write a log line.
     */
    fun logEvent(id:String) {
        val bearerToken = "Bearer ${Prefs.getString("token", " ")}"
        userService.logStudentVisit(bearerToken, ReqLogStudentVisit().apply {
            lectureId = id
            orgId = Prefs.getString("my_organization","")
        }).enqueue(object : Callback<RespLogStudentVisit>{
            override fun onFailure(call: Call<RespLogStudentVisit>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<RespLogStudentVisit>, response: Response<RespLogStudentVisit>) {
                Log.i("Success", "success")
            }
        } )
    }

    /**
     * Requests the class's lecture groups. On a 200 response with a body, it plays the first
     * lecture of the first group, builds the lecture list and shows the first description.
     * onFailure does nothing.
     */
    fun fetchVideoDetails(cId: String) {

        val bearerToken = "Bearer ${Prefs.getString("token", " ")}"
        userService.fetchEncryptedVideoDetails(bearerToken, ReqVideoDetails().apply {
            classId = cId
        }).enqueue(object :Callback<List<RespVideoDetails>>{
            override fun onFailure(call: Call<List<RespVideoDetails>>, t: Throwable) {

            }

            override fun onResponse(call: Call<List<RespVideoDetails>>, response: Response<List<RespVideoDetails>>) {
                // Any status other than 200 leaves the screen without a list or video.
                if (response.code() == 200) {
                    val resp = response.body()
                    if (resp != null) {
                        if(!resp.isNullOrEmpty()) {
                            if(resp[0].lectures != null) {
                                if (!resp[0].lectures.isNullOrEmpty()) {
                                    // This path rejects only a null videoUrl. The click path below
                                    // also rejects blank ones.
                                    if (resp[0].lectures!![0]!!.videoUrl != null) {
                                        url = resp[0].lectures!![0]!!.videoUrl!!

                                        // Checked again at response time because the device state
                                        // can change while the request is in flight.
                                        if (SecurityUtils.vpnActive(this@VideoDetailsActivity) || SecurityUtils.isRootedDevice(this@VideoDetailsActivity)) {
                                            Toast.makeText(this@VideoDetailsActivity, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()
                                        } else {

                                            // Filled before extraction so the "View Lecture" event
                                            // sent from the extractor callback carries this
                                            // lecture. The _id!! throws if the lecture has no id.
                                            webengageMap.put("lecture_id",resp[0].lectures!![0]!!._id!!)
                                            webengageMap.put("title",resp[0].lectures!![0]!!.name?:"")
                                            webengageMap.put("desc",resp[0].lectures!![0]!!.description?:"")
                                            webengageMap.put("lecture_link",resp[0].lectures!![0]!!.videoUrl?:"")

                                            // Decrypts the stored URL with key and passes the
                                            // plain URL to the extractor.
                                            extractYoutubeUrl(cryptLib.decryptCipherTextWithRandomIV(resp[0].lectures!![0]!!.videoUrl!!, key))
                                            logEvent(resp[0].lectures!![0]!!._id!!)}

                                    }
                                }
                            }
                        }
                    // Runs whenever the body is non-null, even if autoplay was skipped by the VPN
                    // check or the list is empty.
                    findViewById<RecyclerView>(R.id.rvVideoTitleList).layoutManager = LinearLayoutManager(this@VideoDetailsActivity)
                        videoTitleAdapter = VideoTitleAdapter(this@VideoDetailsActivity, resp, object : VideoListClickListener {
                            override fun click(titlePos: Int, subHeadingPos: Int) {
                                // Both players are halted first so the previous lecture cannot
                                // keep playing while the new one is extracted. stop leaves the
                                // player reusable for the next prepare.
                                player.stop()
                                findViewById<YoutubePlayerView>(R.id.youtubePlayerView).pause()

                                if(!resp.isNullOrEmpty()) {
                                    if (!resp[titlePos].lectures.isNullOrEmpty()) {
                                        // titlePos selects the group and subHeadingPos selects the
                                        // lecture within it. The same null, blank and VPN checks
                                        // as the first-lecture path apply.
                                        if (resp[titlePos].lectures!![subHeadingPos]!!.videoUrl != null) {
                                            if (!resp[titlePos].lectures!![subHeadingPos]!!.videoUrl!!.isBlank()) {
                                                url = resp[titlePos].lectures!![subHeadingPos]!!.videoUrl!!
                                                findViewById<TextView>(R.id.tvDesc).text = resp[titlePos].lectures?.get(subHeadingPos)?.description ?: ""
                                                if (SecurityUtils.vpnActive(this@VideoDetailsActivity) || SecurityUtils.isRootedDevice(this@VideoDetailsActivity)) {
                                                    Toast.makeText(this@VideoDetailsActivity, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()
                                                } else {

                                                    webengageMap.put("lecture_id",resp[titlePos].lectures!![subHeadingPos]!!._id!!)
                                                    webengageMap.put("title",resp[titlePos].lectures!![subHeadingPos]!!.name?:"")
                                                    webengageMap.put("desc",resp[titlePos].lectures!![subHeadingPos]!!.description?:"")
                                                    webengageMap.put("lecture_link",resp[titlePos].lectures!![subHeadingPos]!!.videoUrl?:"")

                                                    extractYoutubeUrl(cryptLib.decryptCipherTextWithRandomIV(resp[titlePos].lectures!![subHeadingPos]!!.videoUrl!!, key))
                                                    logEvent(resp[titlePos].lectures!![subHeadingPos]!!._id!!)
                                                }
                                            }
                                        }
                                    }
                                }

                                // Redraws the previously tapped row so the adapter can update it.
                                // For example, tapping title 2 after title 0 refreshes row 0 and
                                // stores 2, while tapping the same title again refreshes nothing.
                                if (prevposition != -1 && prevposition!=titlePos)
                                    videoTitleAdapter.notifyItemChanged(prevposition)

                                prevposition = titlePos
                            }
                        })
                        findViewById<RecyclerView>(R.id.rvVideoTitleList).adapter = videoTitleAdapter

                        if(!resp.isNullOrEmpty()) {
                            if (!resp[0].lectures.isNullOrEmpty()) {
                                if (resp[0].lectures!![0]!!.videoUrl != null) {
                                    if (!resp[0].lectures!![0]!!.videoUrl!!.isBlank()) {

                                        // Stores the first lecture's name in Prefs under
                                        // "firstvideo" whenever it has a non-blank URL.
                                        Prefs.putString("firstvideo", resp[0].lectures!![0]!!.name)

                                        // Sets the initial description even when the VPN check
                                        // blocked autoplay.
                                        findViewById<TextView>(R.id.tvDesc).text = resp[0].lectures?.get(0)?.description ?: ""

                                    }
                                }
                            }
                        }

                    }
                }
            }

        })
    }

    /**
     * Loads the video id into the embedded YouTube view with autohide set to 1. Every call
     * re-initializes the same view.
     */
    fun playOnYTBplayer(videoId: String) {
        val params = YTParams()
        params.setAutohide(1)

        findViewById<YoutubePlayerView>(R.id.youtubePlayerView).initialize(videoId,params, object : YoutubePlayerView.YouTubeListener {
            override fun logs(log: String?) {

            }
            override fun onApiChange(arg: String?) {

            }

            override fun onCurrentSecond(second: Double) {

            }

            override fun onError(error: String?) {


            }

            override fun onPlaybackQualityChange(arg: String?) {

            }

            override fun onPlaybackRateChange(arg: String?) {

            }

            // Playback starts only once the embedded player reports it is ready.
            override fun onReady() {
                findViewById<YoutubePlayerView>(R.id.youtubePlayerView).play()

            }

            override fun onStateChange(state: YoutubePlayerView.STATE?) {

            }

            override fun onDuration(duration: Double) {

            }
        })
    }

    /**
     * onResume also runs right after onCreate. With a VPN or root detected at launch, the screen
     * shows the warning again, releases the player and leaves through the default back handling.
     */
    override fun onResume() {
        super.onResume()
        if (SecurityUtils.vpnActive(this) || SecurityUtils.isRootedDevice(this)) {
            Toast.makeText(this, "Turn off VPN to continue", Toast.LENGTH_SHORT).show()
            player.release()
            super.onBackPressed()
        }

    }

    override fun onPause() {
        super.onPause()
        // isYtbPlaying picks the active player, so only that one is paused or stopped; both are released at destroy.
        if(!isYtbPlaying) {
            pausePlayer()
        } else {
            findViewById<YoutubePlayerView>(R.id.youtubePlayerView).pause()
        }
    }

    /**
     * Repeats the pause from onPause for whichever player isYtbPlaying marks as active.
     */
    override fun onStop() {
        super.onStop()
        if(!isYtbPlaying) {
            player.playWhenReady = false
        } else {
            findViewById<YoutubePlayerView>(R.id.youtubePlayerView).pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears every pending post on this handler, which ends the self-reposting
        // user-id loop before the views go away.
        userIdHandler?.removeCallbacksAndMessages(null)
        player.release()
        findViewById<YoutubePlayerView>(R.id.youtubePlayerView).destroy()
    }

}
