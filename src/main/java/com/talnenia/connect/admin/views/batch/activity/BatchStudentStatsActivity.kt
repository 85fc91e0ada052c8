/*
 * Shows one student's name and initials under a statistics toolbar. The values come from the
 * "student_id" and "student_name" intent extras, and each is empty when its extra is missing.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R

class BatchStudentStatsActivity : AppCompatActivity() {
    private var studentID = ""
    private var studentName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_student_stats)
        studentID = intent.getStringExtra("student_id") ?: ""
        studentName = intent.getStringExtra("student_name") ?: ""
        setupUI()
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar)
            .findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.statistics)
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<TextView>(R.id.tvStudentName).text = studentName
        findViewById<TextView>(R.id.tvStudentInitials).text = getInitials(studentName)
    }

    /**
     * Builds at most two uppercase initials from the first letters of the first two words. For
     * example, " ada  lovelace king" gives "AL", "ada" gives "A", and an empty or all-space name
     * gives "".
     */
    private fun getInitials(name: String): String {
        // Skip empty parts left by leading, trailing or repeated spaces
        val parts = name.split(" ").filter { it.isNotEmpty() }
        return when {
            parts.size >= 2 -> parts[0][0].uppercase() + parts[1][0].uppercase()
            parts.size == 1 -> parts[0][0].uppercase()
            else -> ""
        }
    }
}
