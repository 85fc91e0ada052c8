/*
 * Shows a bottom sheet that asks the user to confirm a delete and reports their choice. Cancel
 * always posts AdminDeleteEvent(false) on the default EventBus. Delete acts according to flag: it
 * posts AdminDeleteEvent(true) or QuizDeleteEvent(true) to EventBus subscribers, or calls the
 * activity's student interface. Each of these branches closes the sheet afterwards.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.utils.events.AdminDeleteEvent
import com.talnenia.connect.utils.events.QuizDeleteEvent
import kotlinx.android.synthetic.main.fragment_admin_delete_confirmation.view.*

import org.greenrobot.eventbus.EventBus

class DeleteConfirmationFragment(val flag: Int) : RoundedBottomSheetDialogFragment() {
    /**
     * With the no-arg constructor, flag is 0. No branch matches 0, so pressing delete neither
     * reports anything nor closes the sheet.
     */
    constructor() : this(0)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_admin_delete_confirmation,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()

        requireView().btnCancel.setOnClickListener {
            // The false event is sent whatever flag holds, so a cancelled quiz or student delete
            // is also reported as AdminDeleteEvent.
            EventBus.getDefault().post(AdminDeleteEvent(false))
            this.dismiss()
        }

        requireView().btnDelete.setOnClickListener {
            // 1: admin delete, 2: quiz delete, 3: remove student from batch
            when(flag){
                1 -> {
                    EventBus.getDefault().post(AdminDeleteEvent(true))
                    this.dismiss()
                }
                2 -> {
                    EventBus.getDefault().post(QuizDeleteEvent(true))
                    this.dismiss()
                }
                3 -> {
                    // Student removal does not go through EventBus. It calls
                    // BatchStudentProfileActivity's static studentProfileInterface directly, so it
                    // depends on that activity having set the interface.
                    BatchStudentProfileActivity.studentProfileInterface.onDeleteStudent()
                    this.dismiss()
                }
            }
        }
    }
}
