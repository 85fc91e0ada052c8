/*
 * Shows the live lectures of one of the user's batches. Each resume fetches the user's batches and
 * picks either the batch id stored in prefs or the first batch. It then requests that batch's live
 * classes and shows either the empty-state layout or the list. A BatchEvent posted over EventBus
 * while the screen is started switches to another batch. callLecturePaymentApi checks a lecture's
 * payment and opens either the live class screen or the payment screen. batchList, batchId and the
 * current_lecture_batch prefs keys carry the chosen batch between these calls.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.LectureBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.ReqCheckLiveLecture
import com.talnenia.connect.model.liveclasses.RespBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import java.io.Serializable
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveClassesListActivity : AppCompatActivity() {
    private val utils: Utils by inject()
    /**
     * Stays empty until a batch fetch returns at least one batch, so the batch selector shows its
     * error until then.
     */
    private var batchList: List<Batche> = ArrayList()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Id of the batch whose classes were last requested, set both by the batch fetch and by
     * incoming BatchEvents.
     */
    var batchId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes)
        // Clearing the stored batch on create makes the first successful fetch fall back to the
        // first batch in the list.
        Prefs.putString("current_lecture_batch_id", "")
        Prefs.putString("current_lecture_batch", "")
        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.setText("Live Lecture")
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        // The dialog gets the list from the last successful fetch; picking a batch presumably
        // arrives back as a BatchEvent handled in onMessageEvent.
        findViewById<CircularTextView>(R.id.batch_select).setOnClickListener {
            if (batchList.isNotEmpty()) {
                val dialog = LectureBatchCustomDialog()
                dialog.showDialog(this, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }
    }

    /**
     * Refetching on every resume keeps the batch list current; after the first fetch the stored id
     * is no longer empty, so later resumes keep the batch already chosen.
     */
    override fun onResume() {
        super.onResume()
        callFetchBatchesApi()
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop, because registration is
     * tied to those callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) {
        batchId = event.id
        callBatchWiseClassesApi(event.id)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only a 200 response changes the UI, and only the visibility of the empty-state layout and
     * the recycler; other codes and failures leave both as they were.
     */
    fun callBatchWiseClassesApi(id: String) {
        val lecture = ReqBatchWiseLiveClasses()
        lecture.batchId = id
        // The token read from prefs is sent as a Bearer Authorization value.
        val bearerToken = "Bearer ${Prefs.getString("token", " ")}"
        userService.fetchBatchWiseLiveClasses(bearerToken, lecture).enqueue(object : Callback<List<RespBatchWiseLiveClasses>> {
            override fun onResponse(call: Call<List<RespBatchWiseLiveClasses>>, response: Response<List<RespBatchWiseLiveClasses>>) {
                if (response.code() == 200) {
                    // The body is asserted non-null, so a 200 with no body throws here.
                    if (response.body()!!.isEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<List<RespBatchWiseLiveClasses>>, t: Throwable) {}
        })
    }

    /**
     * Each response item is mapped to a Batche from its nested batches id and name; a null
     * anywhere in that chain throws and aborts the whole mapping.
     */
    fun callFetchBatchesApi() {
        val reqBatch = ReqUserBatches()
        reqBatch.orgId = utils.orgId
        reqBatch.userId = Prefs.getString("user_id", "")
        val bearerToken = "Bearer ${Prefs.getString("token", " ")}"
        userService.fetchBatchByOrgId(bearerToken, reqBatch).enqueue(object : Callback<List<RespUserBatches>> {
            override fun onResponse(call: Call<List<RespUserBatches>>, response: Response<List<RespUserBatches>>) {
                if (response.code() == 200) {
                    val list = ArrayList<Batche>()
                    for (i in 0 until response.body()!!.size) {
                        val batche = Batche()
                        batche.id = response.body()!![i]!!.batches!!._id!!
                        batche.name = response.body()!![i]!!.batches!!.name!!
                        list.add(batche)
                    }
                    // With no batches, batchList and batchId keep their old values and no class
                    // request is made.
                    if (list.isNotEmpty()) {
                        // For example, on the first resume after onCreate the stored id is empty,
                        // so batch 0's id and name are saved and its classes requested; a later
                        // resume finds that id and reuses it.
                        if (Prefs.getString("current_lecture_batch_id", "").isEmpty()) {
                            Prefs.putString("current_lecture_batch_id", list[0].id)
                            Prefs.putString("current_lecture_batch", list[0].name)
                            batchList = list
                            batchId = list[0].id
                            callBatchWiseClassesApi(list[0].id)
                        } else {
                            batchList = list
                            batchId = Prefs.getString("current_lecture_batch_id", "")
                            callBatchWiseClassesApi(Prefs.getString("current_lecture_batch_id", ""))
                        }
                    }
                }
            }

            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                // The toast is wrapped so an exception while showing it only prints a stack trace
                // instead of crashing.
                try {
                    Toast.makeText(this@LiveClassesListActivity, "No Batches Found", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Sends the lecture id for a payment check; the reply's message, compared ignoring case,
     * decides where to go, and any other message or non-200 code does nothing.
     */
    fun callLecturePaymentApi(id: String, channel: String, lName: String, lBy: String) {
        val bearerToken = "Bearer ${Prefs.getString("token", " ")}"
        val respPaymentReq = ReqCheckLiveLecture()
        respPaymentReq.liveId = id
        userService.checkLeacturePayment(bearerToken, respPaymentReq).enqueue(object : Callback<RespCheckLiveLecture> {
            override fun onFailure(call: Call<RespCheckLiveLecture>, t: Throwable) {
                Toast.makeText(this@LiveClassesListActivity, "Failed to start Lecture", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespCheckLiveLecture>, response: Response<RespCheckLiveLecture>) {
                if (response.code() == 200) {
                    val respCheckLiveLecture = response.body()!!
                    // A paid lecture opens the live screen directly with only the channel name.
                    if (respCheckLiveLecture.message.equals("Payment already done", true)) {
                        val intent = Intent(this@LiveClassesListActivity, LiveClassesActivity::class.java)
                        intent.putExtra("channel_name", channel)
                        startActivity(intent)
                    } else if (respCheckLiveLecture.message.equals("Transaction initiated successfully", true)) {
                        val intent = Intent(this@LiveClassesListActivity, LecturePaymentActivity::class.java)
                        // The whole response is handed to the payment screen as a Serializable
                        // extra, along with the lecture name, lecturer, id and channel so that
                        // screen can continue to the lecture.
                        intent.putExtra("lecture_detail", respCheckLiveLecture as Serializable)
                        intent.putExtra("lName", lName)
                        intent.putExtra("lBy", lBy)
                        intent.putExtra("lId", id)
                        intent.putExtra("channel_name", channel)
                        startActivity(intent)
                    }
                }
            }

        })
    }
}
