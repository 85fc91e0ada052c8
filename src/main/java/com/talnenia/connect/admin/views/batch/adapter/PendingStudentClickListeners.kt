package com.talnenia.connect.admin.views.batch.adapter

import android.view.View

import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.PendingStudentsActivity

/**
 * The buttons of a pending or rejected student's row. Each hands the student's id to the pending
 * screen, which sends the request and refetches the list.
 */
class ApproveClickListener(
    holder: PendingStudentAdapter.PendingVH,
    private val user: RespStudentsInBatch.User,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        PendingStudentsActivity.pendingStudentsInterface.onApprove(user.users?._id ?: "")
    }
}

class RejectClickListener(
    holder: PendingStudentAdapter.PendingVH,
    private val user: RespStudentsInBatch.User,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        PendingStudentsActivity.pendingStudentsInterface.onReject(user.users?._id ?: "")
    }
}

class RestoreClickListener(
    holder: PendingStudentAdapter.PendingVH,
    private val user: RespStudentsInBatch.User,
    position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        PendingStudentsActivity.pendingStudentsInterface.onRestore(user.users?._id ?: "")
    }
}
