/*
 * Gathers a multi-choice answer from ten checkboxes and, when Next is tapped, passes the list of
 * checked labels to onThirdNext on the activity's shared callback. Every checkbox gets the same
 * listener body: checking adds the box's visible text to descriptionList and unchecking removes
 * it. The list therefore mirrors the current selection in the order the boxes were checked. The
 * Next button refuses to proceed while the list is empty.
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
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentThree : Fragment() {

    /**
     * Holds the text of each currently checked box, in checking order; entries are matched by
     * label string rather than by view id.
     */
    private val descriptionList : ArrayList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_three, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //cb->checkbox
        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb1).setOnCheckedChangeListener { compoundButton, isChecked ->
            run {
                // isChecked is the new state, so add runs on each unchecked-to-checked change;
                // e.g. checking box 3 and then box 1 gives [text of box 3, text of box 1].
                if(isChecked) {
                    descriptionList.add(compoundButton.text.toString())
                } else {
                    // remove deletes the first element equal to the label and returns false
                    // without error if there is none, so an uncheck with no matching entry leaves
                    // the list unchanged.
                    descriptionList.remove(compoundButton.text.toString())
                }
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb2).setOnCheckedChangeListener { compoundButton, isChecked ->
            run {
                if(isChecked) {
                    descriptionList.add(compoundButton.text.toString())
                } else {
                    descriptionList.remove(compoundButton.text.toString())
                }
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb3).setOnCheckedChangeListener { compoundButton, isChecked ->
            run {
                if(isChecked) {
                    descriptionList.add(compoundButton.text.toString())
                } else {
                    descriptionList.remove(compoundButton.text.toString())
                }
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb4).setOnCheckedChangeListener { compoundButton, isChecked ->
            run {
                if(isChecked) {
                    descriptionList.add(compoundButton.text.toString())
                } else {
                    descriptionList.remove(compoundButton.text.toString())
                }
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb5).setOnCheckedChangeListener { compoundButton, isChecked ->
            run {
                if(isChecked) {
                    descriptionList.add(compoundButton.text.toString())
                } else {
                    descriptionList.remove(compoundButton.text.toString())
                }
            }
        }

        // Same add and remove logic as the boxes above, written without the run wrapper; run only
        // executes its block, so behaviour is identical.
        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb6).setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked) {
                descriptionList.add(compoundButton.text.toString())
            } else {
                descriptionList.remove(compoundButton.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb7).setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked) {
                descriptionList.add(compoundButton.text.toString())
            } else {
                descriptionList.remove(compoundButton.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb8).setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked) {
                descriptionList.add(compoundButton.text.toString())
            } else {
                descriptionList.remove(compoundButton.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb9).setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked) {
                descriptionList.add(compoundButton.text.toString())
            } else {
                descriptionList.remove(compoundButton.text.toString())
            }
        }

        requireView().findViewById<MaterialCheckBox>(com.abc.connect.R.id.mcb10).setOnCheckedChangeListener { compoundButton, isChecked ->
            if(isChecked) {
                descriptionList.add(compoundButton.text.toString())
            } else {
                descriptionList.remove(compoundButton.text.toString())
            }
        }


        requireView().findViewById<MaterialButton>(com.abc.connect.R.id.btnNextQuestion).setOnClickListener {
            // Only emptiness guards Next; there is no upper limit, so all ten labels may be sent
            // together.
            if(descriptionList.isNotEmpty()) {
                // descriptionList itself is passed rather than a copy made here, and this fragment
                // keeps adding to and removing from that same object on later checkbox changes.
                AdminFeedbackActivity.adminFeedbackInterface.onThirdNext(descriptionList)
            } else {
                Toast.makeText(context, "Please select one or more options", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
