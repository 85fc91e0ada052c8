/*
 * onCreate sets the toolbar, registers observers on DashBoardViewModel's subject result and error,
 * then asks for the subjects of courseId(). Each result is mapped into Courses for SubjectAdapter,
 * and a tap passes the chosen id as "subjectid" to PracticeDetailsActivity. Subclasses change the
 * course and the title by overriding the two open methods.
 */
package com.talnenia.connect.views.practice

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.ui.parent.practice.PracticeDetailsActivity
import com.talnenia.connect.ui.parent.practice.SubjectAdapter
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_practice_subject.*
import org.koin.android.ext.android.inject

/**
 * The subjects of one course (extra "courseid"); a subject opens its chapters in
 * PracticeDetailsActivity.
 */
open class PracticeSubjectActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Injected through Koin; its LiveData carries both the subject list and the error.
     */
    private val dashBoardViewModel: DashBoardViewModel by inject()
    internal val utils: Utils by inject()

    /** The course whose subjects are shown. */
    open fun courseId(): String = intent.getStringExtra("courseid") ?: ""

    /** The screen's title. */
    open fun screenTitle(): String = "Subjects"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_subject)
        toolbarHelper.setToolbarBackButton(this, screenTitle(), true)

        // Registered before getCourseSubjects is called below; this callback and the error one
        // handle whatever that call posts.
        dashBoardViewModel.subjectResultData().observe(this, Observer { subjects ->
            pbSubjects.visibility = View.GONE
            // SubjectAdapter takes Courses, so each subject is copied into one, with its name as
            // courseName.
            val list = subjects.map { subject -> Courses().apply { id = subject.id; courseName = subject.name } }
            // An empty result shows ll_noSubjects; the adapter is still set, just with no rows.
            ll_noSubjects.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            rvSubjects.layoutManager = LinearLayoutManager(this)
            rvSubjects.adapter = SubjectAdapter(this, list, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    val bundle = Bundle()
                    // list[pos] reads the mapped list the adapter was built from, so positions
                    // match.
                    bundle.putString("subjectid", list[pos].id)
                    utils.startNewActivity(this@PracticeSubjectActivity, bundle, PracticeDetailsActivity::class.java)
                }
            })
        })
        dashBoardViewModel.subjectError().observe(this, Observer { error ->
            pbSubjects.visibility = View.GONE
            utils.showError(error)
        })
        // A missing extra sends an empty course id.
        dashBoardViewModel.getCourseSubjects(courseId())
    }
}
