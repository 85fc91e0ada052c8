/*
 * Lets the user pick one of the organization's non-deleted batches and start a live class for it.
 * On creation it shows a spinner and asks the server for the organization's batches, using the
 * bearer token and organization id kept in Prefs. A 200 response splits the batches by
 * `deletedAt`, lists the live ones and switches between the list and the empty-state layout.
 * Tapping a row hides the list and posts a class record for that batch. When the server accepts
 * it, the screen logs an analytics event, opens `JitsiLiveClassActivity` with the returned room
 * details and finishes. Failures bring the list back and show a toast.
 */
package com.talnenia.connect.views.jitsilive

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.model.jitsiliveclass.ReqStoreJitsiClass
import com.talnenia.connect.model.jitsiliveclass.RespStoreJitsiClass
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.getUTCdate
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectClassBatchActivity : AppCompatActivity() {

    /**
     * Resolved lazily through Koin, so the container must already hold an `Analytics` binding when
     * `onCreate` first uses it.
     */
    private val weAnalytics: Analytics by inject()

    val userService: UserService = ApiUtils.getUserService()

    var deletedList : ArrayList<BatchesItem> = ArrayList()
    /**
     * Holds batches whose `deletedAt` is null, in response order; the adapter gets this same list,
     * so a row position indexes straight into it.
     */
    var registerdList : ArrayList<BatchesItem> = ArrayList()
    var seletedRegList : ArrayList<BatchesItem> = ArrayList()
    var batchList : ArrayList<BatchesItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_class_batch)
        weAnalytics.screenNavigated("Go Live")
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Go Live"

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // `enqueue` returns at once and the callback comes later, so showing the spinner after
        // this call still happens before any result arrives.
        fetchAllBatches()
        findViewById<ProgressBar>(R.id.pbGoLive).visibility = View.VISIBLE

        // The batch list is loaded only in `onCreate`, so a batch added on that screen appears
        // here only once this activity is created again.
        findViewById<RelativeLayout>(R.id.btCreateBatch).setOnClickListener {
            startActivity(Intent(this, BatchCreateActivity::class.java).putExtra("mode", "add"))
        }
    }

    fun fetchAllBatches(){
        // With no stored token the default is a single space, giving a header of "Bearer" followed
        // by two spaces.
        val _usertoken = "Bearer " + Prefs.getString("token", " ")
        val reqOrgBatches = ReqOrgBatches()
        reqOrgBatches.orgId = Prefs.getString("my_organization", "")
        userService.fetchBatchesInOrg(_usertoken, reqOrgBatches).enqueue(object : Callback<RespOrgBatches>{
            override fun onFailure(call: Call<RespOrgBatches>, t: Throwable) {
                Log.i("failed", "failed")
                findViewById<ProgressBar>(R.id.pbGoLive).visibility = View.GONE
                Toast.makeText(this@SelectClassBatchActivity, "Failed to fetch batches",
                    Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespOrgBatches>,
                response: Response<RespOrgBatches>
            ) {
                // Only a 200 response is handled; any other status falls through this block and
                // leaves the spinner as it was.
                if (response.code() == 200){
                    var fetchBatch = response.body()!!
                    // The lists are appended to and never cleared. For example, three batches
                    // where one has `deletedAt` set put two in `registerdList` and one in
                    // `deletedList`.
                    for (i in 0 until  fetchBatch.batches!!.size) {
                        if (fetchBatch.batches!![i]!!.deletedAt == null){
                            registerdList.add(fetchBatch.batches!![i]!!)
                        }else{
                            deletedList.add(fetchBatch.batches!![i]!!)
                        }
                    }
                    findViewById<RecyclerView>(R.id.rvContentBatches).apply {
                        layoutManager = LinearLayoutManager(
                            this@SelectClassBatchActivity,
                            RecyclerView.VERTICAL, false
                        )
                        adapter = JitsiBatchAdapter(this@SelectClassBatchActivity, registerdList, object : ChapterSelectListner{
                            override fun click(pos: Int) {
                                // The list is hidden and the spinner shown while the store request
                                // runs, so the rows cannot be tapped again until a callback
                                // restores them.
                                this@SelectClassBatchActivity.findViewById<NestedScrollView>(R.id.nsGoLive).visibility = View.GONE
                                this@SelectClassBatchActivity.findViewById<ProgressBar>(R.id.pbGoLive).visibility = View.VISIBLE
                                storeJitsiClassDetails(registerdList[pos]._id!!, registerdList[pos].name!!)
                            }
                        })
                    }

                    findViewById<ProgressBar>(R.id.pbGoLive).visibility = View.GONE
                    // With no live batches, the no-batch layout replaces the scroll view;
                    // otherwise the reverse. The spinner is cleared in both cases.
                    if(registerdList.isEmpty()) {
                        findViewById<LinearLayout>(R.id.llNoBatch).visibility = View.VISIBLE
                        findViewById<NestedScrollView>(R.id.nsGoLive).visibility = View.GONE
                    }else{
                        findViewById<NestedScrollView>(R.id.nsGoLive).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llNoBatch).visibility = View.GONE
                    }
                }
            }

        })
    }

    /**
     * Creates a class record for batch `id` and, on success, hands the returned room details to
     * the live-class screen; `name` is used only for analytics and the next screen.
     */
    fun storeJitsiClassDetails(id: String, name: String){
        val _userToken = "Bearer " + Prefs.getString("token", " ")
        val reqStoreJitsiClass = ReqStoreJitsiClass()
        reqStoreJitsiClass.batchId = id
        reqStoreJitsiClass.orgId = Prefs.getString("my_organization", "")
        // The start time comes from the device clock and the end from
        // `TimeUtility.getTimeAfterFiveHour`, both computed at tap time.
        reqStoreJitsiClass.startsAt = TimeUtility.getCurrentDeviceTime()
        reqStoreJitsiClass.endsAt = TimeUtility.getTimeAfterFiveHour()
        userService.storeJitsi(_userToken, reqStoreJitsiClass).enqueue(object : Callback<RespStoreJitsiClass>{
            override fun onFailure(call: Call<RespStoreJitsiClass>, t: Throwable) {
                findViewById<NestedScrollView>(R.id.nsGoLive).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pbGoLive).visibility = View.GONE
                Toast.makeText(this@SelectClassBatchActivity, "Failed to store Class",
                    Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespStoreJitsiClass>,
                response: Response<RespStoreJitsiClass>
            ) {
                // Any status other than 200 is treated like a network failure: the list comes
                // back, the spinner hides and a toast is shown.
                if(response.code() == 200){
                    findViewById<NestedScrollView>(R.id.nsGoLive).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbGoLive).visibility = View.GONE
                    val result = response.body()
                    //track
                    val hashMap = mutableMapOf<String, String>()
                    hashMap["batch"] = id
                    hashMap["class_name"] = name
                    // The analytics start time is read from the clock again here, after the
                    // response arrives, so it can differ from the `startsAt` that was sent.
                    hashMap["start_time"] = getUTCdate(System.currentTimeMillis())
                    weAnalytics.track("Go Live", hashMap)
                    var intent = Intent(this@SelectClassBatchActivity, JitsiLiveClassActivity::class.java)
                    // The room id, room number and batch name travel as extras under the keys
                    // JITSIID, JITSIROOMNO and BATCHNAME.
                    intent.putExtra("JITSIID", result!!.jitsiId)
                    intent.putExtra("JITSIROOMNO", result.roomNumber)
                    intent.putExtra("BATCHNAME", name)
                    startActivity(intent)

                    // Finishing removes this picker from the back stack, so leaving the live class
                    // does not return to it.
                    finish()
                }else{
                    findViewById<NestedScrollView>(R.id.nsGoLive).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbGoLive).visibility = View.GONE
                    Toast.makeText(this@SelectClassBatchActivity, "Failed to store Class",
                        Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
