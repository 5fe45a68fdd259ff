package com.telvebex.newcitycatechism.activities

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.telvebex.newcitycatechism.R

/**
 * Shows the splash layout for a moment, then hands RESULT_OK back to MainActivity.
 */
class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Handler().postDelayed({
            setResult(Activity.RESULT_OK)
            finish()
        }, SPLASH_MILLIS)
    }

    companion object {
        private val SPLASH_MILLIS = 1000L
    }
}
