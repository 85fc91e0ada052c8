/*
 * Shows one list of students for the pending screen and, when the list has entries, one button
 * that acts on all of them at once. The list, the empty note and the button all follow the same
 * studentList and flag passed at construction. The button hands the students' ids to the pending
 * screen through the static PendingStudentsActivity.pendingStudentsInterface.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.PendingStudentsActivity
import com.talnenia.connect.admin.views.batch.adapter.PendingStudentAdapter

/**
 * One page of the pending screen. flag 0 lists the students waiting for approval, with approve
 * all; flag 1 lists the rejected ones, with restore all.
 */
class PendingListFragment(
    private val studentList: List<RespStudentsInBatch.User>,
    private val flag: Int
) : Fragment() {
    // The system restores the page with this: it lists nothing until the screen is opened again.
    constructor() : this(emptyList(), 0)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_pending_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvPendingStudents).adapter =
            PendingStudentAdapter(studentList, requireContext(), flag)
        view.findViewById<LinearLayout>(R.id.llNoItemError).visibility =
            if (studentList.isEmpty()) View.VISIBLE else View.GONE

        val btnAll = view.findViewById<MaterialButton>(R.id.btnAllAction)
        // The button is hidden on an empty page, where the empty note shows instead, so the
        // all-action cannot be tapped when there are no students.
        btnAll.visibility = if (studentList.isEmpty()) View.GONE else View.VISIBLE
        // Any flag other than 0 gets the restore label, matching the branch taken below.
        btnAll.text = getString(if (flag == 0) R.string.approve_all else R.string.restore_all)
        btnAll.setOnClickListener {
            // Students with no users entry, or with no id, are dropped. For example, three
            // students with one missing id send two ids.
            val ids = studentList.mapNotNull { it.users?._id }
            // Only 0 approves; every other flag value restores.
            if (flag == 0) {
                PendingStudentsActivity.pendingStudentsInterface.onApproveAll(ids)
            } else {
                PendingStudentsActivity.pendingStudentsInterface.onRestoreAll(ids)
            }
        }
    }
}
