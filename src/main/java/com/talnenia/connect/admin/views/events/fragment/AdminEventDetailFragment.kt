/*
 * Bottom sheet that shows one event's title, time range, description and, when one is set, the
 * faculty join link. The event and listener come in through the constructor. The view model and
 * analytics client are injected with Koin. Delete sends an analytics event, asks the view model to
 * delete the event by its id, calls the listener with 1, and closes the sheet. The close icon only
 * dismisses.
 */
package com.talnenia.connect.admin.views.events.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.utils.TimeUtility

import org.koin.android.ext.android.inject

class AdminEventDetailFragment(val detail: RespViewEvents, val mListener: EventListeners)
    : RoundedBottomSheetDialogFragment() {
    /**
     * The system re-creates fragments through the no-argument constructor, which here supplies an
     * empty record and a listener that does nothing.
     */
    constructor() : this(RespViewEvents(), EventListeners { })

    /**
     * `by inject` resolves from Koin lazily, on first use, which is the first tap on Delete.
     */
    private val eventsViewModel by inject<EventsViewModel>()
    private val weAnalytics: Analytics by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         return inflater.inflate(R.layout.fragment_admin_event_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()

        requireView().findViewById<TextView>(R.id.tvEventName).text = detail.title
        // scheduleStart and scheduleEnd must be non-null. The !! in each getUtcTime call lets the
        // following getDateText take the same property as non-null.
        requireView().findViewById<TextView>(R.id.tvEventDuration).text =
            "${TimeUtility.getUtcTime(detail.scheduleStart!!)}, ${TimeUtility.getDateText(detail.scheduleStart)} to ${TimeUtility.getUtcTime(detail.scheduleEnd!!)}, ${TimeUtility.getDateText(detail.scheduleEnd)}"
        requireView().findViewById<TextView>(R.id.tvEventDetail).text = detail.description

        val descLink = detail.descriptionLink

        // The faculty header and URL keep their layout's default visibility unless descriptionLink
        // and its forFaculty are both non-null and forFaculty is not blank.
        if (descLink?.forFaculty !=null && descLink.forFaculty.isNotBlank()){
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrlHeader).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrl).text = descLink.forFaculty
        }

        requireView().findViewById<TextView>(R.id.tvEventDelete).setOnClickListener {

            // Null id or title is sent as an empty string, so the tracked map holds no nulls.
            weAnalytics.track("Delete Event",
                mapOf(
                    Pair("event_id", detail._id?: ""),
                    Pair("event_name", detail.title?: "")
                )
            )
            // _id must be non-null here. A null id throws at this point, after the analytics event
            // has already been sent.
            eventsViewModel.deleteEvents(detail._id!!)
            // The listener is called with the fixed value 1 before the sheet is dismissed.
            mListener.click(1)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
    }
}
