/*
 * Builds one catechism question page for a pager: the page index given to create becomes a 1-based
 * question number that selects the question, answer, icon animation and section colour. The answer
 * starts hidden behind a button, and tapping it removes the button, fades and lifts the answer
 * text and re-enables scrolling. While building the view, the fragment hands its animation view,
 * answer button, answer wrapper and scroll view to the hosting SliderActivity under the zero-based
 * index, along with the wrapper's starting y-translation. The activity can then drive them later,
 * together with the public animate and move methods. The user record, read once in onCreate,
 * switches between child and adult answers and decides whether icons animate.
 */
package com.telvebex.newcitycatechism.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.telvebex.newcitycatechism.R;
import com.telvebex.newcitycatechism.activities.SliderActivity;
import com.telvebex.newcitycatechism.database.DatabaseClient;
import com.telvebex.newcitycatechism.database.Models.User;
import com.telvebex.newcitycatechism.utils.DeviceHelper;
import com.telvebex.newcitycatechism.utils.ResourceHelper;
import com.telvebex.newcitycatechism.views.HelveticaNeueMediumTextView;
import com.telvebex.newcitycatechism.views.SwitchableScrollView;

public class ScreenSlidePageFragment extends Fragment {

    private TextView mQuestionTextClone;
    private TextView mQuestionText;
    private TextView mQuestionTextNum;
    private SwitchableScrollView mSwitchScroll;
    private HelveticaNeueMediumTextView mAnswerText;
    private LottieAnimationView mAnimationView;
    private RelativeLayout mAnswerWrapper;
    private Button mAnswerButton;
    /**
     * Starting y-translation of the answer wrapper as laid out in XML; every slide offset in this
     * class is derived from it.
     */
    private int mTransitY;
    /**
     * 1-based question number; string arrays, animation file names and activity keys all use
     * mQuestionNum - 1.
     */
    private int mQuestionNum;
    private User mUser;

    /**
     * The zero-based page index is kept in the arguments bundle so it survives fragment
     * recreation; onCreate adds one, so page 0 becomes question 1.
     */
    public static ScreenSlidePageFragment create(int pageNumber) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt("QUESTION_NUM", pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so instances have to come from create; a page index of
        // 4 gives question 5.
        mQuestionNum = getArguments().getInt("QUESTION_NUM") + 1;

        // Get the current user
        mUser = DatabaseClient.Companion.getInstance().getUser();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView =
                (ViewGroup) inflater.inflate(
                        R.layout.fragment_screen_slide_page, container, false);
        // The cast requires the host to be a SliderActivity, since several of its methods are
        // called below.
        SliderActivity activity = (SliderActivity) getActivity();
        initViews(rootView);

        // Set the y translation value
        mTransitY = (int)mAnswerWrapper.getTranslationY();

        // Adjust answer padding and scroll layout before KitKat
        if(!DeviceHelper.isKitKatOrGreater()) {
            // Padding is in raw pixels, 40 above and 200 below the answer, and the scroll view's
            // XML layout params are replaced with full width and wrapped height.
            mAnswerText.setPadding(0,40,0,200);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mSwitchScroll.setLayoutParams(layoutParams);
        }

        // Set icons for lollipop and greater
        if(DeviceHelper.isLollipopOrGreater()) {
            // The animation file is named by the zero-based index, so question 1 loads "0.json".
            mAnimationView.setAnimation(((mQuestionNum - 1) + ".json"));
            if (mUser != null) {
                if (mUser.isAnimationOff() == 1) {
                    // With animations turned off, the animation is jumped to its final frame, so
                    // the icon shows its finished state without playing.
                    mAnimationView.setProgress(1.0f);
                }
            }
            // Set icons for pre-lollipop versions
        } else {
            if (mUser != null) {
                if (mUser.isAnimationOff() == 0) {
                    mAnimationView.setAnimation(((mQuestionNum - 1) + ".json"));
                } else {
                    // Before Lollipop, with animations off, a static drawable chosen by question
                    // number is used instead of a Lottie file.
                    mAnimationView.setImageDrawable(getResources().getDrawable(ResourceHelper.getIconDrawableId(activity, mQuestionNum)));
                }
            } else {
                // With no user record, pre-Lollipop devices fall back to the animated icon, as if
                // animations were on.
                mAnimationView.setAnimation(((mQuestionNum - 1) + ".json"));
            }
        }

        // Add animation and other elements to array for later use
        activity.addAnimationToArray(mQuestionNum - 1, mAnimationView);
        // Views are registered under the same zero-based key as this page, so the activity can
        // animate this page's answer and toggle its scrolling from outside.
        activity.addAnswerButtonToArray(mQuestionNum - 1, mAnswerButton);
        activity.setAnswerTransitY(mTransitY);
        activity.addAnswerToArray(mQuestionNum - 1, mAnswerWrapper);
        activity.addScrollToMap(mQuestionNum - 1,mSwitchScroll);

        // Check for answer button, if showing disable scrolling
        if(mAnswerButton.getVisibility() == View.VISIBLE) {
            // Scrolling stays off while the button hides the answer; the click listener below
            // turns it back on.
            mSwitchScroll.setEnableScrolling(false);
        }

        // Set section colors
        if(mQuestionNum < 21) { // first section
            // Questions 1 to 20 use orange, 21 to 35 purple and 36 onward green, so question 21
            // fails the first test and lands in the second branch; only child answers take the
            // section colour.
            mAnswerButton.setBackgroundResource(R.drawable.shape_telvebex_button_section_1);
            mAnswerButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.telvebex_orange));

            if (mUser != null && mUser.isAnswerChild() == 1) {
                mAnswerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.telvebex_orange));
            }

            // Set initial elements
            activity.updateActivityElements(mQuestionNum);
        } else if(mQuestionNum >= 21 && mQuestionNum < 36) { // second section
            mAnswerButton.setBackgroundResource(R.drawable.shape_telvebex_button_section_2);
            mAnswerButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.telvebex_purple));

            if (mUser != null && mUser.isAnswerChild() == 1) {
                mAnswerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.telvebex_purple));
            }

            // Set initial elements
            activity.updateActivityElements(mQuestionNum);
        } else { // third section
            mAnswerButton.setBackgroundResource(R.drawable.shape_telvebex_button_section_3);
            mAnswerButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.telvebex_green));

            if (mUser != null && mUser.isAnswerChild() == 1) {
                mAnswerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.telvebex_green));
            }

            // Set initial elements
            activity.updateActivityElements(mQuestionNum);
        }

        // Set question texts
        mQuestionTextNum.setText("Question " + mQuestionNum);
        // The visible question and its clone get the same string at the zero-based index, so the
        // questions array needs at least as many entries as there are pages.
        mQuestionText.setText(getResources().getStringArray(R.array.questions)[mQuestionNum-1]);
        mQuestionTextClone.setText(getResources().getStringArray(R.array.questions)[mQuestionNum-1]);

        // Set answer text
        if(mUser!=null) {
            // Child answers are shown only when the flag equals 1; any other value, or no user at
            // all, shows the adult answer from the same index.
            if(mUser.isAnswerChild() == 1) {
                mAnswerText.setText(getResources().getStringArray(R.array.children_answers)[mQuestionNum - 1]);
            } else {
                mAnswerText.setText(getResources().getStringArray(R.array.adult_answers)[mQuestionNum - 1]);
            }
        } else {
            mAnswerText.setText(getResources().getStringArray(R.array.adult_answers)[mQuestionNum - 1]);
        }
        // Button listens for clicks when the answer is still hidden
        mAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is removed before the answer animates, and scrolling is enabled
                // afterwards so the revealed answer can be scrolled.
                mAnswerButton.setVisibility(View.GONE);
                animateAnswerUp(mAnswerText);
                mSwitchScroll.setEnableScrolling(true);
            }
        });

        return rootView;
    }

    private void animateAnswerUp(TextView mAnswerText) {
        // The text is reset to zero translation and full transparency so the reveal always starts
        // from its resting place, whatever state an earlier reveal left.
        mAnswerText.setTranslationY(0);
        mAnswerText.setAlpha(0.0f);
        mAnswerWrapper.setVisibility(View.VISIBLE);
        mAnswerText.animate().alpha(1.0f);
        // Integer division truncates the rise: with mTransitY 300 the text ends at -100, and with
        // 200 it ends at -66.
        mAnswerText.animate().translationY(-(mTransitY / 3)).setInterpolator(new AccelerateInterpolator(0.5f));
    }

    public void animateAnswerWrapperUp() {
        // Slides the wrapper to its zero resting offset and the button up by the full starting
        // offset, so with mTransitY 300 the button ends 300px above its layout position.
        mAnswerWrapper.animate().translationY(0).setInterpolator(new AccelerateInterpolator(0.5f));
        mAnswerButton.animate().translationY(-mTransitY).setInterpolator(new AccelerateInterpolator(0.5f));
    }

    public void animateAnswerWrapperDown() {
        // Reverses animateAnswerWrapperUp: the wrapper settles a third of mTransitY below rest
        // (100 for 300) and the button returns to zero.
        mAnswerWrapper.animate().translationY(mTransitY / 3).setInterpolator(new AccelerateInterpolator(0.5f));
        mAnswerButton.animate().translationY(0).setInterpolator(new AccelerateInterpolator(0.5f));
    }

    public void moveAnswerWrapperUp() {
        // Same end positions as animateAnswerWrapperUp, applied instantly without animation.
        mAnswerWrapper.setTranslationY(0);
        mAnswerButton.setTranslationY(-mTransitY);
    }

    public void moveAnswerWrapperDown() {
        // The instant down position puts the wrapper at a fixed 48 pixels, independent of
        // mTransitY.
        mAnswerWrapper.setTranslationY(48);
        mAnswerButton.setTranslationY(0);
    }

    /**
     * Must run before any view field is used in onCreateView; it assigns all eight view fields,
     * leaving only mTransitY, mQuestionNum and mUser to be set elsewhere.
     */
    private void initViews(ViewGroup rootView) {
        mAnswerWrapper = rootView.findViewById(R.id.answer_wrapper);
        mAnimationView = rootView.findViewById(R.id.animation_view);
        mSwitchScroll = rootView.findViewById(R.id.scroll_view);
        mAnswerButton = rootView.findViewById(R.id.button_answer);
        mQuestionTextClone = rootView.findViewById(R.id.question_clone);
        mQuestionTextNum = rootView.findViewById(R.id.question_num);
        mQuestionText = rootView.findViewById(R.id.question);
        mAnswerText = rootView.findViewById(R.id.answer);
    }
}
