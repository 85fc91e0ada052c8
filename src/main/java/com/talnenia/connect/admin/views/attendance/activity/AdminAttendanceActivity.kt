/*
 * Sets the toolbar title, observes the attendance view model's loader, error and batch streams,
 * and only then asks for the organisation's batches, so the reply and loader changes reach
 * observers already in place. Each batch reply replaces the list adapter with the batches that
 * have no deletedAt and toggles the empty-state view.
 */
package com.talnenia.connect.admin.views.attendance.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceBatchAdapter
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

/**
 * Attendance from the admin's dashboard: the organisation's registered batches, one of which is
 * picked to mark its attendance.
 */
class AdminAttendanceActivity : AppCompatActivity() {

    private val attendanceViewModel by inject<AttendanceViewModel>()
    private val utils by inject<Utils>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_attendance)
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.attendance)
        // A tap anywhere on the toolbar, not only on a back icon, leaves the screen.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { onBackPressed() }

        attendanceViewModel.attendanceLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbBatches).visibility = if (it) View.VISIBLE else View.GONE
        }
        attendanceViewModel.attendanceError().observe(this) {
            utils.showError(it)
        }
        // A null batch list is treated as empty, so the empty-state view shows instead of the
        // screen failing.
        attendanceViewModel.batchesInOrganisationResponse().observe(this) { response ->
            val batches = response.batches.orEmpty().filter { it.deletedAt == null }
            findViewById<RecyclerView>(R.id.rvBatches).adapter = AttendanceBatchAdapter(batches, this)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                if (batches.isEmpty()) View.VISIBLE else View.GONE
        }
        // The organisation id comes from the same preference key the assignment and
        // pending-student code reads.
        attendanceViewModel.fetchAllBatchesInOrganisation(
            ReqBatchesInOrganisation(Prefs.getString("my_organization", ""))
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the view model's subscriptions are disposed, and any later request on the
        // same instance is cancelled at once.
        attendanceViewModel.disposeElements()
    }
}
