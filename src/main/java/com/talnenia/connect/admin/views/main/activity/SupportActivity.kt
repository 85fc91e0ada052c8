/*
 * Shows a support contact screen with a fixed name and photo and three contact buttons for the
 * phone dialer, a WhatsApp chat and email. onCreate wires each button. openWhatsApp relies on
 * whatsappInstalledOrNot to choose between opening a WhatsApp conversation directly and sending
 * the user to the store listing.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.github.siyamed.shapeimageview.CircularImageView
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import org.koin.android.ext.android.inject

class SupportActivity : AppCompatActivity() {

    var resp = RespCsmDetails()
    private val mainViewModel by inject<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).apply {
            text = "Support"
        }
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvName).apply {
            text = "Hi, I am Alex Doe"
        }

        // Picasso loads the image in the background and sets it into the view once it arrives.
        Picasso.get().load("https://files.example/1553536502721.png").into(findViewById<CircularImageView>(R.id.imgCsmProfile))

        findViewById<ImageView>(R.id.imgCall).setOnClickListener() {
            // ACTION_DIAL only opens the dialer with the number filled in and never places the
            // call, so no call permission is needed.
            val dial = "tel:" + "0000000000"
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse(dial)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.imgWhatsapp).setOnClickListener() {
            // The number is given in international form with no plus sign, because openWhatsApp
            // appends it straight into the chat id.
            openWhatsApp("910000000000","jns")
        }

        findViewById<ImageView>(R.id.imgMail).setOnClickListener() {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@example.com"))
            // If no app can handle the send intent, the tap does nothing instead of throwing
            // ActivityNotFoundException.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
        }
    }


    /**
     * Opens WhatsApp's conversation screen through an explicit component. The chat id is the
     * number with separators such as spaces and dashes removed, followed by WhatsApp's user
     * suffix.
     */
    private fun openWhatsApp(no: String, name: String) {
        if (whatsappInstalledOrNot("com.whatsapp")) {
            val sendIntent = Intent("android.intent.action.MAIN")
            sendIntent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            sendIntent.putExtra(
                "jid",
                PhoneNumberUtils.stripSeparators(no) + "@s.whatsapp.net"
            )  //phone number without "+" prefix
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi, I am ")
            sendIntent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(sendIntent)
        } else {
            // The toast is shown first, then the market scheme opens the app's store page.
            val uri = Uri.parse("market://details?id=com.whatsapp")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT)
                .show()
            startActivity(goToMarket)
        }
    }

    /**
     * Only whether getPackageInfo returns or throws NameNotFoundException matters; the activity
     * info asked for with GET_ACTIVITIES is never read.
     */
    private fun whatsappInstalledOrNot(uri: String): Boolean {
        val pm = packageManager
        var app_installed: Boolean
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }
        return app_installed
    }

    override fun onDestroy() {
        super.onDestroy()
        mainViewModel.disposeElements()
    }
}
