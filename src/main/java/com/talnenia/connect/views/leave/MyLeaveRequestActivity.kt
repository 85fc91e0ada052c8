/*
 * Shows the signed-in user's leave requests fetched through the Retrofit user service. The screen
 * starts with the spinner showing and the list hidden. Each fetch then shows the list with a new
 * adapter, shows the empty-state layout, or hides the spinner and shows a toast. Fetches run in
 * onCreate, in every onResume, and whenever a LeaveEvent arrives on the EventBus between onStart
 * and onStop. The floating button opens a LeaveRequestSheet bottom sheet.
 */
package com.talnenia.connect.views.leave

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.leave.ReqMyLeave
import com.talnenia.connect.model.leave.RespMyLeave
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LeaveEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyLeaveRequestActivity : AppCompatActivity() {
    private val weAnalytics : Analytics by inject()
    private val toolbarHelper : ToolbarHelper by inject()
    private val utils : Utils by inject()
    /**
     * Taken from ApiUtils, not injected by Koin like the three fields above.
     */
    val userService = ApiUtils.userService
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_leave_request)
        weAnalytics.screenNavigated("Leave Request")

        val pbLeave:ProgressBar=findViewById(R.id.pbLeave)
        // Only onCreate turns the spinner on, so later reloads from onResume or events run without
        // it showing.
        pbLeave.visibility=View.VISIBLE
        val rvMyRequest:RecyclerView=findViewById(R.id.rvMyRequest)
        rvMyRequest.visibility=View.GONE

        val tvToolbarHeading:TextView=findViewById(R.id.tvToolbarHeading)
        tvToolbarHeading.text="My Request"
        val btToolbarBack:LinearLayout=findViewById(R.id.btToolbarBack)
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }

        val btLeaveRequest:FloatingActionButton=findViewById(R.id.btLeaveRequest)
        btLeaveRequest.setOnClickListener{
            LeaveRequestSheet().show(getSupportFragmentManager(),"bottomsheet")
        }

        // onResume always follows onCreate, so a first launch sends two requests, and both
        // callbacks write to the same views.
        callMyleaveRequestApi()
    }

    override fun onResume() {
        super.onResume()

        callMyleaveRequestApi()
    }

    fun callMyleaveRequestApi() {
        // The request is built with nulls, then its userId and orgId are set from Prefs below; the
        // 3 is passed as it stands.
        val leave=ReqMyLeave(null, null, 3, null)

        val bearerToken="Bearer "+Prefs.getString("token"," ")
        leave.userId=Prefs.getString("user_id","")
        leave.orgId=Prefs.getString("my_organization","")

        // enqueue runs the call in the background, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the callbacks can update views directly.
        userService.fetchMyLeaveRequest(bearerToken,leave).enqueue(object : Callback<List<RespMyLeave>> {
            override fun onResponse(call: Call<List<RespMyLeave>>, response: Response<List<RespMyLeave>>) {
                // Any other status, and any failure, hides the progress bar and shows a message.
                if(response.code()==200) {
                    val pbLeave:ProgressBar=findViewById(R.id.pbLeave)
                    pbLeave.visibility=View.GONE
                    val rvMyRequest:RecyclerView=findViewById(R.id.rvMyRequest)
                    rvMyRequest.visibility=View.VISIBLE

                    // A 200 reply whose body is null throws a NullPointerException at this
                    // assertion.
                    val myleave = response.body()!!
                    if (myleave.isNotEmpty()) {
                        // Only the first element's response decides the view. For example,
                        // [{response:[a,b]}] hands the whole list to MyLeaveAdapter. An empty
                        // response shows the empty state, and a null one throws at the !!
                        // assertion.
                        if (!myleave[0].response!!.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_noLeave).visibility=View.GONE
                            val rvList=findViewById<RecyclerView>(R.id.rvMyRequest)
                            // The layout manager and adapter are replaced on every successful
                            // load, so each reload rebuilds the list rather than updating the
                            // existing adapter.
                            rvList.layoutManager= LinearLayoutManager(this@MyLeaveRequestActivity, LinearLayoutManager.VERTICAL, false)
                            val rvAdapter=findViewById<RecyclerView>(R.id.rvMyRequest)
                            rvAdapter.adapter= MyLeaveAdapter(this@MyLeaveRequestActivity, myleave)

                        } else {
                            val rvEmpty:RecyclerView=findViewById(R.id.rvMyRequest)
                            rvEmpty.visibility=View.GONE
                            val layout=findViewById<LinearLayout>(R.id.ll_noLeave)
                            layout.visibility=View.VISIBLE

                        }
                    } else {
                        // A list with no elements takes the same empty-state path as a first
                        // element with an empty response.
                        val rvEmpty:RecyclerView=findViewById(R.id.rvMyRequest)
                        rvEmpty.visibility=View.GONE
                        val layout=findViewById<LinearLayout>(R.id.ll_noLeave)
                        layout.visibility=View.VISIBLE
                    }
                } else {
                    findViewById<ProgressBar>(R.id.pbLeave).visibility=View.GONE
                    Toast.makeText(this@MyLeaveRequestActivity, "Unable to load leave requests", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<List<RespMyLeave>>, t: Throwable) {
                findViewById<ProgressBar>(R.id.pbLeave).visibility=View.GONE
                Toast.makeText(this@MyLeaveRequestActivity, "Unable to load leave requests", Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Reloads the list after a leave request is submitted
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LeaveEvent) {
        callMyleaveRequestApi()
    }

    override fun onStart() {
        super.onStart()
        // Because registration lasts only from onStart to onStop, events posted while the activity
        // is stopped are not delivered here; the fetch in onResume picks up changes made in that
        // time.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
