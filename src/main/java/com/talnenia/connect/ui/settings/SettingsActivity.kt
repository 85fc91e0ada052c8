/*
 * Shows the settings screen: app version, the selected organisation, notification and dark-theme
 * switches backed by Prefs, external links, a bug-report mail and logout. Dependencies come from
 * Koin through inject and are resolved on first use. Both switches first restore their saved state
 * and then share one listener, onCheckedChanged, which writes the new value back to Prefs. Logout
 * wipes Prefs, Hawk storage and the database before sending the user to OtpLoginActivity in a
 * fresh task.
 */
package com.talnenia.connect.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.OtpLoginActivity
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_settings.*

import org.koin.android.ext.android.inject

class SettingsActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {
    private val weAnalytics by inject<Analytics>()
    private val toolbarHelper by inject<ToolbarHelper>()
    private val utils by inject<Utils>()
    private val applicationDao by inject<ApplicationDao>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        weAnalytics.screenNavigated("Settings")
        tvToolbarHeading.text = "Settings"
        btToolbarBack.setOnClickListener { onBackPressed() }
        tvAppVersion.text =
            "You are currently on app version: ${packageManager.getPackageInfo(packageName, 0).versionName}"

        selectCoaching.text = Prefs.getString("orgname", "")
        // The switch's current state is the fallback when no value has been saved yet.
        notificationSwitch.isChecked = Prefs.getBoolean("shownotification", notificationSwitch.isChecked)
        darkThemeSwitch.isChecked = Prefs.getBoolean("darkTheme", darkThemeSwitch.isChecked)
        // Listeners are attached only after the saved states are restored, so the restore does not
        // fire onCheckedChanged and show a toast.
        notificationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(buttonView, isChecked)
        }
        darkThemeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(buttonView, isChecked)
        }

        val versionName: String = packageManager
            .getPackageInfo(packageName, 0).versionName

        versionNumber.text = "${versionName}"

        selectCoaching.setOnClickListener {
            utils.startNewActivity(this, null, SelectOrganisation::class.java)
        }

        privacyPolicy.setOnClickListener {
            openInChrome("https://company.example/privacy-policy/")
        }

        terms.setOnClickListener {
            openInChrome("https://company.example/terms-and-conditions/")
        }

        rateus.setOnClickListener {
            openInChrome("https://play.google.com/store/apps/details?id=com.abc.connect")
        }

        reportBug.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            // The type is overwritten below, so the intent goes out as text/html.
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Issue report in app ${getString(R.string.flavored_name)} version:$versionName")
            intent.type = "text/html"
            // If no app can handle the intent, nothing is started and the tap has no effect,
            // instead of startActivity throwing.
            if (intent.resolveActivity(packageManager) != null)
                startActivity(intent)
        }

        logout.setOnClickListener {
            if (clearAppData()) {
                utils.showMessage("Logged out")
                val o = Intent(applicationContext, OtpLoginActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                // return to screens of the logged-out user.
                o.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(o)
                finish()
            } else {
                utils.showError("Error while logging out")
            }
        }
    }

    /**
     * Clears both key-value stores and then the database; the result is true once all three calls
     * return.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Dispatches on the view id; a null buttonView matches neither branch and is ignored.
        when (buttonView?.id) {
            notificationSwitch.id -> {
                if (isChecked) {
                    Prefs.putBoolean("shownotification", true)
                    utils.showMessage("Notifications turned on")
                } else {
                    Prefs.putBoolean("shownotification", false)
                    utils.showMessage("Notifications turned off")
                }
            }
            darkThemeSwitch.id -> {
                if (isChecked) {
                    // Only the flag is stored here; nothing on this screen switches the theme
                    // itself.
                    Prefs.putBoolean("darkTheme",true)
                } else {
                    Prefs.putBoolean("darkTheme",false)
                }
            }
        }
    }

    /**
     * Pins the Chrome package first. If Chrome is not installed, the package is cleared and the
     * system resolves any app that handles the URL.
     */
    private fun openInChrome(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage("com.android.chrome")
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            intent.setPackage(null)
            startActivity(intent)
        }
    }
}
