/*
 * Shows one event's details taken from the launching intent's string extras, filling the title,
 * type and description views and an optional joining-link line under a toolbar with a back button.
 */
package com.talnenia.connect.views.events

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R

class EventDetailsActivity: AppCompatActivity(){

    /**
     * Empty defaults mean a missing extra shows blank text rather than failing.
     */
    var title:String=""
    var type:String=""
    var desc:String=""
    var joiningLink:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)
        
        if (intent.getStringExtra("title")!=null) title=intent.getStringExtra("title")!!
        if (intent.getStringExtra("type")!=null) type=intent.getStringExtra("type")!!
        if (intent.getStringExtra("desc")!=null) desc=intent.getStringExtra("desc")!!
        // The link arrives under the all-lowercase key "joininglink", unlike the field name.
        if (intent.getStringExtra("joininglink")!=null) joiningLink=intent.getStringExtra("joininglink")!!

        findViewById<TextView>(R.id.tvToolbarHeading).setText("Event Detail")

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Delegates to onBackPressed, so the toolbar button behaves like the system back
                // action.
                onBackPressed()
            }
        })

        findViewById<TextView>(R.id.tvEventTitle).setText(title)
        findViewById<TextView>(R.id.tvEventType).setText(type)
        findViewById<TextView>(R.id.tvEventDesc).setText(desc)

        // An absent or whitespace-only link, such as "  ", leaves tvJoiningLink with whatever text
        // the layout gives it.
        if (joiningLink.isNullOrBlank().not()){
            findViewById<TextView>(R.id.tvJoiningLink).setText("Join url:- "+joiningLink)
        }

    }
}
