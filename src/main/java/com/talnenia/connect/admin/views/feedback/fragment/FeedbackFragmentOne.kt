/*
 * Collects the first feedback answer as a number from 1 to 5, picked on a smiley rating widget. It
 * hands that number to onFirstNext on the activity's shared feedback callback when Next is tapped.
 * The smiley listener only records the value in a field, and the button listener reads and checks
 * it, so nothing is sent until a face has been picked and Next is pressed.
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

class FeedbackFragmentOne : Fragment() {

    /**
     * Starts at -1 so that tapping Next before any smiley is picked shows the toast; the
     * listener's out-of-range value 7 is rejected the same way.
     */
    private var rating = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmileRating>(com.abc.connect.R.id.smileyFeedback)
            .setOnSmileySelectionListener { smile, _ ->
                // smiley index 0..4 maps to rating 1..5; anything else is treated as no selection
                rating = when (smile) {
                    0 -> 1

                    1 -> 2

                    2 -> 3

                    3 -> 4

                    4 -> 5

                    else -> 7
                }
            }

        requireView().findViewById<MaterialButton>(com.abc.connect.R.id.btnNextQuestion).setOnClickListener {
            if(rating != -1 && rating != 7)
                AdminFeedbackActivity.adminFeedbackInterface.onFirstNext(rating)
            else
                Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
        }
    }
}
