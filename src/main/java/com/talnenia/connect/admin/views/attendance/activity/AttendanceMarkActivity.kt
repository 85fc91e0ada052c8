/*
 * Lets a user record attendance for one batch on one date, or change records that already exist
 * for that date. onCreate reads the batch extras, builds the screen and asks for that date's
 * attendance. The fetch observer then picks a mode. If records exist, it shows them for
 * per-student updates. If not, it loads the batch's students and fills attStoreMap with one entry
 * per student, each with present set to false. Row callbacks reach the activity through the
 * companion's attendanceMarkInterface. Each store or update response triggers a new fetch, so a
 * stored date reopens in update mode. shouldShowPastAtt decides which search watcher acts.
 */
package com.talnenia.connect.admin.views.attendance.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance.UserDetail as StoreUserDetail
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance.UserDetail
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch.User
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceStoreAdapter
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceUpdateAdapter
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.getDate_yyyy_MM_dd
import com.talnenia.connect.utils.getUTCdate
import com.talnenia.connect.utils.Utils

import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale

import org.koin.android.ext.android.inject

class AttendanceMarkActivity : AppCompatActivity() {

    private val weAnalytics by inject<Analytics>()
    private val attendanceViewModel by inject<AttendanceViewModel>()
    private val utils by inject<Utils>()
    private val batchViewModel by inject<BatchViewModel>()

    /**
     * Stays empty if the "batchID" extra is missing. Every request and analytics event sends this
     * value.
     */
    private var batchID: String = ""
    private var batchName: String = ""

    /**
     * Set to the current time when the activity is created. attendanceDate is its yyyy-MM-dd form.
     * It is a public var, and each request reads its value at the time of the call.
     */
    var startDate: Long = Calendar.getInstance().timeInMillis
    var attendanceDate: String = getDate_yyyy_MM_dd(startDate)

    // true when attendance already exists for the selected date
    private var shouldShowPastAtt: Boolean = false
    /**
     * The full student list and the search-filtered list for store mode, when no records exist
     * yet.
     */
    private var studentsStoreList: ArrayList<User> = arrayListOf()
    private var filteredStoreList: ArrayList<User> = arrayListOf()

    /**
     * The same pair for update mode, filled from the first fetched attendance record.
     */
    private var studentsUpdateList: ArrayList<UserDetail> = arrayListOf()
    private var filteredUpdateList: ArrayList<UserDetail> = arrayListOf()

    /**
     * Keyed by user id, so a duplicate id keeps only the last entry. Every value here is sent by
     * callStoreAttendanceAPI, whether or not the user changed it.
     */
    private var attStoreMap: HashMap<String, StoreUserDetail> = hashMapOf()

    /**
     * Set only in store mode. Select All and Reset act on this adapter.
     */
    private var studentsAdapter: AttendanceStoreAdapter? = null

    /**
     * Holds the instance this activity put into the companion. onDestroy then clears the shared
     * field only if it still points to this activity's callbacks.
     */
    private var markInterface: AttendanceMarkInterface? = null

    companion object {
        /**
         * Static and lateinit, assigned in setupUI. Reading it before any instance has run setupUI
         * throws UninitializedPropertyAccessException.
         */
        lateinit var attendanceMarkInterface: AttendanceMarkInterface

        /**
         * Swapped in by onDestroy, so later callbacks do nothing instead of reaching the destroyed
         * activity's views.
         */
        private val noOpMarkInterface = object : AttendanceMarkInterface {
            override fun onChecked(user: StoreUserDetail, checked: Boolean) {}
            override fun onUpdate(userId: String, name: String, status: Boolean) {}
        }
    }

    /**
     * onChecked toggles one student's present flag in store mode. onUpdate sends an immediate
     * change in update mode.
     */
    interface AttendanceMarkInterface {
        fun onChecked(user: StoreUserDetail, checked: Boolean)
        fun onUpdate(userId: String, name: String, status: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_mark)

        intent.getStringExtra("batchID")?.let { batchID = it }
        intent.getStringExtra("batch_name")?.let { batchName = it }

        val weProp = LinkedHashMap<String, String>()
        weProp["class_id"] = batchID
        weProp["class_name"] = batchName

        weAnalytics.screenNavigated("Maintain Attendance", weProp)

        setupUI()

        attendanceViewModel.attendanceLoader().observe(this, {
            val pbStudents = findViewById<ProgressBar>(R.id.pbStudents)
            pbStudents.visibility = if (it) View.VISIBLE else View.GONE
        })

        attendanceViewModel.attendanceError().observe(this, {
            utils.showError(it)
        })

        // A null response is ignored. A non-empty list means attendance was already stored for
        // this date. The mark, select-all and reset buttons are then hidden, and only the first
        // record's userDetails are shown.
        attendanceViewModel.fetchBatchAttendanceResponse().observe(this, {
            if (it != null) {
                shouldShowPastAtt = it.isNotEmpty()
                if (shouldShowPastAtt) {
                    findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnReset).visibility = View.GONE
                    it[0].userDetails?.let { userList ->
                        studentsUpdateList = userList as ArrayList<UserDetail>
                        setupUpdateRecyclerView(studentsUpdateList)
                        setupUpdateSearch()
                    }
                } else {
                    // No records exist for this date. The students are loaded, and the store list
                    // is built when batchViewModel.studentsInBatch emits.
                    callFetchStudentsAPI()
                    findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.VISIBLE
                    findViewById<MaterialButton>(R.id.btnReset).visibility = View.VISIBLE
                }
            }
        })

        // Rebuilds the store list, and adds an entry to attStoreMap for each non-null user with
        // present false. callFetchStudentsAPI already cleared the map. A user whose users or _id
        // is null throws at the !! operator.
        batchViewModel.studentsInBatch.observe(this, {
            if (it != null) {
                it.users?.let { userList ->

                    if (userList.isNotEmpty()) {
                        studentsStoreList.clear()
                        for (user in userList) {
                            if (user != null) {
                                studentsStoreList.add(user)
                                attStoreMap[user.users?._id!!] =
                                    StoreUserDetail(user.users?.name, false, user.users?._id)
                            }
                        }
                    }
                    // Runs even for an empty user list. In that case the store list keeps its
                    // earlier contents.
                    setupStoreRecyclerView(studentsStoreList)
                    setupStoreSearch()
                }
            }
        })

        // After a successful store, this tracks the event and refetches the date. The fetch now
        // returns records, so the screen switches to update mode.
        attendanceViewModel.storeBatchAttendanceResponse().observe(this, { attendance ->

            val weProp = LinkedHashMap<String, String>()
            weProp["date"] = getUTCdate(startDate)
            weProp["class_id"] = batchID
            weProp["class_name"] = batchName
            weAnalytics.track("Mark Attendance", weProp)

            attendance.message?.let { utils.showMessage(it) }
            callFetchBatchWiseAttendanceAPI()
        })

        // Same as the store response, tracked as "Modify Attendance". The refetch redraws the list
        // with the updated statuses.
        attendanceViewModel.updateBatchAttendanceResponse().observe(this, { attendance ->

            val weProp = LinkedHashMap<String, String>()
            weProp["date"] = getUTCdate(startDate)
            weProp["class_id"] = batchID
            weProp["class_name"] = batchName
            weAnalytics.track("Modify Attendance", weProp)

            attendance.message?.let { utils.showMessage(it) }
            callFetchBatchWiseAttendanceAPI()
        })
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.attendance)
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvBatchName).text = batchName
        findViewById<TextInputEditText>(R.id.etAttendanceDate).setText(attendanceDate)
        findViewById<TextInputEditText>(R.id.etAttendanceDate).setOnClickListener(
            AttendanceDateClickListener(
                this
            )
        )

        // Marks every map entry present and checks every adapter row. The Mark button appears only
        // if the adapter has at least one row.
        findViewById<MaterialButton>(R.id.btnSelectAll).setOnClickListener {
            findViewById<MaterialButton>(R.id.btnReset).isEnabled = true
            findViewById<MaterialButton>(R.id.btnSelectAll).isEnabled = false
            studentsAdapter?.selectAll()
            for (key in attStoreMap.keys) {
                attStoreMap[key] =
                    StoreUserDetail(attStoreMap[key]?.name, true, attStoreMap[key]?.userId)
            }
            if ((studentsAdapter?.itemCount ?: 0) > 0) {
                findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.VISIBLE
            }
        }

        // Marks every map entry absent and unchecks all rows. The Mark button keeps its current
        // visibility.
        findViewById<MaterialButton>(R.id.btnReset).setOnClickListener {
            findViewById<MaterialButton>(R.id.btnReset).isEnabled = false
            findViewById<MaterialButton>(R.id.btnSelectAll).isEnabled = true
            studentsAdapter?.deselectAll()
            for (key in attStoreMap.keys) {
                attStoreMap[key] =
                    StoreUserDetail(attStoreMap[key]?.name, false, attStoreMap[key]?.userId)
            }
        }

        // The search key only hides the keyboard. Returning true consumes the action, and
        // filtering happens in the TextWatchers.
        findViewById<TextInputEditText>(R.id.etSearchStudent).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
                true
            } else false
        }

        callFetchBatchWiseAttendanceAPI()

        findViewById<MaterialButton>(R.id.btnMarkAttendance).setOnClickListener {
            callStoreAttendanceAPI()
        }

        // Replaces the shared callbacks with ones bound to this instance.
        attendanceMarkInterface = object : AttendanceMarkInterface {
            override fun onChecked(user: StoreUserDetail, checked: Boolean) {
                // An id not in the map changes nothing because of the safe call. A null userId
                // throws. Unchecking a student also shows the Mark button.
                attStoreMap[user.userId!!]?.present = checked
                findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.VISIBLE
            }

            override fun onUpdate(userId: String, name: String, status: Boolean) {
                // The userId argument is sent as the single attendance ID of the update request.
                // name and the map are not used.
                callUpdateAttendanceAPI(userId, status)
            }
        }
        markInterface = attendanceMarkInterface
    }

    fun callFetchBatchWiseAttendanceAPI() {
        // The same date is passed as both bounds, so the fetch covers that one day.
        val attendanceRequest = ReqFetchBatchAttendance(batchID, attendanceDate, attendanceDate)
        attendanceViewModel.fetchBatchAttendance(attendanceRequest)
    }

    private fun callFetchStudentsAPI() {
        // Clearing first keeps stale entries from an earlier load out of the next store request.
        // The progress bar is shown directly here, and the loader LiveData later hides it.
        attStoreMap.clear()
        findViewById<ProgressBar>(R.id.pbStudents).visibility = View.VISIBLE
        val studentsInBatch = ReqStudentsInBatch(batchID)
        batchViewModel.fetchStudentsInBatch(studentsInBatch)
    }

    /**
     * Sends all map entries, so students never checked are stored with present false. The
     * organization id comes from Prefs and falls back to an empty string.
     */
    private fun callStoreAttendanceAPI() {
        val userDetails: ArrayList<StoreUserDetail> = arrayListOf()

        for (element in attStoreMap) {
            userDetails.add(element.value)
        }

        val attRequest = ReqStoreBatchAttendance(
            batchID,
            attendanceDate,
            Prefs.getString("my_organization", ""),
            false,
            userDetails
        )

        attendanceViewModel.storeBatchAttendance(attRequest)
    }

    private fun callUpdateAttendanceAPI(attendanceID: String, status: Boolean) {
        val updateRequest = ReqUpdateBatchAttendance(listOf(attendanceID), status)
        attendanceViewModel.updateBatchAttendance(updateRequest)
    }

    /**
     * Each call adds another TextWatcher to the same field, and earlier watchers stay attached.
     * The !shouldShowPastAtt check keeps this one idle in update mode.
     */
    private fun setupStoreSearch() {
        findViewById<TextInputEditText>(R.id.etSearchStudent).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!shouldShowPastAtt) {
                    filteredStoreList.clear()
                    // Matches are case-insensitive substrings of the name under Locale.ROOT; for
                    // example, "SA" matches "Sam". A user with a null name throws. Blank input
                    // restores a copy of the full list.
                    if (s != null && !s.isBlank()) {
                        studentsStoreList.forEach {
                            if (it.users?.name!!.lowercase(Locale.ROOT).contains(
                                    s.toString().lowercase(
                                        Locale.ROOT
                                    )
                                )
                            ) {
                                filteredStoreList.add(it)
                            }
                        }
                        // Each keystroke builds a new adapter through setupStoreRecyclerView.
                        setupStoreRecyclerView(filteredStoreList)
                    } else {
                        filteredStoreList = ArrayList(studentsStoreList)
                        setupStoreRecyclerView(filteredStoreList)
                    }
                }
            }
        })
    }

    /**
     * Mirrors setupStoreSearch for update mode. Here the typed text is matched against userId, not
     * a name, and a null userId throws.
     */
    private fun setupUpdateSearch() {
        findViewById<TextInputEditText>(R.id.etSearchStudent).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (shouldShowPastAtt) {
                    filteredUpdateList.clear()
                    if (s != null && !s.isBlank()) {
                        studentsUpdateList.forEach {
                            if (it.userId!!.lowercase(Locale.ROOT).contains(
                                    s.toString().lowercase(
                                        Locale.ROOT
                                    )
                                )
                            ) {
                                filteredUpdateList.add(it)
                            }
                        }
                        setupUpdateRecyclerView(filteredUpdateList)
                    } else {
                        filteredUpdateList = ArrayList(studentsUpdateList)
                        setupUpdateRecyclerView(filteredUpdateList)
                    }
                }
            }
        })
    }

    /**
     * An empty list shows the no-items view and hides Select All and Reset. A non-empty list gets
     * a new AttendanceStoreAdapter and shows those buttons again.
     */
    private fun setupStoreRecyclerView(studentList: List<User>) {
        if (studentList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnReset).visibility = View.GONE
        } else {
            studentsAdapter = AttendanceStoreAdapter(studentList, this, batchID)
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter = studentsAdapter
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnReset).visibility = View.VISIBLE
        }
    }

    /**
     * Update mode leaves the buttons alone. They stay hidden from the fetch observer.
     */
    private fun setupUpdateRecyclerView(userList: List<UserDetail>) {
        if (userList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.GONE

        } else {
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter =
                AttendanceUpdateAdapter(userList, this)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        attendanceViewModel.disposeElements()
        batchViewModel.disposeElements()
        // The shared field is reset only if it still holds this instance's callbacks. A newer
        // instance may have replaced them in the meantime.
        if (attendanceMarkInterface === markInterface) {
            attendanceMarkInterface = noOpMarkInterface
        }
    }
}
