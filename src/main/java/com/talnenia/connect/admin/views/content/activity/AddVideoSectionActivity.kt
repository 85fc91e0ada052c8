/*
 * Lets an admin create a video section for a class. The class id comes from the intent, and the
 * title and description are checked before a request goes to the injected view model. Observers
 * set up in setupView handle the result: success logs analytics, shows the server message and
 * closes the screen, while errors go to the shared error helper.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_add_video_section.*
import kotlinx.android.synthetic.main.activity_add_video_section.view.*
import org.koin.android.ext.android.inject

class AddVideoSectionActivity : AppCompatActivity() {

    private val weAnalytics by inject<Analytics>()
    private val contentViewModel by inject<ContentViewModel>()
    private val utils by inject<Utils>()
    /**
     * Filled from the intent in onCreate and sent with the request and with every analytics event.
     */
    private var classID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_video_section)
        // Keep the current value when the extra is missing
        intent.getStringExtra("class_id")?.let { classID = it }
        val attributeMap = mutableMapOf<String, String>()
        attributeMap["video_class_id"] = classID
        weAnalytics.screenNavigated("Video Library - Create Section", attributeMap)
        setupView()
    }

    private fun setupView() {
        admin_toolbar.tvAdminToolbarHeading.text = getString(R.string.add_section)

        // A tap anywhere on the toolbar, not just an icon, closes the screen.
        admin_toolbar.setOnClickListener { super.onBackPressed() }
        btnCreateSection.setOnClickListener { callAddSectionAPI() }

        // The observers are tied to this activity's lifecycle, and a null response is ignored. The
        // fields are read when the response arrives, so any edits made while the request is
        // pending are what get logged.
        contentViewModel.createSectionResponse().observe(this, Observer {
            it?.let {
                val attributeMap = mutableMapOf<String, String>()
                attributeMap["video_class_id"] = classID
                attributeMap["name"] = etSectionTitle.text.toString()
                attributeMap["desc"] = etSectionDesc.text.toString()
                weAnalytics.track("Add Video Section", attributeMap)
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                super.onBackPressed()
            }
        })

        contentViewModel.contentError().observe(this, Observer {
            utils.showError(it)
        })
    }

    private fun callAddSectionAPI() {
        val name = etSectionTitle.text.toString()
        val desc = etSectionDesc.text.toString()
        // If the check fails, each blank field gets its own error, so two empty fields show two
        // errors. The constructor takes the arguments in the order classID, desc, name.
        if (!name.isBlank() && !desc.isBlank()) {
            val requestBody = ReqCreateVideoSection(classID, desc, name)
            contentViewModel.addVideoSection(requestBody)
        } else {
            if (name.isBlank())
                etSectionTitle.error = "Enter name"
            if (desc.isBlank())
                etSectionDesc.error = "Enter description"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
    }
}
