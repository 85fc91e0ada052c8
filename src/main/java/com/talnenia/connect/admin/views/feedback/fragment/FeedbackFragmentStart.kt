/*
 * Shows the questionnaire's opening page and forwards its two buttons to the feedback interface
 * held on AdminFeedbackActivity.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

import kotlinx.android.synthetic.main.fragment_feedback_start.*

/**
 * The questionnaire's first page: start it, or skip it for now.
 */
class FeedbackFragmentStart: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feedback_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The synthetic button lookups need the inflated view, so the listeners are set here; the
        // interface is read at tap time, not when the page is made.
        btnStartFeedback.setOnClickListener {
            AdminFeedbackActivity.adminFeedbackInterface.onStartFeedback()
        }

        btnSkipFeedback.setOnClickListener {
            AdminFeedbackActivity.adminFeedbackInterface.onSkipFeedback()
        }
    }
}
