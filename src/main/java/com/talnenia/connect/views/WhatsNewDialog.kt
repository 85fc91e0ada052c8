/*
 * Shows a full-screen dialog listing up to seven new-feature strings passed in the "featurelist"
 * argument. onCreateView reads the list before onStart uses it. onStart then makes each of seven
 * fixed rows visible, numbered and filled only if its string is not null or blank, and wires the
 * close button. Because slots 0 to 6 are read directly, the list must hold at least seven entries,
 * blank ones included.
 */
package com.talnenia.connect.views

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.abc.connect.R

class WhatsNewDialog : DialogFragment(){

    /**
     * Empty until onCreateView replaces it with the argument list.
     */
    var list : ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the dialog was created without arguments; the cast is unchecked, so elements
        // are not verified to be strings.
        list = arguments!!.getSerializable("featurelist") as ArrayList<String>
        Log.i("newfeaturelist","$list")
        return inflater.inflate(R.layout.whatsnew_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog's window to fill the screen in both directions.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Numbers are fixed to slots and are not compacted: for ["A", "", "C", ...] the rows read
        // "1. A" and "3. C", and row 2 is left as the layout defines it.
        if (!list[0].isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.lOne).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountOne).text = "1."
            requireView().findViewById<TextView>(R.id.tvDescOne).text = list[0]
        }
        if (!list[1].isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.lTwo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountTwo).text = "2."
            requireView().findViewById<TextView>(R.id.tvDescTwo).text = list[1]
        }
        if (!list[2].isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.lThree).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountThree).text = "3."
            requireView().findViewById<TextView>(R.id.tvDescThree).text = list[2]
        }
        if (!list[3].isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.lFour).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountFour).text = "4."
            requireView().findViewById<TextView>(R.id.tvDescFour).text = list[3]
        }
        if (!list[4].isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.lFive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountFive).text = "5."
            requireView().findViewById<TextView>(R.id.tvDescFive).text = list[4]
        }
        if (!list[5].isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.lSix).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountSix).text = "6."
            requireView().findViewById<TextView>(R.id.tvDescSix).text = list[5]
        }
        // The last slot read; entries beyond the seventh are never shown.
        if (!list[6].isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.lSeven).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountSeven).text = "7."
            requireView().findViewById<TextView>(R.id.tvDescSeven).text = list[6]
        }


        requireView().findViewById<RelativeLayout>(R.id.btClose).setOnClickListener {
            dismiss()
        }
    }
}
