/*
 * Shows, in a rounded bottom sheet, the course, subject, chapter and subtopic names given in its
 * arguments.
 */
package com.talnenia.connect.views.quizoftheday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment

/**
 * Tells where the question of the day comes from: the course, subject, chapter and subtopics
 * passed in its arguments.
 */
class InfoBottomSheet : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.info_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each value is read as a Serializable and cast to String?, so it must have been put as a
        // string; a missing key or absent arguments gives null, which the TextView shows as empty.
        view.findViewById<TextView>(R.id.tvCourseName).text = arguments?.getSerializable("course") as String?
        view.findViewById<TextView>(R.id.tvSubjectName).text = arguments?.getSerializable("subject") as String?
        view.findViewById<TextView>(R.id.tvChapterName).text = arguments?.getSerializable("chapter") as String?
        view.findViewById<TextView>(R.id.tvSubtopicName).text = arguments?.getSerializable("subtopic") as String?
    }
}
