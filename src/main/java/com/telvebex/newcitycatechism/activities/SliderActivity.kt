/*
 * Shows numbered question pages in a ViewPager and a bottom bar that plays the current page's
 * audio file from app storage, downloading the file first when it is missing or empty. Page
 * fragments register their animation, scroll view, answer button and answer wrapper into sparse
 * arrays keyed by zero-based page index. When a page is selected, those entries reset the page,
 * and updateActivityElements then recolors the bar, resets the player and refreshes the song title
 * and the notification. The player, the notification, its manager and the running download task
 * all live in the MediaPlayerClient singleton, which this activity shares with AutoPlayHelper. The
 * expand button opens an auto-play mode run by an AutoPlayHelper and a SongFragment list, and the
 * normal play, next and previous handlers tear that mode down before acting.
 */
package com.telvebex.newcitycatechism.activities

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextSwitcher
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.crashlytics.android.Crashlytics
import com.telvebex.newcitycatechism.R
import com.telvebex.newcitycatechism.adapters.ScreenSlidePagerAdapter
import com.telvebex.newcitycatechism.audio.AutoPlayHelper
import com.telvebex.newcitycatechism.audio.NEXT_BUTTON
import com.telvebex.newcitycatechism.audio.PLAY_BUTTON
import com.telvebex.newcitycatechism.audio.PREVIOUS_BUTTON
import com.telvebex.newcitycatechism.audio.REMOVE
import com.telvebex.newcitycatechism.audio.normalPlay.AudioNotification
import com.telvebex.newcitycatechism.audio.normalPlay.DownloadFileAsyncTask
import com.telvebex.newcitycatechism.audio.normalPlay.MediaPlayerClient
import com.telvebex.newcitycatechism.database.DatabaseClient
import com.telvebex.newcitycatechism.database.Models.User
import com.telvebex.newcitycatechism.fragments.DropDownFragment
import com.telvebex.newcitycatechism.fragments.ScreenSlidePageFragment
import com.telvebex.newcitycatechism.fragments.SongFragment
import com.telvebex.newcitycatechism.fragments.dummy.SongContent
import com.telvebex.newcitycatechism.utils.DeviceHelper
import com.telvebex.newcitycatechism.views.HelveticaNeueBoldTextView
import com.telvebex.newcitycatechism.views.HelveticaNeueTextView
import com.telvebex.newcitycatechism.views.SwitchableScrollView

import java.io.File
import java.io.IOException

/**
 * Implements both fragment listeners. The dropdown callback does nothing, and the song list
 * callback passes a selection to the auto-play helper only while the helper's play button is
 * visible.
 */
class SliderActivity : AppCompatActivity(), DropDownFragment.OnFragmentInteractionListener, SongFragment.OnListFragmentInteractionListener {

    /**
     * The [android.support.v4.view.PagerAdapter] that will provide
     * fragments for each of the sections.
     */
    private var mPagerAdapter: ScreenSlidePagerAdapter? = null
    /**
     * The color the next bottom-bar animation starts from. onCreate sets it from mLocation, and
     * each updateActivityElements call overwrites it with that call's target color, so the next
     * animation starts from the color now on screen.
     */
    private var mCurrentColor: Int = 0

    /**
     * The page fragment most recently looked up by updatePageAnswerLayout or the child play click.
     * Both cancel handlers call animateAnswerWrapperDown on it, so one of those lookups must have
     * run before either handler fires.
     */
    private var mSlideFrag: ScreenSlidePageFragment? = null
    private var mDropDownFrag: DropDownFragment? = null
    /**
     * The song list shown in the song frame during auto-play. Back, play, next and previous remove
     * it and set it to null when they leave auto-play, and the expand button creates it only while
     * it is null.
     */
    var mSongFragment: SongFragment? = null
    /**
     * False until the first updateActivityElements call, which reads it to decide whether to skip
     * the title and color update.
     */
    private var isAdapterFragmentsSet: Boolean = false

    /**
     * Taken from MediaPlayerClient in onCreate. It is null after cleanUpBeforeClose until play,
     * next, previous or back fetches a new player, so code that uses it while auto-play is being
     * entered must allow for null.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Read once in onCreate. While it is null, the child play layout stays hidden and page
     * animations play without the isAnimationOff check.
     */
    private var mUser: User? = null
    /**
     * The [ViewPager] that will host the section contents.
     */
    private var mPager: ViewPager? = null

    /**
     * Zero-based starting page taken from the "LOCATION" extra (default 0). The registration
     * callbacks compare incoming positions with it so they can start the first page, because no
     * page-selected event fires for that page.
     */
    private var mLocation: Int = 0

    /**
     * One-based page number captured at the start of updateAudioState. It picks the file and
     * limits playback to pages 52 and below.
     */
    private var mCurrentQuestionNum: Int = 0
    /**
     * Full filesDir path of the last chosen audio file. resetAudio reloads this path and
     * cancelDownload deletes it, so it must still name the current page's file when either of them
     * runs.
     */
    private var mAudioFileString: String? = null
    private var mSongTitleString: String? = null
    private var mSongTitle: HelveticaNeueTextView? = null
    /**
     * True once the player holds the current page's file. Page changes, leaving auto-play and the
     * expand button clear it, so the next updateAudioState loads or downloads the file again.
     */
    private var mHasAudioBeenSet: Boolean = false
    private var menuButtonWrapper: RelativeLayout? = null
    private var mIconButtonHitBox: RelativeLayout? = null
    private var mCommentaryButtonHit: RelativeLayout? = null
    private var mPrayerButtonHit: RelativeLayout? = null
    private var mExpandButtonHit: RelativeLayout? = null
    private var mVerseButtonHit: RelativeLayout? = null


    /**
     * Bar controls. The download UI hides the play, next and previous buttons and shows
     * mLoadingCircle; updateAudioUI and cancelDownload show them again.
     */
    private var mPlayButton: ImageButton? = null
    private var mNextButton: ImageButton? = null
    private var mPreviousButton: ImageButton? = null
    private var mTopBarTitle: HelveticaNeueBoldTextView? = null

    private var mTitleWrapper: RelativeLayout? = null
    private var mTriangleImage: ImageView? = null

    private var mChildPlayLayout: RelativeLayout? = null
    private var mCancelButtonHit: RelativeLayout? = null
    private var mBottomBar: RelativeLayout? = null
    /**
     * Exactly one of the audio bar and the no-audio bar is visible at a time; swapBottomBars flips
     * them by checking which one is visible now.
     */
    private var mBottomBarAudio: RelativeLayout? = null
    private var mBottomBarNoAudio: LinearLayout? = null
    private var mBottomBarWrapper: RelativeLayout? = null
    /**
     * Controls the system music-stream volume, not the playback position; see setAudioControls.
     */
    private var mSeekBar: SeekBar? = null
    /**
     * Public; shows download progress through updateProgressBar, and is visible only while a
     * download started here is running.
     */
    var mProgressBar: ProgressBar? = null
    private var mLoadingCircle: ProgressBar? = null
    /**
     * Set to false when playback starts and to true when cleanUpBeforeClose releases the player;
     * it is public so other classes can read it.
     */
    var mIsReleased: Boolean = true
    private var mAudioManager: AudioManager? = null

    /**
     * Non-null only while auto-play mode exists. Its presence sends updateCurrentAudioState to the
     * helper's buttons and makes swapBottomBars skip notification work.
     */
    var mAutoPlayHelper: AutoPlayHelper? = null
    /**
     * Starting offset for every page's answer wrapper; updatePageAnswerLayout puts a wrapper back
     * here before it shows or raises it.
     */
    private var mAnswerTransitY: Int = 0
    /**
     * Resting translationY of the bottom bar wrapper, taken from the layout in onCreate before
     * anything moves it. Moving down returns to this value and moving up goes to 0, and
     * updatePageAnswerLayout treats 0 as raised.
     */
    private var mTransitY: Int = 0
    /**
     * Resting translationY of the auto-play wrapper, used for both it and the song frame when they
     * slide down.
     */
    private var mTransitYAutoPlay: Int = 0

    /**
     * Per-page registries keyed by zero-based pager index. Fragment callbacks fill them,
     * onPageSelected reads them, and cleanUpArrayElements removes the entries exactly two pages
     * away from each selected page.
     */
    private val mAnimationViewArray: SparseArray<LottieAnimationView> = SparseArray()
    private val mSwitchableScrollViewArray: SparseArray<SwitchableScrollView> = SparseArray()
    private val mButtonArray: SparseArray<Button> = SparseArray()
    private val mAnswerArray: SparseArray<RelativeLayout> = SparseArray()

    /**
     * One-based page number: pager item 0 gives 1. It keys the file and title lookups and the
     * LOCATION extra for the detail screens, while the settings restart subtracts 1 to get back to
     * a zero-based index.
     */
    private val currentViewPagerNumber: Int
        get() = mPager!!.currentItem + 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must run right after the layout is inflated, because every later step
        // dereferences the cached views with !!.
        setContentView(R.layout.activity_slider)

        initViews()
        // Every shared player here comes from MediaPlayerClient.
        mUser = DatabaseClient.instance.user
        mMediaPlayer = MediaPlayerClient.getInstance().newMediaPlayer

        // Zero-based page index; 0 when the extra is missing.
        mLocation = intent.getIntExtra("LOCATION", 0)
        // Both resting offsets are read before any bar animation runs, so they hold the layout
        // values.
        mTransitY = mBottomBarWrapper!!.translationY.toInt()
        val autoPlayWrapper: RelativeLayout = findViewById(R.id.auto_play_wrapper)
        mTransitYAutoPlay = autoPlayWrapper.translationY.toInt()

        // Selects page mLocation. As that page's fragment registers its answer wrapper,
        // addAnswerToArray runs the first updatePageAnswerLayout and updateActivityElements.
        setAdapter(mLocation)
        updateChildPlayLayout()
        setAudioControls()
        setOnClickListeners()

        // Sets the color the first bar animation starts from: location 0 gives orange, location 20
        // gives purple and any other location gives green.
        if (mLocation == 0) {
            mCurrentColor = ContextCompat.getColor(this, R.color.telvebex_orange)
        } else if (mLocation == 20) {
            mCurrentColor = ContextCompat.getColor(this, R.color.telvebex_purple)
        } else {
            mCurrentColor = ContextCompat.getColor(this, R.color.telvebex_green)
        }


        // SRC_IN keeps the spinner drawable's shape and alpha and replaces its color with white.
        mLoadingCircle!!.indeterminateDrawable.setColorFilter(ResourcesCompat.getColor(resources, R.color.telvebex_white, null), PorterDuff.Mode.SRC_IN)

        mBottomBarWrapper!!.setOnTouchListener(SliderOnTouchListener)

        // Logs the error codes with the current file path to Crashlytics and logcat, then
        // resetAudio reloads that file. Returning false tells MediaPlayer the error was not
        // handled, so it also calls the completion listener, which resetAudio's caller
        // updateAudioState sets to resetAudio as well.
        mMediaPlayer!!.setOnErrorListener(MediaPlayer.OnErrorListener { player, what, extra ->
            Crashlytics.logException(Exception("what : $what |||| : $extra |||| mAudioFile String : $mAudioFileString "))
            Log.e("PLAY ERROR", "what : $what |||| : $extra |||| mAudioFile String : $mAudioFileString ")
            resetAudio()
            false
        })


    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancels any download, shows the normal audio rows that the expand button hid, and removes
     * auto-play and its song list. It then releases the player, opens ChapterActivity and finishes
     * this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (MediaPlayerClient.getInstance().isDownloadRunning) {
            cancelDownload()
        }
        val audioLayout: RelativeLayout = findViewById(R.id.audio_layout)
        audioLayout.visibility = View.VISIBLE
        val bottomBarTop: RelativeLayout = findViewById(R.id.bottom_bar_top)
        bottomBarTop.visibility = View.VISIBLE

        if (mAutoPlayHelper != null) {
            mAutoPlayHelper!!.remove()
            mAutoPlayHelper = null
        }
        if (mSongFragment != null) {
            val fragTransaction = supportFragmentManager.beginTransaction()
            fragTransaction.remove(mSongFragment!!).commit()
            mSongFragment = null
        }
        // cleanUpBeforeClose stops, resets and releases the player in use; a fresh one follows.
        cleanUpBeforeClose()
        mMediaPlayer = MediaPlayerClient.getInstance().newMediaPlayer
        val backIntent = Intent(applicationContext, ChapterActivity::class.java)
        startActivity(backIntent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            NavUtils.navigateUpFromSameTask(this)
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Handles only the settings request with RESULT_OK, and expects a non-null data intent in that
     * case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SETTINGS && resultCode == AppCompatActivity.RESULT_OK) {
            // When a setting changed, auto-play, the loaded file and the notification are all torn
            // down, and the activity restarts on the same page. For example, on pager item 4
            // currentViewPagerNumber is 5, so LOCATION 4 is passed.
            if (data!!.getBooleanExtra("didSettingChange", false)) {
                if (mAutoPlayHelper != null) {
                    mAutoPlayHelper!!.remove()
                    mAutoPlayHelper = null
                }
                if (mAudioFileString != null) {
                    resetAudio()
                }
                if (MediaPlayerClient.getInstance().notificationManager != null) {
                    MediaPlayerClient.getInstance().getNotificationManager()!!.cancel(1)
                    MediaPlayerClient.getInstance().setNulls()
                }
                // finish only schedules this activity's end, so the new instance below can still
                // be started from it.
                finish()

                val intent = Intent(applicationContext, SliderActivity::class.java)
                intent.putExtra("LOCATION", currentViewPagerNumber - 1)
                startActivity(intent)
            } else {
                // Re-applies isAnswerChild from the user object read in onCreate.
                updateChildPlayLayout()
            }
        }
    }


    /**
     * Cancels notification id 1 and marks it as not existing, while leaving the manager set. It
     * then cancels a running download and releases the player, which may already be null.
     */
    override fun onDestroy() {

        if (MediaPlayerClient.getInstance().notificationManager != null) {
            MediaPlayerClient.getInstance().getNotificationManager()!!.cancel(1)
            MediaPlayerClient.getInstance().setDoesNotificationExist(false)
        }

        if (MediaPlayerClient.getInstance().isDownloadRunning) {
            cancelDownload()
        }
        if (mMediaPlayer != null) {
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
        super.onDestroy()
    }

    /**
     * Works from the one-based current page. Pages below 21 use part 1 with orange resources,
     * pages 21 to 35 use part 2 with purple and blue resources, and higher pages use part 3 with
     * green. For example, pager item 24 gives page 25, so part 2 applies.
     */
    fun updateActivityElements(questionNum: Int) {
        val position = currentViewPagerNumber

        val partTitle: Int
        val barColor: Int
        if (position < 21) {
            partTitle = R.string.part_1
            barColor = ContextCompat.getColor(this, R.color.telvebex_orange)
            mSeekBar!!.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.orange_scrubber_progress, null)
            mSeekBar!!.thumb = ResourcesCompat.getDrawable(resources, R.drawable.orange_scrubber_control, null)
            mProgressBar!!.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.progress_orange, null)

        } else if (position in 21..35) {
            partTitle = R.string.part_2
            barColor = ContextCompat.getColor(this, R.color.telvebex_purple)
            mSeekBar!!.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.blue_scrubber_progress, null)
            mSeekBar!!.thumb = ResourcesCompat.getDrawable(resources, R.drawable.blue_scrubber_control, null)
            mProgressBar!!.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.progress_blue, null)

        } else {
            partTitle = R.string.part_3
            barColor = ContextCompat.getColor(this, R.color.telvebex_green)
            mSeekBar!!.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.green_scrubber_progress, null)
            mSeekBar!!.thumb = ResourcesCompat.getDrawable(resources, R.drawable.green_scrubber_control, null)
            mProgressBar!!.progressDrawable = ResourcesCompat.getDrawable(resources, R.drawable.progress_green, null)
        }
        // mCurrentColor takes the target color right away, so the next animation starts from it
        // even if this one is never started.
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), mCurrentColor, barColor)
        mCurrentColor = barColor
        colorAnimation.duration = 250 // milliseconds

        colorAnimation.addUpdateListener { animator -> mBottomBar!!.setBackgroundColor(animator.animatedValue as Int) }

        // The first call only sets the flag, unless questionNum is one past the page. When the
        // first page registers, updatePageAnswerLayout passes currentViewPagerNumber, which equals
        // position, so that call only sets the flag. The follow-up call from addAnswerToArray then
        // takes the else branch and updates title and color. Later calls always update both.
        if (!isAdapterFragmentsSet) {
            if (questionNum == position + 1) {
                mTopBarTitle!!.setText(partTitle)
                colorAnimation.start()
            }
            isAdapterFragmentsSet = true
        } else {
            //Update the bottom bar when moving around
            mTopBarTitle!!.setText(partTitle)
            colorAnimation.start()
        }

        // Any exception while checking or resetting the player replaces it with a new one from
        // MediaPlayerClient. Clearing mHasAudioBeenSet makes the next play load this page's file,
        // also after a swipe.
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer!!.isPlaying) {
                    mMediaPlayer!!.reset()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mMediaPlayer = MediaPlayerClient.getInstance().newMediaPlayer
            }
            mHasAudioBeenSet = false

            // The player was reset or never started, so the bar shows the play icon.
            mPlayButton!!.setBackgroundResource(R.drawable.play_button_no_circle)
        }

        // The title follows the same page grouping as the audio files. The notification text is
        // updated only when a notification manager exists.
        updateSongTitleString(position)
        mSongTitle!!.text = mSongTitleString
        if (MediaPlayerClient.getInstance().notificationManager != null && mSongTitle != null) {
            val notification = MediaPlayerClient.getInstance().notification
            notification.contentView.setTextViewText(R.id.text_song_title_notification, mSongTitleString)
            MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
        }
    }


    /**
     * A non-null mDropDownFrag means the dropdown is shown in frame_bottom; the title click and
     * updatePagerAdapterPosition remove it and set it back to null.
     */
    private fun newDropDownFragmentInstance() {
        mDropDownFrag = DropDownFragment()
        val fragTransaction = supportFragmentManager.beginTransaction()
        fragTransaction.add(R.id.frame_bottom, mDropDownFrag!!, "Frame Bottom")
        fragTransaction.commit()
    }

    /**
     * Adds the auto-play song list to frame_song with a slide-up animation; the list receives the
     * starting index as its "position" argument.
     */
    private fun newSongListFragmentInstance(location: Int) {
        mSongFragment = SongFragment()
        val args = Bundle()
        args.putInt("position", location)
        mSongFragment!!.arguments = args
        val fragTransaction = supportFragmentManager.beginTransaction()
        fragTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
        fragTransaction.add(R.id.frame_song, mSongFragment!!, "Frame")
        fragTransaction.commit()
    }

    /**
     * Setting currentItem to a different page fires onPageSelected, which updates the page and the
     * bar. Outside auto-play it also resets the player here, which needs mMediaPlayer to be
     * non-null. Auto-play keeps its own playback.
     */
    fun updatePagerAdapterPosition(position: Int) {
        mPager!!.currentItem = position
        if (mAutoPlayHelper == null) {
            mHasAudioBeenSet = false
            mMediaPlayer!!.reset()
        }
        //DropDown should refresh itself everytime the dropdown is toggled (slide up, slide down)
        if (mDropDownFrag != null) {
            val fragTransaction = supportFragmentManager.beginTransaction()
            fragTransaction.remove(mDropDownFrag!!).commit()
            mDropDownFrag = null
        }
    }

    fun animateTriangleDrawable() {
        // Rotation is read at the moment of the call, so any angle other than exactly 0, including
        // one in the middle of an animation, rotates back to 0.
        if (mTriangleImage!!.rotation == 0f) {
            mTriangleImage!!.animate().rotation(180f).start()
        } else {
            mTriangleImage!!.animate().rotation(0f).start()
        }
    }

    /**
     * The pager listener is added after the starting item is set, so this registration is the only
     * place where the starting page's animation gets started. Other pages are started by
     * onPageSelected.
     */
    fun addAnimationToArray(position: Int, animation: LottieAnimationView) {
        mAnimationViewArray.put(position, animation)
        if (position == mLocation) {
            if (mUser != null) {
                // With animations on (isAnimationOff == 0) the animation plays from the start;
                // otherwise it is not started and keeps the last frame the page set.
                if (mUser!!.isAnimationOff == 0) {
                    val animationView = mAnimationViewArray.get(position)
                    animationView.progress = 0f
                    animationView.playAnimation()
                }
            } else {
                mAnimationViewArray.get(position).playAnimation()
            }
        }
    }

    /**
     * onPageSelected reads this button again to show it when its page is selected.
     */
    fun addAnswerButtonToArray(position: Int, button: Button) {
        mButtonArray.put(position, button)
    }

    /**
     * Registering the starting page's wrapper resets its answer layout and runs
     * updateActivityElements for that page.
     */
    fun addAnswerToArray(position: Int, answerWrapper: RelativeLayout) {
        mAnswerArray.put(position, answerWrapper)
        if (position == mLocation) {
            updatePageAnswerLayout(position)
            updateActivityElements(position + 1)
        }
    }

    /**
     * A single offset shared by all pages; each call replaces the previous value.
     */
    fun setAnswerTransitY(answerTransitY: Int) {
        mAnswerTransitY = answerTransitY
    }

    /**
     * onPageSelected uses these to scroll a newly selected page back to the top.
     */
    fun addScrollToMap(position: Int, scrollView: SwitchableScrollView) {
        mSwitchableScrollViewArray.put(position, scrollView)
    }

    /**
     * Visible only when a user exists and its isAnswerChild is not zero.
     */
    private fun updateChildPlayLayout() {
        if (mUser != null) {
            if (mUser!!.isAnswerChild == 0) {
                mChildPlayLayout!!.visibility = View.GONE

            } else {
                mChildPlayLayout!!.visibility = View.VISIBLE
            }

        } else {
            mChildPlayLayout!!.visibility = View.GONE
        }
    }

    /**
     * Chooses a direction from the no-audio bar's visibility. Showing the audio bar creates an
     * AudioNotification unless auto-play asked for the swap. Going back cancels notification id 1
     * only outside auto-play and only when nothing is playing; that check reads mMediaPlayer, so
     * it must be non-null.
     */
    private fun swapBottomBars(forAutoPlay: Boolean = false) {
        if (mBottomBarNoAudio!!.visibility == View.VISIBLE) {
            mBottomBarNoAudio!!.visibility = View.GONE
            mBottomBarAudio!!.visibility = View.VISIBLE
            if (!forAutoPlay) {
                AudioNotification(this)
            }
        } else {
            mBottomBarAudio!!.visibility = View.GONE
            mBottomBarNoAudio!!.visibility = View.VISIBLE
            if (!forAutoPlay && !mMediaPlayer!!.isPlaying) {
                if (MediaPlayerClient.getInstance().notificationManager != null) {
                    MediaPlayerClient.getInstance().getNotificationManager()!!.cancel(1)
                }
            }
        }
    }

    private fun animateBottomBarsUp() {
        // A factor of 0.5 gives a gentler ease-in than AccelerateInterpolator's default factor of
        // 1.
        mBottomBarWrapper!!.animate().translationY(0f).interpolator = AccelerateInterpolator(.5f)
    }

    private fun animateBottomBarsDown() {
        // Returns to the resting offset captured in onCreate; updatePageAnswerLayout then reads
        // any non-zero translation as lowered.
        mBottomBarWrapper!!.animate().translationY(mTransitY.toFloat()).interpolator = AccelerateInterpolator(.5f)
    }

    private fun animateAutoPlayBarsUp() {
        // Both views slide to 0 together. The expand handler makes them visible before it calls
        // this.
        val autoPlayWrapper: RelativeLayout = findViewById(R.id.auto_play_wrapper)
        autoPlayWrapper.animate().translationY(0f).interpolator = AccelerateInterpolator(.5f)
        val songFrame: FrameLayout = findViewById(R.id.frame_song)
        songFrame.animate().translationY(0f).interpolator = AccelerateInterpolator(.5f)
    }

    private fun animateAutoPlayBarsDown() {
        val autoPlayWrapper: RelativeLayout = findViewById(R.id.auto_play_wrapper)
        autoPlayWrapper.animate().translationY(mTransitYAutoPlay.toFloat()).interpolator = AccelerateInterpolator(.5f)

        val songFrame: FrameLayout = findViewById(R.id.frame_song)
        songFrame.animate().translationY(mTransitYAutoPlay.toFloat()).interpolator = AccelerateInterpolator(.5f)
        // The views are hidden right after their slide-down starts, so the slide is not seen; it
        // returns them to the resting offset for the next slide up.
        autoPlayWrapper.visibility = View.GONE
        songFrame.visibility = View.GONE
    }

    /**
     * With auto-play active, actions go through the helper's buttons and only fire when those
     * buttons are clickable. REMOVE behaves the same in both branches: it shows the play icon,
     * posts the notification, then cancels it and clears the manager.
     */
    fun updateCurrentAudioState(sourceAction: String) {
        if (mAutoPlayHelper != null) {
            when(sourceAction) {
                REMOVE ->  {
                    if (MediaPlayerClient.getInstance().notificationManager != null) {
                        // Shows the play icon only if the notification still exists; the
                        // notification is then cancelled either way, and clearing the manager
                        // makes later manager checks skip notification work.
                        if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                            val notification = MediaPlayerClient.getInstance().notification
                            notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
                            MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
                        }
                        MediaPlayerClient.getInstance().getNotificationManager()!!.cancel(1)
                        MediaPlayerClient.getInstance().notificationManager = null
                    }
                }
                PLAY_BUTTON -> {
                    if (mAutoPlayHelper!!.playButton.isClickable) {
                        mAutoPlayHelper!!.playButton.performClick()
                    }
                }
                NEXT_BUTTON -> {
                    if (mAutoPlayHelper!!.nextButton.isClickable) {
                        mAutoPlayHelper!!.nextButton.performClick()
                    }
                }
                PREVIOUS_BUTTON -> {
                    if (mAutoPlayHelper!!.previousButton.isClickable) {
                        mAutoPlayHelper!!.previousButton.performClick()
                    }
                }
            }
        } else {
            // Without auto-play, PLAY toggles playback through updateAudioState, and NEXT and
            // PREVIOUS move the pager within bounds without the button handlers' auto-play
            // teardown.
            when(sourceAction) {
                REMOVE -> {
                    if (MediaPlayerClient.getInstance().notificationManager != null) {
                        if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                            val notification = MediaPlayerClient.getInstance().notification
                            notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
                            MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
                        }
                        MediaPlayerClient.getInstance().getNotificationManager()!!.cancel(1)
                        MediaPlayerClient.getInstance().notificationManager = null
                    }
                }
                PLAY_BUTTON -> {
                    updateAudioState()
                }
                NEXT_BUTTON -> {
                    updatePositionNext()
                }
                PREVIOUS_BUTTON -> {
                    updatePositionPrevious()
                }
            }
        }
    }

    /**
     * When the flag is clear, the page's file is loaded into the player if it already exists. If
     * it is missing, a download starts and the method returns without playing. Pages with no file
     * entry get past the loading step, and the 52 limit below stops playback for them. After
     * loading, the play/pause toggle runs, so the first tap both loads and starts.
     */
    fun updateAudioState() {
        mCurrentQuestionNum = currentViewPagerNumber

        if (!mHasAudioBeenSet) {
            try {
                // Some pages share one recording, for example 4 and 5, or 9 to 12. Because a page
                // change clears mHasAudioBeenSet, moving between such pages reloads the same file
                // from the start.
                val filename = when (mCurrentQuestionNum) {
                    1 -> "Q1.mp3"
                    2 -> "Q2.mp3"
                    3 -> "Q3.mp3"
                    4 -> "Q4-5.mp3"
                    5 -> "Q4-5.mp3"
                    6 -> "Q6.mp3"
                    7 -> "Q7.mp3"
                    8 -> "Q8.mp3"
                    9 -> "Q9-12.mp3"
                    10 -> "Q9-12.mp3"
                    11 -> "Q9-12.mp3"
                    12 -> "Q9-12.mp3"
                    13 -> "Q13.mp3"
                    14 -> "Q14.mp3"
                    15 -> "Q15.mp3"
                    16 -> "Q16-17.mp3"
                    17 -> "Q16-17.mp3"
                    18 -> "Q18.mp3"
                    19 -> "Q19.mp3"
                    20 -> "Q20.mp3"
                    21 -> "Q21.mp3"
                    22 -> "Q22-23.mp3"
                    23 -> "Q22-23.mp3"
                    24 -> "Q24.mp3"
                    25 -> "Q25.mp3"
                    26 -> "Q26.mp3"
                    27 -> "Q27.mp3"
                    28 -> "Q28.mp3"
                    29 -> "Q29.mp3"
                    30 -> "Q30.mp3"
                    31 -> "Q31.mp3"
                    32 -> "Q32.mp3"
                    33 -> "Q33.mp3"
                    34 -> "Q34.mp3"
                    35 -> "Q35.mp3"
                    36 -> "Q36.mp3"
                    37 -> "Q37.mp3"
                    38 -> "Q38.mp3"
                    39 -> "Q39.mp3"
                    40 -> "Q40.mp3"
                    41 -> "Q41.mp3"
                    42 -> "Q42.mp3"
                    43 -> "Q43.mp3"
                    44 -> "Q44.mp3"
                    45 -> "Q45.mp3"
                    46 -> "Q46.mp3"
                    47 -> "Q47.mp3"
                    48 -> "Q48.mp3"
                    49 -> "Q49.mp3"
                    50 -> "Q50.mp3"
                    51 -> "Q51.mp3"
                    52 -> "Q52.mp3"
                    else -> null

                }
                // For a page with no entry the string template inserts "null" as the file name.
                mAudioFileString = "$filesDir/$filename"
                val audioFile = File(mAudioFileString)
                // A zero-length file counts as missing, so it is downloaded again instead of
                // handed to the player.
                if (audioFile.exists() && audioFile.length() > 0) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer!!.reset()
                        mMediaPlayer!!.setDataSource(mAudioFileString)
                        // prepare loads synchronously, so the player is ready for the start call
                        // further down in this same method.
                        mMediaPlayer!!.prepare()

                        mHasAudioBeenSet = true
                    }

                } else if (filename != null) {
                    if (DeviceHelper.isNetworkAvailable(this)) {
                        // Switches the bar into download mode: a progress bar at 0 and a spinner
                        // take the place of the play, next and previous buttons and the title.
                        // updateAudioUI or cancelDownload undoes this.
                        mProgressBar!!.visibility = View.VISIBLE
                        mProgressBar!!.progress = 0

                        mPlayButton!!.visibility = View.GONE
                        mLoadingCircle!!.visibility = View.VISIBLE
                        mPreviousButton!!.visibility = View.GONE
                        mNextButton!!.visibility = View.GONE
                        mTitleWrapper!!.visibility = View.GONE

                        updateNotificationToDownloading()

                        // Stores the task in MediaPlayerClient, so cancelDownload, onPause and the
                        // page buttons can find it and cancel it while the flag shows it is
                        // running.
                        MediaPlayerClient.getInstance().setDownloaderTask(DownloadFileAsyncTask(filename, this, false))
                        MediaPlayerClient.getInstance().getDownloaderTask()!!.execute()
                        MediaPlayerClient.getInstance().setIsDownloadRunning( true)

                        // Play stays disabled until updateAudioUI or cancelDownload enables it
                        // again, so taps during a download cannot start a second one.
                        mPlayButton!!.isClickable = false
                    } else {
                        Toast.makeText(this, "Internet connection needed to download song.", Toast.LENGTH_SHORT).show()
                    }
                    // Both the download path and the no-network path return here without touching
                    // playback.
                    return
                }

            } catch (e: IOException) {
                // A failed setDataSource or prepare leaves mHasAudioBeenSet false, so the next
                // call tries the file again.
                e.printStackTrace()
                return
            }

        }

        // Toggles playback. Each direction updates the bar icon and, when a manager exists, either
        // updates the existing notification or creates an AudioNotification if none exists.
        if (mCurrentQuestionNum <= 52 && mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.pause()
                mPlayButton!!.setBackgroundResource(R.drawable.play_button_no_circle)
                if (MediaPlayerClient.getInstance().notificationManager != null) {
                    if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                        val notification = MediaPlayerClient.getInstance().notification
                        notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
                        MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
                    } else {
                        AudioNotification(this)
                    }

                }
            } else {
                mMediaPlayer!!.start()
                mIsReleased = false
                // When the track finishes, resetAudio reloads it and shows the play icon, so the
                // next tap plays from the start without reloading, because mHasAudioBeenSet stays
                // true.
                mMediaPlayer!!.setOnCompletionListener { mp -> resetAudio() }

                mPlayButton!!.setBackgroundResource(R.drawable.pause_button)
                if (MediaPlayerClient.getInstance().notificationManager != null) {
                    if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                        val notification = MediaPlayerClient.getInstance().notification
                        notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.pause_button)
                        MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
                    } else {
                        AudioNotification(this)
                    }
                }
            }
        }
    }

    /**
     * Lets collaborators such as the download task show a short message in this activity.
     */
    fun displayToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Stops the player and prepares the same file again, which leaves it at the start without
     * playing. Only the play icons change; mHasAudioBeenSet is not touched.
     */
    private fun resetAudio() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer!!.stop()
                mMediaPlayer!!.reset()
                mMediaPlayer!!.setDataSource(mAudioFileString)
                mMediaPlayer!!.prepare()

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        mPlayButton!!.setBackgroundResource(R.drawable.play_button_no_circle)
        if (MediaPlayerClient.getInstance().notificationManager != null) {
            if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                val notification = MediaPlayerClient.getInstance().notification
                notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
                MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
            }
        }
    }

    private fun updateSongTitleString(position: Int) {
        // Takes the one-based page and uses the same grouping as the audio files. For example,
        // page 11 gives "Question 9-12", and any page without an entry gives "Music coming soon".
        when (position) {
            1 -> mSongTitleString = "Question 1"
            2 -> mSongTitleString = "Question 2"
            3 -> mSongTitleString = "Question 3"
            4 -> mSongTitleString = "Question 4-5"
            5 -> mSongTitleString = "Question 4-5"
            6 -> mSongTitleString = "Question 6"
            7 -> mSongTitleString = "Question 7"
            8 -> mSongTitleString = "Question 8"
            9 -> mSongTitleString = "Question 9-12"
            10 -> mSongTitleString = "Question 9-12"
            11 -> mSongTitleString = "Question 9-12"
            12 -> mSongTitleString = "Question 9-12"
            13 -> mSongTitleString = "Question 13"
            14 -> mSongTitleString = "Question 14"
            15 -> mSongTitleString = "Question 15"
            16 -> mSongTitleString = "Question 16-17"
            17 -> mSongTitleString = "Question 16-17"
            18 -> mSongTitleString = "Question 18"
            19 -> mSongTitleString = "Question 19"
            20 -> mSongTitleString = "Question 20"
            21 -> mSongTitleString = "Question 21"
            22 -> mSongTitleString = "Question 22-23"
            23 -> mSongTitleString = "Question 22-23"
            24 -> mSongTitleString = "Question 24"
            25 -> mSongTitleString = "Question 25"
            26 -> mSongTitleString = "Question 26"
            27 -> mSongTitleString = "Question 27"
            28 -> mSongTitleString = "Question 28"
            29 -> mSongTitleString = "Question 29"
            30 -> mSongTitleString = "Question 30"
            31 -> mSongTitleString = "Question 31"
            32 -> mSongTitleString = "Question 32"
            33 -> mSongTitleString = "Question 33"
            34 -> mSongTitleString = "Question 34"
            35 -> mSongTitleString = "Question 35"
            36 -> mSongTitleString = "Question 36"
            37 -> mSongTitleString = "Question 37"
            38 -> mSongTitleString = "Question 38"
            39 -> mSongTitleString = "Question 39"
            40 -> mSongTitleString = "Question 40"
            41 -> mSongTitleString = "Question 41"
            42 -> mSongTitleString = "Question 42"
            43 -> mSongTitleString = "Question 43"
            44 -> mSongTitleString = "Question 44"
            45 -> mSongTitleString = "Question 45"
            46 -> mSongTitleString = "Question 46"
            47 -> mSongTitleString = "Question 47"
            48 -> mSongTitleString = "Question 48"
            49 -> mSongTitleString = "Question 49"
            50 -> mSongTitleString = "Question 50"
            51 -> mSongTitleString = "Question 51"
            52 -> mSongTitleString = "Question 52"
            else -> {
                mSongTitleString = "Music coming soon"
            }
        }

        if (mSongTitleString != null) {
            // The title is stored in MediaPlayerClient so code outside this activity can read the
            // current title.
            MediaPlayerClient.getInstance().setCurrentSongTitle(mSongTitleString)
        }
    }

    private fun setAdapter(location: Int) {
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = findViewById(R.id.pager)
        mPagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        mPager!!.adapter = mPagerAdapter
        mPager!!.currentItem = location
        // With a limit of 1, pages two away leave the retained window, and cleanUpArrayElements
        // drops their registry entries.
        mPager!!.offscreenPageLimit = 1


        mPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // The position is zero-based. The rest of the handling runs only if the page's scroll
            // view has been registered, and in that case the answer button for the same index must
            // also be registered.
            override fun onPageSelected(position: Int) {

                // Restart the animation of the selected page; with animations off it keeps its
                // last frame

                val animationView = mAnimationViewArray.get(position)
                if (animationView != null) {
                    if (mUser != null) {
                        if (mUser!!.isAnimationOff == 0) {
                            animationView.progress = 0f
                            animationView.playAnimation()
                        }
                    } else {
                        animationView.playAnimation()
                    }
                }

                // Reset the scroll view of the selected page

                if (mSwitchableScrollViewArray.get(position) != null) {
                    // Scrolling is turned on just for scrollTo(0, 0) and turned off again, so the
                    // page returns to the top with scrolling left off.
                    mSwitchableScrollViewArray.get(position).setEnableScrolling(true)
                    mSwitchableScrollViewArray.get(position).scrollTo(0, 0)
                    mSwitchableScrollViewArray.get(position).setEnableScrolling(false)
                    // Show the answer button again
                    val questionButton = mButtonArray.get(position)
                    questionButton.visibility = View.VISIBLE

                    // updatePageAnswerLayout also calls updateActivityElements, so it runs twice
                    // on each selection.
                    updatePageAnswerLayout(position)

                    updateActivityElements(position + 1)

                    cleanUpArrayElements(position)
                }

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Leaving the screen stops any running download. The notification controls are made clickable
     * again, and the download is cancelled through the auto-play helper if the auto-play layout is
     * visible, or through cancelDownload otherwise, which deletes the partial file.
     */
    override fun onPause() {
        if (MediaPlayerClient.getInstance().isDownloadRunning) {
            updateNotificationToClickable()
            val autoPlayLayout: RelativeLayout = findViewById(R.id.audio_layout_auto_play)
            if (autoPlayLayout.visibility == View.VISIBLE && mAutoPlayHelper != null) {
                mAutoPlayHelper!!.cancelDownload()
            } else {
                cancelDownload()
            }
        }
        super.onPause()
    }

    /**
     * Caches the fixed views. The auto-play views are looked up by id where they are used instead.
     */
    private fun initViews() {
        mBottomBarWrapper = findViewById(R.id.bottom_bar_wrapper)
        mBottomBar = findViewById(R.id.bottom_bar)
        mBottomBarAudio = findViewById(R.id.bottom_bar_cancel)
        mChildPlayLayout = findViewById(R.id.child_play_layout)
        mTitleWrapper = findViewById(R.id.title_wrapper)
        mIconButtonHitBox = findViewById(R.id.icon_hitbox)
        mCommentaryButtonHit = findViewById(R.id.commentary_button_hit)
        mPrayerButtonHit = findViewById(R.id.prayer_button_hit)
        mVerseButtonHit = findViewById(R.id.verse_button_hit)
        mCancelButtonHit = findViewById(R.id.cancel_button_hit)
        mExpandButtonHit = findViewById(R.id.expand_button_hit)
        mBottomBarNoAudio = findViewById(R.id.bottom_bar_not_canceled)
        menuButtonWrapper = findViewById(R.id.button_settings_wrapper)
        mPlayButton = findViewById(R.id.play_button)
        mNextButton = findViewById(R.id.next_button)
        mPreviousButton = findViewById(R.id.previous_button)
        mTopBarTitle = findViewById(R.id.title)
        mSongTitle = findViewById(R.id.text_song_title)
        mTriangleImage = findViewById(R.id.triangle_vector_image)
        mSeekBar = findViewById(R.id.seek_bar)
        mProgressBar = findViewById(R.id.progress_bar)
        mLoadingCircle = findViewById(R.id.loading_progress_circle)
    }

    /**
     * The bar's range equals the music stream's volume steps, and it starts at the current volume.
     * For example, if a device's maximum is 15, dragging to 7 sets the stream to 7. Flags 0 change
     * the volume without showing the system volume panel.
     */
    private fun setAudioControls() {

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mSeekBar!!.max = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        mSeekBar!!.keyProgressIncrement = 1

        mSeekBar!!.progress = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)


        mSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mAudioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    private fun setOnClickListeners() {
        // If auto-play is active, it is torn down first: the player is released and replaced, and
        // the list is removed. Because the flag is cleared, updateAudioState then loads the normal
        // page file.
        mPlayButton!!.setOnClickListener {
            if (mAutoPlayHelper != null) {
                cleanUpBeforeClose()
                mHasAudioBeenSet = false
                mAutoPlayHelper!!.remove()
                mAutoPlayHelper = null
                mMediaPlayer = MediaPlayerClient.getInstance().newMediaPlayer
                if (mSongFragment != null) {
                    val fragTransaction = supportFragmentManager.beginTransaction()
                    fragTransaction.remove(mSongFragment!!).commit()
                    mSongFragment = null
                }
            }
            updateAudioState()
        }

        mChildPlayLayout!!.setOnClickListener {
            // The adapter is indexed from zero, so the one-based page number is reduced by one.
            // The found fragment is kept in mSlideFrag for the cancel handler.
            mSlideFrag = mPagerAdapter!!.getRegisteredFragment(currentViewPagerNumber - 1) as ScreenSlidePageFragment
            mSlideFrag!!.animateAnswerWrapperUp()
            animateBottomBarsUp()
            swapBottomBars(mAutoPlayHelper != null)
        }

        // Reverses the child play click. It relies on mSlideFrag being set by that click or by
        // updatePageAnswerLayout.
        mCancelButtonHit!!.setOnClickListener {
            mSlideFrag!!.animateAnswerWrapperDown()
            animateBottomBarsDown()
            swapBottomBars(mAutoPlayHelper != null)
            if (MediaPlayerClient.getInstance().isDownloadRunning) {
                cancelDownload()
            }
        }

        // Each tap rotates the triangle and either adds or removes the dropdown.
        mTitleWrapper!!.setOnClickListener {
            animateTriangleDrawable()
            if (mDropDownFrag == null) {
                newDropDownFragmentInstance()
            } else {
                val fragTransaction = supportFragmentManager.beginTransaction()
                fragTransaction.remove(mDropDownFrag!!).commit()
                mDropDownFrag = null
            }
        }
        mIconButtonHitBox!!.setOnClickListener {
            val intent = Intent(applicationContext, NccActivity::class.java)
            startActivity(intent)
        }

        menuButtonWrapper!!.setOnClickListener {
            val intent = Intent(applicationContext, SettingsActivity::class.java)
            startActivityForResult(intent, REQUEST_SETTINGS)
        }
        // The detail screens receive the one-based page number in LOCATION, while this activity's
        // own LOCATION extra is zero-based.
        mCommentaryButtonHit!!.setOnClickListener {
            val intent = Intent(applicationContext, CommentaryActivity::class.java)
            intent.putExtra("LOCATION", currentViewPagerNumber)
            startActivity(intent)
        }
        mPrayerButtonHit!!.setOnClickListener {
            val intent = Intent(applicationContext, PrayerActivity::class.java)
            intent.putExtra("LOCATION", currentViewPagerNumber)
            startActivity(intent)
        }
        mVerseButtonHit!!.setOnClickListener {
            val intent = Intent(applicationContext, VerseActivity::class.java)
            intent.putExtra("LOCATION", currentViewPagerNumber)
            startActivity(intent)
        }

        mNextButton!!.setOnClickListener {
            // Items run from 0 to 51, so item 50 moves to 51 and item 51 does nothing. After the
            // move, any download is cancelled and the notification is switched to the play icon.
            if (mPager!!.currentItem < 51) {
                if (mAutoPlayHelper != null) {
                    cleanUpBeforeClose()
                    mHasAudioBeenSet = false
                    mAutoPlayHelper!!.remove()
                    mAutoPlayHelper = null
                    mMediaPlayer = MediaPlayerClient.getInstance().newMediaPlayer
                    if (mSongFragment != null) {
                        val fragTransaction = supportFragmentManager.beginTransaction()
                        fragTransaction.remove(mSongFragment!!).commit()
                        mSongFragment = null
                    }
                }
                updatePagerAdapterPosition(mPager!!.currentItem + 1)
                if (MediaPlayerClient.getInstance().isDownloadRunning) {
                    cancelDownload()
                }
                if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                    val notification = MediaPlayerClient.getInstance().notification
                    if (notification != null) {
                        notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
                        MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
                    }
                }
            }
        }

        mPreviousButton!!.setOnClickListener {
            // Mirror of next, with item 0 as the lower bound.
            if (mPager!!.currentItem > 0) {

                if (mAutoPlayHelper != null) {
                    cleanUpBeforeClose()
                    mHasAudioBeenSet = false
                    mAutoPlayHelper!!.remove()
                    mAutoPlayHelper = null
                    mMediaPlayer = MediaPlayerClient.getInstance().newMediaPlayer
                    if (mSongFragment != null) {
                        val fragTransaction = supportFragmentManager.beginTransaction()
                        fragTransaction.remove(mSongFragment!!).commit()
                        mSongFragment = null
                    }
                }
                updatePagerAdapterPosition(mPager!!.currentItem - 1)
                if (MediaPlayerClient.getInstance().isDownloadRunning) {
                    cancelDownload()
                }
                if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                    val notification = MediaPlayerClient.getInstance().notification
                    notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
                    MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
                }

            }
        }
        // Enters auto-play. If no song list exists, the normal player is released and mMediaPlayer
        // stays null. The normal audio rows and the title are hidden. A helper is built with the
        // first song item, a fresh player and the auto-play views, or an existing helper shows its
        // layout again. The song list is added at index 0 or its frame is shown.
        mExpandButtonHit!!.setOnClickListener {
            val autoPlayWrapper: RelativeLayout = findViewById(R.id.auto_play_wrapper)
            autoPlayWrapper.visibility = View.VISIBLE
            val frameSong: FrameLayout = findViewById(R.id.frame_song)
            frameSong.visibility = View.VISIBLE
            animateAutoPlayBarsUp()
            if (mSongFragment == null) {
                cleanUpBeforeClose()
            }
            mHasAudioBeenSet = false
            mTitleWrapper!!.visibility = View.GONE
            val audioLayout: RelativeLayout = findViewById(R.id.audio_layout)
            audioLayout.visibility = View.GONE
            val bottomBarTop: RelativeLayout = findViewById(R.id.bottom_bar_top)
            bottomBarTop.visibility = View.INVISIBLE

            if (mAutoPlayHelper == null) {
                val seekBar: SeekBar = findViewById(R.id.seek_bar_auto_play)
                val autoPlayLayout: RelativeLayout = findViewById(R.id.audio_layout_auto_play)
                val bottomBarTopAutoPlay: RelativeLayout = findViewById(R.id.bottom_bar_top_auto_play)
                val playButton: ImageButton = findViewById(R.id.play_button_auto_play)
                val progressBar: ProgressBar = findViewById(R.id.progress_bar_auto_play)
                val loadingCircle: ProgressBar = findViewById(R.id.loading_progress_circle_auto_play)
                val nextButton: ImageButton = findViewById(R.id.next_button_auto_play)
                val prevButton: ImageButton = findViewById(R.id.previous_button_auto_play)
                val textSwitcher: TextSwitcher = findViewById(R.id.my_text_switcher)
                mAutoPlayHelper = AutoPlayHelper(this, SongContent.ITEMS[0], MediaPlayerClient.getInstance().newMediaPlayer,
                        seekBar, autoPlayLayout, bottomBarTopAutoPlay, playButton, progressBar, loadingCircle, nextButton, prevButton, textSwitcher)
            } else {
                mAutoPlayHelper!!.showMainLayout()
            }
            if (mSongFragment == null) {
                newSongListFragmentInstance(0)
            } else {
                val frameSong: FrameLayout = findViewById(R.id.frame_song)
                frameSong.visibility = View.VISIBLE
            }

        }

        // Leaves auto-play visually while keeping the helper, whose main layout is removed. The
        // normal rows come back, the answer and bars go down, and passing true to swapBottomBars
        // skips the notification work.
        findViewById<RelativeLayout>(R.id.auto_play_cancel_button_hit).setOnClickListener {
            animateAutoPlayBarsDown()
            if (mAutoPlayHelper != null) {
                mAutoPlayHelper!!.removeMainLayout()
            }
            val audioLayout: RelativeLayout = findViewById(R.id.audio_layout)
            audioLayout.visibility = View.VISIBLE
            val bottomBarTop: RelativeLayout = findViewById(R.id.bottom_bar_top)
            bottomBarTop.visibility = View.VISIBLE
            mTitleWrapper!!.visibility = View.VISIBLE

            mSlideFrag!!.animateAnswerWrapperDown()
            animateBottomBarsDown()
            swapBottomBars(true)
        }
    }

    /**
     * Public check of whether the auto-play audio layout is visible.
     */
    fun isAutoPlayVisible() : Boolean {
        val autoPlayLayout: RelativeLayout = findViewById(R.id.audio_layout_auto_play)
        return autoPlayLayout.visibility == View.VISIBLE
    }

    /**
     * Puts the page's answer wrapper back to the shared offset and hides it, which needs the
     * wrapper to be registered for this position. It then mirrors the bar state: a wrapper at
     * translation 0 means raised, so the answer moves up, otherwise down.
     */
    private fun updatePageAnswerLayout(position: Int) {
        val answerView = mAnswerArray.get(position)
        answerView.translationY = mAnswerTransitY.toFloat()
        answerView.visibility = View.INVISIBLE
        mSlideFrag = mPagerAdapter!!.getRegisteredFragment(position) as ScreenSlidePageFragment?
        if (mSlideFrag != null) {
            if (mBottomBarWrapper!!.translationY == 0f) {
                mSlideFrag!!.moveAnswerWrapperUp()
            } else {
                mSlideFrag!!.moveAnswerWrapperDown()
            }
        }
        updateActivityElements(currentViewPagerNumber)
    }

    /**
     * Drops only the entries exactly two pages away. For example, selecting 5 removes 3 and 7.
     * After a jump of more than one page, entries further away stay until their own neighbors are
     * selected.
     */
    private fun cleanUpArrayElements(position: Int) {
        if (mAnimationViewArray.get(position - 2) != null) {
            mAnimationViewArray.remove(position - 2)
        }
        if (mAnimationViewArray.get(position + 2) != null) {
            mAnimationViewArray.remove(position + 2)
        }
        if (mSwitchableScrollViewArray.get(position - 2) != null) {
            mSwitchableScrollViewArray.remove(position - 2)
        }
        if (mSwitchableScrollViewArray.get(position + 2) != null) {
            mSwitchableScrollViewArray.remove(position + 2)
        }
        if (mButtonArray.get(position - 2) != null) {
            mButtonArray.remove(position - 2)
        }
        if (mButtonArray.get(position + 2) != null) {
            mButtonArray.remove(position + 2)
        }
        if (mAnswerArray.get(position - 2) != null) {
            mAnswerArray.remove(position - 2)
        }
        if (mAnswerArray.get(position + 2) != null) {
            mAnswerArray.remove(position + 2)
        }

    }

    fun updatePositionPrevious() {
        // Same bounds as the buttons, from 0 to 51, but without tearing down auto-play; moving the
        // pager still triggers onPageSelected.
        if (mPager!!.currentItem > 0) {
            updatePagerAdapterPosition(mPager!!.currentItem - 1)
        }
    }

    fun updatePositionNext() {
        if (mPager!!.currentItem < 51) {
            updatePagerAdapterPosition(mPager!!.currentItem + 1)

        }
    }

    /**
     * Shows the play icons, stops and releases the player and sets it to null, cancels
     * notification id 1 and clears the client's notification state, then cancels a running
     * download. Callers that need playback afterwards must fetch a new player from
     * MediaPlayerClient.
     */
    private fun cleanUpBeforeClose() {
        mPlayButton!!.setBackgroundResource(R.drawable.play_button_no_circle)
        if (MediaPlayerClient.getInstance().notificationManager != null) {
            if (MediaPlayerClient.getInstance().doesNotificationExist()) {
                val notification = MediaPlayerClient.getInstance().notification
                notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
                MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
            }
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.stop()
            }
            mMediaPlayer!!.reset()
            mMediaPlayer!!.release()
            mIsReleased = true
            mMediaPlayer = null
        }

        if (MediaPlayerClient.getInstance().getNotificationManager() != null) {
            MediaPlayerClient.getInstance().getNotificationManager()!!.cancel(1)
            MediaPlayerClient.getInstance().setNulls()
        }

        if (MediaPlayerClient.getInstance().isDownloadRunning) {
            cancelDownload()
        }
    }

    /**
     * Sets the download progress bar; it has an effect only while the bar is in download mode.
     */
    fun updateProgressBar(value: Int) {
        mProgressBar!!.progress = value
    }

    /**
     * Restores the controls after a download and marks it finished. Playback does not start and
     * mHasAudioBeenSet stays false, so the next play tap finds the file and loads it.
     */
    fun updateAudioUI() {
        mProgressBar!!.visibility = View.GONE
        mLoadingCircle!!.visibility = View.GONE
        mPreviousButton!!.visibility = View.VISIBLE
        mNextButton!!.visibility = View.VISIBLE
        mPlayButton!!.visibility = View.VISIBLE
        mTitleWrapper!!.visibility = View.VISIBLE

        mPlayButton!!.isClickable = true
        MediaPlayerClient.getInstance().setIsDownloadRunning(false)
    }

    /**
     * Deletes the file being downloaded: auto-play's through mAutoPlayHelper, else whatever file
     * mAudioFileString names. Because of the exists-and-non-empty check, the next
     * updateAudioState then downloads it again.
     */
    fun cancelDownload() {
        if (MediaPlayerClient.getInstance().getDownloaderTask() != null) {
            // With true, cancel may interrupt the task's worker thread as well as stop its result
            // from being delivered.
            MediaPlayerClient.getInstance().getDownloaderTask()!!.cancel(true)
        }
        if (mAutoPlayHelper != null) {
            mAutoPlayHelper!!.cancelDownload()
        } else if (mAudioFileString != null) {
            val audioFile = File(mAudioFileString)
            if (audioFile.exists()) {
                audioFile.delete()
            }
        }

        // Restores the same controls as updateAudioUI, so the bar leaves download mode whether the
        // download finished or was cancelled.
        mProgressBar!!.visibility = View.GONE
        mLoadingCircle!!.visibility = View.GONE
        mPlayButton!!.visibility = View.VISIBLE
        mPreviousButton!!.visibility = View.VISIBLE
        mNextButton!!.visibility = View.VISIBLE
        mTitleWrapper!!.visibility = View.VISIBLE

        mPlayButton!!.isClickable = true
        MediaPlayerClient.getInstance().setIsDownloadRunning(false)
    }

    /**
     * Expects mAutoPlayHelper to be non-null whenever the song list can send a selection.
     */
    override fun onListFragmentInteraction(item: SongContent.SongItem?) {
        if (mAutoPlayHelper!!.playButton.visibility == View.VISIBLE) {
            assert(item != null)
            mAutoPlayHelper!!.listSelection(item!!)
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        Log.e("rigm", "efkemf")
    }


    override fun onFragmentInteraction(uri: Uri) {

    }

    /**
     * Posts notification id 1 with the play button hidden and the next and previous buttons
     * invisible, keeping their space, and shows the progress circle. Nothing changes when no
     * manager exists.
     */
    fun updateNotificationToDownloading() {
        if (MediaPlayerClient.getInstance().getNotificationManager() != null) {
            val notification = MediaPlayerClient.getInstance().getNotification()
            notification.contentView.setViewVisibility(R.id.play_button_image, View.GONE)
            notification.contentView.setViewVisibility(R.id.previous_button, View.INVISIBLE)
            notification.contentView.setViewVisibility(R.id.next_button, View.INVISIBLE)
            notification.contentView.setViewVisibility(R.id.progress_circle, View.VISIBLE)
            if (MediaPlayerClient.getInstance().getNotificationManager() != null) {
                MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
            }
        }
    }

    /**
     * Reverses updateNotificationToDownloading. The views are changed whenever a notification
     * exists, but the update is posted only when a manager exists.
     */
    fun updateNotificationToClickable() {
        val notification = MediaPlayerClient.getInstance().getNotification()
        if (notification != null) {
            notification.contentView.setViewVisibility(R.id.progress_circle, View.GONE)
            notification.contentView.setViewVisibility(R.id.play_button_image, View.VISIBLE)
            notification.contentView.setViewVisibility(R.id.previous_button, View.VISIBLE)
            notification.contentView.setViewVisibility(R.id.next_button, View.VISIBLE)
            if (MediaPlayerClient.getInstance().getNotificationManager() != null) {
                MediaPlayerClient.getInstance().getNotificationManager()!!.notify(1, notification)
            }
        }
    }

    companion object {
        /**
         * Request code that onActivityResult compares against to recognize the settings result.
         */
        private val REQUEST_SETTINGS = 1
    }
}
