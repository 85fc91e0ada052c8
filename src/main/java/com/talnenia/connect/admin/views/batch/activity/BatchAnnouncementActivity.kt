/*
 * Lets an admin create a dated announcement for one batch, passed in as an intent extra. Two date
 * pickers limit which days can be chosen, and the end picker's lower bound follows the stored
 * start date. makeAnnouncement checks that the title, description and both schedule strings are
 * filled in, then sends one request through BatchViewModel. It then observes the response, loader
 * and error LiveData to drive the progress bar, toast, analytics and closing the screen.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.MyDateValidator
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_batch_announcement.*
import kotlinx.android.synthetic.main.activity_batch_announcement.view.*
import org.koin.android.ext.android.inject
import java.util.Calendar

class BatchAnnouncementActivity : AppCompatActivity() {
    /**
     * Read by the end-date picker as its lower bound; this class never assigns it, so it stays 0
     * unless written from elsewhere in the module.
     */
    internal var startDate: Long = 0
    internal var endDate: Long = 0
    private val weAnalytics: Analytics by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Both must be non-blank before makeAnnouncement sends anything; this class only reads them.
     */
    internal var schedStartTime = ""
    internal var schedEndTime = ""
    private var batchID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_announcement)
        val _eventParams = mutableMapOf<String, String>()
        _eventParams["class_id"] = batchID
        weAnalytics.screenNavigated("Manage Class - Announcement")
        // If the extra is missing, batchID stays empty and the request is still built with it.
        intent.getStringExtra("batchID")?.let {
            batchID = it
        }
        setupUI()


    }

    private fun setupUI() {
        admin_toolbar.tvAdminToolbarHeading.text = getString(R.string.announcement)
        // Tapping anywhere on the toolbar acts as back navigation.
        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        etAnnouncementStartDate.setOnClickListener {
            //Start date picker....
            val c = Calendar.getInstance()
            // Today is the current time plus a fixed offset, used both as the earliest selectable
            // day and as the preselected day.
            val today = c.timeInMillis + 19800000

            val constraintsBuilderRange =
                CalendarConstraints.Builder().setStart(today)
                    .setValidator(MyDateValidator(today)).build()

            val builder =
                MaterialDatePicker.Builder.datePicker()
                    .setTitleText(getString(R.string.announcement_start_date))
                    .setSelection(today)
                    .setCalendarConstraints(constraintsBuilderRange)
            val datePicker = builder.build()

            datePicker.show(supportFragmentManager, "DATE PICKER")

            datePicker.addOnPositiveButtonClickListener(StartDateSelectionListener(this))
        }

        etAnnouncementEndDate.setOnClickListener {
            val c = Calendar.getInstance()
            val today = c.timeInMillis + 19800000
            // End date must come after the later of today and the chosen start date
            var limitDate = startDate

            // If no start date is set (0), the bound falls back to today, so the end date can
            // never be earlier than today.
            if (limitDate < today)
                limitDate = today
            // The bound is moved 10 ms past the later of today and startDate before it goes to
            // MyDateValidator, e.g. startDate 0 gives today + 10.
            limitDate += 10
            val constraintsBuilderRange =
                CalendarConstraints.Builder().setStart(today).setValidator(MyDateValidator(limitDate))
                    .build()

            val builder =
                MaterialDatePicker.Builder.datePicker()
                    .setTitleText(getString(R.string.announcement_end_date))
                    .setSelection(today)
                    .setCalendarConstraints(constraintsBuilderRange)
            val datePicker = builder.build()

            datePicker.show(supportFragmentManager, "DATE PICKER")

            datePicker.addOnPositiveButtonClickListener(EndDateSelectionListener(this))
        }

        btnAnnounce.setOnClickListener {
            makeAnnouncement()

        }
    }


    private fun makeAnnouncement() {
        val announcementTitle = etAnnouncementTitle.text.toString()
        val announcementDescription = etAnnouncementDesc.text.toString()

        // Every field must be filled; otherwise nothing is sent and the else branch reports what
        // is missing.
        if (announcementTitle.isNotBlank() && announcementDescription.isNotBlank() && schedStartTime.isNotBlank() && schedEndTime.isNotBlank()) {

            // The loader is shown at once, before the view model's loader LiveData has emitted.
            pbBatchLoader.visibility = View.VISIBLE
            btnAnnounce.visibility = View.GONE

            // The batch is wrapped in a single-item list, and the organization comes from shared
            // prefs, defaulting to an empty string.
            val eventRequestEntity = ReqEventCreate (
                listOf(batchID),
                false,
                schedStartTime,
                "#FF6B6C",
                schedEndTime,
                announcementDescription,
                null,
                "Announcements",
                true,
                announcementTitle,
                Prefs.getString("my_organization","")
            )

            batchViewModel.makeAnnouncement(eventRequestEntity)
            // Old observers are cleared first, so repeated taps leave one observer per LiveData
            // instead of stacking toasts and analytics events.
            batchViewModel.announcementResponse.removeObservers(this)
            batchViewModel.announcementResponse.observe(this){
                // Only a non-null response counts as success: it records the event, shows a toast
                // and closes the screen.
                it?.let {
                    val eventParams = mutableMapOf<String, String>()
                    eventParams["class_id"] = batchID
                    eventParams["title"] = announcementTitle
                    eventParams["desc"] = announcementDescription
                    eventParams["from"] = schedStartTime
                    eventParams["to"] = schedEndTime

                    weAnalytics.track("Make Announcement", eventParams)
                    Toast.makeText(this, "Announcement created successfully", Toast.LENGTH_SHORT).show()
                    super.onBackPressed()
                }
            }

            batchViewModel.batchLoader().removeObservers(this)
            batchViewModel.batchLoader().observe(this) {
                // The progress bar and the button swap visibility, so the button cannot be pressed
                // while a request is in progress.
                pbBatchLoader.visibility = if (it) View.VISIBLE else View.GONE
                btnAnnounce.visibility = if (it) View.GONE else View.VISIBLE

            }
            batchViewModel.batchError().removeObservers(this)
            batchViewModel.batchError().observe(this){
                utils.showError(it)
            }

        } else {
            // Each check runs on its own, so every missing input is flagged, not just the first.
            if (announcementTitle.isBlank()) {
                etAnnouncementTitle.error = "Enter a title"
            }
            if (announcementDescription.isBlank()) {
                etAnnouncementDesc.error = "Enter description"
            }
            if (schedStartTime.isBlank())
                utils.showError("Select start date")

            if (schedEndTime.isBlank())
                utils.showError("Select end date")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the view model dispose its elements when this screen goes away.
        batchViewModel.disposeElements()
    }
}
