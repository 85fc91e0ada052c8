/*
 * Shows the follow-request screen: it titles the toolbar, wires the back, follow and invite
 * buttons, then immediately loads the pending requests. Loading and accepting both read the
 * organization and bearer token from Prefs and call UserService asynchronously. The pending-list
 * response is handled by PendingRequestCallback, which receives this activity. A successful accept
 * reloads that list, so the accept and reload requests run one after the other.
 */
package com.talnenia.connect.views.follow

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.follow.ReqAccept
import com.talnenia.connect.model.follow.ReqPending
import com.talnenia.connect.model.follow.RespAccept
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyPendingRequestActivity : AppCompatActivity() {

    /**
     * Created when the activity is constructed, while the injected fields below are lazy Koin
     * delegates resolved on first use.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    private val weAnalytics: Analytics by inject()
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_pending_request)
        weAnalytics.screenNavigated("Follow Request")

        val header = "Follow Request"

        val tvHeader= findViewById<TextView>(R.id.tvToolbarHeading)
        tvHeader.text =header
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener{
            onBackPressed()
        }
        findViewById<RelativeLayout>(R.id.btFollow).setOnClickListener{
            utils.startNewActivity(this,null,FindFollowers::class.java)
        }
        findViewById<RelativeLayout>(R.id.btInvite).setOnClickListener{
            sendInviteLink()
        }
        // Runs on every onCreate, so a configuration change that recreates the activity fetches
        // the list again.
        callPendingRequestApi()
    }

    fun callPendingRequestApi(){
        val orgID=ReqPending()
        orgID.orgId=Prefs.getString("my_organization","")

        val authToken="Bearer ${Prefs.getString("token"," ")}"

        // enqueue returns at once; the result reaches PendingRequestCallback on a later callback.
        userService.getPendingUser(authToken,orgID).enqueue(PendingRequestCallback(this))
    }
    /**
     * Accepts one follow request by id; the id comes from the caller.
     */
    fun callAcceptRequestApi(id:String){
        val req= ReqAccept()
        req.followRequestId=id

        val authToken="Bearer ${Prefs.getString("token"," ")}"

        userService.acceptUser(authToken,req).enqueue(object:Callback<RespAccept>{
            override fun onResponse(call: Call<RespAccept>, response: Response<RespAccept>) {
                // Only an HTTP 200 refreshes the list and shows the snackbar; other codes and
                // onFailure leave the screen unchanged.
                if(response.code()==200){
                    callPendingRequestApi()
                    utils.showSnack("Request Accepted",findViewById<LinearLayout>(R.id.outer_lay))
                }
            }
            override fun onFailure(call: Call<RespAccept>, t: Throwable) {
            }
        })
    }

    /**
     * Records an analytics event with mode set to whatsapp, then opens the system share chooser
     * with a plain-text message holding the app's store link.
     */
    fun sendInviteLink(){
        try {
            var props : MutableMap<String, String> = mutableMapOf<String, String>()
            props["mode"] = "whatsapp"
            weAnalytics.track("Invite Friends", props);
            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_SUBJECT, "My application name")
            var shareMessage = "\nLet me recommend you this application\n\n"
            shareMessage =
                shareMessage + "https://play.google.com/store/apps/details?id=" + "com.abc.connect" + "\n\n"
            i.putExtra(Intent.EXTRA_TEXT, shareMessage)
            // Any exception from tracking or starting the chooser ends the method silently.
            startActivity(Intent.createChooser(i, "choose one"))
        } catch (e: Exception) {
        }

    }
}
