/*
 * Shows the live lectures of one of the user's batches. Each time the screen resumes it loads the
 * user's batches, picks the batch id stored in Prefs or else the first batch, and then loads that
 * batch's lectures into a list, or shows an empty view. Choosing another batch in the dialog sends
 * back a BatchEvent on the main thread, which reloads the lectures; it is only received between
 * onStart and onStop. Tapping a lecture records an analytics event and opens
 * JitsiStudentLiveClassActivity with the room number.
 */
package com.talnenia.connect.views.jitsilive

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.customviews.LectureBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.jitsiliveclass.ReqBatchWiseJitsiLecture
import com.talnenia.connect.model.jitsiliveclass.RespBatchWiseJitsiLecture
import com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.RespBatchWiseLiveClasses
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import com.talnenia.connect.views.liveclasses.FullLiveClassesAdapter
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_live_classes_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveClassesListActivity : AppCompatActivity() {
    internal val weAnalytics: Analytics by inject()
    private val utils : Utils by inject()
    /**
     * Empty until a batch fetch returns at least one batch, so the selector shows an error until
     * then.
     */
    private var batchList = ArrayList<Batche>()
    val userService = ApiUtils.getUserService()
    /**
     * The batch whose lectures were last requested, set by the batch fetch or by a BatchEvent.
     */
    var batchId=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes_list)
        weAnalytics.screenNavigated("Live Lecture")
        // Clearing the stored batch makes the first onResume fall back to the first batch returned
        // by the server. Later resumes reuse whatever id is then stored.
        Prefs.putString("current_lecture_batch_id","")
        Prefs.putString("current_lecture_batch","")

        tvToolbarHeading.text = "Live Lecture"

        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        batch_select.setOnClickListener {
            if(batchList.isNotEmpty()){
                LectureBatchCustomDialog().showDialog(this@LiveClassesListActivity,batchList)
            }else
            {
                utils.showError("No other batches available")
            }

        }
        // Retrying reloads the whole chain: first batches, then lectures.
        tvRetryLecture.setOnClickListener {
            callFetchBatchesApi()
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return to the foreground, so the batches and lectures
        // are refetched each time.
        callFetchBatchesApi()
    }

    /**
     * Runs on the main thread because the lecture fetch ends by changing views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        batchId = event.id
        fetchBatchWiseJitsiLecture(event.id)
    }


    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events only arrive while the screen is visible.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only switches between the empty view and the list. It never sets an adapter, so the list
     * keeps whatever it already shows.
     */
    fun callBatchWiseClassesApi(id: String) {
        val reqBatchWiseLiveClasses = ReqBatchWiseLiveClasses()
        reqBatchWiseLiveClasses.batchId = id
        // The header is "Bearer " plus the stored token, or "Bearer  " with a single-space token
        // if none is stored.
        val token = "Bearer " + Prefs.getString("token", " ")
        val batchData = userService.fetchBatchWiseLiveClasses(token, reqBatchWiseLiveClasses)
        batchData.enqueue(object : Callback<List<RespBatchWiseLiveClasses>> {
            override fun onFailure(call: Call<List<RespBatchWiseLiveClasses>>, t: Throwable) {

            }

            override fun onResponse(call: Call<List<RespBatchWiseLiveClasses>>, response: Response<List<RespBatchWiseLiveClasses>>) {
                // Any status other than 200 leaves the views as they were.
                if (response.code() == 200) {
                    val classResp = response.body()!!

                    if (classResp.isEmpty()) {
                        ll_liveLeacture.visibility = View.VISIBLE
                        rvLiveClasses.visibility = View.GONE
                    } else {
                        ll_liveLeacture.visibility = View.GONE
                        rvLiveClasses.visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    //fetch Batch wise jitsi api Calling
    fun fetchBatchWiseJitsiLecture(id: String) {
        val token = "Bearer " + Prefs.getString("token", " ")

        val reqBatchWiseJitsiLecture = ReqBatchWiseJitsiLecture()
        reqBatchWiseJitsiLecture.batchId = id
        // The org id comes straight from Prefs here, while the batch request gets it from
        // utils.getOrgId().
        reqBatchWiseJitsiLecture.orgId= Prefs.getString("my_organization", "")

        userService.fetchBatchWiseJitsiLecture(token, reqBatchWiseJitsiLecture).enqueue(object : Callback<List<RespBatchWiseJitsiLecture>> {
            override fun onFailure(call: Call<List<RespBatchWiseJitsiLecture>>, t: Throwable) {
                Log.i("djbc","bcjhb")
                Toast.makeText(this@LiveClassesListActivity, "Unable to load lectures. Please try again.", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<List<RespBatchWiseJitsiLecture>>, response: Response<List<RespBatchWiseJitsiLecture>>) {
                // Retrofit gives a null body for non-2xx responses, so those return without
                // touching the views.
                val resp = response.body() ?: return

                if (resp.isEmpty()) {
                    ll_liveLeacture.visibility = View.VISIBLE
                    rvLiveClasses.visibility = View.GONE
                } else {
                    ll_liveLeacture.visibility = View.GONE
                    rvLiveClasses.visibility = View.VISIBLE
                }
                // A new layout manager and adapter are set on every response, replacing the
                // previous batch's list.
                rvLiveClasses.layoutManager = LinearLayoutManager(this@LiveClassesListActivity,LinearLayoutManager.VERTICAL,false)
                rvLiveClasses.adapter=FullLiveClassesAdapter(this@LiveClassesListActivity,resp,object : ChapterSelectListner{
                    // pos indexes into resp, the exact list handed to this adapter.
                    override fun click(pos: Int) {
                        val map = linkedMapOf<String, Any>()
                        // Missing fields become empty strings so the analytics map holds no nulls.
                        map["class_id"] = resp[pos].batchId ?: ""
                        map["jitsi_room_number"] = resp[pos].roomNumber ?: ""
                        map["start_time"] = resp[pos].startsAt ?: ""
                        map["end_time"] = resp[pos].endsAt ?: ""
                        weAnalytics.track("Join Live Lecture", map)

                        val intent = Intent(this@LiveClassesListActivity, JitsiStudentLiveClassActivity::class.java)
                        intent.putExtra("JITSIROOMNO", resp[pos].roomNumber)
                        intent.putExtra("BATCHNAME", resp[pos].batchId!!.name)
                        startActivity(intent)
                        // Finishing removes this screen from the back stack, so leaving the
                        // lecture does not return here.
                        finish()
                    }
                })
            }
        })
    }

    fun callFetchBatchesApi() {
        val reqUserBatches = ReqUserBatches()
        reqUserBatches.orgId=utils.getOrgId()
        reqUserBatches.userId = Prefs.getString("user_id", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        val batchData = userService.fetchBatchByOrgId(token, reqUserBatches)
        batchData.enqueue(object : Callback<List<RespUserBatches>> {
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                try {
                    // Failures are sorted by their message text. An SSL handshake or
                    // host-resolution message shows the no-batch view and a connection warning;
                    // any other message only shows "No Batches Found".
                    if (t.message!!.contains("SSL handshake aborted", true) || t.message!!.contains("Unable to resolve host ", true)
                    ) {
                        ll_noBatch.visibility=View.VISIBLE
                        ll_liveLeacture.visibility=View.GONE
                        rvLiveClasses.visibility=View.GONE
                        Toast.makeText(this@LiveClassesListActivity, "Your internet connection seems lost or weak.Please check.!!", Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(this@LiveClassesListActivity, "No Batches Found", Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    // A null failure message throws at the !! above and lands here, so no toast is
                    // shown.
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<List<RespUserBatches>>, response: Response<List<RespUserBatches>>) {
                if (response.code() == 200) {
                    ll_noBatch.visibility=View.GONE
                    // This local list shadows the field, which is only replaced further down when
                    // the list is not empty.
                    val batchList = ArrayList<Batche>()
                    val resp = response.body()!!

                    // Each response wraps one batch; its nested id and name are copied into a
                    // Batche.
                    for (i in resp.indices) {
                        val batches = Batche()
                        batches.id = resp[i].batches!!._id!!
                        batches.name = resp[i].batches!!.name!!
                        batchList.add(batches)
                    }

                    // An empty result leaves the field, batchId and the lecture views unchanged.
                    if (batchList.isNotEmpty()) {
                        val id = Prefs.getString("current_lecture_batch_id","")

                        // For example, with nothing stored, the first batch (index 0) is stored
                        // and loaded. With "b2" stored, "b2" is loaded as-is, even if it is not in
                        // the new list.
                        if(id.isEmpty()){
                            Prefs.putString("current_lecture_batch_id",batchList[0].id)
                            Prefs.putString("current_lecture_batch",batchList[0].name)
                            this@LiveClassesListActivity.batchList = batchList
                            batchId = batchList[0].id.toString()
                            fetchBatchWiseJitsiLecture(batchList[0].id.toString())
                        } else {
                            this@LiveClassesListActivity.batchList = batchList
                            batchId = Prefs.getString("current_lecture_batch_id","")
                            fetchBatchWiseJitsiLecture(Prefs.getString("current_lecture_batch_id",""))
                        }
                    }
                }
            }

        })
    }


}
