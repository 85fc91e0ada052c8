/*
 * Lists the video classes of one batch and lets an admin open, edit or delete them. onCreate picks
 * how to load batches from the stored user role. The batch observers fill the spinner and
 * preselect the first batch, and each selection fetches that batch's classes into the recycler
 * view or the empty-state view. The companion's interface opens the action sheet or the delete
 * dialog on this screen. EventBus edit and delete events are received only between onStart and
 * onStop; a delete shows the server message and refetches the current batch.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.abc.connect.R as TalneniaR
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.survicate.surveys.Survicate
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.VideoContentFolderAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.VideoClassActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.VideoClassEditEvent

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * Holds the selected batch across the spinner, delete and resume paths, so every refetch goes to
 * the same batch.
 */
class AdminVideoContentActivity : AppCompatActivity() {

    /**
     * Koin resolves each dependency lazily, on its first use in onCreate or later.
     */
    private val weAnalytics by inject<Analytics>()
    private val contentViewModel by inject<ContentViewModel>()
    private val batchViewModel by inject<BatchViewModel>()
    private val utils by inject<Utils>()

    /**
     * Callbacks this screen exposes through the companion: onOption shows the class action sheet
     * and onDeleteConfirmation shows the delete dialog, both on this activity's fragment manager.
     */
    interface AdminVideoContentInterface {
        fun onOption(classItem: RespFetchVideoBatch)
        fun onDeleteConfirmation(classID: String)
    }

    companion object {
        /**
         * Assigned in setupUI, and set back to the empty implementation in onDestroy only while it
         * still holds this instance's object.
         */
        lateinit var adminVideoContentInterface: AdminVideoContentInterface

        /**
         * Both methods do nothing; onDestroy assigns it, so callers that reach the companion
         * afterwards open no dialog on a destroyed activity.
         */
        private val emptyAdminVideoContentInterface = object : AdminVideoContentInterface {
            override fun onOption(classItem: RespFetchVideoBatch) {}
            override fun onDeleteConfirmation(classID: String) {}
        }
    }

    /**
     * Lets onDestroy check identity, so that a newer instance's implementation, already in the
     * companion, is not replaced.
     */
    private var ownAdminVideoContentInterface: AdminVideoContentInterface? = null

    /**
     * The same name must go to enterScreen and leaveScreen so the survey SDK pairs the two calls.
     */
    private val SCREEN_NAME = "VideoLibraryScreen"

    /**
     * Index-aligned with the spinner entries, so a spinner position p2 reads batchList[p2].
     */
    var batchList: ArrayList<BatchesItem>? = null
    var batchAdapter: ArrayAdapter<String>? = null
    /**
     * Stays empty until a loaded batch has an id; onResume skips its refetch while this is blank.
     */
    var selectedBatchID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_video_content)

        weAnalytics.screenNavigated("Video Library")
        Survicate.enterScreen(SCREEN_NAME)

        setupUI()

        // Role 2 loads all batches of the organisation, role 3 only the faculty's batches
        when (Prefs.getInt("user_role", 2)) {
            // When no role is stored the default is 2. Any other stored value loads no batches, so
            // the spinner stays empty and no classes are fetched.
            2 -> {
                callBatchesAPI()
            }
            3 -> {
                callFetchFacultyBatchesAPI()
            }
        }

        // A failed batch load shows only a generic message and leaves the spinner as it was.
        batchViewModel.batchError().observe(this, {
            utils.showError("Some error occurred")
        })
        batchViewModel.orgBatches.observe(this, { respOrgBatches ->
            respOrgBatches?.let { rob ->
                batchList = ArrayList<BatchesItem>()
                // The response's list replaces the empty list made just above. A null batch list, or
                // a batch with a null name, throws at the loop below.
                batchList = rob.batches
                // Built in the same order as batchList, which keeps spinner positions and list
                // indexes matched.
                val batchNameList: MutableList<String> = ArrayList()
                for (i in 0 until batchList!!.size) {
                    batchNameList.add(
                        batchList!!.get(i).name!!
                    )
                }
                // Preselects the first batch. For example, batches [A with id "a1", B] give
                // selectedBatchID "a1". If the first id is null, the previous value is kept.
                if (!batchList.isNullOrEmpty()) {
                    batchList!!.get(0)._id?.let {
                        selectedBatchID = it
                    }
                }
                batchAdapter = ArrayAdapter<String>(
                    this,
                    android.R.layout.simple_spinner_item, batchNameList
                )
                batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                findViewById<Spinner>(TalneniaR.id.spVideoContentBatches).adapter = batchAdapter
                // A Spinner usually reports its initial position 0 once laid out, so the first
                // batch can be fetched both here and by the call below.
                findViewById<Spinner>(TalneniaR.id.spVideoContentBatches).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            p0: AdapterView<*>?,
                            p1: View?,
                            p2: Int,
                            p3: Long
                        ) {
                            // A batch with a null id is ignored on selection, and the previously
                            // selected batch stays in effect.
                            batchList!!.get(p2)._id?.let {
                                selectedBatchID = it
                                callFetchVideoClassAPI(selectedBatchID)
                            }
                        }

                        override fun onNothingSelected(p0: AdapterView<*>?) {

                        }
                    }

                // Fetches the preselected batch right away, without waiting for a spinner
                // callback.
                callFetchVideoClassAPI(selectedBatchID)
            }
        })
        // Same flow as the organisation path; only the source differs, because each faculty
        // batch's id and name are copied into a BatchesItem.
        batchViewModel.facultyBatches.observe(this, { respFacultyBatches ->
            respFacultyBatches?.let { rfb ->
                batchList = ArrayList<BatchesItem>()
                // The faculty batches are copied into BatchesItem, replacing the empty list made
                // just above. A batch with a null name throws at the loop below.
                batchList = ArrayList(rfb.map { BatchesItem(it.id, it.name) })
                val batchNameList: MutableList<String> = ArrayList()
                for (i in 0 until batchList!!.size) {
                    batchNameList.add(
                        batchList!!.get(i).name!!
                    )
                }
                if (!batchList.isNullOrEmpty()) {
                    batchList!!.get(0)._id?.let {
                        selectedBatchID = it
                    }
                }
                batchAdapter = ArrayAdapter<String>(
                    this,
                    android.R.layout.simple_spinner_item, batchNameList
                )
                batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                findViewById<Spinner>(TalneniaR.id.spVideoContentBatches).adapter = batchAdapter
                findViewById<Spinner>(TalneniaR.id.spVideoContentBatches).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            p0: AdapterView<*>?,
                            p1: View?,
                            p2: Int,
                            p3: Long
                        ) {
                            batchList!!.get(p2)._id?.let {
                                selectedBatchID = it
                                callFetchVideoClassAPI(selectedBatchID)
                            }
                        }

                        override fun onNothingSelected(p0: AdapterView<*>?) {

                        }
                    }

                callFetchVideoClassAPI(selectedBatchID)
            }
        })
        // A null list is ignored; any other list rebuilds the recycler view from scratch.
        contentViewModel.videoBatches().observe(this, { videoBatches ->
            videoBatches?.let { videoList ->
                setupRecyclerView(videoList)
            }
        })
        // The response carries no class id, so the analytics event reads the id that
        // callDeleteVideoClassAPI last stored in deleteMap. The refetch uses the batch selected
        // now, which may differ from the one shown when the delete was sent.
        contentViewModel.deleteClassResponse().observe(this, { rdc ->
            weAnalytics.track("Delete Video Class", deleteMap)
            Toast.makeText(this, rdc.message, Toast.LENGTH_SHORT).show()
            callFetchVideoClassAPI(selectedBatchID)
        })
        // Complements callFetchVideoClassAPI, which shows the bar itself before the request; this
        // observer hides it again when loading ends.
        contentViewModel.contentLoader().observe(this, { loading ->
            findViewById<ProgressBar>(TalneniaR.id.pbContentLoader).visibility =
                if (loading) View.VISIBLE else View.GONE
        })
        // The error value is not shown; every content failure gets the same text.
        contentViewModel.contentError().observe(this, { error ->
            utils.showError("Some error occurred")
        })
    }

    private fun setupUI() {
        findViewById<View>(TalneniaR.id.admin_toolbar)
            .findViewById<TextView>(TalneniaR.id.tvAdminToolbarHeading).text =
            getString(R.string.video_library)
        // A tap anywhere on the toolbar, not only on a back icon, closes the screen.
        findViewById<View>(TalneniaR.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        // Opens the editor in "add" mode with no class; on return, onResume refetches the selected
        // batch so a new class appears.
        findViewById<MaterialCardView>(TalneniaR.id.mcvAddClass).setOnClickListener {
            val intent = Intent(this, AddVideoClassActivity::class.java)
            intent.putExtra("mode", "add")
            startActivity(intent)
        }

        // Stored in the companion, so it points at the most recently created instance until that
        // instance is destroyed. Reading it
        // before any onCreate throws, because it is lateinit.
        adminVideoContentInterface = object : AdminVideoContentInterface {
            // The tags let the fragment manager tell the action sheet and the delete dialog apart.
            override fun onOption(classItem: RespFetchVideoBatch) {
                VideoClassActionFragment(classItem).show(
                    supportFragmentManager,
                    "Video Class"
                )
            }

            override fun onDeleteConfirmation(classID: String) {
                ContentDeleteConfirmationFragment(classID).show(
                    supportFragmentManager,
                    "Video Class Delete"
                )
            }
        }
        // Kept so onDestroy can compare identities before resetting the companion.
        ownAdminVideoContentInterface = adminVideoContentInterface
    }

    /**
     * The result arrives through the orgBatches observer, not as a return value.
     */
    private fun callBatchesAPI() {
        batchViewModel.fetchAllBatchesInOrg()
    }

    /**
     * The result arrives through the facultyBatches observer.
     */
    private fun callFetchFacultyBatchesAPI() {
        batchViewModel.fetchFacultyBatches()
    }

    /**
     * Public; called after a spinner selection, after a delete, from onResume and after each batch
     * load. The list stays hidden until the videoBatches observer runs setupRecyclerView.
     */
    fun callFetchVideoClassAPI(batchID: String) {
        findViewById<ProgressBar>(TalneniaR.id.pbContentLoader).apply {
            visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(TalneniaR.id.rvVideoContentClasses).apply {
            visibility = View.GONE
        }

        val batchParam = ReqFetchVideoBatch(batchID)
        contentViewModel.fetchVideoBatches(batchParam)
    }

    /**
     * An empty list shows the no-items view. Otherwise a new adapter and layout manager are set
     * each time, so the list starts again at the top.
     */
    private fun setupRecyclerView(videoBatches: List<RespFetchVideoBatch>) {
        if(videoBatches.isEmpty()) {
            findViewById<RecyclerView>(TalneniaR.id.rvVideoContentClasses).apply {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(TalneniaR.id.llNoItemError).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<RecyclerView>(TalneniaR.id.rvVideoContentClasses).apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(this@AdminVideoContentActivity)
                adapter = VideoContentFolderAdapter(
                    videoBatches, this@AdminVideoContentActivity
                )
            }
            findViewById<LinearLayout>(TalneniaR.id.llNoItemError).apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Shared by the delete call and the delete-response observer; it holds only the latest class
     * id.
     */
    private val deleteMap = mutableMapOf<String, Any>()

    /**
     * Stores the id before sending, so the response observer can report it.
     */
    private fun callDeleteVideoClassAPI(classID: String) {
        deleteMap["video_class_id"] = classID
        val organization = Prefs.getString("my_organization", "")
        val deleteClass = ReqDeleteClass(classID, organization)
        contentViewModel.deleteVideoClass(deleteClass)
    }

    /**
     * Opens the editor in "edit" mode with the event's class item; it is delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: VideoClassEditEvent) {
        val intent = Intent(this, AddVideoClassActivity::class.java)
        intent.putExtra("mode", "edit")
        intent.putExtra("class", event.classItem)
        startActivity(intent)
    }

    /**
     * The event's folderID is sent as the class id of the delete request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        callDeleteVideoClassAPI(event.folderID)
    }

    /**
     * Registering here and unregistering in onStop means events posted while the screen is stopped
     * are not received by it.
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
     * Refreshes the list after returning from the editor. On the first start the id is still
     * blank, so the first load comes from the batch observers.
     */
    override fun onResume() {
        super.onResume()
        if(selectedBatchID.isNotBlank()) {
            callFetchVideoClassAPI(selectedBatchID)
        }
    }

    /**
     * Resets the companion only if it still points at this instance, leaving a newer instance's
     * callbacks in place.
     */
    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
        contentViewModel.disposeElements()
        Survicate.leaveScreen(SCREEN_NAME)
        ownAdminVideoContentInterface?.let {
            if (adminVideoContentInterface === it) {
                adminVideoContentInterface = emptyAdminVideoContentInterface
            }
        }
        ownAdminVideoContentInterface = null
    }

}
