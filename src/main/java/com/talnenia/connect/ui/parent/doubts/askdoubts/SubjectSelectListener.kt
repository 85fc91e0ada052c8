package com.talnenia.connect.ui.parent.doubts.askdoubts

import android.content.DialogInterface
import com.talnenia.connect.data.model.courses.Subjects

/**
 * A tap on a subject in the subject dialog: it becomes the doubt's subject and its chapters are
 * fetched for the chapter picker.
 */
class SubjectSelectListener(private val activity: AskDoubtActivity, private val subjects: List<Subjects>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.position = which
        activity.subjectsId = subjects[which].id
        activity.getChapterList(subjects[which].id)
    }
}
