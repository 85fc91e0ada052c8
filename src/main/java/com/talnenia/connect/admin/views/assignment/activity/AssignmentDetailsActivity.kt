/*
 * Shows one assignment passed in the launching intent's extras, filling text fields, a batch
 * summary and an attachment list, and offers modify and delete actions. Deletion is a round trip:
 * the delete icon opens a confirmation dialog, an AdminDeleteEvent arriving over EventBus triggers
 * the view model's delete call, and the view model's LiveData then reports success, which closes
 * the screen, or an error, which shows a toast. The EventBus subscription exists only between
 * onStart and onStop, so the event is handled only while the screen is started.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.abc.connect.R as AppR
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AttachmentAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.events.AdminDeleteEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AssignmentDetailsActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()
    /**
     * Starts as an empty OngoingItem and is replaced in onCreate when extras are present; every
     * field shown on screen is read from it.
     */
    var assignmentDetail: OngoingItem = OngoingItem()
    private val routeManager: RouteManager by inject()
    private val assignmentsViewModel: AssignmentsViewModel by inject()
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_details)
        weAnalytics.track("View details")
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
           // Throws if the extras hold no OngoingItem under "assignment_details"; when extras are
           // absent the empty default stays and the delete icon keeps its layout visibility.
           assignmentDetail = bundle.getSerializable("assignment_details") as OngoingItem
            // delete is only offered for upcoming assignments
            if(bundle.getString("type")=="upcoming"){
                findViewById<ImageView>(AppR.id.imgDelete).visibility=View.VISIBLE

            }else
            {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                findViewById<ImageView>(AppR.id.imgDelete).visibility=View.INVISIBLE

            }
        }
        // Calls super directly, so the "back_pressed" analytics event in the override below is not
        // tracked for this button.
        findViewById<LinearLayout>(AppR.id.llBack).setOnClickListener { super.onBackPressed() }
        findViewById<TextView>(AppR.id.tvAdminToolbarHeading).text= assignmentDetail.title
        findViewById<TextView>(AppR.id.tvDesc).text= assignmentDetail.description
        findViewById<TextView>(AppR.id.tvName).text= assignmentDetail.title
        // Both dates must be non-null here; the !! throws otherwise.
        findViewById<TextView>(AppR.id.tvStartDate).text= TimeUtility.getLocalFromUTC(assignmentDetail.startDate!!)
        findViewById<TextView>(AppR.id.tvEndDate).text= TimeUtility.getLocalFromUTC(assignmentDetail.endDate!!)
      if(assignmentDetail.marks!=null){
          findViewById<TextView>(AppR.id.tvMaxMarks).text= assignmentDetail.marks.toString()
      } else{
          findViewById<TextView>(AppR.id.tvMaxMarks).text= "No Max Marks"
      }

        findViewById<LinearLayout>(AppR.id.llModify).setOnClickListener {
            var bundle = Bundle()
            bundle.putSerializable("assignment_details",assignmentDetail)
            intent.putExtras(bundle)

            // Passes the assignment onward under the same key this screen reads it from.
            routeManager.startRoute(this,bundle,AssignmentModifyActivity::class.java)
        }
        findViewById<ImageView>(AppR.id.imgDelete).setOnClickListener {
            val dialog = DeleteConfirmationFragment(1)
            dialog.show(supportFragmentManager, "Delete Batch")
        }

        // Observed with this activity as lifecycle owner, so updates arrive only while it is at
        // least started; on success the screen closes via super, again skipping the back_pressed
        // tracking.
        assignmentsViewModel.deleteAssignmentSuccess().observe(this, Observer   {
            Toast.makeText(this, "Assignment Delete Successfully", Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        })
        assignmentsViewModel.assignmentError().observe(this, Observer {
            Toast.makeText(this, "Error deleting Assignment ", Toast.LENGTH_SHORT).show()

        })
        // The cast here, and the ArrayList cast in setAttachmentAdapter, assume the attachments
        // arrive as a non-null ArrayList.
        setAttachmentAdapter(assignmentDetail.attachements as List<AttachementsItem>)

        showBatches()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {
        // Any event with delete set to true deletes this screen's assignment; assignmentId must be
        // non-null.
        if (event.delete){
            var id=assignmentDetail.assignmentId!!
            assignmentsViewModel.deleteAssignment(id)

        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keep the two calls paired, so the
        // subscriber is not registered twice across stop and start cycles.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Shows at most two batch names plus a count of the rest: with batches A, B, C, D and E, A and
     * B are shown and tvMore reads "3 More"; with one batch only the first row appears; batches
     * must be non-null.
     */
    fun showBatches(){

        if(assignmentDetail.batches!!.isNotEmpty()){
            findViewById<LinearLayout>(AppR.id.llBatchOne).visibility=View.VISIBLE
            findViewById<TextView>(AppR.id.tvBatchOne).text=assignmentDetail.batches!![0].name
        }
        if(assignmentDetail.batches!!.size>1){
            findViewById<LinearLayout>(AppR.id.llBatchTwo).visibility=View.VISIBLE
            findViewById<TextView>(AppR.id.tvBatchTwo).text=assignmentDetail.batches!![1].name
        }
        if(assignmentDetail.batches!!.size>2){
            findViewById<TextView>(AppR.id.tvMore).visibility=View.VISIBLE
            val count=assignmentDetail.batches!!.size-2
            findViewById<TextView>(AppR.id.tvMore).text="$count More"
        }
    }

    fun setAttachmentAdapter(list:List<AttachementsItem>) {

        findViewById<RecyclerView>(AppR.id.rvAssignmentAttachment).layoutManager=
            LinearLayoutManager(this)
        findViewById<RecyclerView>(AppR.id.rvAssignmentAttachment).adapter= AttachmentAdapter(this,
            list as ArrayList<AttachementsItem>,1,object :
                EventListeners {
                // Downloads only the tapped attachment, wrapped in a one-element list and named
                // after it; its url must be non-null.
                override fun click(pos: Int) {
                    var list2=ArrayList<String>()
                    val url=list[pos].url
                    list2.add(url!!)
                    DownloadUtils.downloadFiles(list2,list[pos].name,this@AssignmentDetailsActivity)
                    Toast.makeText(this@AssignmentDetailsActivity, list[pos].name, Toast.LENGTH_SHORT).show()

                }
            })

    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Tracked after super, so it records each back press that reaches this override.
        weAnalytics.track("back_pressed")
    }
}
