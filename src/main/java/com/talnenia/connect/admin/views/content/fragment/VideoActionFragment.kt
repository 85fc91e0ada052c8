/*
 * Fills the shared action sheet according to type, sends each chosen action to the screen that
 * owns that kind of item, then closes. Files go to AdminContentListActivity, sections to
 * VideoSectionListActivity and lectures to VideoLectureListActivity, each through that screen's
 * static interface. The exceptions are play and lecture delete, which are broadcast as EventBus
 * events. Each action carries only id or link.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LecturePlayEvent
import kotlinx.android.synthetic.main.fragment_content_action.view.*
import org.greenrobot.eventbus.EventBus

/**
 * The actions on an uploaded file (edit, download, delete), a video section (edit, delete) or a
 * video lecture (play, edit, statistics, delete), by id; link is the file's or lecture's address.
 */
class VideoActionFragment(
    private val type: ActionType,
    private val id: String,
    private val link: String
) : RoundedBottomSheetDialogFragment() {
    /**
     * Used when the system recreates the sheet. The restore check below closes such a sheet before
     * any of these values is used.
     */
    constructor() : this(ActionType.CONTENT, "", "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_content_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()
        // Unlike the folder and class sheets, no title is shown, because this sheet holds only an
        // id and a link.
        view.tvActionTitle.visibility = View.GONE
        // Edit and delete stay visible for all three types. Play and statistics appear only for
        // lectures, and download only for files, so a section gets just edit and delete.
        view.tvActionPlay.visibility = if (type == ActionType.LECTURE) View.VISIBLE else View.GONE
        view.tvActionStats.visibility = if (type == ActionType.LECTURE) View.VISIBLE else View.GONE
        view.tvActionDownload.visibility = if (type == ActionType.CONTENT) View.VISIBLE else View.GONE

        // Listeners are set on hidden rows too. A row that is gone cannot be tapped, so each
        // listener may assume the type its row is shown for.
        view.tvActionPlay.setOnClickListener {
            dismiss()
            EventBus.getDefault().post(LecturePlayEvent(link))
        }
        view.tvActionStats.setOnClickListener {
            dismiss()
            VideoLectureListActivity.lectureListInterface.onVisitStats(id)
        }
        view.tvActionDownload.setOnClickListener {
            dismiss()
            // Download receives link, not id.
            AdminContentListActivity.adminContentListInterface.onDownload(link)
        }
        view.tvActionEdit.setOnClickListener {
            dismiss()
            when (type) {
                ActionType.CONTENT -> AdminContentListActivity.adminContentListInterface.onEdit(id)
                ActionType.SECTION -> VideoSectionListActivity.videoSectionInterface.onEdit(id)
                ActionType.LECTURE -> VideoLectureListActivity.lectureListInterface.onEdit(id)
            }
        }
        view.tvActionDelete.setOnClickListener {
            dismiss()
            when (type) {
                ActionType.CONTENT -> AdminContentListActivity.adminContentListInterface.onDelete(id)
                ActionType.SECTION -> VideoSectionListActivity.videoSectionInterface.onDelete(id)
                // Lecture delete is the only delete sent as an event rather than through a
                // screen's interface; whoever handles LectureDeleteEvent carries it out.
                ActionType.LECTURE -> EventBus.getDefault().post(LectureDeleteEvent(id))
            }
        }
    }
}
