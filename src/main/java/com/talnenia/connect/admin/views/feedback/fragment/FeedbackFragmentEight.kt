/*
 * Asks the eighth question with a smiley rating and turns the chosen face into a quality label.
 * When Next is tapped, it passes that label to the activity's onEighthNext. The label stays empty
 * until a face is picked, and Next won't advance while it is empty or "Other".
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

import kotlinx.android.synthetic.main.fragment_feedback_eight.*

class FeedbackFragmentEight: Fragment() {

    // An empty value means no face has been selected yet, and the Next check relies on that.
    private var quality = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_eight, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        smileyFeedback.setOnSmileySelectionListener(object : SmileRating.OnSmileySelectionListener {
            override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                // For example, SmileRating.GOOD gives "High quality". Any value outside the five
                // constants gives "Other", which Next treats as no selection.
                quality = when (smiley) {
                    SmileRating.TERRIBLE -> "Very low quality"
                    SmileRating.BAD -> "Low quality"
                    SmileRating.OKAY -> "Neither high nor low quality"
                    SmileRating.GOOD -> "High quality"
                    SmileRating.GREAT -> "Very high quality"
                    else -> "Other"
                }
            }
        })

        btnNextQuestion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The activity stores the label in body.quality and shows page 9.
                if (quality.isNotBlank() && quality != "Other") {
                    AdminFeedbackActivity.adminFeedbackInterface.onEighthNext(quality)
                } else {
                    Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
