package com.telvebex.newcitycatechism.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.telvebex.newcitycatechism.R

/**
 * Shows "Question N" and entry N - 1 of the given array. LOCATION is the 1-based question number.
 */
open class QuestionTextActivity(private val arrayId: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        val questionNum = intent.getIntExtra("LOCATION", 1)
        findViewById<TextView>(R.id.text_title).text = "Question $questionNum"
        findViewById<TextView>(R.id.text_body).text = resources.getStringArray(arrayId)[questionNum - 1]
    }
}
