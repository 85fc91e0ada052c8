package com.talnenia.connect

import android.app.Application
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import org.koin.android.ext.android.startKoin

/**
 * Sets up what every screen expects: the preferences helper and the Koin container.
 */
class ConnectApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Prefs.Builder().setContext(this).setPrefsName(packageName).build()
        startKoin(this, listOf())
    }

    companion object {
        /** The backend's address: the base_url setting, unless the run names another. */
        fun baseUrl(application: Application): String =
            System.getProperty("connect.baseUrl") ?: application.getString(R.string.base_url)
    }
}
