/*
 * Final screen of a teacher's onboarding, offering an app store link, a website link, a share
 * message and a continue button. onCreate copies the "prefix" and "Mno" extras into fields because
 * the click handlers read them later, and every action also sends an analytics event. Continue
 * passes the number on to SelectOrganisation and finishes this screen. onDestroy calls
 * disposeElements on the injected LoginViewModel.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.abc.connect.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.ui.organisation.SelectOrganisation

import org.koin.android.ext.android.inject

class TeacherOnboardingCompleteActivity : AppCompatActivity() {
    private val weAnalytics: Analytics by inject()
    private val loginViewModel: LoginViewModel by inject()
    var prefix = ""
    private var mno = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_onboarding_complete)
        weAnalytics.track("Teacher Onboarding Complete")

        // If an extra is missing, its field keeps its initial value rather than becoming null.
        if (intent.getStringExtra("prefix") != null) {
            prefix = intent.getStringExtra("prefix")!!
        }
        if (intent.getStringExtra("Mno") != null) {
            mno = intent.getStringExtra("Mno")!!
        }
        findViewById<CardView>(R.id.llApplication).setOnClickListener {
            weAnalytics.track("Visit playstore link")
            // openInChrome tracks its own "Visit website" event, so this card logs two events.
            openInChrome("https://play.google.com/store/apps/details?id=com.abc.connect")
        }
        findViewById<CardView>(R.id.llWebsite).setOnClickListener {
            openInChrome("https://$prefix")
        }
        findViewById<Button>(R.id.btLoginContinue).setOnClickListener {
            weAnalytics.track("Complete Registration")
            val intent = Intent(this, SelectOrganisation::class.java)
            // Forwards the number received as "Mno" under the same key.
            intent.putExtra("Mno", mno)
            startActivity(intent)
            finish()
        }
        findViewById<MaterialCardView>(R.id.mcvShareWhatsapp).setOnClickListener {
            weAnalytics.track("shared_via_whatsapp")
            // Fills in the stored userName and orgcode, falling back to Prefs defaults when either
            // is absent.
            val msg =
                "Hi! " + Prefs.getString("userName", "TEACHER") + " is inviting you to join online classes! Download my app at https://play.google.com/store/apps/details?id=com.abc.connect. Select Student while registering and add " + Prefs.getString(
                    "orgcode",
                    " "
                ) + " in the Organisation Code to register!"
            shareText(msg)
        }

    }

    /**
     * First aims the view intent at one named browser package. If no activity handles it,
     * ActivityNotFoundException clears the package so any app that can view the URL may open it.
     */
    private fun openInChrome(url: String) {
        weAnalytics.track("Visit website")
        val builder =
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        builder.setPackage("com.android.chrome")
        try {
            startActivity(builder)
        } catch (ex: ActivityNotFoundException) {
            builder.setPackage(null)
            startActivity(builder)
        }
    }

    /**
     * Wraps the send intent in a chooser, so the user picks the target app on every share.
     */
    private fun shareText(msg: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, msg)
        startActivity(Intent.createChooser(share, "Share"))
    }

    override fun onDestroy() {
        super.onDestroy()
        loginViewModel.disposeElements()
    }
}
