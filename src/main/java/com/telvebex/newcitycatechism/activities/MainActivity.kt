/*
 * Sets up crash reporting, makes sure a user row with ID 1 exists, and loads that row into the
 * shared DatabaseClient before routing the launch through a splash screen. onCreate starts the
 * splash screen for a result. onActivityResult then opens the chapter list straight away when the
 * stored tutorial flag is 1. Otherwise it runs the tutorial first and opens the chapter list only
 * when the tutorial returns RESULT_OK. This activity finishes itself once the chapter list has
 * started.
 */
package com.telvebex.newcitycatechism.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.telvebex.newcitycatechism.database.DatabaseClient
import com.telvebex.newcitycatechism.database.DatabaseHelper

import io.fabric.sdk.android.Fabric

class MainActivity : AppCompatActivity() {
    private var mNewCityCatechismDb: DatabaseHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        mNewCityCatechismDb = DatabaseHelper(applicationContext)
        // On a first launch no row with ID 1 exists yet, so a row with every flag at 0 is
        // inserted. That first autoincrement row gets ID 1, which is the ID getUserById(1) reads
        // on the next line.
        if (!mNewCityCatechismDb!!.checkIfUserIsInDB())
            mNewCityCatechismDb!!.initUser()
        DatabaseClient.instance.user = mNewCityCatechismDb!!.getUserById(1)
        mNewCityCatechismDb!!.close()

        val splashIntent = Intent(this, SplashScreenActivity::class.java)
        startActivityForResult(splashIntent, REQUEST_SPLASH)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SPLASH) {
            if (resultCode == Activity.RESULT_OK) {
                // A null user, or any tutorial flag other than 1 (such as the 0 written by
                // initUser), sends the user through the tutorial.
                if (DatabaseClient.instance.user != null) {
                    if (DatabaseClient.instance.user!!.isTutorialDone == 1) {
                        val chapterList = Intent(this, ChapterActivity::class.java)
                        startActivity(chapterList)
                        finish()
                    } else {
                        val tutorialIntent = Intent(this, TutorialActivity::class.java)
                        startActivityForResult(tutorialIntent, REQUEST_TUTORIAL)
                    }
                } else {
                    val tutorialIntent = Intent(this, TutorialActivity::class.java)
                    startActivityForResult(tutorialIntent, REQUEST_TUTORIAL)
                }
            }
        } else if (requestCode == REQUEST_TUTORIAL) {
            // Any result other than RESULT_OK, from either screen, starts nothing and leaves this
            // activity open.
            if (resultCode == Activity.RESULT_OK) {
                val chapterList = Intent(this, ChapterActivity::class.java)
                startActivity(chapterList)
                finish()
            }
        }
    }

    companion object {
        private val REQUEST_SPLASH = 0
        private val REQUEST_TUTORIAL = 1
    }
}
