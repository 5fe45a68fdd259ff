/*
 * Shows song items as rows of text, with one selected row in grey and every other row in white.
 * Each bound row keeps its item in the view tag, so one shared click listener can tell which item
 * was tapped and pass it to the optional listener. updateSelectedPosition moves the highlight and
 * redraws the list, and getSongByIndex reads an item by its position.
 */
package com.telvebex.newcitycatechism.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telvebex.newcitycatechism.R
import com.telvebex.newcitycatechism.fragments.SongFragment
import com.telvebex.newcitycatechism.fragments.dummy.SongContent

/**
 * [RecyclerView.Adapter] that can display a [SongContent.SongItem] and makes a call to the
 * specified [SongFragment.OnListFragmentInteractionListener].
 */
class MySongRecyclerViewAdapter(
    private val mValues: List<SongContent.SongItem>,
    private val mListener: SongFragment.OnListFragmentInteractionListener?,
    private val positionToStart: Int,
    private val context: Context
) : RecyclerView.Adapter<MySongRecyclerViewAdapter.ViewHolder>() {

    /**
     * Index of the highlighted row, starting at positionToStart. A value outside 0 until itemCount
     * highlights no row.
     */
    private var mSelectedPosition = positionToStart
    private val mOnClickListener: View.OnClickListener

    init {
        // One listener serves every row. It reads the item back from the tag that onBindViewHolder
        // sets, so the tag must be set before a click can arrive.
        mOnClickListener = View.OnClickListener { view ->
            val item = view.tag as SongContent.SongItem
            // Notify the active callbacks interface (the activity, if the fragment is attached to
            // one) that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_song, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mContentView.text = item.content
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
        // Both branches set the colour because a recycled holder keeps the colour of its previous
        // row. Without the else branch, a reused row could stay grey.
        if (position == mSelectedPosition)
            holder.mContentView.setTextColor(context.resources.getColor(R.color.grey))
        else
            holder.mContentView.setTextColor(Color.WHITE)
    }

    override fun getItemCount(): Int = mValues.size

    fun updateSelectedPosition(newPosition: Int) {
        mSelectedPosition = newPosition
        // The whole list is redrawn so that both the old and the new selected rows change colour.
        notifyDataSetChanged()
    }

    /**
     * An index outside 0 until itemCount throws IndexOutOfBoundsException.
     */
    fun getSongByIndex(index: Int): SongContent.SongItem {
        return mValues[index]
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mContentView: TextView = mView.findViewById(R.id.content)

        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }
}
