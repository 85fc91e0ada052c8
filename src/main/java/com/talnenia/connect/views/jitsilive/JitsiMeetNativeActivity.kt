/*
 * Hosts the SDK's JitsiMeetFragment from a layout and joins the conference described by the
 * launching intent. The main path is launch building a CONFERENCE-action intent with parcelable
 * options, then onCreate, initialize and getConferenceOptions, and finally join passing those
 * options to the fragment's view. An ACTION_VIEW intent is also accepted, and its data URI is used
 * as the room. Permission requests and their results go through JitsiMeetActivityDelegate. The
 * conference callbacks only toast and log, and the anonymous listener set in onCreate receives
 * them instead of the activity's own JitsiMeetViewListener methods.
 */
package com.talnenia.connect.views.jitsilive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.abc.connect.R
import com.facebook.react.modules.core.PermissionListener
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate
import org.jitsi.meet.sdk.JitsiMeetActivityInterface
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.jitsi.meet.sdk.JitsiMeetFragment
import org.jitsi.meet.sdk.JitsiMeetViewListener

class JitsiMeetNativeActivity : FragmentActivity(),JitsiMeetActivityInterface, JitsiMeetViewListener {

    lateinit var fragment: JitsiMeetFragment
    /**
     * This uses the simple name of the SDK's JitsiMeetActivity, not this class's name.
     */
    protected val TAG = JitsiMeetActivity::class.java.simpleName

    /**
     * Both constants match the literal action and extra key that launch writes, which
     * getConferenceOptions depends on.
     */
    private val ACTION_JITSI_MEET_CONFERENCE = "org.jitsi.meet.CONFERENCE"

    private val JITSI_MEET_CONFERENCE_OPTIONS = "JitsiMeetConferenceOptions"

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jitsi_meet_native)
        // The layout's jitsiFragment must be a JitsiMeetFragment, and this lateinit field must be
        // set before any join call reads it.
        fragment = supportFragmentManager.findFragmentById(R.id.jitsiFragment) as JitsiMeetFragment

        val jitsiView = fragment.jitsiView
        jitsiView.setListener(object : JitsiMeetViewListener {

            override fun onConferenceTerminated(data: Map<String, Any>) {
                Toast.makeText(this@JitsiMeetNativeActivity, "jbdcbsscbbscothree", Toast.LENGTH_SHORT).show()
                Log.i("jitsitester","stop")
            }

            override fun onConferenceJoined(data: Map<String, Any>) {
                Toast.makeText(this@JitsiMeetNativeActivity, "jbdcbsscbbscothree", Toast.LENGTH_SHORT).show()
                Log.i("jitsitester","stop")

            }

            override fun onConferenceWillJoin(data: Map<String, Any>) {
                Toast.makeText(this@JitsiMeetNativeActivity, "jbdcbsscbbscothree", Toast.LENGTH_SHORT).show()
                Log.i("jitsitester","stop")
            }
        })

        // extraInitialize returns false, so onCreate always goes on to initialize.
        if (!extraInitialize()) {
            initialize()
        }
    }

    protected fun extraInitialize(): Boolean {
        return false
    }

    protected fun initialize() {
        val intent = intent
        // The options are null for any action other than VIEW with data or CONFERENCE.
        val options = getConferenceOptions(intent)
        join(options)
    }


    fun join(url:String?){
        // The string becomes the room, and no other option is set.
        val options=JitsiMeetConferenceOptions.Builder().setRoom(url).build()

        join(options)
    }

    fun join(options: JitsiMeetConferenceOptions?) {

        fragment.jitsiView.join(options)
    }


    private fun getConferenceOptions(intent: Intent): JitsiMeetConferenceOptions? {
        val action = intent.action

        // A VIEW intent without data falls through and returns null.
        if (Intent.ACTION_VIEW == action) {
            val data = intent.data
            if (data != null) {
                return JitsiMeetConferenceOptions.Builder()
                        .setRoom(data.toString())
                        .build()
            }
        } else if (ACTION_JITSI_MEET_CONFERENCE == action) {
            // The extra must hold JitsiMeetConferenceOptions, because the non-null cast throws if
            // it is absent or null.
            return intent.getParcelableExtra<Parcelable>(JITSI_MEET_CONFERENCE_OPTIONS) as JitsiMeetConferenceOptions
        }

        return null
    }

    override fun requestPermissions(permissions: Array<out String>?, requestCode: Int, listener: PermissionListener?) {
        // This pairs with onRequestPermissionsResult below, which returns the outcome through the
        // same delegate.
        JitsiMeetActivityDelegate.requestPermissions(this,permissions,requestCode,listener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        JitsiMeetActivityDelegate.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }


    /**
     * These callbacks belong to the activity's own listener, which is not the one set on the view
     * in onCreate.
     */
    override fun onConferenceTerminated(data: MutableMap<String, Any>?) {
        Toast.makeText(this@JitsiMeetNativeActivity, "jbdcbsscbbscone", Toast.LENGTH_SHORT).show()
        Log.i("jitsitester","kjdn")
    }
    override fun onConferenceJoined(data: MutableMap<String, Any>?) {
        Toast.makeText(this@JitsiMeetNativeActivity, "jbdcbsscbbsctwo", Toast.LENGTH_SHORT).show()
        Log.i("jitsitester","kjdn")
    }
    override fun onConferenceWillJoin(data: MutableMap<String, Any>?) {
        Toast.makeText(this@JitsiMeetNativeActivity, "jbdcbsscbbscothree", Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        Log.i("jitsitester","resume")
    }
    override fun onStop() {
        super.onStop()
        Log.i("jitsitester","stop")
    }
    override fun onDestroy() {
        super.onDestroy()
        Log.i("jitsitester","destroy")
    }

    fun JitsiMeetActivity() {
    }

    companion object {

        /**
         * Builds the intent whose action and extra key getConferenceOptions reads back in the new
         * activity.
         */
        fun launch(context: Context, options: JitsiMeetConferenceOptions?) {
            val intent = Intent(context, JitsiMeetNativeActivity::class.java)
            intent.action = "org.jitsi.meet.CONFERENCE"
            intent.putExtra("JitsiMeetConferenceOptions", options as Parcelable?)
            context.startActivity(intent)
        }

        fun launch(context: Context, url: String?) {
            val options = JitsiMeetConferenceOptions.Builder()
                    .setRoom(url)
                    .build()
            // This delegates to the options overload, so both entry points start the activity the
            // same way.
            launch(context, options)
        }
    }

}
