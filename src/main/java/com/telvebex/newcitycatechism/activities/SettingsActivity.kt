/*
 * Lets the user flip two stored flags, child answers and animations off, and on Back reports
 * whether either ended different from its value at start. Each switch change writes the user row
 * straight away through a new DatabaseHelper, so the database is current even if the result is
 * never read. Both flags live on the user object from DatabaseClient as ints, 1 for on and 0 for
 * off.
 */
package com.telvebex.newcitycatechism.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.telvebex.newcitycatechism.R
import com.telvebex.newcitycatechism.database.DatabaseClient
import com.telvebex.newcitycatechism.database.DatabaseHelper
import com.telvebex.newcitycatechism.views.HelveticaNeueSwitch

/**
 * Child answers and animations off, stored in the user row. Leaving hands RESULT_OK back with
 * didSettingChange.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Read when the activity is constructed, so DatabaseClient must already hold a user by then,
     * or the !! throws.
     */
    private val mUser = DatabaseClient.instance.user!!
    /**
     * Snapshot from before any switch moves. Flipping one switch twice leaves [1, 0] equal to [1,
     * 0], so that counts as no change.
     */
    private val mStartValues = intArrayOf(mUser.isAnswerChild, mUser.isAnimationOff)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val childSwitch: HelveticaNeueSwitch = findViewById(R.id.switch_child_answers)
        // Only a stored 1 shows as checked. Any other value shows the switch off.
        childSwitch.isChecked = mUser.isAnswerChild == 1
        childSwitch.setOnCheckedChangeListener { _, isChecked ->
            mUser.isAnswerChild = if (isChecked) 1 else 0
            // Saved on every change rather than on leaving, so a flip persists however the screen
            // is closed.
            storeUser()
        }
        val animationSwitch: HelveticaNeueSwitch = findViewById(R.id.switch_animation_off)
        animationSwitch.isChecked = mUser.isAnimationOff == 1
        animationSwitch.setOnCheckedChangeListener { _, isChecked ->
            mUser.isAnimationOff = if (isChecked) 1 else 0
            storeUser()
        }
    }

    private fun storeUser() {
        val db = DatabaseHelper(applicationContext)
        db.updateUser(mUser)
        db.close()
    }

    override fun onBackPressed() {
        // contentEquals compares the two pairs element by element.
        val changed = !mStartValues.contentEquals(intArrayOf(mUser.isAnswerChild, mUser.isAnimationOff))
        setResult(Activity.RESULT_OK, Intent().putExtra("didSettingChange", changed))
        finish()
    }
}
