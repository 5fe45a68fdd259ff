/*
 * Robolectric tests walk the app's start-up: MainActivity stores a default user and starts the
 * splash screen for a result, and that result leads to the tutorial or the chapter list.
 * Robolectric only records the activities an app starts, so each test builds the next screen from
 * the recorded intent and hands its result back to MainActivity by hand. The tests then check the
 * tutorial's done button and the pager that each part of the chapter list opens.
 */
package com.telvebex.newcitycatechism

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.telvebex.newcitycatechism.activities.ChapterActivity
import com.telvebex.newcitycatechism.activities.MainActivity
import com.telvebex.newcitycatechism.activities.SplashScreenActivity
import com.telvebex.newcitycatechism.activities.TutorialActivity
import com.telvebex.newcitycatechism.database.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1-3: start, tutorial and chapter list. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun firstStartCreatesUserAndOpensTutorialAfterSplash() {
        AppFlow.newProcess()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val user = DatabaseHelper(main).getUserById(1)
        // The user row with id 1 starts with all three flags at 0, so the tutorial has not been
        // done yet.
        assertEquals(listOf(1, 0, 0, 0), listOf(user.id, user.isAnswerChild, user.isAnimationOff, user.isTutorialDone))

        // MainActivity starts the splash screen for a result, so the test reads the recorded
        // intent and builds that activity itself.
        val splash = shadowOf(main).nextStartedActivityForResult
        val splashActivity = AppFlow.start(splash.intent, SplashScreenActivity::class.java)
        assertFalse(splashActivity.isFinishing)
        // The splash screen is still open before the clock moves and has finished once 1000 ms
        // have passed.
        AppFlow.idle(1000)
        assertTrue(splashActivity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(splashActivity).resultCode)

        // Because the stored tutorial flag is still 0, returning RESULT_OK to MainActivity makes
        // it start the tutorial next.
        shadowOf(main).receiveResult(splash.intent, Activity.RESULT_OK, null)
        assertEquals(TutorialActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun doneOnLastTutorialPageIsStoredAndOpensChapterList() {
        val main = AppFlow.launch()
        val tutorial = shadowOf(main).nextStartedActivityForResult
        val tutorialActivity = AppFlow.start(tutorial.intent, TutorialActivity::class.java)
        val pager: ViewPager = tutorialActivity.findViewById(R.id.tutorial_pager)
        fun doneHitBox(page: Int): View {
            pager.currentItem = page
            AppFlow.idle()
            // Pages are found by their PAGE_NUM argument, because the fragment manager can hold
            // more than one page at once.
            val fragment = tutorialActivity.supportFragmentManager.fragments.first { it.arguments!!.getInt("PAGE_NUM") == page }
            return fragment.view!!.findViewById(R.id.done_text_hit_box)
        }
        // Only the last page, index 2, has a clickable done area.
        assertFalse(doneHitBox(0).isClickable)
        assertFalse(doneHitBox(1).isClickable)
        doneHitBox(2).performClick()
        assertEquals(1, DatabaseHelper(main).getUserById(1).isTutorialDone)
        assertTrue(tutorialActivity.isFinishing)

        // The tutorial's own result code is passed back, so this checks how MainActivity handles
        // what the tutorial actually returned.
        shadowOf(main).receiveResult(tutorial.intent, shadowOf(tutorialActivity).resultCode, null)
        assertEquals(ChapterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)

        // The next start skips the tutorial.
        val next = AppFlow.launch()
        assertEquals(ChapterActivity::class.java.name, shadowOf(next).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachPartOpensThePagerOnItsFirstQuestion() {
        // Each pair is a part number and the pager index of its first question, for example part 3
        // opens at index 35.
        for ((part, location) in listOf(1 to 0, 2 to 20, 3 to 35)) {
            val slider = AppFlow.openPart(AppFlow.launchReturningUser(), part)
            // The default of -1 makes the check fail if the LOCATION extra is missing.
            assertEquals(location, slider.intent.getIntExtra("LOCATION", -1))
            val pager: ViewPager = slider.findViewById(R.id.pager)
            assertEquals(location, pager.currentItem)
            val title = slider.findViewById<TextView>(R.id.title).text.toString()
            assertEquals("Part $part", title)

            // Back from the pager comes back to the chapter list.
            slider.onBackPressed()
            assertTrue(slider.isFinishing)
            // Going back does not just close the pager; it also starts ChapterActivity again.
            assertEquals(ChapterActivity::class.java.name, shadowOf(slider).nextStartedActivity.component!!.className)
        }
    }
}
