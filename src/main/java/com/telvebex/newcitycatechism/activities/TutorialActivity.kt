/*
 * Hosts a pager of three tutorial pages, each built by TutorialPageFragment.create from its
 * 0-based position. The screen finishes with RESULT_OK, carrying no intent data, once
 * returnToMainActivity is called.
 */
package com.telvebex.newcitycatechism.activities

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import com.telvebex.newcitycatechism.R
import com.telvebex.newcitycatechism.fragments.TutorialPageFragment

/**
 * Pages through the three tutorial steps. The last page's Done calls returnToMainActivity.
 */
class TutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        val pager: ViewPager = findViewById(R.id.tutorial_pager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = TutorialPageFragment.create(position)

            // Fixed at three, so create only ever receives positions 0, 1 and 2.
            override fun getCount(): Int = 3
        }
    }

    /**
     * Public so that a hosted page can end the tutorial.
     */
    fun returnToMainActivity() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
