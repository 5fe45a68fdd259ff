/*
 * Feeds a sticky-header list with the question titles from R.array.questions, numbering each row
 * from 1 and grouping rows into three parts by position. getHeaderId decides the part, and
 * getHeaderView turns that part index into a title and a background colour taken from two parallel
 * tables. Rows and headers inflate the same drop_down_item layout, whose root must be a TextView
 * for the casts to hold.
 */
package com.telvebex.newcitycatechism.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.telvebex.newcitycatechism.R

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

/**
 * One row per question (row i is page i) under a sticky header per part: questions 1-20, 21-35
 * and 36-52.
 */
class DropDownBaseAdapter(private val mContext: Context) : BaseAdapter(), StickyListHeadersAdapter {

    private val mQuestions = mContext.resources.getStringArray(R.array.questions)
    private val mInflater = LayoutInflater.from(mContext)

    override fun getCount(): Int = mQuestions.size

    override fun getItem(position: Int): Any = mQuestions[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is passed in, and inflates a new one otherwise.
        val row = (convertView ?: mInflater.inflate(R.layout.drop_down_item, parent, false)) as TextView
        row.text = "${position + 1}. ${mQuestions[position]}"
        return row
    }

    /**
     * Position 19 (question 20) gives part 0, position 20 gives part 1, and position 35 gives part
     * 2. The list puts all rows with the same id under one header.
     */
    override fun getHeaderId(position: Int): Long = when {
        position < 20 -> 0L
        position < 35 -> 1L
        else -> 2L
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup): View {
        val header = (convertView ?: mInflater.inflate(R.layout.drop_down_item, parent, false)) as TextView
        // The header id doubles as the index into both tables below.
        val part = getHeaderId(position).toInt()
        header.setText(PART_TITLES[part])
        header.setBackgroundColor(ContextCompat.getColor(mContext, PART_COLORS[part]))
        header.setTextColor(ContextCompat.getColor(mContext, R.color.telvebex_white))
        return header
    }

    companion object {
        /**
         * Indexed by getHeaderId, so each table needs one entry per part, in part order.
         */
        private val PART_TITLES = intArrayOf(R.string.part_1, R.string.part_2, R.string.part_3)
        private val PART_COLORS = intArrayOf(R.color.telvebex_orange, R.color.telvebex_purple, R.color.telvebex_green)
    }
}
