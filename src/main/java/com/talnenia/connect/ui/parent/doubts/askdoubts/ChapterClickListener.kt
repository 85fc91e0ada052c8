/*
 * Opens a single-choice chapter dialog for AskDoubtActivity and writes the user's choice back into
 * that activity's shared fields and its select_chapter view.
 */
package com.talnenia.connect.ui.parent.doubts.askdoubts

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.abc.connect.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.Chapters

/**
 * chapterList and chapters must share order and length, because one dialog index is used to read
 * both.
 */
class ChapterClickListener(private val chapterList: Array<String>, private val activity: AskDoubtActivity, private val chapters: List<Chapters>) : View.OnClickListener {
    override fun onClick(view: View?) {
        val alertDialog = AlertDialog.Builder(activity)
        alertDialog.setTitle("Select a chapter")
        // Picking an item sets chapterId at once, so it stays set even if the dialog is then
        // cancelled.
        alertDialog.setSingleChoiceItems(chapterList, -1, DialogInterface.OnClickListener { dialog, which ->
            activity.position = which
            activity.chapterId = chapters[which].id

        })
        alertDialog.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which ->
            activity.findViewById<RegularTextView>(R.id.select_chapter).text = chapterList[activity.position]!!
            dialog.dismiss()
        })
        alertDialog.setNegativeButton("CANCEL", ChapterCancelListener)
        val dialog = alertDialog.create()
        dialog.show()
    }
}
