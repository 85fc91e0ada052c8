package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.utils.events.LectureEditEvent
import kotlinx.android.synthetic.main.fragment_content_edit.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Asks for the new name of a file, section or lecture, by id; the screen that shows it renames on
 * LectureEditEvent.
 */
class ContentEditFragment(private val id: String) : RoundedBottomSheetDialogFragment() {
    constructor() : this("")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_content_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        view.btnContentSaveName.setOnClickListener {
            val newName = view.etContentNewName.text.toString()
            if (newName.isBlank()) {
                view.etContentNewName.error = "Enter name"
            } else {
                EventBus.getDefault().post(LectureEditEvent(id, newName.trim()))
                dismiss()
            }
        }
    }
}
