/*
 * Maps a five-face smiley pick onto a satisfaction phrase and, when Next is tapped, forwards that
 * phrase to onSecondNext on the activity's shared callback. The selection listener only stores the
 * text, and the button listener checks it and either sends it or shows a toast.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.hsalf.smilerating.SmileRating
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentTwo : Fragment() {

    /**
     * Empty until a smiley is chosen; the button treats both the empty value and "Other" as no
     * answer.
     */
    private var satisfied = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_two, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmileRating>(com.abc.connect.R.id.smileyFeedback)
            .setOnSmileySelectionListener { smile, _ ->
                satisfied = when (smile) {
                    0 -> "Very dissatisfied"

                    1 -> "Somewhat dissatisfied"

                    2 -> "Neither satisfied not dissatisfied"

                    3 -> "Somewhat satisfied"

                    4 -> "Very satisfied"

                    else -> "Other"
                }

            }

        requireView().findViewById<MaterialButton>(com.abc.connect.R.id.btnNextQuestion).setOnClickListener {
            if(satisfied.isNotBlank() && satisfied != "Other")
                AdminFeedbackActivity.adminFeedbackInterface.onSecondNext(satisfied)
            else
                Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
        }
    }
}
