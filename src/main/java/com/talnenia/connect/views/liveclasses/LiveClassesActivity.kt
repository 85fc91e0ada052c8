/*
 * Only shows the activity_live_classes2 layout. LectureGatewayActivity opens it after the user
 * presses its start button.
 */
package com.talnenia.connect.views.liveclasses

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R

class LiveClassesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes2)

    }
}
