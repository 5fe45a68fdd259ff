/*
 * Supplies 52 question pages, each created by ScreenSlidePageFragment.create from its 0-based
 * position, and records which page fragments are currently attached. instantiateItem adds to the
 * record and destroyItem removes from it, so getRegisteredFragment returns null for a page the
 * pager has released.
 */
package com.telvebex.newcitycatechism.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

import com.telvebex.newcitycatechism.fragments.ScreenSlidePageFragment

/**
 * One page per question. Keeps each instantiated page until it is destroyed, so the activity can
 * reach it by position.
 */
class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val mRegisteredFragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment = ScreenSlidePageFragment.create(position)

    override fun getCount(): Int = 52

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass may hand back a fragment restored from saved state instead of a fresh
        // getItem result. Recording at this point covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        mRegisteredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removed before the superclass tears the page down, so a lookup never returns a fragment
        // that is on its way out.
        mRegisteredFragments.remove(position)
        super.destroyItem(container, position, item)
    }

    fun getRegisteredFragment(position: Int): Fragment? = mRegisteredFragments.get(position)
}
