package com.talnenia.connect.ui.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R

/**
 * The launcher: shows the app's name over its colour.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}
