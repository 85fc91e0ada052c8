/*
 * Final page of the questionnaire. Finish swaps the button for a progress indicator and asks the
 * activity to submit. The activity, not this fragment, closes the screen when a response or an
 * error comes back.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity
import com.talnenia.connect.utils.ViewUtils

import kotlinx.android.synthetic.main.fragment_feedback_end.*

class FeedbackFragmentEnd: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_end, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnFinish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button is hidden and pbFeedback shown before the call, so the waiting state
                // is visible while the request runs.
                ViewUtils.hide(btnFinish)
                ViewUtils.show(pbFeedback)
                AdminFeedbackActivity.adminFeedbackInterface.onFinishFeedback()
            }
        })
    }
}
