/*
 * Shows a student's homework assignments for one batch across three tabs. Creation requests the
 * user's batches, and when they arrive the first batch becomes current and its assignments are
 * fetched. Each assignment response replaces the pager adapter and reattaches the tab titles.
 * Choosing a batch in the dialog posts a CourseBatchEvent, which refetches for that batch, and
 * onResume refetches once a batch id is known. All data comes through LiveData on the injected
 * view model, and the assignment observers are registered only on the first fetch.
 */
package com.talnenia.connect.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.viewpager2.widget.ViewPager2

import com.abc.connect.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.CourseBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.CourseBatchEvent
import com.talnenia.connect.views.assignment.adapter.AssignmentViewPagerAdapter
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AssignmentListActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()
    private val studentAssignmentViewModel by inject<StudentAssignmentViewModel>()
    private val utils: Utils by inject()
    /**
     * Tabs take their titles by pager position, so this order must match the order in which
     * setupViewPager passes the lists to the adapter.
     */
    private val tabTitles = listOf("On Going", "Upcoming", "Completed")
    /**
     * Stays empty until a batches response contains at least one batch, and onResume relies on
     * that.
     */
    private var batchID = ""
    private var batchList: List<Batche> = ArrayList()
    /**
     * Prevents later fetches, after a batch change or a resume, from adding duplicate observers
     * that would each rebuild the pager and show errors again.
     */
    private var assignmentObserversAdded = false
    /**
     * Kept so the previous mediator can be detached before a new adapter is attached.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_list)
        weAnalytics.screenNavigated("Student Homework")
        setupUI()
    }

    private fun setupUI() {
        val toolbar = findViewById<View>(R.id.new_toolbar)
        val tvToolbarHeading = toolbar.findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.text = getString(R.string.homework)
        // Tapping anywhere on the toolbar acts as the back action.
        this.findViewById<View>(R.id.new_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        callFetchBatchesAPI()
        findViewById<CircularTextView>(R.id.select_batch).setOnClickListener {
            // The list is filled only by a non-empty batches response, so the dialog never opens
            // with nothing to choose.
            if (batchList.isNotEmpty()) {
                val courseBatchCustomDialog = CourseBatchCustomDialog()
                courseBatchCustomDialog.showDialog(this, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }
    }

    private fun setupViewPager(
        ongoingList: List<RespFetchStudentAssignment.Ongoing>,
        upcomingList: List<RespFetchStudentAssignment.Upcoming>,
        completedList: List<RespFetchStudentAssignment.Completed>
    ) {
        val viewPager: ViewPager2 = findViewById(R.id.viewPagerAssignment)
        val tabLayout: TabLayout = findViewById(R.id.tabLayoutAssignment)
        val adapter = AssignmentViewPagerAdapter(this, ongoingList, upcomingList, completedList)
        viewPager.adapter = adapter
        // The old mediator is released before the new one attaches, so only the current adapter
        // drives the tab count.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.also { it.attach() }
    }

    private fun callFetchAssignmentsAPI(batchId: String) {
        val requestFetchStudentAssignment =
            ReqFetchStudentAssignment(batchId, Prefs.getString("my_organization", ""))
        studentAssignmentViewModel.fetchAllStudentAssignments(requestFetchStudentAssignment)
        // The request goes out on every call, but observers are added only on the first.
        if (assignmentObserversAdded) return
        assignmentObserversAdded = true
        val liveDataFetchAssignment: LiveData<RespFetchStudentAssignment> =
            studentAssignmentViewModel.fetchStudentAssignmentResponse()

        liveDataFetchAssignment.observe(this) { result ->
            result?.let {
                val ongoingList = it.ongoing!!
                val upcomingList = it.upcoming!!
                val completedList = it.completed!!
                setupViewPager(ongoingList, upcomingList, completedList)
            }
        }

        studentAssignmentViewModel.assignmentError().observe(this) {
            utils.showError("Some error occurred")
        }
    }

    private fun callFetchBatchesAPI() {
        val requestFetchBatches = ReqUserBatches(
            Prefs.getString("user_id", ""),
            Prefs.getString("my_organization", ""),
        )
        studentAssignmentViewModel.fetchBatchesInOrganisation(requestFetchBatches)
        val liveDataFetchBatches: LiveData<List<RespUserBatches>> =
            studentAssignmentViewModel.batchesInOrganisationResponse()

        liveDataFetchBatches.observe(this) { result ->
            result?.let {
                val temp = mutableListOf<Batche>()

                // Each response item contributes the id and name of its nested batch.
                for (i in it.indices) {
                    val batch = Batche()
                    batch.id = it[i].batches?._id!!
                    batch.name = it[i].batches?.name!!

                    temp.add(batch)
                }
                // On an empty result batchList and batchID keep their previous values and no
                // assignments are fetched.
                if (temp.isEmpty()) {
                    utils.showMessage("No Batch Found")
                } else {
                    batchList = temp
                    // For example, with three batches returned, the first batch's id becomes
                    // current, and the user can switch to another through the dialog.
                    batchID = temp[0].id
                    callFetchAssignmentsAPI(batchID)
                }
            }
        }

        // The loader flag toggles the progress bar, visible when true and gone when false.
        studentAssignmentViewModel.assignmentLoader().observe(this) { result ->
            val progressBar = findViewById<ProgressBar>(R.id.pbAssignment)
            progressBar.visibility = if (result) View.VISIBLE else View.GONE
        }
        studentAssignmentViewModel.assignmentError().observe(this) {
            utils.showError("Weak internet")
        }
    }

    /**
     * Delivered on the main thread, and only between onStart and onStop while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(courseBatchEvent: CourseBatchEvent) {
        batchID = courseBatchEvent.id
        callFetchAssignmentsAPI(batchID)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after creation the id is still empty, so this skips the call. Later
        // resumes refetch the current batch.
        if(!batchID.isBlank())
            callFetchAssignmentsAPI(batchID)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is told to dispose its elements when the activity is destroyed.
        studentAssignmentViewModel.disposeElements()
    }
}
