/*
 * Shows the live lectures of one of the user's batches and lets a row open a student live-class
 * screen. Each resume first fetches the user's batches and keeps them for the batch picker. It
 * then settles on a current batch id stored in Prefs under "current_lecture_batch_id" and fetches
 * that batch's lectures. A BatchEvent received while the fragment is started also triggers a
 * lecture fetch for its id. Creating the view clears the stored batch, so the first fetch after
 * that picks the first batch returned, and both asynchronous Retrofit callbacks check that the
 * view still exists before touching it.
 */
package com.talnenia.connect.views.jitsilive

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.LectureBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.jitsiliveclass.ReqBatchWiseJitsiLecture
import com.talnenia.connect.model.jitsiliveclass.RespBatchWiseJitsiLecture
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.BatchEvent
import com.talnenia.connect.views.liveclasses.FullLiveClassesAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class AllListFragment : Fragment() {

    private val utils: Utils by inject()
    /**
     * Stays empty until a batch fetch returns at least one batch; while it is empty the picker
     * dialog is refused with an error.
     */
    private var batchList: List<Batche> = ArrayList()

    /**
     * Shared by both requests, and each request passes it a Bearer string built from the stored
     * token.
     */
    val userService: UserService = ApiUtils.userService

    /**
     * Id of the batch whose lectures were requested most recently, set both by the batch fetch and
     * by a BatchEvent.
     */
    var batchId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_blank, container, false)

        // Clearing the stored batch here makes the next batch fetch take its first-time branch and
        // select the first batch in the response.
        Prefs.putString("current_lecture_batch_id", "")
        Prefs.putString("current_lecture_batch", "")

        view?.findViewById<CircularTextView>(R.id.batch_select)?.setOnClickListener {
            if (batchList.isNotEmpty()) {
                val bcsDialog = LectureBatchCustomDialog()
                context?.let { it1 -> bcsDialog.showDialog(it1, batchList) }
            } else {
                utils.showError("No other batches available")
            }
        }

        // Retry reruns the whole chain: batches first, then lectures for the chosen batch.
        view?.findViewById<TextView>(R.id.tvRetryLecture)?.setOnClickListener {
            callFetchBatchesApi()
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the fragment refreshes both the batch list and the
        // lecture list.
        callFetchBatchesApi()
    }

    /**
     * Handled on the main thread, and only delivered between onStart and onStop, where the
     * subscriber is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BatchEvent) { // you can choose any name for your method however you want
        batchId = event.id
        fetchBatchWiseJitsiLecture(event.id)
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber is registered twice, so this stays paired with
        // the unregister in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun fetchBatchWiseJitsiLecture(id: String) {
        val authHeader = "Bearer " + Prefs.getString("token", " ")
        val reqBatchWiseJitsiLecture = ReqBatchWiseJitsiLecture()
        reqBatchWiseJitsiLecture.batchId = id
        // The organization id comes from Prefs here, while the batch request takes it from Utils.
        reqBatchWiseJitsiLecture.orgId = Prefs.getString("my_organization", "")
        userService.fetchBatchWiseJitsiLecture(authHeader, reqBatchWiseJitsiLecture).enqueue(object :
            Callback<List<RespBatchWiseJitsiLecture>> {
            override fun onResponse(
                call: Call<List<RespBatchWiseJitsiLecture>>,
                response: Response<List<RespBatchWiseJitsiLecture>>
            ) {
                // The response can arrive after the view is destroyed, and requireView would then
                // throw, so the callback stops here.
                if (view == null) return
                // A missing body leaves the current list and placeholders as they are.
                val response1 = response.body() ?: return

                // An empty list shows the no-lecture placeholder instead of the RecyclerView.
                if (response1.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.VISIBLE
                }
               requireView().findViewById<RecyclerView>(R.id.rvLiveClasses).layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false)
                // Without a context the list gets no adapter
                requireView().findViewById<RecyclerView>(R.id.rvLiveClasses).adapter = context?.let { it1 ->
                    FullLiveClassesAdapter(it1, response1, object: ChapterSelectListner {
                        override fun click(pos: Int) {
                            // pos indexes the same response list the adapter shows, so the room
                            // number and batch name match the tapped row.
                            var intent = Intent(context, JitsiStudentLiveClassActivity::class.java)
                            intent.putExtra("JITSIROOMNO", response1[pos].roomNumber)
                            intent.putExtra("BATCHNAME", response1[pos].batchId!!.name)
                            startActivity(intent)
                        }

                    })
                }

            }

            override fun onFailure(call: Call<List<RespBatchWiseJitsiLecture>>, t: Throwable) {
                if (view != null) Toast.makeText(context, "Unable to load lectures. Please try again.", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun callFetchBatchesApi() {
        val response = ReqUserBatches()

        response.orgId = utils.orgId
        response.userId = Prefs.getString("user_id", "")

        val token = "Bearer " + Prefs.getString("token", " ")

        userService.fetchBatchByOrgId(token, response).enqueue(object : Callback<List<RespUserBatches>> {
            override fun onFailure(call: Call<List<RespUserBatches>>, t: Throwable) {
                try {
                    // Only SSL-handshake and host-resolution failures switch the screen to the
                    // no-batch state, and every other failure just shows a toast. Any exception
                    // thrown in here, such as when the view is gone, is caught and printed.
                    if(t.message!!.contains("SSL handshake aborted", ignoreCase = true) || t.message!!.contains("Unable to resolve host ", ignoreCase = true)) {
                        requireView().findViewById<LinearLayout>(R.id.ll_noBatch).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.ll_liveLeacture).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rvLiveClasses).visibility = View.GONE
                        Toast.makeText(context, "Your internet connection seems lost or weak.Please check.!!", Toast.LENGTH_SHORT).show()
                    }
                    else
                        Toast.makeText(context, "No Batches Found", Toast.LENGTH_SHORT).show()
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<List<RespUserBatches>>,
                response: Response<List<RespUserBatches>>
            ) {

                //Code 200 - success
                if (response.code() == 200 && view != null) {
                    // Only an HTTP 200 with a live view is handled, and other codes leave the
                    // screen unchanged.
                    requireView().findViewById<LinearLayout>(R.id.ll_noBatch).visibility = View.GONE
                    val responseList = ArrayList<Batche>()
                    // Each response item is reduced to a Batche carrying just the nested batch's
                    // id and name.
                    for (i in 0 until response.body()!!.size) {

                        val batchId = Batche()
                        batchId.id = response.body()!![i].batches!!._id!!
                        batchId.name = response.body()!![i].batches!!.name!!

                        responseList.add(batchId)
                    }

                    // An empty result keeps the previous batchList and requests no lectures.
                    if (responseList.isNotEmpty()) {
                        val lectureBatchId = Prefs.getString("current_lecture_batch_id", "")
                        // Example: with batches A and B and nothing stored, A's id and name are
                        // stored and A's lectures are fetched. If B's id was already stored, B
                        // stays selected and its lectures are fetched instead.
                        if (lectureBatchId.isEmpty()) {
                            Prefs.putString("current_lecture_batch_id", responseList[0].id)
                            Prefs.putString("current_lecture_batch", responseList[0].name)
                            batchList = responseList
                            batchId = responseList[0].id!!
                            fetchBatchWiseJitsiLecture(responseList[0].id!!)
                        } else {
                            batchList = responseList
                            batchId = Prefs.getString("current_lecture_batch_id", "")
                            fetchBatchWiseJitsiLecture(Prefs.getString("current_lecture_batch_id", ""))
                        }
                    }
                }
            }
        })
    }
}
