/*
 * Shows a batch's pending and rejected join requests in two tabs and lets an admin approve, reject
 * or restore them. Each onResume asks the view model for the batch's students, and the observer
 * copies the non-null users into studentsList and rebuilds the pager. Row actions reach the
 * activity through the static pendingStudentsInterface installed in setupUI, and each builds a
 * request carrying the organization id from preferences. An approve response shows its message and
 * triggers a refetch. onDestroy replaces the static with a no-op only while it still holds this
 * instance's implementation.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.abc.connect.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch.User
import com.talnenia.connect.admin.views.batch.adapter.PendingViewPagerAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class PendingStudentsActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared by every instance and set in setupUI; because it is lateinit, reading it before
         * any setupUI has run throws.
         */
        lateinit var pendingStudentsInterface: PendingStudentsInterface
    }

    interface PendingStudentsInterface {
        fun onApprove(userId: String)
        fun onApproveAll(list: List<String>)
        fun onReject(userId: String)
        fun onRestore(userId: String)
        fun onRestoreAll(list: List<String>)
    }

    private val weAnalytics: Analytics by inject()

    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    private var studentsList: ArrayList<User> = ArrayList()
    /**
     * Remembers the implementation this instance installed, so onDestroy can compare it with the
     * static by identity.
     */
    private var ownInterface: PendingStudentsInterface? = null
    /**
     * Kept so that each refresh can detach the previous mediator before attaching a new one.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Stays empty when the intent has no "batchID" extra, and the fetch then sends an empty
     * batch_id.
     */
    private var batchID: String = ""
    /**
     * Indexed by pager position, so position 0 is titled Pending and position 1 Rejected.
     */
    private val tabTitles = listOf("Pending", "Rejected")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_students)
        weAnalytics.track("Pending requests")

        intent.getStringExtra("batchID")?.let {
            batchID = it
        }

        setupUI()

        // Fires after each fetch; a null response or a null users list leaves the current pager as
        // it is.
        batchViewModel.studentsInBatch.observe(this) {
            it?.let {
                it.users?.let { list ->
                    studentsList.clear()
                    if (list.isNotEmpty()) {
                        list.forEach { user ->
                            user?.let { u ->
                                studentsList.add(u)
                            }
                        }
                    }
                    // Even an empty list rebuilds the pager, which leaves both tabs without
                    // entries.
                    setupViewPager(studentsList)
                }
            }
        }
        // Every error emission shows the same generic message, and the emitted value is ignored.
        batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }

        // Refetching after the response lets the tabs reflect the changed request states.
        batchViewModel.approvePendingStudentsResponse().observe(this){
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            callFetchStudentsAPI()
        }

    }
    private fun setupUI(){
        val adminToolbar = findViewById<View>(R.id.admin_toolbar)
        // Toolbar back skips the "back_pressed" analytics event of onBackPressed()
        adminToolbar.setOnClickListener {
            super.onBackPressed()
        }
        adminToolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.pending_requests)
        // Each callback logs an analytics event and then sends its request; single-user actions
        // wrap the id in a one-element list, so every request helper takes a list.
        pendingStudentsInterface = object : PendingStudentsInterface {
            override fun onApprove(userId: String) {
                weAnalytics.track("Approve request")
                callApproveRequestAPI(listOf(userId))
            }

            override fun onApproveAll(list: List<String>) {
                weAnalytics.track("Approve all")
                callApproveRequestAPI(list)
            }

            override fun onRestore(userId: String) {
                weAnalytics.track("Restore request")
                callRestoreRequestAPI(listOf(userId))
            }

            override fun onRestoreAll(list: List<String>) {
                weAnalytics.track("Restore all rejected requests")
                callRestoreRequestAPI(list)
            }

            override fun onReject(userId: String) {
                weAnalytics.track("Reject request")
                callRejectRequestAPI(listOf(userId))
            }

        }
        ownInterface = pendingStudentsInterface
    }
    private fun callFetchStudentsAPI(){
        val batchStudentRequest = ReqStudentsInBatch(
            batch_id = batchID
        )
        batchViewModel.fetchStudentsInBatch(batchStudentRequest)
    }

    /**
     * org_id comes from the "my_organization" preference and defaults to an empty string when it
     * is unset.
     */
    private fun callApproveRequestAPI(userIds: List<String>){
        val request = ReqApprovePendingStudents(
            user_ids = userIds,
            org_id = Prefs.getString("my_organization","")
        )
        batchViewModel.approvePendingRequest(request)
    }

    /**
     * Rejecting reuses the approve request type, with the same user_ids and org_id fields.
     */
    private fun callRejectRequestAPI(userIds: List<String>){
        val request = ReqApprovePendingStudents(
            user_ids = userIds,
            org_id = Prefs.getString("my_organization","")
        )
        batchViewModel.rejectPendingRequest(request)
    }

    private fun callRestoreRequestAPI(userIds: List<String>){
        val request = ReqApprovePendingStudents(
            user_ids = userIds,
            org_id = Prefs.getString("my_organization","")
        )
        batchViewModel.restorePendingRequest(request)
    }

    private fun setupViewPager(studentsList: List<User>){
        val viewPagerPending = findViewById<ViewPager2>(R.id.viewPagerPending)

        // A new adapter is built on every refresh, so the pages are recreated from the current
        // list.
        val adapter = PendingViewPagerAdapter(this, studentsList)
        viewPagerPending.adapter = adapter

        // Detaching the old mediator first stops its listeners from driving the tab layout
        // alongside the replacement.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayoutPending),
            viewPagerPending,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                tab.text = tabTitles[position]
            }).also { it.attach() }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here loads the list on first show and refreshes it whenever the user returns to
        // the screen.
        callFetchStudentsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
        // If a newer instance has already replaced the static, it is left alone so that instance's
        // callbacks keep working; otherwise the no-op stops callbacks from reaching this destroyed
        // activity.
        if (pendingStudentsInterface === ownInterface) {
            pendingStudentsInterface = object : PendingStudentsInterface {
                override fun onApprove(userId: String) {}
                override fun onApproveAll(list: List<String>) {}
                override fun onReject(userId: String) {}
                override fun onRestore(userId: String) {}
                override fun onRestoreAll(list: List<String>) {}
            }
        }
        ownInterface = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        weAnalytics.track("back_pressed")
    }

}
