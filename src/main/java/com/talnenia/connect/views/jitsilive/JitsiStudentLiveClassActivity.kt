/*
 * Hosts a student's Jitsi conference in the room named by the intent, and ends it once the
 * Firebase live-class data no longer holds that room. onCreate sets SDK-wide defaults (server,
 * display name from Prefs, subject, muted audio, several features off), attaches a lifecycle
 * listener, joins the room, then registers a ValueEventListener. Two paths tear the call down, the
 * conference-terminated callback and that Firebase listener. Each leaves and disposes the view,
 * nulls the field, swaps in a plain layout, stores "quiz" as the feedback type and shows a
 * non-cancellable feedback sheet whose click finishes the activity. The nulled jitsimeetview field
 * is the state both paths share.
 */
package com.talnenia.connect.views.jitsilive

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.abc.connect.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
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

class JitsiStudentLiveClassActivity : JitsiMeetActivity() {

    var back = 0
    /**
     * Null once the call is torn down by either path; the Firebase listener returns early on null,
     * and onDestroy uses safe calls on it.
     */
    var jitsimeetview: JitsiMeetView? = null
    /**
     * Held so onDestroy can remove the same instance that onCreate registered.
     */
    var postListener: ValueEventListener? = null
    /**
     * Room name from the JITSIROOMNO extra; also the child key looked up under "jitsi" in the
     * live-class snapshot.
     */
    var roomno: String = ""
    var batchName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes start-up throw if either extra is absent, so both extras are required.
        roomno = intent.getStringExtra("JITSIROOMNO")!!
        batchName = intent.getStringExtra("BATCHNAME")!!

        jitsimeetview = JitsiMeetView(this)

        // A malformed server address is fatal: it is rethrown as a RuntimeException, so the rest
        // of onCreate never runs without a URL.
        var serverURL: URL?
        try {
            serverURL = URL("https://videotools.example/")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            throw RuntimeException("Invalid server URL!")
        }
        val user: JitsiMeetUserInfo = JitsiMeetUserInfo()
        // Display name comes from the stored userName preference, falling back to "Student".
        user.setDisplayName(Prefs.getString("userName", "Student"))

        // These become the SDK defaults, so the per-call options below, which carry only the room,
        // inherit the server, user, subject, muted audio and disabled features.
        val defaultOptions = JitsiMeetConferenceOptions.Builder()
            .setServerURL(serverURL)
            .setUserInfo(user)
            .setSubject(batchName)
            .setAudioMuted(true)
            .setWelcomePageEnabled(false)
            .setFeatureFlag("meeting-password.enabled", false)
            .setFeatureFlag("chat.enabled", false)
            .setFeatureFlag("invite.enabled", false)
            .setFeatureFlag("calendar.enabled", false)
            .setFeatureFlag("recording.enabled", false)
            .setFeatureFlag("live-streaming.enabled", false)
            .setFeatureFlag("call-integration.enabled", false)
            .build()

        // Must run before join, or the room-only options would have no server or user behind them.
        JitsiMeet.setDefaultConferenceOptions(defaultOptions)

        val options = JitsiMeetConferenceOptions.Builder()
            .setRoom(roomno)
            .build()

        jitsimeetview!!.setListener(object : JitsiMeetViewListener {
            override fun onConferenceJoined(p0: MutableMap<String, Any>?) {
                Toast.makeText(this@JitsiStudentLiveClassActivity,"Joined class successfully", Toast.LENGTH_SHORT).show()
            }

            override fun onConferenceTerminated(p0: MutableMap<String, Any>?) {
                Toast.makeText(this@JitsiStudentLiveClassActivity,"Class has been ended", Toast.LENGTH_SHORT).show()
                // Releases the view and nulls the field before the delegate is told the host is
                // gone, so a later Firebase update sees null and does not tear down twice.
                jitsimeetview!!.leave()
                jitsimeetview!!.dispose()

                jitsimeetview = null
                JitsiMeetActivityDelegate.onHostDestroy(this@JitsiStudentLiveClassActivity)
                // Replaces the released meeting view with the activity's own layout before the
                // sheet appears.
                setContentView(R.layout.activity_jitsi_student_live_class)
                // The sheet's click finishes the activity, which is the normal way out since back
                // press is overridden.
                val rateclass: LiveClassFeedbackBottomSheet = LiveClassFeedbackBottomSheet(
                    object :
                        ChapterSelectListner {
                        override fun click(pos: Int) {
                            finish()
                        }
                    })
                // The sheet reads feedbacktype back from Prefs when it builds its request.
                Prefs.putString("feedbacktype", "quiz")
                rateclass.show(
                    supportFragmentManager,
                    "Rating fragment"
                )
                // Not cancellable, so back press or a tap outside cannot close the sheet without
                // submitting.
                rateclass.setCancelable(false)

            }

            override fun onConferenceWillJoin(p0: MutableMap<String, Any>?) {
                Toast.makeText(this@JitsiStudentLiveClassActivity,"Waiting to Join Class", Toast.LENGTH_SHORT).show()
            }

        })



        // The listener is set before join, so the will-join and joined callbacks reach it.
        setContentView(jitsimeetview)
        jitsimeetview!!.join(options)



        // Firebase calls this once with the current data when it is attached, then again on every
        // change under the live-class reference.
        postListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.i("kjdc", "kjdck")
                // Once the class has ended there is no view left to tear down.
                if (jitsimeetview == null) return
// Ends the class and asks for feedback once this room's entry is gone or empty

                if (dataSnapshot.child("jitsi")!=null) {
                    // Example: with roomno "r1", a snapshot containing jitsi/r1 keeps the call
                    // going, while a snapshot lacking jitsi/r1 takes the else branch and ends it.
                    if (dataSnapshot.child("jitsi").child(roomno).exists()) {

// room entry exists but may have no value
                        val snapshot = dataSnapshot.child("jitsi").child(roomno)
                        if (snapshot.value == null) {
                            jitsimeetview!!.leave()
                            jitsimeetview!!.dispose()

                            jitsimeetview = null
                            JitsiMeetActivityDelegate.onHostDestroy(this@JitsiStudentLiveClassActivity)
                            setContentView(R.layout.activity_jitsi_student_live_class)

                            // If showing the sheet throws, the activity finishes instead of
                            // staying on the empty layout.
                            try {

                                val rateclass: LiveClassFeedbackBottomSheet =
                                    LiveClassFeedbackBottomSheet(object :
                                        ChapterSelectListner {
                                        override fun click(pos: Int) {
                                            finish()
                                        }
                                    })
                                Prefs.putString("feedbacktype", "quiz")
                                rateclass.show(
                                    supportFragmentManager,
                                    "Rating fragment"
                                )
                                rateclass.setCancelable(false)
                            }
                            catch (e:Exception)
                            {
                                finish()
                            }


                        }
                    } else {
// room entry no longer exists
                        jitsimeetview!!.leave()
                        jitsimeetview!!.dispose()

                        jitsimeetview = null
                        JitsiMeetActivityDelegate.onHostDestroy(this@JitsiStudentLiveClassActivity)
                        setContentView(R.layout.activity_jitsi_student_live_class)
                        try {
                                val ratings: LiveClassFeedbackBottomSheet =
                                    LiveClassFeedbackBottomSheet(object :
                                        ChapterSelectListner {
                                        override fun click(pos: Int) {
                                            finish()
                                        }
                                    })
                                Prefs.putString("feedbacktype", "quiz")
                                ratings.show(
                                    supportFragmentManager,
                                    "Rating fragment"
                                )
                                ratings.setCancelable(false)
                            }
                        catch(e:Exception)
                        {
                            finish()
                        }

                    }
                }


                else{
                    // Same teardown and feedback sequence as the branches above, reached when the
                    // "jitsi" check fails.
                    jitsimeetview!!.leave()
                    jitsimeetview!!.dispose()

                    jitsimeetview = null
                    JitsiMeetActivityDelegate.onHostDestroy(this@JitsiStudentLiveClassActivity)
                    setContentView(R.layout.activity_jitsi_student_live_class)
                    try {
                        val ratings: LiveClassFeedbackBottomSheet =
                            LiveClassFeedbackBottomSheet(object :
                                ChapterSelectListner {
                                override fun click(pos: Int) {
                                    finish()
                                }
                            })
                        Prefs.putString("feedbacktype", "quiz")
                        ratings.show(
                            supportFragmentManager,
                            "Rating fragment"
                        )
                        ratings.setCancelable(false)
                    }
                    catch(e:Exception)
                    {
                        finish()
                    }
                }






            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        }
        // Registered only after join; onDestroy removes it with the same postListener reference.
        FirebaseHelper.getLiveClasseRef().addValueEventListener(postListener!!)


    }

    override fun onDestroy() {
        // Safe calls because either teardown path may already have released and nulled the view.
        jitsimeetview?.leave()
        jitsimeetview?.dispose()
        jitsimeetview = null
        super.onDestroy()
        // Stops updates from the live-class reference so the listener no longer acts on this
        // destroyed activity.
        FirebaseHelper.getLiveClasseRef().removeEventListener(postListener!!)
    }

    /**
     * super is not called, so back press never leaves the call; the student leaves through the
     * feedback sheet.
     */
    override fun onBackPressed() {
        Toast.makeText(this,"End your Class to Exit", Toast.LENGTH_SHORT).show()

    }

}
