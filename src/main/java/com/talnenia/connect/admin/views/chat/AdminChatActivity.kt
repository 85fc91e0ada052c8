package com.talnenia.connect.admin.views.chat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * An admin's or teacher's conversation, opened from a chat notification: the person written to
 * ("toName") heads it. The messages travel through the chat service, which is not rebuilt, so the
 * conversation shows none.
 */
class AdminChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        tvToolbarHeading.text = intent.getStringExtra("toName")
        btToolbarBack.setOnClickListener { onBackPressed() }
    }
}
