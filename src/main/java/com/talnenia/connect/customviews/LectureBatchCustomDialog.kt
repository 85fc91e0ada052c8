package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ListView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus

/**
 * Lists the batches to choose the one whose live lectures are shown. The choice is kept in the
 * "current_lecture_batch_id" and "current_lecture_batch" prefs and posted as a BatchEvent.
 */
class LectureBatchCustomDialog {
    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_course_batch)
        val listView = dialog.findViewById<ListView>(R.id.lvCourseBatches)
        listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, list.map { it.name })
        listView.setOnItemClickListener { _, _, position, _ ->
            Prefs.putString("current_lecture_batch_id", list[position].id)
            Prefs.putString("current_lecture_batch", list[position].name)
            EventBus.getDefault().post(BatchEvent(list[position].id))
            dialog.dismiss()
        }
        dialog.show()
    }
}
