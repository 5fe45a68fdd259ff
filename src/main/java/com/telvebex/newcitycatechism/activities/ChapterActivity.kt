package com.telvebex.newcitycatechism.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.telvebex.newcitycatechism.R

/**
 * The three parts. Each opens SliderActivity on its first question, as a 0-based LOCATION.
 */
class ChapterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter)
        setPartListener(R.id.part_1, 0)
        setPartListener(R.id.part_2, 20)
        setPartListener(R.id.part_3, 35)
    }

    private fun setPartListener(viewId: Int, location: Int) {
        findViewById<View>(viewId).setOnClickListener {
            val intent = Intent(applicationContext, SliderActivity::class.java)
            intent.putExtra("LOCATION", location)
            startActivity(intent)
            // SliderActivity's Back starts a new chapter list.
            finish()
        }
    }
}
