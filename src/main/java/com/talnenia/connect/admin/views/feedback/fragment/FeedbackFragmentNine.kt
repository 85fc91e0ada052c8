/*
 * Collects an optional free-text comment and hands it to onNinthNext when Finish is tapped, so the
 * pager moves on to the last page.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

import kotlinx.android.synthetic.main.fragment_feedback_nine.*

class FeedbackFragmentNine: Fragment() {

    private var comments = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_nine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnFinish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is read at tap time, so edits made right up to the tap are included.
                comments = etComments.text.toString()
                // An empty or blank comment is sent as a single space. This step therefore always
                // calls onNinthNext, and the pager always reaches page 10.
                if (comments.isNotBlank()) {
                    AdminFeedbackActivity.adminFeedbackInterface.onNinthNext(comments)
                } else {
                    AdminFeedbackActivity.adminFeedbackInterface.onNinthNext(" ")
                }
            }
        })
    }
}
