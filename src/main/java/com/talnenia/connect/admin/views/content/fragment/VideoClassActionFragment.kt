/*
 * Shows the shared action sheet cut down to the class's name and its edit and delete rows, and
 * closes before each action. Edit is broadcast as a VideoClassEditEvent that holds the whole
 * class. Delete passes only the class's _id to the static adminVideoContentInterface on
 * AdminVideoContentActivity.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.utils.events.VideoClassEditEvent
import kotlinx.android.synthetic.main.fragment_content_action.view.*
import org.greenrobot.eventbus.EventBus

/**
 * The actions on a video class: edit it, or delete it after a confirmation.
 */
class VideoClassActionFragment(private val classItem: RespFetchVideoBatch) : RoundedBottomSheetDialogFragment() {
    /**
     * Used when the system recreates the sheet. The restore check below closes such a sheet before
     * the empty class is read.
     */
    constructor() : this(RespFetchVideoBatch())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_content_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        view.tvActionTitle.text = classItem.name
        // Play, statistics and download rows of the shared layout are hidden for a class.
        view.tvActionPlay.visibility = View.GONE
        view.tvActionStats.visibility = View.GONE
        view.tvActionDownload.visibility = View.GONE
        view.tvActionEdit.setOnClickListener {
            dismiss()
            EventBus.getDefault().post(VideoClassEditEvent(classItem))
        }
        view.tvActionDelete.setOnClickListener {
            dismiss()
            // _id is asserted non-null, so a class without one throws here instead of reaching the
            // screen.
            AdminVideoContentActivity.adminVideoContentInterface.onDeleteConfirmation(classItem._id!!)
        }
    }
}
