package com.talnenia.connect

import android.app.Application
import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.di.AppModuleDefinition
import com.talnenia.connect.di.NetModuleDefinition
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module

/**
 * Sets up what every screen expects: the preferences and storage helpers, and the Koin container
 * with the app's modules, its network pointed at the backend.
 */
class ConnectApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Prefs.Builder().setContext(this).setPrefsName(packageName).build()
        Hawk.init(this).build()
        startKoin(this, listOf(module(AppModuleDefinition), module(NetModuleDefinition(baseUrl(this)))))
    }

    companion object {
        /** The backend's address: the base_url setting, unless the run names another. */
        fun baseUrl(application: Application): String =
            System.getProperty("connect.baseUrl") ?: application.getString(R.string.base_url)
    }
}
