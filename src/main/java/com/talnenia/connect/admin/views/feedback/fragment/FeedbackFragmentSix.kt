/*
 * Turns a five-face smiley pick into one of five responsiveness phrases and, when Next is tapped,
 * passes that phrase to onSixthNext on the activity's shared callback. The smiley listener only
 * stores the phrase, while the button listener validates and sends it.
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

class FeedbackFragmentSix : Fragment() {

    /**
     * Empty until a smiley is picked; the empty string and "Not applicable" both fail the check at
     * Next and show the toast instead.
     */
    private var responsive = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_six, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmileRating>(com.abc.connect.R.id.smileyFeedback)
            .setOnSmileySelectionListener { smile, _ ->
                responsive = when (smile) {
                    0 -> "Not at all responsive"

                    1 -> "Not so responsive"

                    2 -> "Somewhat responsive"

                    3 -> "Very responsive"

                    4 -> "Extremely responsive"

                    else -> "Not applicable"
                }
            }

        requireView().findViewById<MaterialButton>(com.abc.connect.R.id.btnNextQuestion).setOnClickListener {
            if(responsive.isNotBlank() && responsive != "Not applicable")
                AdminFeedbackActivity.adminFeedbackInterface.onSixthNext(responsive)
            else
                Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
        }
    }
}
