/*
 * Lists the students with active attempts on one quiz and lets the admin resume them, either one
 * row at a time or all at once. The quiz comes from a serialized OngoingItem passed as "quizitem".
 * Its id is sent to the view model to load the attempts. Each loaded list is shown in the
 * RecyclerView and appended to studList, which the resume-all button reads. Both resume paths call
 * resumeStudentsAttempt with a list of user ids, and a successful restore shows a toast.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.abc.connect.R
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.adapter.ResumeAttemptsAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel

import kotlinx.android.synthetic.main.activity_resume_attempts.*

import org.koin.android.ext.android.inject

class ResumeAttemptsActivity : AppCompatActivity() {
    var item: OngoingItem = OngoingItem()

    /**
     * Grows with every emission of activeStudentSuccess, so ids from earlier emissions are kept.
     */
    var studList: ArrayList<RespLiveTracking> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resume_attempts)

        tvAdminToolbarHeading.text = "Attempts"

        btAdminToolbarBack.setOnClickListener {
            onBackPressed()
        }
        val bundle: Bundle? = intent.extras
        bundle?.let {
            item= it.getSerializable("quizitem") as OngoingItem
        }

        // Requires quizDetails and its _id to be present; the assertions throw if the extra was
        // missing or incomplete.
        adminQuizViewModel.getActiveAttempts(item.quizDetails!!._id!!)
        adminQuizViewModel.activeStudentSuccess().observe(this) {
            setRv(it)
            studList.addAll(it)

        }
        adminQuizViewModel.quizRestoreSuccess().observe(this) {
            Toast.makeText(this, "Resumed Successfully", Toast.LENGTH_SHORT).show()
        }

        // Sends every collected student id in one request. Entries without a user are skipped.
        tvResumeAll.setOnClickListener {
            var resumeList = arrayListOf<String>()
            for(i in studList.indices)
            {
                studList[i].users?.id?.let { resumeList.add(it) }
            }
            adminQuizViewModel.resumeStudentsAttempt(item.quizDetails!!._id!!, resumeList)
        }
    }

    fun setRv(list: List<RespLiveTracking>)
    {
        if(list.isNotEmpty())
        {
            llNoAttempts.visibility = View.GONE
            rvStudentsList.layoutManager = LinearLayoutManager(this)
            rvStudentsList.adapter = ResumeAttemptsAdapter(this, list, object : EventListeners{
                override fun click(pos: Int) {
                    var studentIdList : ArrayList<String> = arrayListOf()
                    // The elvis return leaves click without a request when the row has no user id.
                    studentIdList.add(list[pos].users?.id ?: return)
                    adminQuizViewModel.resumeStudentsAttempt(item.quizDetails!!._id!!, studentIdList)
                }

            })
        }
        else
        {
            // With an empty list, the adapter and layout manager are not set and only the empty
            // view is shown.
            llNoAttempts.visibility = View.VISIBLE
        }
    }
    /**
     * Resolved lazily by Koin on first access, so declaring it after onCreate is fine.
     */
    private val adminQuizViewModel: AdminQuizViewModel by inject()
}
