package com.talnenia.connect.ui.parent.doubts.askdoubts

import androidx.lifecycle.Observer
import com.abc.connect.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.Chapters

/**
 * Takes the chapters of the subject just chosen: the earlier chapter choice is dropped and the
 * chapter picker offers the new list.
 */
class ChapterListObserver(private val activity: AskDoubtActivity) : Observer<List<Chapters>> {
    override fun onChanged(chapters: List<Chapters>?) {
        if (chapters == null) return
        activity.chapterId = ""
        val selectChapter = activity.findViewById<RegularTextView>(R.id.select_chapter)
        selectChapter.text = activity.getString(R.string.select_chapter)
        selectChapter.setOnClickListener(ChapterClickListener(chapters.map { it.name }.toTypedArray(), activity, chapters))
    }
}
