/*
 * Lists events on an admin screen and lets the user create or delete one. onResume asks
 * EventsViewModel for all events and shows the progress bar. The loader, error and list observers
 * each hide the bar, and the list observer rebuilds the RecyclerView through setRv. Tapping a row
 * opens AdminEventDetailFragment, whose delete callback calls deleteEvent; the delete-success
 * observer then shows a toast and fetches the list again. Koin injects the view model, and
 * disposeElements runs in onDestroy.
 */
package com.talnenia.connect.admin.views.events.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.events.adapter.AdminEventsAdapter
import com.talnenia.connect.admin.views.events.fragment.AdminEventDetailFragment
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.data.route.RouteManager
import kotlinx.android.synthetic.main.activity_admin_events.*
import org.koin.android.ext.android.inject

class AdminEventsActivity : AppCompatActivity() {
    private val routeManager by inject<RouteManager>()
    private val eventsViewModel: EventsViewModel by inject()
    private val weAnalytics by inject<Analytics>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_events)
        // Reports the screen name to WebEngage analytics each time the activity is created.
        weAnalytics.screenNavigated("Organise Events")
        tvAdminToolbarHeading.text = "Events"
        btAdminToolbarBack.setOnClickListener {
            // Calling super.onBackPressed runs the default back handling directly, bypassing any
            // override of onBackPressed in this class.
            super.onBackPressed()
        }
        cdCreateEvent.setOnClickListener {
            routeManager.startRoute(
                this,
                null,
                CreateAdminEventActivity::class.java
            )
        }
        // Every emission hides the bar, whatever value it carries.
        eventsViewModel.eventLoader().observe(this, {
            pbEvents.visibility = View.GONE
        })
        eventsViewModel.eventError().observe(this, {
            pbEvents.visibility = View.GONE
        })
        eventsViewModel.eventList().observe(this, {
            pbEvents.visibility = View.GONE
            setRv(it)
        })

        eventsViewModel.eventdeleteSuccess().observe(this, {
            Toast.makeText(
                this, "Event deleted successfully", Toast.LENGTH_SHORT
            ).show()
            eventsViewModel.getAllEvents()
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching here reloads the list each time the screen comes back to the front, for example
        // after CreateAdminEventActivity closes, so a new event appears without a manual refresh.
        eventsViewModel.getAllEvents()
        pbEvents.visibility = View.VISIBLE
    }

    fun setRv(list: List<RespViewEvents>) {
        if (list.isEmpty()) {
            llNoEvent.visibility = View.VISIBLE
        } else {
            llNoEvent.visibility = View.GONE
        }
        // A new layout manager and adapter are built for each list emission, so every reload
        // replaces the previous adapter and redraws the whole list.
        rvEvent.layoutManager = LinearLayoutManager(this)
        rvEvent.adapter =
            AdminEventsAdapter(
                this,
                list,
                object : EventListeners {
                    override fun click(position: Int) {
                        // The position indexes the list captured by this setRv call. The detail
                        // sheet deletes the event by _id; when it reports the delete, the id taken
                        // from that event is deleted here too, and the success reloads the list.
                        AdminEventDetailFragment(list[position], EventListeners {
                            eventsViewModel.deleteEvent(list[position].id)
                        }).show(supportFragmentManager, "Event details")
                    }
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including re-creation after rotation, because nothing checks
        // isFinishing first.
        eventsViewModel.disposeElements()
    }
}
