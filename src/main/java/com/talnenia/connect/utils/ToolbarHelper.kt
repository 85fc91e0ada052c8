package com.talnenia.connect.utils

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.abc.connect.R

/**
 * Sets up the toolbar of a screen whose layout includes layout_toolbar: its title and, where
 * asked, a back button.
 */
class ToolbarHelper(private val context: Context) {

    /** The title view of the last toolbar set up (the quiz shows its timer there). */
    var textViewToolbar: TextView? = null

    fun setToolbarBackButton(activity: AppCompatActivity, title: String, showBack: Boolean) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        textViewToolbar = activity.findViewById(R.id.toolbarTitle)
        textViewToolbar?.text = title
    }

    fun setUpToolbarNoBack(activity: AppCompatActivity, title: String, showBack: Boolean) {
        setToolbarBackButton(activity, title, showBack)
    }

    fun setUpToolbarQuizActivity(activity: AppCompatActivity, title: String, showBack: Boolean) {
        setToolbarBackButton(activity, title, showBack)
    }
}
