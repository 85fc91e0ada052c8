/*
 * Loads the chapters of a subject through DashBoardViewModel and shows them with SubjectAdapter.
 * Results and errors arrive on two LiveData streams, both observed before the load is requested.
 * Each chapter is wrapped in a Courses item so that the subject adapter can draw it, and a tap
 * passes the chapter's id on as "chapterid".
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_practice_details.*
import org.koin.android.ext.android.inject

/**
 * The chapters of one subject (extra "subjectid"); a chapter opens its sub-topics in
 * PracticeSubTopicActivity.
 */
class PracticeDetailsActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    private val dashBoardViewModel: DashBoardViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_details)
        toolbarHelper.setToolbarBackButton(this, "Chapters", true)

        dashBoardViewModel.chapterResultData().observe(this, Observer { chapters ->
            pbChapters.visibility = View.GONE
            // Only the id and name are copied, since the adapter shows just courseName and its
            // first letter.
            val list = chapters.map { chapter -> Courses().apply { id = chapter.id; courseName = chapter.name } }
            ll_noChapters.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            // The layout manager and adapter are replaced on every emission, so a repeated result
            // redraws the whole list.
            rvChapters.layoutManager = LinearLayoutManager(this)
            rvChapters.adapter = SubjectAdapter(this, list, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    val bundle = Bundle()
                    bundle.putString("chapterid", list[pos].id)
                    utils.startNewActivity(this@PracticeDetailsActivity, bundle, PracticeSubTopicActivity::class.java)
                }
            })
        })
        dashBoardViewModel.subjectError().observe(this, Observer { error ->
            pbChapters.visibility = View.GONE
            // The error string is shown as it is, and the list stays as it was.
            utils.showError(error)
        })
        // A missing extra is sent as an empty id.
        dashBoardViewModel.getChapters(intent.getStringExtra("subjectid") ?: "")
    }
}
