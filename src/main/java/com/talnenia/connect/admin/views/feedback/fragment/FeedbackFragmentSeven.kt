/*
 * Asks how long the user has been a customer through a radio group and forwards the chosen
 * answer's localized label to onSeventhNext on the activity's shared callback. The radio group is
 * read only when Next is tapped, so the choice can change freely until then.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentSeven : Fragment() {

    private var howLongCustomer = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_seven, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<MaterialButton>(com.abc.connect.R.id.btnNextQuestion).setOnClickListener {
            val radioGroup = requireView().findViewById<RadioGroup>(com.abc.connect.R.id.radioGroupSeven)

            val selectedId = radioGroup.checkedRadioButtonId
            // checkedRadioButtonId is -1 when no button is checked, which lands in the else
            // branch; so does any id not listed here, e.g. an extra button added to the layout
            // later.
            val checkedRadioBtn = when (selectedId) {
                R.id.mcb1 -> getString(R.string.this_is_my_first_purchase)

                R.id.mcb2 -> getString(R.string.less_than_six_months)

                R.id.mcb3 -> getString(R.string.six_months_to_a_year)

                R.id.mcb4 -> getString(R.string._1_2_years)

                R.id.mcb5 -> getString(R.string._3_or_more_years)

                R.id.mcb6 -> getString(R.string.i_haven_t_made_a_purchase_yet)

                else -> "Other"
            }
            // The field is overwritten on every tap, even one that ends in the toast.
            howLongCustomer = checkedRadioBtn

            // Rejects both "Other" and blank labels, so an empty string resource behind one of the
            // buttons would also show the toast instead of advancing.
            if(!howLongCustomer.isNullOrBlank() && howLongCustomer != "Other")
                AdminFeedbackActivity.adminFeedbackInterface.onSeventhNext(howLongCustomer)
            else
                Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
        }
    }
}
