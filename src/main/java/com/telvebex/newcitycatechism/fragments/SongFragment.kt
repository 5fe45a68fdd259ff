/*
 * Shows the songs from SongContent.ITEMS in a RecyclerView, as a list for one column or as a grid
 * otherwise, through MySongRecyclerViewAdapter. The host activity must implement the listener
 * interface. It is captured in onAttach, cleared in onDetach and handed to the adapter when the
 * view is built. The adapter also receives the "position" argument. Once the view exists, the
 * activity uses the public helpers to move the highlight, scroll or fetch a song, and each helper
 * reaches the adapter through the fragment's view.
 */
package com.telvebex.newcitycatechism.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telvebex.newcitycatechism.R
import com.telvebex.newcitycatechism.adapters.MySongRecyclerViewAdapter
import com.telvebex.newcitycatechism.fragments.dummy.SongContent

/**
 * A fragment representing a list of Items.
 *
 *
 * Activities containing this fragment MUST implement the [OnListFragmentInteractionListener]
 * interface.
 */
class SongFragment : Fragment() {
  private var columnCount = 1

  private var listener: OnListFragmentInteractionListener? = null

  private var mLayoutManager: LinearLayoutManager? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
      // Bundle.getInt returns 0 when the key is absent, and onCreateView treats 0 the same as 1.
      columnCount = this.arguments!!.getInt(ARG_COLUMN_COUNT)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_song_list, container, false)
    if (view is RecyclerView) {
      // A columnCount of 0 or 1 gives a vertical list, while 3 gives a three-column grid.
      view.layoutManager = if (columnCount <= 1) {
        LinearLayoutManager(view.getContext())
      } else {
        GridLayoutManager(view.getContext(), columnCount)
      }

      // newInstance does not set "position", so unless the caller adds it, getInt reads 0 here,
      // and arguments must be non-null or this line throws.
      view.adapter = MySongRecyclerViewAdapter(SongContent.ITEMS, listener, this.arguments!!.getInt("position"), activity!!.applicationContext)
    }
    return view
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A host without the interface fails at once rather than later, when an item is tapped.
    if (context is OnListFragmentInteractionListener) {
      listener = context
    } else {
      throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  fun updateSelectedPosition(newPosition: Int) {
    // The view is non-null only between onCreateView and onDestroyView, so callers must wait until
    // the view exists.
    val rv = view!!.findViewById<RecyclerView>(R.id.list)
    val adapter = rv.adapter as MySongRecyclerViewAdapter
    adapter.updateSelectedPosition(newPosition)
  }

  fun scrollToIndex(index: Int, shouldScrollDown: Boolean) {
    val rv = view as RecyclerView

    // GridLayoutManager extends LinearLayoutManager, so this cast holds in both column modes.
    val layoutMgr : LinearLayoutManager = rv.layoutManager as LinearLayoutManager
    // Scrolls only when the target lies past the fully visible range in the direction of travel.
    // For example, moving down to 12 while item 9 is the last fully visible scrolls, but if 12 is
    // already fully visible nothing happens.
    if(shouldScrollDown) {
      if (layoutMgr.findLastCompletelyVisibleItemPosition() < index) {
        rv.smoothScrollToPosition(index)
      }
    } else {
      if (layoutMgr.findFirstCompletelyVisibleItemPosition() > index) {
        rv.smoothScrollToPosition(index)
      }
    }

  }

  /**
   * The index is an adapter position, which in SongContent is the id minus one.
   */
  fun getAdapterSongByIndex(index: Int): SongContent.SongItem {
    val rv = view!!.findViewById<RecyclerView>(R.id.list)
    val adapter = rv.adapter as MySongRecyclerViewAdapter
    return adapter.getSongByIndex(index)
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  interface OnListFragmentInteractionListener {
    fun onListFragmentInteraction(item: SongContent.SongItem?)
  }

  companion object {

    const val ARG_COLUMN_COUNT = "column-count"

    @JvmStatic
    fun newInstance(columnCount: Int): SongFragment {
      val fragment = SongFragment()
      val args = Bundle()
      args.putInt(ARG_COLUMN_COUNT, columnCount)
      fragment.arguments = args
      return fragment
    }
  }
}
