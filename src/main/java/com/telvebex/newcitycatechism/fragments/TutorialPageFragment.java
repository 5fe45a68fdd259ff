/*
 * Renders one page of a three-step tutorial, with the content chosen by the page index passed to
 * create. Pages 0 and 1 differ only in colour, text and animation, and keep the done control
 * hidden and unclickable. Any other index shows the final green page with a clickable done area.
 * Tapping it marks the stored user's tutorial as done, then asks the hosting TutorialActivity to
 * return to the main screen.
 */
package com.telvebex.newcitycatechism.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.telvebex.newcitycatechism.R;
import com.telvebex.newcitycatechism.activities.TutorialActivity;
import com.telvebex.newcitycatechism.database.DatabaseClient;
import com.telvebex.newcitycatechism.database.DatabaseHelper;
import com.telvebex.newcitycatechism.database.Models.User;
import com.telvebex.newcitycatechism.views.HelveticaNeueBoldTextView;
import com.telvebex.newcitycatechism.views.HelveticaNeueTextView;

public class TutorialPageFragment extends Fragment {

    /**
     * Zero-based page index; it stays 0 until onCreate reads it from the arguments.
     */
    private int mPageNum = 0;

    /**
     * The index is kept in the arguments bundle so it survives recreation; create(2) yields the
     * final page.
     */
    public static TutorialPageFragment create(int pageNumber) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_NUM", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNum = getArguments().getInt("PAGE_NUM");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView =
                (ViewGroup) inflater.inflate(
                        R.layout.fragment_tutorial_page, container, false);

        // Declared final so the done-click listener can capture it; the cast requires a
        // TutorialActivity host.
        final TutorialActivity tutorialActivity = (TutorialActivity) getActivity();

        RelativeLayout mainLayout = rootView.findViewById(R.id.main_layout);
        HelveticaNeueTextView mainText = rootView.findViewById(R.id.main_text);
        HelveticaNeueBoldTextView doneText = rootView.findViewById(R.id.done_text);
        RelativeLayout doneTextHitBox = rootView.findViewById(R.id.done_text_hit_box);
        LottieAnimationView animationView = rootView.findViewById(R.id.animation_view);

        // Any index other than 0 or 1, including negatives or values above 2, falls through to the
        // final page.
        if(mPageNum == 0) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.telvebex_orange));
            mainText.setText(R.string.tutorial_text_one);
            doneText.setVisibility(View.INVISIBLE);
            animationView.setAnimation("Step1.json");
            // The hit box is made unclickable on early pages so the invisible done text cannot be
            // tapped.
            doneTextHitBox.setClickable(false);
        } else if(mPageNum == 1) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.telvebex_purple));
            mainText.setText(R.string.tutorial_text_two);
            doneText.setVisibility(View.INVISIBLE);
            animationView.setAnimation("Step2.json");
            doneTextHitBox.setClickable(false);
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.telvebex_green));
            mainText.setText(R.string.tutorial_text_three);
            doneText.setVisibility(View.VISIBLE);
            animationView.setAnimation("Step3.json");
            doneTextHitBox.setClickable(true);
            doneTextHitBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before navigating away; when no user is stored, nothing is
                    // saved but the activity still returns.
                    updateUserDoneState(tutorialActivity);
                    tutorialActivity.returnToMainActivity();
                }
            });
        }

        return rootView;
    }

    /**
     * Sets the tutorial-done flag to 1 and writes the user through a new DatabaseHelper built on
     * the application context, closing the helper right after the update.
     */
    private void updateUserDoneState(TutorialActivity activity) {
        User user = DatabaseClient.Companion.getInstance().getUser();
        if(user!=null) {
            user.setTutorialDone(1);
            DatabaseHelper dbh = new DatabaseHelper(activity.getApplicationContext());
            dbh.updateUser(user);
            dbh.close();
        }
    }
}
