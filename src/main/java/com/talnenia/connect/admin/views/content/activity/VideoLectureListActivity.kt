/*
 * Shows an admin the lectures of one video section, fetching them through the injected
 * ContentViewModel on every resume and showing either a RecyclerView or an empty-state view.
 * LiveData observers registered in onCreate handle the list, update, delete, loader and error
 * results, and update or delete success both start a fresh fetch. The options, edit and stats
 * callbacks are published through the static lectureListInterface. Play, rename and delete
 * requests arrive as EventBus events, received only between onStart and onStop.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.VideoContentLectureAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LectureEditEvent
import com.talnenia.connect.utils.events.LecturePlayEvent
import com.talnenia.connect.views.content.FullScreenVideoActivity

import kotlinx.android.synthetic.main.activity_video_lecture_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class VideoLectureListActivity : AppCompatActivity() {

    /**
     * Read once from intent extras in onCreate; a missing extra becomes an empty string, which is
     * then sent unchanged in analytics and requests.
     */
    private var classID = ""
    private var sectionID = ""
    private var sectionName = ""

    /**
     * Holds only the id of the latest delete request, overwritten by each call and read when a
     * delete response arrives.
     */
    private val deleteMap = mutableMapOf<String, Any>()

    /**
     * Remembers the object this instance put into the static field, so onDestroy can tell whether
     * a newer instance has since replaced it.
     */
    private var ownListInterface: LectureListInterface? = null

    private val weAnalytics: Analytics by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()

    interface LectureListInterface {
        fun onOptions(lecture: RespLecturesList)
        fun onEdit(lectureID: String)
        fun onVisitStats(lectureID: String)
    }

    companion object {
        /**
         * Set only by setupRecyclerView when a non-empty list arrives. Reading it before then
         * throws UninitializedPropertyAccessException. It is static, so the activity that assigned
         * it replaces it with a no-op object when that activity is destroyed.
         */
        lateinit var lectureListInterface: LectureListInterface

        /**
         * Installed on destroy so that later calls through the static field do nothing instead of
         * using this activity's fragment manager.
         */
        private val noOpListInterface = object : LectureListInterface {
            override fun onOptions(lecture: RespLecturesList) {}
            override fun onEdit(lectureID: String) {}
            override fun onVisitStats(lectureID: String) {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_lecture_list)

        classID = intent.getStringExtra("class_id") ?: ""
        sectionID = intent.getStringExtra("section_id") ?: ""
        sectionName = intent.getStringExtra("section_name") ?: ""

        weAnalytics.screenNavigated(
            "Video Library - Lecture List", mapOf(
                "video_class_id" to classID,
                "video_section_id" to sectionID,
                "video_section_name" to sectionName
            )
        )

        setupUI()

        // Null emissions are ignored; each non-null list builds a new adapter and a new callback
        // object.
        contentViewModel.videoLecturesList()
            .observe(this, Observer { lecturesList ->
                lecturesList?.let {
                    setupRecyclerView(it)
                }
            })

        // A non-null update result shows the server message and refetches, so the renamed lecture
        // appears in the list.
        contentViewModel.updateLectureResponse()
            .observe(this, Observer {
                if (it != null) {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    callFetchLecturesAPI()
                }
            })

        contentViewModel.deleteLectureResponse()
            .observe(this, Observer {
                it?.let {
                    // Tracks whatever deleteMap holds when the response arrives, which is the id
                    // of the most recent delete call.
                    weAnalytics.track("Delete Video Lecture", deleteMap)
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    callFetchLecturesAPI()
                }
            })

        // Progress bar and list are toggled as opposites by the loading flag.
        contentViewModel.contentLoader().observe(this, Observer {
            pbLectureLoader.isVisible = it
            rvVideoContentLectures.isGone = it
        })

        // Any error emission shows the empty-state view whatever its value; this observer does not
        // touch the progress bar.
        contentViewModel.contentError().observe(this, Observer {
            llNoItemError.isVisible = true
            rvVideoContentLectures.isGone = true
        })
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = sectionName

        // A tap anywhere on the toolbar acts as back.
        admin_toolbar.setOnClickListener { onBackPressed() }

        // No result is awaited; the refetch in onResume picks up the new lecture on return.
        mcvAddLecture.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    VideoContentAddLectureActivity::class.java
                ).apply {
                    putExtra("class_id", classID)
                    putExtra("section_id", sectionID)
                })
        }
    }

    private fun callFetchLecturesAPI() {
        // The loader is shown right away rather than waiting for a contentLoader emission.
        pbLectureLoader.isVisible = true
        rvVideoContentLectures.isVisible = false
        contentViewModel.fetchVideoLecturesList(ReqLecturesList(sectionID))
    }

    private fun setupRecyclerView(lecturesList: List<RespLecturesList>) {
        // An empty list leaves lectureListInterface untouched, so it keeps an earlier value or
        // stays uninitialized.
        if (lecturesList.isEmpty()) {
            rvVideoContentLectures.isVisible = false
            llNoItemError.isVisible = true
        } else {
            rvVideoContentLectures.apply {
                isVisible = true
                layoutManager = LinearLayoutManager(this@VideoLectureListActivity)
                adapter = VideoContentLectureAdapter(lecturesList, this@VideoLectureListActivity)
                llNoItemError.isGone = true
            }

            lectureListInterface = object : LectureListInterface {
                override fun onOptions(lecture: RespLecturesList) {
                    // The non-null assertions throw if the lecture has no id or video URL.
                    VideoActionFragment(ActionType.LECTURE, lecture.id!!, lecture.videoUrl!!)
                        .show(supportFragmentManager, "Action Content")
                }

                override fun onEdit(lectureID: String) {
                    ContentEditFragment(lectureID)
                        .show(supportFragmentManager, "Action Content")
                }

                override fun onVisitStats(lectureID: String) {
                    callFetchLectureLogAPI(lectureID)
                }
            }
            // Same object identity as the static field, which onDestroy compares against.
            ownListInterface = lectureListInterface
        }
    }

    private fun callUpdateLectureAPI(lectureID: String, newName: String) {
        contentViewModel.updateVideoLecture(ReqUpdateLecture(lectureID, newName))
    }

    private fun callDeleteLectureAPI(lectureID: String) {
        // Stored before the request so the delete observer can report it.
        deleteMap["lecture_id"] = lectureID
        contentViewModel.deleteVideoLecture(
            ReqLectureDelete(
                lectureID,
                Prefs.getString("my_organization", "")
            )
        )
    }

    private fun callFetchLectureLogAPI(lectureID: String) {
        startActivity(Intent(this, ViewLectureStatsActivity::class.java).apply {
            putExtra("lectureid", lectureID)
        })
    }

    /**
     * Subscribers run on the main thread and only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LecturePlayEvent) {
        weAnalytics.track("Play Video Lecture", mapOf("lecture_link" to event.lectureUrl))
        startActivity(Intent(this, FullScreenVideoActivity::class.java).apply {
            putExtra("videoId", event.lectureUrl)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent) {
        callUpdateLectureAPI(event.lectureId, event.newName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureDeleteEvent) {
        callDeleteLectureAPI(event.lectureId)
    }

    override fun onStart() {
        super.onStart()
        // Pairs with unregister in onStop, so events posted while the activity is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this);
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after onCreate, so this is also the initial
        // load.
        callFetchLecturesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
        // Identity check: if activity A set the field and a later activity B replaced it,
        // destroying A leaves B's callbacks in place; only A's own object is swapped for the
        // no-op.
        if (ownListInterface != null && lectureListInterface === ownListInterface) {
            lectureListInterface = noOpListInterface
        }
        ownListInterface = null
    }
}
