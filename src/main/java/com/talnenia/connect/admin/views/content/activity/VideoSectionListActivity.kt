/*
 * Shows the video sections of one class and lets the user add, edit and delete them. onCreate
 * reads the class id and name from the intent, logs a screen view and calls setupUI. setupUI wires
 * the toolbar and the add card, and publishes a VideoSectionInterface through the companion for
 * other classes to call. Every onResume fetches the sections through ContentViewModel, and its
 * LiveData switch the progress bar, the list and the empty view. Edit and delete requests arrive
 * as EventBus events, received only between onStart and onStop, and each success fetches the list
 * again.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.VideoContentSectionAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.LectureEditEvent

import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class VideoSectionListActivity : AppCompatActivity() {

    /**
     * Callbacks that the companion field exposes. This activity's implementation answers each one
     * by showing a dialog fragment over its own fragment manager.
     */
    interface VideoSectionInterface {
        fun onOption(section: RespVideoDetails)
        fun onEdit(sectionID: String)
        fun onDelete(sectionID: String)
    }

    private val weAnalytics: Analytics by inject()

    private val contentViewModel: ContentViewModel by inject()

    private val utils: Utils by inject()

    companion object {
        // Assigned in setupUI, so reading it before any instance has run onCreate throws
        // UninitializedPropertyAccessException. Each new instance overwrites it, so callers always
        // reach the most recently created activity, and a destroyed instance swaps in a no-op.
        lateinit var videoSectionInterface: VideoSectionInterface
    }

    /**
     * Stays at this default when the intent has no "class_id" extra. It is passed on to the add
     * screen, the fetch request and the adapter.
     */
    private var classID: String = ""
    private var className: String = ""
    /**
     * Raised once per edit or delete call, so each call's error observer can tell whether a later
     * call has replaced it.
     */
    private var sectionRequest = 0
    /**
     * Remembers the callback this instance published, so onDestroy can check whether the companion
     * field still points to it.
     */
    private var ownSectionInterface: VideoSectionInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_section_list)

        intent.getStringExtra("class_id")?.let {
            classID = it
        }

        intent.getStringExtra("class_name")?.let {
            className = it
        }

        val hmContent: LinkedHashMap<String, String> = LinkedHashMap()
        hmContent["video_class_id"] = classID
        hmContent["video_class_name"] = className
        // LinkedHashMap keeps the attributes in insertion order: id first, then name.
        weAnalytics.screenNavigated("Video Library - Section List", hmContent)

        setupUI()
    }

    private fun setupUI() {
        val toolbar = findViewById<View>(R.id.admin_toolbar)
        val tvAdminToolbarHeading =
            toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        tvAdminToolbarHeading.text = className

        // The whole toolbar acts as a back button, not just one icon in it.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<MaterialCardView>(R.id.mcvAddSection).setOnClickListener {
            val intent = Intent(this, AddVideoSectionActivity::class.java)
            intent.putExtra("class_id", classID)
            startActivity(intent)
        }

        // Runs on each onCreate, so a new instance of this screen replaces the callback of any
        // older one.
        videoSectionInterface = object : VideoSectionInterface {
            override fun onOption(section: RespVideoDetails) {
                // The !! throws a NullPointerException when a section has no _id.
                VideoActionFragment(ActionType.SECTION, section._id!!, "").show(
                    supportFragmentManager,
                    "Action Content"
                )
            }

            override fun onEdit(sectionID: String) {
                ContentEditFragment(sectionID).show(
                    supportFragmentManager,
                    "Action Content"
                )
            }

            override fun onDelete(sectionID: String) {
                ContentDeleteConfirmationFragment(sectionID).show(
                    supportFragmentManager,
                    "Content Delete"
                )
            }
        }
        ownSectionInterface = videoSectionInterface
    }

    private fun callFetchSectionsAPI() {
        findViewById<ProgressBar>(R.id.pbSectionLoader).visibility =
            View.VISIBLE
        findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility =
            View.GONE

        val reqVideoDetails = ReqVideoDetails(classID)
        contentViewModel.fetchVideoDetails(reqVideoDetails)
        // Null values are ignored, so a null emission leaves the current list and views as they
        // are.
        contentViewModel.videoDetails().observe(this, Observer {
            it?.let {
                setupRecyclerView(it)
            }
        })

        // true shows the spinner and hides the list. false does the reverse.
        contentViewModel.contentLoader().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbSectionLoader).visibility =
                if (it) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility =
                if (it) View.GONE else View.VISIBLE
        })
        // Any emitted error shows the empty view and hides the list.
        contentViewModel.contentError().observe(this, Observer {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                View.VISIBLE
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility =
                View.GONE
        })
    }

    private fun callEditSectionAPI(sectionID: String, newName: String) {
        val reqUpdateVideoSection = ReqUpdateVideoSection(newName, sectionID)
        // LiveData replays its latest value to a new observer. Capturing that value here lets the
        // observer below skip a response left from an earlier call and react only to a new one.
        val staleResponse = contentViewModel.updateVideoSectionResponse().value
        val request = ++sectionRequest
        contentViewModel.updateVideoSection(reqUpdateVideoSection)

        // Drops the response observers from earlier edits, so one response produces one toast and
        // one refetch.
        contentViewModel.updateVideoSectionResponse().removeObservers(this)
        contentViewModel.updateVideoSectionResponse()
            .observe(this, Observer {
                if (it === staleResponse) return@Observer
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                callFetchSectionsAPI()
            })

        // If the owner is active, observe delivers the current error value at once. armed is still
        // false during that delivery, so an old error is not shown again. Setting it to true
        // afterwards lets later errors through.
        var armed = false
        contentViewModel.contentError().observe(this, Observer {
            // Example: an edit takes request 1 and a delete then takes 2. An error now fails 1 ==
            // 2 in the edit's observer and is shown only by the delete's.
            if (request == sectionRequest && armed) utils.showError(it)
        })
        armed = true
    }

    private fun callDeleteSectionAPI(sectionId: String) {
        // The organization id comes from Prefs under "my_organization". An empty string is sent
        // when it is not stored.
        val reqDeleteSection = ReqDeleteSection(
            Prefs.getString("my_organization", ""), sectionId
        )
        val staleResponse = contentViewModel.deleteSectionResponse().value
        val request = ++sectionRequest
        contentViewModel.deleteVideoSection(reqDeleteSection)

        contentViewModel.deleteSectionResponse().removeObservers(this)
        // Uses the same stale-value and request-number guards as callEditSectionAPI. A new
        // response also logs a "Delete Video Section" event before the toast and refetch.
        contentViewModel.deleteSectionResponse().observe(this, Observer {
            if (it === staleResponse) return@Observer
            val hmContent: LinkedHashMap<String, String> = LinkedHashMap()
            hmContent["video_section_id"] = sectionId
            weAnalytics.track("Delete Video Section", hmContent)

            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            callFetchSectionsAPI()
        })

        var armed = false
        contentViewModel.contentError().observe(this, Observer {
            if (request == sectionRequest && armed) utils.showError(it)
        })
        armed = true
    }

    /**
     * Builds a new layout manager and adapter on each call. The adapter receives the list, the
     * class id and this activity.
     */
    private fun setupRecyclerView(sectionsList: List<RespVideoDetails>) {
        if (sectionsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                View.VISIBLE
        } else {
            // Showing the list here and hiding the empty view below undoes the state left by an
            // earlier empty result or error.
            findViewById<RecyclerView>(R.id.rvVideoContentSections).apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(this@VideoSectionListActivity)
                adapter = VideoContentSectionAdapter(sectionsList, classID, this@VideoSectionListActivity)
            }
            findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                View.GONE
        }
    }

    /**
     * Delivered on the main thread, so the call can touch views and LiveData. The event's
     * lectureId is used as the section id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent) {
        callEditSectionAPI(event.lectureId, event.newName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        callDeleteSectionAPI(event.folderID)
    }

    /**
     * Events posted while the activity is stopped are not delivered to it.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Fetching on every resume means a section added in AddVideoSectionActivity appears once the
     * user comes back.
     */
    override fun onResume() {
        super.onResume()
        callFetchSectionsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
        // The identity check replaces the callback only when the companion still holds this
        // instance's own. A newer instance's callback stays untouched, and the no-op keeps callers
        // from reaching this destroyed activity's fragment manager.
        if (ownSectionInterface != null && ownSectionInterface === videoSectionInterface) {
            videoSectionInterface = object : VideoSectionInterface {
                override fun onOption(section: RespVideoDetails) {}
                override fun onEdit(sectionID: String) {}
                override fun onDelete(sectionID: String) {}
            }
        }
    }
}
