/*
 * Shows the activity log for a single lecture as a list, with an empty-state panel when there are
 * no entries. onCreate reads the lecture id from the intent and builds a request with the
 * organization stored in Prefs. It passes the request to the injected ContentViewModel, then
 * observes that view model's response and error streams. A non-null response goes to setRv, which
 * either shows the empty panel or attaches a VideoLectureLogAdapter. onDestroy calls
 * disposeElements on the shared view model.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.views.content.adapter.VideoLectureLogAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class ViewLectureStatsActivity : AppCompatActivity() {

    private val weAnalytics by inject<Analytics>()
    private val contentViewModel by inject<ContentViewModel>()
    private val utils by inject<Utils>()

    /**
     * Set once in onCreate from the "lectureid" extra; if the extra is missing it stays empty and
     * the fetch still runs with that empty id.
     */
    private var lectureID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_lecture_stats)

        weAnalytics.track("View Statistics")

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.view_statistics)
        // The toolbar back button calls super.onBackPressed directly, so the override below and
        // its "back_pressed" tracking event do not run for this button.
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { super.onBackPressed() }

        lectureID = intent.getStringExtra("lectureid") ?: ""

        // The organization comes from the "my_organization" preference and falls back to an empty
        // string when it is unset.
        val reqFetchLectureLog = ReqFetchLectureLog(Prefs.getString("my_organization", ""), lectureID)
        contentViewModel.fetchLectureLog(reqFetchLectureLog)

        val lectureLog = contentViewModel.fetchLectureLogResponse()
        lectureLog.observe(this, Observer {
            // Null emissions are skipped, so only an actual list, including an empty one, reaches
            // setRv.
            if (it != null) {
                setRv(it)
            }
        })

        // Every error emission shows the same fixed message, whatever value the error carries.
        contentViewModel.contentError().observe(this, Observer {
            utils.showError("Some error occurred")
        })
    }

    /**
     * An empty list only shows llNoItemError and leaves any earlier adapter on the RecyclerView. A
     * non-empty list hides that panel and sets a new layout manager and a new adapter on each
     * call.
     */
    fun setRv(logList: List<RespFetchLectureLogNew>) {
        if (logList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvLectureLog).layoutManager = LinearLayoutManager(this)
            val adapter = VideoLectureLogAdapter(logList, this)
            findViewById<RecyclerView>(R.id.rvLectureLog).adapter = adapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is injected rather than scoped to this activity, so its disposables are
        // released here by hand.
        contentViewModel.disposeElements()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        weAnalytics.track("back_pressed")
    }
}
