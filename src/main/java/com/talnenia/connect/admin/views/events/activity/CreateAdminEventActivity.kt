/*
 * Builds an event from a form and sends it to EventsViewModel for creation. Batches come from
 * BatchViewModel; their names go into a multi-select dialog, and the chosen indices are mapped
 * back to batch ids. Start and end dates are picked with date dialogs and stored as "yyyy-MM-dd"
 * strings. A checkbox shows extra recurring fields, which are validated when Create is pressed. A
 * success emission logs an analytics event and closes the screen, while an error emission shows a
 * toast.
 */
package com.talnenia.connect.admin.views.events.activity

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abc.connect.R
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.event.DescriptionLink
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.customviews.RegularTextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_create_admin_event.*

import org.koin.android.ext.android.inject

/**
 * Form state lives in mutable fields that listeners fill in and the Create click reads: start,
 * end, eventType, eventRecurType, selectedBatchId and the recurring values. The view models and
 * analytics client are resolved lazily through Koin injection.
 */
class CreateAdminEventActivity : AppCompatActivity() {
    var eventAdapter: ArrayAdapter<String>? = null
    private val weAnalytics: Analytics by inject()
    private var eventFreq = ""
    private var eventNoOfTimes = ""
    var eventType = ""
    private var eventRecurType = ""
    private lateinit var eventTypeList: ArrayList<String>
    private val batchViewModel: BatchViewModel by inject()
    private val eventViewModel: EventsViewModel by inject()
    var batches = ArrayList<BatchesItem>()
    var batchList = ArrayList<String>()
    private val TAG = "HomeWorkCreate"
    var selectedBatchId = arrayListOf<String>()
    var selectedBatchName = arrayListOf<String>()
    val startCalendar = Calendar.getInstance()
    var start = ""
    var end = ""
    var day = 0
    var mth = 0
    var yr = 0
    var b_id = ""
    var q_id = ""
    private var isRecurringEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_admin_event)

        weAnalytics.screenNavigated("Organise Events")

        tvAdminToolbarHeading.text = "Create Event"
        btAdminToolbarBack.setOnClickListener { super.onBackPressed() }

        setUpTypeSpinner()



        batches = arrayListOf()
        batchList = arrayListOf()
        // The fetch is started before the observer is attached. Each emission rebuilds batchList
        // from the emitted batches in the same order, so index i in batchList always names
        // batches[i]. The dialog's index mapping depends on this.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches.observe(this, Observer {
            batchList.clear()
            batches.clear()
            // The emitted list replaces the field rather than being copied into it, so the clear
            // on the line above only affects the old instance.
            batches = it.batches as ArrayList<BatchesItem>
            for (i in 0 until batches.size) {
                batchList.add(batches[i].name!!)
            }
        })



        tvCreateEvent.setOnClickListener {
            val eventDescResModel = DescriptionLink()
            eventDescResModel.forFaculty = etEventDescFaculty.text.toString()
            eventDescResModel.forStudent = etEventDescStudent.text.toString()


            if (etEventName.text.isNotBlank() && etEventDesc.text.isNotBlank()) {
                // Both strings use "yyyy-MM-dd" with zero-padded fields, so text order matches
                // date order. For example, month "09" sorts before "10". An end equal to start
                // passes, which allows a one-day event.
                if (start.isNotBlank() && end.isNotBlank() && end >= start) {
                    if (selectedBatchId.isNotEmpty()) {
                        // eventFreq and eventNoOfTimes are read from their fields only inside
                        // validateRecurringEventFields. The non-recurring call below therefore
                        // sends whatever values they last held, which are empty strings if the
                        // recurring path never ran.
                        if (isRecurringEnabled) {
                            if (validateRecurringEventFields()) {
                                eventViewModel.createEvents(
                                    start,
                                    end,
                                    selectedBatchId,
                                    eventType,
                                    etEventName.text.toString(),
                                    etEventDesc.text.toString(),
                                    eventDescResModel,
                                    isRecurringEnabled,
                                    eventFreq,
                                    eventRecurType,
                                    eventNoOfTimes
                                )
                            }
                        } else {
                            eventViewModel.createEvents(
                                start,
                                end,
                                selectedBatchId,
                                eventType,
                                etEventName.text.toString(),
                                etEventDesc.text.toString(),
                                eventDescResModel,
                                false,
                                eventFreq,
                                eventRecurType,
                                eventNoOfTimes
                            )
                        }
                    } else {
                        Toast.makeText(
                            this,
                            "Atleast select one batch",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this,
                        "Please select valid From and To date",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Only the first blank field gets an error, so a blank name hides a blank
                // description until the name is filled.
                if (etEventName.text.isBlank()) {
                    etEventName.error = "Event Name is Mandatory"
                } else if (etEventDesc.text.isBlank()) {
                    etEventDesc.error = "Event Description is Mandatory"
                }
            }
        }

        cb_eventsRecurring.setOnClickListener {
            enableRecurringEvent(cb_eventsRecurring.isChecked)
        }

        // The analytics map is built from the form's current values, not from the response, apart
        // from the returned id, which falls back to an empty string when null. finish() runs after
        // the toast, so the screen closes only on success.
        eventViewModel.eventCreateSuccess().observe(this, object : Observer<RespEventCreate> {
            override fun onChanged(t: RespEventCreate) {
                val eventCreateSuccess = mutableMapOf<String, Any>()
                eventCreateSuccess["event_id"] = t.id ?: ""
                eventCreateSuccess["event_name"] = etEventName.text.toString()
                eventCreateSuccess["event_desc"] = etEventDesc.text.toString()
                eventCreateSuccess["from"] = start
                eventCreateSuccess["to"] = end
                eventCreateSuccess["is_recurring"] = isRecurringEnabled
                eventCreateSuccess["type"] = eventType
                eventCreateSuccess["classes"] = selectedBatchId

                weAnalytics.track("Create Event", eventCreateSuccess);
                Toast.makeText(this@CreateAdminEventActivity, t.message, Toast.LENGTH_SHORT).show()
                finish()
            }
        })

        // On failure only a toast appears, and the activity stays open with the form intact so the
        // user can retry.
        eventViewModel.eventError().observe(this, Observer {
            Toast.makeText(this, "Error creating event", Toast.LENGTH_SHORT).show()
        })


        clSelectEventBatch.setOnClickListener {
            showMultiSelectDialog()
        }

        tvEventStart.setOnClickListener {
            showDateTimeDialog_one(tvEventStart)
        }

        tvEventEnd.setOnClickListener {
            showDateTimeDialog_Two(tvEventEnd)
        }
    }

    /**
     * Each model's id is its position in the input list. For batchList [A, B, C] this gives (0,
     * A), (1, B), (2, C), so the ids the dialog returns are indices into batchList and batches.
     */
    private fun getMultiSelectModelList(batch: ArrayList<String>): ArrayList<MultiSelectModel> {
        val list = ArrayList<MultiSelectModel>()
        for (i in 0 until batch.size) {
            list.add(MultiSelectModel(i, batch[i]))
        }
        return list
    }

    /**
     * The dialog lists batchList as it is at the moment of the click. If batches have not arrived
     * yet, the list is empty.
     */
    private fun showMultiSelectDialog() {
        val batchModelList = getMultiSelectModelList(batchList)
        MultiSelectDialog()
            .title("Select Batches")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(batchModelList)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(selectedIds: ArrayList<Int>?, selectedNames: ArrayList<String>?, dataString: String?) {
                    if (selectedIds != null) {
                        // A submit replaces the previous selection completely instead of adding to
                        // it.
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        // Batches are matched by the returned indices, which are positions in
                        // batchList and batches. Ids and names are appended in the order of
                        // batches, not in the order they were selected.
                        for (i in 0 until batches.size) {
                            if (selectedIds.contains(i)) {
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name!!)
                            }
                        }
                        // selectedBatchName is passed on as the adapter's list instance. Ids and
                        // names were appended in the same loop, so tag position p in the adapter
                        // corresponds to selectedBatchId[p].
                        showTags(selectedBatchName, selectedBatchId)
                    }
                }

                override fun onCancel() {
                    // Cancelling keeps any earlier selection, and the toast appears only when
                    // nothing has been chosen yet.
                    if (selectedBatchId.isEmpty()) {
                        Toast.makeText(
                            this@CreateAdminEventActivity,
                            "Select one or more Batches",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            })
            .show(supportFragmentManager, TAG)
    }

    private fun showTags(nameList: List<String>, ids: List<String>) {
        // An empty list shows the hint instead of the tag row. Note that this method does not read
        // ids.
        if (nameList.isEmpty()) {
            tvHintSelectBatch.visibility = View.VISIBLE
            rvBatchTags.visibility = View.GONE
        } else {
            tvHintSelectBatch.visibility = View.GONE
            rvBatchTags.visibility = View.VISIBLE
            val context = this
            // The flexbox row with FLEX_START lets tags wrap onto new lines from the left, instead
            // of the fixed columns of a linear layout.
            val layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            rvBatchTags.layoutManager = layoutManager
            rvBatchTags.adapter = BatchesTagAdapter(nameList as ArrayList<String>, context, object : EventListeners {
                override fun click(pos: Int) {
                    // A tag click removes the id at the clicked position, using the position
                    // alignment described for showTags.
                    selectedBatchId.removeAt(pos)
                }
            })
        }
    }

    /**
     * eventType stays an empty string until the spinner reports a selection, and it then holds the
     * display text, "Announcement" or "Event".
     */
    fun setUpTypeSpinner() {
        var eventList = ArrayList<String>()
        eventList.add("Announcement")
        eventList.add("Event")
        eventAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_item, eventList
        )
        eventAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spType.adapter = eventAdapter;
        spType.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The selected view can be null or not a TextView, so the safe cast and safe calls
                // skip styling in that case while still recording the type.
                val textView = view as? TextView
                textView?.setTextColor(Color.parseColor("#9F9F9F"))
                textView?.setTextSize(12f)
                eventType = eventList[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
    }


    private fun showDateTimeDialog_one(date_time_in: RegularTextView) {
        // The calendar starts at the current instant. Only year, month and day are overwritten, so
        // the time of day stays at the moment the dialog was opened.
        val calendar = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // the end date picker may not go before the chosen start date
            startCalendar.timeInMillis = calendar.timeInMillis
            start = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            date_time_in.text = start
        }
        // These fields record today's values for the picker's initial position. The month is
        // zero-based, as in Calendar, and DatePickerDialog expects the same.
        yr = calendar.get(Calendar.YEAR)
        mth = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(
            this, dateSetListener, yr, mth, day
        )
        dialog.show()
    }

    private fun showDateTimeDialog_Two(date_time_in: RegularTextView) {
        // The end picker always opens on today, even when that is earlier than minDate. It then
        // opens at the minimum instead.
        val calendar = Calendar.getInstance()
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            end = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            date_time_in.text = end
        }
        val dialog = DatePickerDialog(
            this,
            dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // minDate is in epoch milliseconds and carries the start calendar's time of day, so the
        // start date's own day stays selectable.
        dialog.datePicker.minDate = startCalendar.timeInMillis
        dialog.show()
    }

    /**
     * Each check rebuilds the type spinner with a fresh list and adapter. Unchecking only hides
     * the form and clears the flag, so the recurring values entered earlier remain in their
     * fields.
     */
    fun enableRecurringEvent(isRecurring: Boolean) {
        if (isRecurring) {
            ll_recurringEventForm.visibility = LinearLayout.VISIBLE
            setupEventTypeSpinner()
            isRecurringEnabled = true
        } else {
            ll_recurringEventForm.visibility = LinearLayout.GONE
            isRecurringEnabled = false
        }
    }

    /**
     * All three checks always run, so several toasts can be queued at once. The method returns
     * false if any value is blank. It also stores the two text values into fields that
     * createEvents reads afterwards.
     */
    fun validateRecurringEventFields(): Boolean {
        var isValidEventFields = true
        eventNoOfTimes = etAdminEventNoTimes.text.toString()
        //event frequency
        eventFreq = etAdminFreq.text.toString()
        if (eventNoOfTimes.isBlank()) {
            isValidEventFields = false
            showToast("invalid value for No of times!")
        }

        if (eventFreq.isBlank()) {
            isValidEventFields = false
            showToast("invalid value for frequency!")
        }

        // eventRecurType is set only by the type spinner's listener, so it stays empty until that
        // spinner reports a selection.
        if (eventRecurType.isBlank()) {
            isValidEventFields = false
            showToast("invalid value for type!")
        }
        return isValidEventFields
    }


    fun setupEventTypeSpinner() {
        this.eventTypeList = ArrayList<String>()
        this.eventTypeList.add("Months")
        this.eventTypeList.add("Quarters")
        this.eventTypeList.add("Weeks")
        this.eventTypeList.add("Days")

        val adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_item, eventTypeList
        )

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerAdminEventType.adapter = adapter

        spinnerAdminEventType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The value sent is the lowercased label, for example "quarters" for "Quarters",
                // using toLowerCase with the default locale.
                eventRecurType = eventTypeList[position].toLowerCase()
            }

        }
    }

    fun showToast(message: String) {
        Toast.makeText(this, "$message", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // disposeElements on the events view model is called after the base teardown.
        eventViewModel.disposeElements()
    }
}
