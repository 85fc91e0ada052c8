/*
 * Shows a titleless, cancellable dialog listing batch names; a tap saves the tapped batch, posts
 * its id on the default EventBus and closes the dialog. Backing out leaves the prefs unchanged and
 * posts nothing.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ListView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.utils.events.CourseBatchEvent
import org.greenrobot.eventbus.EventBus

/**
 * Lists the batches to choose the current one. The choice is kept in the "course_batch_id" and
 * "course_batch_name" prefs and posted as a CourseBatchEvent.
 */
class CourseBatchCustomDialog {
    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_course_batch)
        val listView = dialog.findViewById<ListView>(R.id.lvCourseBatches)
        // The rows are built from list in the same order, so the clicked position indexes list
        // directly.
        listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, list.map { it.name })
        listView.setOnItemClickListener { _, _, position, _ ->
            Prefs.putString("course_batch_id", list[position].id)
            Prefs.putString("course_batch_name", list[position].name)
            // Both prefs are saved before the post, so a handler that reads them gets the new
            // batch.
            EventBus.getDefault().post(CourseBatchEvent(list[position].id))
            dialog.dismiss()
        }
        dialog.show()
    }
}
