/*
 * A rounded bottom sheet inflates its layout and adds one radio button per category, in the order
 * the arguments list them. Either of its two buttons calls the listener and then dismisses the
 * sheet. Set the arguments before the view is created, as newInstance does; missing arguments give
 * an empty list and nothing preselected.
 */
package com.talnenia.connect.admin.views.store.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment

/**
 * Picks one category ("tag") of the store's products. The arguments hold the categories under
 * "tag list" and the position picked last time under "Selected tag position" (-1 for none); the
 * choice goes to the listener as the category's name and position, or "" and -1 when cleared.
 */
class StoreFilterBottomSheetFilter : RoundedBottomSheetDialogFragment() {

    interface StoreFilterListener {
        fun applyFilter(list: String, posList: Int)
    }

    /**
     * While this is null, both buttons only dismiss the sheet.
     */
    private var listener: StoreFilterListener? = null

    companion object {
        fun newInstance(bundle: Bundle): StoreFilterBottomSheetFilter {
            val sheet = StoreFilterBottomSheetFilter()
            sheet.arguments = bundle
            return sheet
        }
    }

    fun setFilterListener(filterListener: StoreFilterListener) {
        listener = filterListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tags = arguments?.getStringArrayList("tag list") ?: arrayListOf()
        val selected = arguments?.getInt("Selected tag position", -1) ?: -1
        val rgTags = view.findViewById<RadioGroup>(R.id.rgStoreTags)
        // Each button keeps its list position as its view tag, so the apply handler can index tags
        // with it. The generated ids let the RadioGroup uncheck the other buttons. With selected
        // at -1 or past the list's end, no button starts checked.
        tags.forEachIndexed { position, tag ->
            val button = RadioButton(requireContext())
            button.id = View.generateViewId()
            button.text = tag
            button.tag = position
            rgTags.addView(button)
            if (position == selected) button.isChecked = true
        }
        view.findViewById<Button>(R.id.btnApplyStoreFilter).setOnClickListener {
            // With nothing checked the id is -1 and findViewById returns null, so the choice is
            // sent as cleared, the same as the clear button.
            val checked = rgTags.findViewById<RadioButton>(rgTags.checkedRadioButtonId)
            if (checked == null) {
                listener?.applyFilter("", -1)
            } else {
                val position = checked.tag as Int
                listener?.applyFilter(tags[position], position)
            }
            dismiss()
        }
        view.findViewById<Button>(R.id.btnClearStoreFilter).setOnClickListener {
            listener?.applyFilter("", -1)
            dismiss()
        }
    }
}
