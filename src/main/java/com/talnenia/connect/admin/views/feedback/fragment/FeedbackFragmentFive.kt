/*
 * Asks the value-for-money question with a smiley rating and maps the chosen face to a label. When
 * Next is tapped, it passes that label to onFifthNext. Until a face is picked the label is empty,
 * and Next shows a toast instead of advancing.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.hsalf.smilerating.SmileRating
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

import kotlinx.android.synthetic.main.fragment_feedback_five.*

class FeedbackFragmentFive: Fragment() {

    // An empty value means no face has been chosen yet.
    private var valueForMoney = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_five, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        smileyFeedback.setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
            override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                // For example, SmileRating.OKAY gives "Average". Any unknown value gives "Other",
                // which counts as no selection.
                valueForMoney = when (smiley) {
                    SmileRating.TERRIBLE -> "Poor"
                    SmileRating.BAD -> "Below average"
                    SmileRating.OKAY -> "Average"
                    SmileRating.GOOD -> "Above Average"
                    SmileRating.GREAT -> "Excellent"
                    else -> "Other"
                }
            }
        })

        btnNextQuestion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The activity stores the label in body.valueForMoney and moves to page 6.
                if (valueForMoney.isNotBlank() && valueForMoney != "Other") {
                    AdminFeedbackActivity.adminFeedbackInterface.onFifthNext(valueForMoney)
                } else {
                    Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
