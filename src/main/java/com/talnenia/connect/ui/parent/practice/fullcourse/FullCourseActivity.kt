package com.talnenia.connect.ui.parent.practice.fullcourse

import com.talnenia.connect.views.practice.PracticeSubjectActivity

/**
 * A course opened from its card (extras "_id" and "name"): its subjects, under the course's name.
 */
class FullCourseActivity : PracticeSubjectActivity() {
    override fun courseId(): String = intent.getStringExtra("_id") ?: ""

    override fun screenTitle(): String = intent.getStringExtra("name") ?: super.screenTitle()
}
