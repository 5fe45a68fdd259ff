/*
 * Shows a list with sticky section headers, filled by DropDownBaseAdapter, and forwards row taps
 * to the hosting SliderActivity. onCreateView inflates the layout, builds the adapter and
 * registers this fragment as the list's item-click and sticky-header listener before attaching the
 * adapter. onAttach requires the host to implement OnFragmentInteractionListener, and onDetach
 * clears that reference. Tapping a row plays the activity's triangle animation and moves its pager
 * to the tapped position, while the current sticky header fades as its offset grows and turns
 * opaque again when a new header sticks.
 */
package com.telvebex.newcitycatechism.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvebex.newcitycatechism.R;
import com.telvebex.newcitycatechism.activities.SliderActivity;
import com.telvebex.newcitycatechism.adapters.DropDownBaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DropDownFragment extends Fragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener{

    private StickyListHeadersListView stickyList;
    /**
     * Host reference set in onAttach and cleared in onDetach, so it is non-null only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    private DropDownBaseAdapter mAdapter;
    private View mLayout;

    public DropDownFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_question_list_sticky, container, false);
        // A new adapter is built on every view creation, so the list contents are rebuilt whenever
        // the view is recreated.
        mAdapter = new DropDownBaseAdapter(getContext());

        stickyList = mLayout.findViewById(R.id.sticky_list);
        // The item, offset and sticky-change callbacks below fire only because of these
        // registrations; the adapter is set after all of them are in place.
        stickyList.setOnItemClickListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setAdapter(mAdapter);

        return mLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the interface, so
        // attaching to any other activity aborts.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast requires the host to be a SliderActivity, otherwise a ClassCastException is
        // thrown here; the list position is passed unchanged as the pager position, so row order
        // must match page order.
        SliderActivity parentActivity = (SliderActivity) getActivity();
        parentActivity.animateTriangleDrawable();
        parentActivity.updatePagerAdapterPosition(position);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View header, int itemPosition, long headerId, boolean currentlySticky) {
        // Header clicks are ignored
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView stickyListHeadersListView, View header, int offset) {

        // Alpha falls linearly with the offset: for a 60px header, offset 30 gives 1.0 - 30/60 =
        // 0.5, and offset 60 gives 0, fully transparent.
        float alpha = 1.0f - (float) offset / (float) header.getMeasuredHeight();
        header.setAlpha(alpha);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View header, int itemPosition, long headerId) {
        // After the sticky header changed, make it fully opaque again
        float alpha = 1.0f;
        header.setAlpha(alpha);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
