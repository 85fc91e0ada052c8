/*
 * Runs the screen for managing one batch. It reads the batch id, the deleted flag and the batch
 * object from the launching intent, and sets up the toolbar and option icons, each of which opens
 * another screen with the batch id. It also shows the batch's active students in a list that can
 * be searched. The data comes from BatchViewModel LiveData: onResume asks for students and linked
 * courses, and the observers registered in onCreate update the progress bar, the error view and
 * the list. Archiving goes through a confirmation dialog and the shared static listener, while
 * restoring goes through the view model, whose response closes the screen. onDestroy disposes the
 * view model's elements and resets the static listener if this screen still owns it.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.survicate.surveys.Survicate
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.activity.AssignmentActivity
import com.talnenia.connect.admin.views.batch.adapter.StudentsAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.activity.CreateBatchInstallmentActivity
import com.talnenia.connect.admin.views.main.fragment.AdminDeleteConfirmationFragment
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class BatchManageActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared by all instances. The archive click handler assigns it so that any call to click
         * finishes this screen. onDestroy replaces it with a no-op only when it still holds this
         * instance's listener.
         */
        lateinit var eventListenerInterface: EventListeners
        /**
         * Request code for the edit screen, checked in onActivityResult.
         */
        val EDIT_BATCH_CODE = 1020
    }

    /**
     * Comes from the "current_batch" extra and is replaced after a successful edit. When it is
     * null, the title is set to null and shows no text.
     */
    var currentBatch: RespBatchesInOrganisation.Batche? = null
    /**
     * Read once from the "is_deleted" extra. It decides whether the archive icon restores the
     * batch or asks to archive it.
     */
    private var isDeleted = false
    /**
     * Starts collapsed and flips after each tap on the expand button.
     */
    private var isExpanded = false
    /**
     * Keeps the listener this instance stored in the companion, so onDestroy can tell whether the
     * static field still points to it.
     */
    private var archiveListener: EventListeners? = null
    private val weAnalytics: Analytics by inject()
    /**
     * Empty when the extra is missing. It is sent under "batchID" to every screen and request
     * started from here.
     */
    var batchId = ""


    /**
     * Read once when the activity is created. It selects which organisation entry decides whether
     * a student is active.
     */
    private val orgID = Prefs.getString("my_organization", "")
    /**
     * Holds the active students from the latest response. filteredList is rebuilt on every text
     * change, and for a blank query it becomes the same object as studentsList.
     */
    private var studentsList = ArrayList<RespStudentsInBatch.User>()
    private var filteredList = ArrayList<RespStudentsInBatch.User>()
    val courseList = ArrayList<CourseOfferedItem>()
    /**
     * Used for both Survicate enterScreen and leaveScreen, so the two calls match.
     */
    private val SCREEN_NAME = "ManageClassScreen"

    private val batchViewModel by inject<BatchViewModel>()
    private val utils by inject<Utils>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_manage)
        Survicate.enterScreen(SCREEN_NAME)
        weAnalytics.track("Manage Class")


        // All three extras are read before setupUI, because setupUI uses batchId, currentBatch and
        // isDeleted.
        isDeleted = intent.getBooleanExtra("is_deleted", false)

        batchId = intent.getStringExtra("batchID") ?: ""
        intent.getParcelableExtra<RespBatchesInOrganisation.Batche>("current_batch")?.let {
            currentBatch = it
        }

        setupUI()
        setupSearch()

        // A true value shows the progress bar and hides the list; false does the reverse.
        batchViewModel.batchLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbStudents).visibility =
                if (it) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rvStudents).visibility =
                if (it) View.GONE else View.VISIBLE
        }

        // Any error shows the empty-state view without hiding the list.
        batchViewModel.batchError().observe(this) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        }

        // A null response or a null users field changes nothing, so the label keeps its previous
        // count.
        batchViewModel.getStudentsInBatch().observe(this) {
            if (it != null && it.users != null) {
                // When the response has no users, studentsList is left empty.
                studentsList.clear()
                if (!it.users.isNullOrEmpty()) {
                    it.users?.forEach { user ->
                        if (user != null) {
                            // The student counts only if their entry for this organisation is active
                            var statusText = false
                            // Each organisation entry matching orgID overwrites statusText, so the
                            // last match decides. For example, entries [orgA active, orgB
                            // inactive] with orgID orgA give true and the user is added.
                            user.users?.organisations!!.forEach { x ->
                                if (x?.orgId == orgID) {
                                    statusText = x?.active ?: false

                                }
                            }
                            if (statusText) {
                                studentsList.add(user)
                            }
                        }
                    }
                }

                // The count covers only active students, not every user in the response.
                findViewById<TextView>(R.id.tvStudentListLabel).text =
                    "Students List (${studentsList.size})"
                // The list is rebuilt from the unfiltered students even if the search box still
                // holds text.
                if (studentsList.isNotEmpty()) {
                    setupRV(studentsList)
                } else {
                    findViewById<RecyclerView>(R.id.rvStudents).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
                }
            }
        }

        // Linked courses are handled by LinkedCoursesObserver, which is given this activity.
        batchViewModel.getLinkedCoursesInOrganisation()
            .observe(this, LinkedCoursesObserver(this))

        batchViewModel.restoreBatchResponse().observe(this) {
            weAnalytics.track("Class restored")
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            // Calls super.onBackPressed directly, so the override's back_pressed event is not
            // tracked when the screen closes after a restore.
            super.onBackPressed()
        }
    }


    /**
     * Also called again after an edit. Each setOnClickListener call replaces the listener set
     * earlier, so handlers are not stacked.
     */
    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.manage_class)
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // The toolbar back button also skips the back_pressed tracking in the override.
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgDelete).visibility =
            View.GONE

        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgEdit).visibility =
            View.VISIBLE
        // Opens the create screen in edit mode for a result. The updated batch comes back through
        // onActivityResult.
        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgEdit)
            .setOnClickListener {
                val intent = Intent(this, BatchCreateActivity::class.java)
                intent.putExtra("current_batch", currentBatch)
                intent.putExtra("mode", "edit")
                startActivityForResult(intent, EDIT_BATCH_CODE)
            }

        findViewById<TextView>(R.id.tvBatchTitle).text = currentBatch?.name

        findViewById<MaterialButton>(R.id.btnExpandOptions).setOnClickListener {
            if (isExpanded) {
                findViewById<ConstraintLayout>(R.id.clOptionsContainerBottom).visibility =
                    View.GONE
                findViewById<MaterialButton>(R.id.btnExpandOptions).text =
                    getString(R.string.see_more)
            } else {
                findViewById<ConstraintLayout>(R.id.clOptionsContainerBottom).visibility =
                    View.VISIBLE
                findViewById<MaterialButton>(R.id.btnExpandOptions).text =
                    getString(R.string.see_less)
            }
            isExpanded = !isExpanded
        }

        findViewById<ImageView>(R.id.ivAnnounce).setOnClickListener {
            val intent = Intent(this, BatchAnnouncementActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        // The fees icon opens the installment screen for this batch.
        findViewById<ImageView>(R.id.ivFees).setOnClickListener {
            val intent = Intent(this, CreateBatchInstallmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        // The add-students card also sends the batch name.
        findViewById<MaterialCardView>(R.id.cardView).setOnClickListener {
            val intent = Intent(this, BatchAddStudentsActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("course_batch_name", currentBatch?.name)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivDuplicateBatch).setOnClickListener {
            val intent = Intent(this, BatchDuplicateActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivPendingRequests).setOnClickListener {
            val intent = Intent(this, PendingStudentsActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        // A deleted batch gets the restore icon, the restore label and a restore action. Any other
        // batch gets the delete confirmation dialog.
        if (isDeleted) {
            findViewById<ImageView>(R.id.ivArchiveBatch).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_restore)
            )
            findViewById<TextView>(R.id.textView11).text = getString(R.string.restore_batch)
            findViewById<ImageView>(R.id.ivArchiveBatch).setOnClickListener {
                callRestoreBatchAPI()
            }
        } else {
            findViewById<ImageView>(R.id.ivArchiveBatch).setOnClickListener {
                AdminDeleteConfirmationFragment(batchId, this).show(
                    supportFragmentManager, "Delete Batch"
                )
                // The static listener is set right after the dialog is shown. Its click finishes
                // this screen whatever position is passed.
                eventListenerInterface = object : EventListeners {
                    override fun click(pos: Int) {
                        finish()
                    }
                }
                archiveListener = eventListenerInterface
            }
        }
        // Homework opens with batch_flag true as well as the batch id.
        findViewById<ImageView>(R.id.ivHomework).setOnClickListener {
            val intent = Intent(this, AssignmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("batch_flag", true)
            startActivity(intent)
        }

    }

    private fun callFetchStudentsAPI() {
        val batch = ReqStudentsInBatch(batchId)
        batchViewModel.fetchStudentsInBatch(batch)
    }

    private fun callRestoreBatchAPI() {
        // The restore request takes a list of ids; here it holds only this batch.
        val batch = ReqRestoreBatch(listOf(batchId))
        batchViewModel.restoreBatch(batch)
    }

    private fun callLinkedCoursesAPI() {
        // Reads the organisation from Prefs at call time instead of using the orgID field read at
        // construction.
        val course = ReqFetchOrgCourses(
            Prefs.getString(
                "my_organization", ""
            )
        )
        batchViewModel.fetchLinkedCoursesInOrg(course)
    }


    private fun setupSearch() {

        // The search key toggles the soft keyboard, and returning true consumes that action. Other
        // actions return false and are not handled here.
        findViewById<TextInputEditText>(R.id.etSearchStudents).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val inputManager: InputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                true
            } else {
                false
            }
        }

        findViewById<TextInputEditText>(R.id.etSearchStudents)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A fresh list on each change, so matches from the previous query do not carry
                    // over.
                    filteredList = ArrayList()
                    // A non-blank query hides the title, the add card, the options, the expand
                    // button and the batch container.
                    if (!s.isNullOrBlank()) {
                        findViewById<TextView>(R.id.tvBatchTitle).visibility = View.GONE
                        findViewById<MaterialCardView>(R.id.cardView).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.clOptionsContainer).visibility =
                            View.GONE
                        findViewById<MaterialButton>(R.id.btnExpandOptions).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llBatchContainer).visibility = View.GONE
                        // Case-insensitive substring match on the name, with no trimming. For
                        // example, "RA" matches "Ravi" because "ravi" contains "ra", but " ra"
                        // with a leading space does not.
                        for (k in studentsList) {
                            if (k.users?.name!!.lowercase().contains(
                                    s.toString().lowercase()
                                )
                            ) {
                                filteredList.add(k)
                            }
                        }
                        setupRV(filteredList)
                    } else {
                        // A blank query brings back every hidden header view and shows all the
                        // active students.
                        findViewById<TextView>(R.id.tvBatchTitle).visibility = View.VISIBLE
                        findViewById<MaterialCardView>(R.id.cardView).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.clOptionsContainer).visibility =
                            View.VISIBLE
                        findViewById<MaterialButton>(R.id.btnExpandOptions).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llBatchContainer).visibility = View.VISIBLE

                        filteredList = studentsList
                        setupRV(filteredList)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

    }

    /**
     * A new adapter is built on each call. An empty list shows the empty-state view instead.
     */
    private fun setupRV(list: List<RespStudentsInBatch.User>) {
        if (list.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvStudents).visibility = View.GONE
        } else {
            val adapter = StudentsAdapter(list, this, batchId)
            findViewById<RecyclerView>(R.id.rvStudents).adapter = adapter
            findViewById<RecyclerView>(R.id.rvStudents).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }

    /**
     * After a successful edit, it takes the returned batch and id, redraws the UI and refetches
     * courses. Students are refetched by onResume, which runs after this.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_BATCH_CODE && resultCode == RESULT_OK) {
            currentBatch = data?.getParcelableExtra("current_batch")
            batchId = data?.getStringExtra("batchID").toString()
            setupUI()
            callLinkedCoursesAPI()
        }
    }

    /**
     * Runs on first start and on every return from a child screen, so students and courses are
     * reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        callFetchStudentsAPI()
        callLinkedCoursesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
        // The null check comes first, so the lateinit field is read only after this instance has
        // assigned it. A listener set by another instance is left alone.
        if (archiveListener != null && eventListenerInterface === archiveListener) {
            eventListenerInterface = object : EventListeners {
                override fun click(pos: Int) {
                }
            }
        }
        archiveListener = null
        Survicate.leaveScreen(SCREEN_NAME)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Tracked only for back presses that reach this override, not for the direct super calls
        // above.
        weAnalytics.track("back_pressed")
    }
}
