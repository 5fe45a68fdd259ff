/*
 * Fills the shared text layout with the fixed about title and about text, reading nothing from the
 * intent.
 */
package com.telvebex.newcitycatechism.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.telvebex.newcitycatechism.R

/**
 * The about screen.
 */
class NccActivity : AppCompatActivity() {

    /**
     * Reuses activity_text, the layout QuestionTextActivity fills, so both kinds of screen share
     * text_title and text_body.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        findViewById<TextView>(R.id.text_title).setText(R.string.about)
        findViewById<TextView>(R.id.text_body).setText(R.string.about_text)
    }
}
