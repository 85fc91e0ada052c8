/*
 * Runs a teacher's live class in a full-screen JitsiMeetView. onCreate reads three required intent
 * extras, sets a status flag under the room's node in FirebaseHelper's live-class reference,
 * stores SDK-wide default conference options and joins the room. When the conference terminates,
 * the activity reports the end through updateMeetingStatus, releases the view, deletes the room
 * node and shows a feedback sheet that cannot be dismissed; clicking it finishes the activity.
 * onDestroy only cleans up if that teardown has not already run. Back presses are swallowed, so
 * ending the conference is the way out.
 */
package com.talnenia.connect.views.jitsilive

import android.os.Bundle
import android.widget.Toast
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.jitsiliveclass.ReqUpdateMeeting
import com.talnenia.connect.model.jitsiliveclass.RespUpdateMeeting
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.FirebaseHelper
import java.net.MalformedURLException
import java.net.URL
import org.jitsi.meet.sdk.JitsiMeet
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetUserInfo
import org.jitsi.meet.sdk.JitsiMeetView
import org.jitsi.meet.sdk.JitsiMeetViewListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JitsiLiveClassActivity : JitsiMeetActivity() {

    /**
     * Set in onCreate and nulled by the terminate handler; onDestroy checks for null to avoid a
     * second leave/dispose.
     */
    var jitsimeetview: JitsiMeetView? = null
    /**
     * jitsiId is sent to the backend when the class ends, while roomno is both the conference room
     * name and the key of the status node.
     */
    var jitsiId = ""
    var roomno = ""
    var back = 0
    var batchName = ""


    val userService: UserService = ApiUtils.userService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All three extras are required, because a missing one makes the !! throw
        // NullPointerException here.
        jitsiId = intent.getStringExtra("JITSIID")!!
        roomno = intent.getStringExtra("JITSIROOMNO")!!
        batchName = intent.getStringExtra("BATCHNAME")!!
        // The terminate handler deletes the whole roomno node, while onDestroy removes only this
        // status child.
        FirebaseHelper.getLiveClasseRef().child("jitsi").child(roomno).child("status").setValue(true)

        var serverURL: URL? = null

        try {
            serverURL = URL("https://videotools.example/")

        } catch (e: MalformedURLException) {
            e.printStackTrace()
            // Rethrown unchecked so onCreate stops instead of joining without a server URL.
            throw RuntimeException("Invalid server URL!")
        }

        val userInfo = JitsiMeetUserInfo()
        // Falls back to "TEACHER" when no userName preference is stored.
        userInfo.displayName = Prefs.getString("userName","TEACHER")


        // The server, user, subject, muted audio and the disabled features become SDK defaults,
        // because the options passed to join below set only the room.
        val confOptions = JitsiMeetConferenceOptions.Builder().setServerURL(serverURL).setUserInfo(userInfo).setSubject(batchName)
                .setAudioMuted(true).setWelcomePageEnabled(false).setFeatureFlag("meeting-password.enabled", false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("invite.enabled", false)
                .setFeatureFlag("video-share.enabled", false)
                .setFeatureFlag("call-integration.enabled", false)
                .setFeatureFlag("recording.enabled", false).build()



        JitsiMeet.setDefaultConferenceOptions(confOptions)
        val options = JitsiMeetConferenceOptions.Builder()
                .setRoom(roomno)
                .build()

        jitsimeetview = JitsiMeetView(this)
        jitsimeetview!!.listener = object : JitsiMeetViewListener {
            override fun onConferenceJoined(p0: MutableMap<String, Any>?) {
                Toast.makeText(this@JitsiLiveClassActivity, "Joined started successfully", Toast.LENGTH_SHORT).show()

            }

            // The backend report comes first, then the view and the SDK host are released before
            // the layout replaces the view as content.
            override fun onConferenceTerminated(p0: MutableMap<String, Any>?) {
                updateMeetingStatus()
                Toast.makeText(this@JitsiLiveClassActivity, "Class has ended", Toast.LENGTH_SHORT).show()
                jitsimeetview!!.leave()
                jitsimeetview!!.dispose()
                // Because the view is null after this, onDestroy skips its leave/dispose and its
                // status removal, which the node removal below already covers.
                jitsimeetview = null
                JitsiMeetActivityDelegate.onHostDestroy(this@JitsiLiveClassActivity)
                FirebaseHelper.getLiveClasseRef().child("jitsi").child(roomno).removeValue()
                setContentView(R.layout.activity_jitsi_live_class)
                val liveClassFeedbackBottomSheet = LiveClassFeedbackBottomSheet(object : ChapterSelectListner {
                    override fun click(pos: Int) {
                        finish()
                    }
                })

                Prefs.putString("feedbacktype", "quiz")
                liveClassFeedbackBottomSheet.show(supportFragmentManager, "Rating fragment")
                // A non-cancelable sheet ignores back presses and outside touches, so the
                // listener's click calling finish() is the only exit.
                liveClassFeedbackBottomSheet.isCancelable = false
            }

            override fun onConferenceWillJoin(p0: MutableMap<String, Any>?) {
                Toast.makeText(this@JitsiLiveClassActivity, "Waiting to start Class", Toast.LENGTH_SHORT).show()
            }

        }
        setContentView(jitsimeetview)
        jitsimeetview!!.join(options)
    }

    fun updateMeetingStatus(){
        // Without a stored token this yields "Bearer" followed by two spaces, since the default is
        // a single space.
        val token = "Bearer " + Prefs.getString("token", " ")

        val reqUpdateMeeting = ReqUpdateMeeting()
        reqUpdateMeeting.jitsiId = jitsiId

        // The request is asynchronous, so teardown in onConferenceTerminated continues while it is
        // in flight.
        userService.updateJitsi(token, reqUpdateMeeting)
                .enqueue(object: Callback<RespUpdateMeeting>{
                    override fun onFailure(call: Call<RespUpdateMeeting>, t: Throwable) {
                        Toast.makeText(this@JitsiLiveClassActivity,"Failed to update meeting status",Toast.LENGTH_SHORT).show()
                    }

                    override fun onResponse(call: Call<RespUpdateMeeting>, response: Response<RespUpdateMeeting>) {

                        // Non-200 replies show no toast, because onFailure fires only for network
                        // or conversion errors.
                        if (response.code() == 200){
                            var updaseMeeting = response.body()

                        }
                    }

                })
    }

    override fun onDestroy() {
        jitsimeetview?.let {
            it.leave()
            it.dispose()
            jitsimeetview = null
            // On a configuration change the new instance joins again and sets the flag.
            if (!isChangingConfigurations) {
                // Skipped during a configuration change, where the recreated activity sets the
                // flag to true again.
                FirebaseHelper.getLiveClasseRef().child("jitsi").child(roomno).child("status").removeValue()
            }
        }
        super.onDestroy()
    }

    /**
     * super is not called, so the back key never closes the activity.
     */
    override fun onBackPressed() {
        Toast.makeText(this@JitsiLiveClassActivity, "End your Class to Exit", Toast.LENGTH_SHORT).show()
    }
}
