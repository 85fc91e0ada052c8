/*
 * Asks how well needs are met through a radio group, which is read only when Next is tapped rather
 * than on every change. The checked button maps to a string resource that is passed to
 * onFourthNext. With no button checked, a toast asks for a choice.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.abc.connect.R
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

import kotlinx.android.synthetic.main.fragment_feedback_four.*

class FeedbackFragmentFour: Fragment() {

    private var meetNeeds = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnNextQuestion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When nothing is checked, RadioGroup reports -1, which falls through to "Other"
                // and triggers the toast. Labels come from string resources, so the text sent
                // follows the current locale.
                meetNeeds = when (radioGroupFour.checkedRadioButtonId) {
                    R.id.mcb1 -> getString(R.string.extremely_well)
                    R.id.mcb2 -> getString(R.string.very_well)
                    R.id.mcb3 -> getString(R.string.somewhat_well)
                    R.id.mcb4 -> getString(R.string.not_so_well)
                    R.id.mcb5 -> getString(R.string.not_at_all_well)
                    else -> "Other"
                }

                if (meetNeeds.isNotBlank() && meetNeeds != "Other") {
                    // The activity stores the label in body.meetNeeds and shows page 5.
                    AdminFeedbackActivity.adminFeedbackInterface.onFourthNext(meetNeeds)
                } else {
                    Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
