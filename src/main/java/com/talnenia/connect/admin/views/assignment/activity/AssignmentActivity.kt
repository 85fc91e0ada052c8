/*
 * Shows the homework assignments of one batch in a tabbed pager. The batch comes from one of two
 * places. If the intent carries batch_flag with a non-blank batchID, that batch is used and the
 * batch spinner is hidden. Otherwise the spinner is filled from the batch view model, and its
 * source depends on the stored user role. Choosing a batch, or resuming the screen with a batch
 * set, asks the assignments view model to load that batch. Each loaded result rebuilds the pager
 * and the tab mediator. Both results and errors hide the progress bar.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.abc.connect.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.survicate.surveys.Survicate
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentsPager
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.data.route.RouteManager

import org.koin.android.ext.android.inject

class AssignmentActivity : AppCompatActivity() {
    var assignmentsPager: AssignmentsPager? = null
    /**
     * Kept so the previous mediator can be detached before a new one is bound to the same tab
     * layout and pager.
     */
    private var assignmentTabMediator: TabLayoutMediator? = null

    /**
     * Replaced, not updated, each time either batch LiveData emits.
     */
    var batchAdpater: ArrayAdapter<String>? = null
    /**
     * True together with a non-blank batchid selects fixed-batch mode; the flag alone with a blank
     * id still falls back to the spinner.
     */
    var batchFlag = false

    private val SCREEN_NAME = "HomeworkScreen"

    private val weAnalytics by inject<Analytics>()
    private val routeManager by inject<RouteManager>()
    private val assignmentsViewModel by inject<AssignmentsViewModel>()
    private val batchViewModel by inject<BatchViewModel>()

    /**
     * Holds batches in spinner order, so a spinner position is also an index into this list.
     */
    var batchList: ArrayList<BatchesItem>? = arrayListOf()

    /**
     * Blank means no batch is chosen yet, which makes onResume skip loading.
     */
    var batchid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment)

        weAnalytics.screenNavigated("Homework")
        Survicate.enterScreen(SCREEN_NAME)

        // get batch id
        intent.getStringExtra("batchID")?.let {
            batchid = it
        }
        // Missing extra defaults to false, so callers must set it to get fixed-batch mode.
        batchFlag = intent.getBooleanExtra("batch_flag",false)

        /*** Apply Heading ***/
        val tvToolbarHeading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        tvToolbarHeading.text = getString(R.string.homework)

        val btBack = findViewById<LinearLayout>(R.id.btAdminToolbarBack)

        btBack.setOnClickListener {
            super.onBackPressed()
        }

        //navigate to create assignments screen
        val cdCreateAssignment = findViewById<MaterialCardView>(R.id.cdCreateAssignment)
        cdCreateAssignment.setOnClickListener {
            routeManager.startRoute(this, null, CreateAssignmentActivity::class.java)
        }

        // fetch batches
        if (batchFlag && batchid.isNotBlank()){
            val spBatches = findViewById<Spinner>(R.id.spBatches)
            spBatches.visibility = View.GONE
            assignmentsViewModel.getAllAssignments(batchid)
            val pbAssignments = findViewById<ProgressBar>(R.id.pbAssignments)
            pbAssignments.visibility = View.VISIBLE
        } else {
            // A missing role defaults to 2 (organisation batches); role 3 fetches faculty batches;
            // any other role fetches nothing, leaving the spinner empty.
            when(Prefs.getInt("user_role",2)){
                2 -> batchViewModel.fetchAllBatchesInOrg()
                3 -> batchViewModel.fetchFacultyBatches()
            }
            batchViewModel.batchError().observe(this@AssignmentActivity) { }
            // Faculty batches are converted to BatchesItem with only name and _id, so both sources
            // feed the same list the selection listener reads.
            batchViewModel.facultyBatches.observe(this@AssignmentActivity) { frBatches ->
            batchList = arrayListOf()
                val bList = frBatches.map {
                val item = BatchesItem()
                item.name = it.name
                item._id = it.id
                item
            }
                batchList!!.addAll(bList)
                // Names are added in list order, so item i of the spinner is batchList[i].
                val batchSpinnerList = arrayListOf<String>()
                for (item in batchList!!) {
                    batchSpinnerList.add(item.name!!)
                }

                batchAdpater =
                    ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, batchSpinnerList)
                batchAdpater!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val spBatches = findViewById<Spinner>(R.id.spBatches)
                spBatches.adapter = batchAdpater
            }
            batchViewModel.orgBatches.observe(this@AssignmentActivity) {
                batchList = arrayListOf()
                val batches = it.batches
                // The organisation response's own list replaces the empty list created just above.
                batchList = batches as ArrayList<BatchesItem>

                val batchSpinnerList = arrayListOf<String>()
                for (i in batchList!!.indices) {
                    batchSpinnerList.add(batchList!![i].name!!)
                }

                batchAdpater =
                    ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, batchSpinnerList)
                batchAdpater!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val spBatches = findViewById<Spinner>(R.id.spBatches)
                spBatches.adapter = batchAdpater
            }

            val spBatches = findViewById<Spinner>(R.id.spBatches)
            // A spinner normally reports its first item as selected once an adapter is set, so the
            // first batch loads without user input.
            spBatches.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // For example, position 2 takes the _id of the third batch. This id is also
                    // stored for onResume.
                    batchid = batchList?.get(position)?._id!!
                    assignmentsViewModel.getAllAssignments(batchid)
                    val pbAssignments = findViewById<ProgressBar>(R.id.pbAssignments)
                    pbAssignments.visibility = View.VISIBLE
                }
            }
        }

        // Registered in both modes, because either mode can trigger a load.
        assignmentsViewModel.assignmentList().observe(this) { assignments ->
            setAssignmentLayouts(assignments)
            val pbAssignments = findViewById<ProgressBar>(R.id.pbAssignments)
            pbAssignments.visibility = View.GONE
        }

        assignmentsViewModel.assignmentError().observe(this) {
            val pbAssignments = findViewById<ProgressBar>(R.id.pbAssignments)
            pbAssignments.visibility = View.GONE
        }
    }

    /**
     * Each result gets a new pager. The old mediator is detached before a new one is attached to
     * the replaced adapter.
     */
    fun setAssignmentLayouts(respShowAssignment: RespShowAssignment){
        assignmentsPager = AssignmentsPager(this,respShowAssignment)

        val assignmentViewPager = findViewById<ViewPager2>(R.id.assignmentViewPager)
        assignmentViewPager.adapter = assignmentsPager

        val assignmentTab = findViewById<TabLayout>(R.id.assignmentTab)
        assignmentTabMediator?.detach()
        // The empty tab configuration callback leaves tab text and icons unset here.
        assignmentTabMediator = TabLayoutMediator(assignmentTab,assignmentViewPager) { _, _ -> }
        assignmentTabMediator!!.attach()
    }

    /**
     * This runs again whenever the screen returns to the front, for example after leaving the
     * create-assignment screen. On a fixed-batch first start it follows the load already made in
     * onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (batchid.isNotBlank()) {
            assignmentsViewModel.getAllAssignments(batchid)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
        // Pairs with enterScreen in onCreate through the same SCREEN_NAME.
        Survicate.leaveScreen(SCREEN_NAME)
    }
}
