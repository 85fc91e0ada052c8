/*
 * A no-title dialog lists Batche entries. The tapped entry's name is saved in Prefs under
 * "ask_course_name" and the dialog closes. The stored name is handed to BatchAdapter with the
 * list. Picking the name already stored only closes the dialog.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import androidx.core.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter

class AskDoubtCourseDialog {
    private lateinit var mAdapter: BatchAdapter
    /**
     * Every call makes a fresh Dialog and reassigns mAdapter, which the click lambda refers to.
     */
    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        // The layout id comes from the imported androidx.core.R, while the ids looked up below use
        // com.abc.connect.R.
        dialog.setContentView(R.layout.custom_dialog)
        val title = dialog.findViewById<BoldTextView>(com.abc.connect.R.id.tvHeader)
        title.setText("SELECT COURSE")
        val recyclerView = dialog.findViewById<View>(com.abc.connect.R.id.batches_recycler) as RecyclerView
        // This is read once, when the dialog opens, and defaults to "". As a result, any non-empty
        // name counts as a change until one is saved.
        val currentDoubtCourse = Prefs.getString("ask_course_name", "")
        mAdapter = BatchAdapter(
            list,
            activity,
            currentDoubtCourse,
            { batche ->
                if (batche.name != currentDoubtCourse) {
                    Prefs.putString("ask_course_name", batche.name)
                    mAdapter.notifyDataSetChanged()
                }
                dialog.dismiss()
            }
        )
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(mAdapter)
        dialog.show()
    }
}
