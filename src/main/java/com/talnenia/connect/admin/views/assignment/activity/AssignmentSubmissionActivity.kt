/*
 * Shows the submissions for one assignment passed in through the intent, lets an admin notify
 * students about it and lets the admin delete it. onCreate reads the OngoingItem, wires the
 * buttons and subscribes to the injected view model's LiveData; onResume then asks the view model
 * for the submissions, whose result fills the list or the empty state. Deletion runs only when an
 * AdminDeleteEvent with delete set arrives on the EventBus, which this activity receives only
 * between onStart and onStop. Notifications skip the view model and call the Retrofit service
 * directly, reporting the outcome with a toast.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.model.assignment.ReqSendIndividualNotifications
import com.talnenia.connect.admin.model.assignment.ReqSendMultipleNotification
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespSendIndividualNotification
import com.talnenia.connect.admin.model.assignment.RespSendMultipleNotifications
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentDetailsAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.AdminDeleteEvent

import kotlinx.android.synthetic.main.activity_assignment_submission.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssignmentSubmissionActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val assignmentsViewModel: AssignmentsViewModel by inject()
    /**
     * Replaced in onCreate; every later `!!` on assignmentId assumes the item from the intent
     * carries an id.
     */
    var assignmentDetail: OngoingItem = OngoingItem()
    private val routeManager: RouteManager by inject()
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_submission)

        // The extra must be present and be an OngoingItem, otherwise this cast throws and the
        // screen never opens.
        assignmentDetail = intent.getSerializableExtra("assignment_details") as OngoingItem

        //WebEngage
        var eventData = mutableMapOf<String,Any>(
            "homework_id" to assignmentDetail.assignmentId.orEmpty(),
            "title" to assignmentDetail.title.orEmpty()
        )
        weAnalytics?.screenNavigated("Homework - Submissions")

        llBack.setOnClickListener {
            onBackPressed()
        }

        tvAdminToolbarHeading.text = "Submissions"

        tvAssignTitle.text = assignmentDetail.title
        tvAssignDesc.text = assignmentDetail.description

        imgNotify.visibility = View.VISIBLE
        imgNotify.setOnClickListener {
            // Notifies all students of this assignment in one request, unlike the per-row button,
            // which notifies one student.
            sendMultipleNotification(assignmentDetail.assignmentId!!)
        }

        tvViewDetails.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("assignment_details", assignmentDetail)
            intent.putExtras(bundle)

            routeManager.startRoute(
                    this,
                    bundle,
                    AssignmentDetailsActivity::class.java
            )
        }

        imgDelete.setOnClickListener {
            // Flag 1 is passed to the dialog; the user's answer is handled in onMessageEvent, not
            // here.
            val deleteConfirmationFragment = DeleteConfirmationFragment(flag = 1)
            deleteConfirmationFragment.show(supportFragmentManager, "Delete Batch")
        }

        // Every emission rebuilds the list and hides the spinner, so a refetch from onResume
        // redraws the whole list.
        assignmentsViewModel.assignmentDetailsList().observe(this, Observer {list->
            setRv(list)
            pbSubmission.visibility = View.GONE
        })

        // Runs after deleteAssignment succeeds: the deletion is tracked with the id and title,
        // then the screen closes.
        assignmentsViewModel.deleteAssignmentSuccess().observe(this, Observer {
            var eventData = mutableMapOf<String,Any>(
                "homework_id" to assignmentDetail.assignmentId.orEmpty(),
                "title" to assignmentDetail.title.orEmpty()
            )
            weAnalytics?.track("Delete Homework",eventData)
            Toast.makeText(this, "Assignment Delete Successfully", Toast.LENGTH_SHORT).show()
            onBackPressed()
        })

        // An error looks the same as an empty result to the user: the spinner hides and the
        // no-submission view shows.
        assignmentsViewModel.assignmentError().observe(this, Observer {
            pbSubmission.visibility = View.GONE
            llNoSubmission.visibility = View.VISIBLE
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate refreshes the submissions each time the screen
        // returns, for example after the details screen.
        assignmentsViewModel.getAssignmentDetails(assignmentDetail.assignmentId!!)
    }

    /**
     * Creates a new layout manager and adapter on each call instead of updating the old ones; an
     * empty list still gets an adapter, with the empty-state view shown above it.
     */
    fun setRv(list: List<RespAssignmentDetails>) {
        if(list.isEmpty()) {
            llNoSubmission.visibility = View.VISIBLE
        } else {
            llNoSubmission.visibility = View.GONE
        }
        rvAssignmentDetail.layoutManager = LinearLayoutManager(this)
        rvAssignmentDetail.adapter = AssignmentDetailsAdapter(this, list, object :
                EventListeners {
            override fun click(pos: Int) {
                // pos indexes the same list given to the adapter; the row's user and its id must
                // be non-null, or the `!!` throws.
                sendIndividualNotification(assignmentDetail.assignmentId!!,list.get(pos).user!!.id!!)
            }
        })
    }

    /**
     * Delivered on the main thread, and only while registered; an event with delete false is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {
        if(event.delete) {
            assignmentsViewModel.deleteAssignment(assignmentDetail.assignmentId!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so delete events reach the activity only while it
        // is started.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
    }

    fun sendIndividualNotification(assId: String, studentId: String) {
        // The header is built from the stored token; if none is stored, the default single space
        // is used after "Bearer ".
        val token = "Bearer ${Prefs.getString("token",  " ")}"
        var notifications = ReqSendIndividualNotifications()
        notifications.orgId = Prefs.getString("my_organization", "")
        notifications.assignmentId = assId
        notifications.studentId = studentId
        userService.sendIndividualNotifications(token, notifications).enqueue(
                object : Callback<RespSendIndividualNotification> {
                    override fun onResponse(call: Call<RespSendIndividualNotification>, response: Response<RespSendIndividualNotification>) {
                        // Only status 200 shows success; any other HTTP status shows nothing,
                        // while onFailure covers requests that got no response.
                        if(response.code() == 200) {
                            Toast.makeText(this@AssignmentSubmissionActivity, "Student notified successfully", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFailure(call: Call<RespSendIndividualNotification>, t: Throwable) {
                        Toast.makeText(this@AssignmentSubmissionActivity, "Could not notify student, please try again", Toast.LENGTH_SHORT).show()

                    }
                }
        )
    }

    fun sendMultipleNotification(assId: String) {
        val token = "Bearer ${Prefs.getString("token",  " ")}"
        var notificaton = ReqSendMultipleNotification()
        notificaton.orgId = Prefs.getString("my_organization", "")
        notificaton.assignmentId = assId
        // Same flow as sendIndividualNotification, but the request carries no student id, so it
        // addresses the whole assignment.
        userService.sendNotificationToAll(token, notificaton).enqueue(object : Callback<RespSendMultipleNotifications>{
            override fun onResponse(call: Call<RespSendMultipleNotifications>, response: Response<RespSendMultipleNotifications>) {
                if(response.code() == 200) {
                    Toast.makeText(this@AssignmentSubmissionActivity, "Student notified successfully", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<RespSendMultipleNotifications>, t: Throwable) {
                Toast.makeText(this@AssignmentSubmissionActivity, "Could not notify students, please try again", Toast.LENGTH_SHORT).show()

            }
        })
    }
}
