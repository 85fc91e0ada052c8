/*
 * Shows a bottom sheet with a list of update notes and a button that opens this app's store
 * listing. A caller builds the fragment through newInstance, which stores the notes under the
 * "message" argument key. onCreateView inflates the layout, and onViewCreated reads that same key,
 * fills the text view and wires up the button.
 */
package com.talnenia.connect.ui.appupdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.abc.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetFragment : BottomSheetDialogFragment() {

    fun newInstance(message: ArrayList<String>): BottomSheetFragment {
        val bundle = Bundle().apply { putStringArrayList("message", message) }
        return BottomSheetFragment().apply { arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_bottom_sheet_normal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var message = ""
        // Each note is followed by the platform line separator, so ["A", "B"] becomes "A\nB\n" on
        // Unix-like systems, with a trailing break. A missing list leaves the text empty, while a
        // missing arguments bundle makes requireArguments throw.
        requireArguments().getStringArrayList("message")?.forEach {
            message += it + System.getProperty("line.separator")
        }

        requireView().findViewById<TextView>(R.id.newFeatures).text = message
        requireView().findViewById<Button>(R.id.updateApp).setOnClickListener {
            // Open the Play Store app, falling back to the web page when it is not installed
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)))
            }
        }
    }
}
