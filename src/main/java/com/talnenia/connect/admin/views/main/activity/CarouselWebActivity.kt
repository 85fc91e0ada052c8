/*
 * Shows a web page in a WebView with JavaScript enabled. The address comes from the launching
 * intent's "url" extra, and the toolbar back button closes the screen.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import kotlinx.android.synthetic.main.activity_carousel_web.*

class CarouselWebActivity : AppCompatActivity() {

    var url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carousel_web)


        tvAdminToolbarHeading.text = ""

        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // The !! throws if the activity starts without that extra.
        url = intent.getStringExtra("url")!!



        wbDetail.settings.javaScriptEnabled = true
        wbDetail.loadUrl(url)
    }
}
