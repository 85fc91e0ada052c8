/*
 * Shows the class list screen with a toolbar title and a back button, and opens
 * BatchCreateActivity when the card is tapped.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.google.android.material.card.MaterialCardView

class BatchListActivity : AppCompatActivity() {
    private val tabTitles = listOf("Registered", "Deleted")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_list)
        findViewById<View>(R.id.toolbar)
            .findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.batches)
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<MaterialCardView>(R.id.cardView).setOnClickListener {
            // Passes "add" under the "mode" extra when it starts the create screen.
            startActivity(Intent(this, BatchCreateActivity::class.java).putExtra("mode", "add"))
        }
    }
}
