package com.talnenia.connect.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.views.homepage.HomepageActivity

/**
 * The launcher: shows the app's name over its colour, then opens the signed-in user's home (as
 * SelectOrganisation marks it: "admin_logged_in" for an admin or teacher, "loggedIn" for a
 * student) or, for everyone else, the login screen.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val home = when {
            Prefs.getBoolean("admin_logged_in", false) -> AdminHomePageActivity::class.java
            Prefs.getBoolean("loggedIn", false) -> HomepageActivity::class.java
            else -> LoginActivity::class.java
        }
        startActivity(Intent(this, home))
        finish()
    }
}
