package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.utils.events.FolderDeleteEvent
import kotlinx.android.synthetic.main.fragment_content_delete_confirmation.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Confirms the deletion of a content folder, file, video class or section, by id; the screen that
 * shows it deletes on FolderDeleteEvent.
 */
class ContentDeleteConfirmationFragment(private val id: String) : RoundedBottomSheetDialogFragment() {
    constructor() : this("")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_content_delete_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        view.btnContentCancel.setOnClickListener { dismiss() }
        view.btnContentDelete.setOnClickListener {
            EventBus.getDefault().post(FolderDeleteEvent(id))
            dismiss()
        }
    }
}
