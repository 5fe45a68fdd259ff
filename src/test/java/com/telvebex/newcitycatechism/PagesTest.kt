/*
 * Checks the question pager end to end: page text and part titles while paging, child answers
 * drawn below the question, the sticky question list, the settings round trip and the side
 * screens. Pages are read through ScreenSlidePagerAdapter's registered fragments, so only pages
 * the pager currently holds are reachable. Expected texts follow the pattern "Question 21: adult
 * answer". Every test starts from AppFlow.launchReturningUser and openPart, so each opens on the
 * first question of a part.
 */
package com.telvebex.newcitycatechism

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.telvebex.newcitycatechism.activities.CommentaryActivity
import com.telvebex.newcitycatechism.activities.NccActivity
import com.telvebex.newcitycatechism.activities.PrayerActivity
import com.telvebex.newcitycatechism.activities.SettingsActivity
import com.telvebex.newcitycatechism.activities.SliderActivity
import com.telvebex.newcitycatechism.activities.VerseActivity
import com.telvebex.newcitycatechism.adapters.ScreenSlidePagerAdapter
import com.telvebex.newcitycatechism.database.DatabaseHelper
import com.telvebex.newcitycatechism.utils.ResourceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import se.emilsjolander.stickylistheaders.StickyListHeadersListView

/** Jobs 4-7: question pages, question list, settings and side screens. */
@RunWith(RobolectricTestRunner::class)
class PagesTest {

    private fun pager(slider: SliderActivity): ViewPager = slider.findViewById(R.id.pager)

    private fun page(slider: SliderActivity, offset: Int = 0): View {
        val pager = pager(slider)
        // The !! fails if the pager does not hold that page. With ViewPager's default offscreen
        // limit of one, that covers the current page and its two neighbours.
        return (pager.adapter as ScreenSlidePagerAdapter).getRegisteredFragment(pager.currentItem + offset)!!.view!!
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun click(slider: Activity, id: Int) {
        slider.findViewById<View>(id).performClick()
        AppFlow.idle()
    }

    /**
     * Taps the current page's answer button, checks that the answer wrapper opened, and returns
     * the answer text.
     */
    private fun revealedAnswer(slider: SliderActivity): String {
        page(slider).findViewById<View>(R.id.button_answer).performClick()
        assertEquals(View.VISIBLE, page(slider).findViewById<View>(R.id.answer_wrapper).visibility)
        return text(page(slider), R.id.answer)
    }

    /** The icon of the page [offset] pages on, once its Lottie file has loaded. */
    private fun icon(slider: SliderActivity, offset: Int = 0): LottieAnimationView {
        val icon = page(slider, offset).findViewById<LottieAnimationView>(R.id.animation_view)
        // Polls in 20 ms looper steps, because the Lottie composition arrives from background
        // loading.
        AppFlow.waitFor(20) { icon.composition != null }
        return icon
    }

    /** Draws the screen and finds the revealed answer whole in it, below the question. */
    private fun assertAnswerDrawn(slider: SliderActivity) {
        // Runs a second of looper time so the work posted after the reveal is done before the
        // screen is drawn.
        AppFlow.idle(1000)
        val root = slider.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Renders the whole window into one bitmap.
        root.draw(Canvas(screen))
        val answer = page(slider).findViewById<View>(R.id.answer)
        val alone = Bitmap.createBitmap(answer.width, answer.height, Bitmap.Config.ARGB_8888)
        // The answer is also drawn alone on white, so the comparison holds only where the screen
        // behind the answer is white and nothing covers it.
        Canvas(alone).apply { drawColor(Color.WHITE) }.let { answer.draw(it) }
        val at = IntArray(2).also { answer.getLocationInWindow(it) }
        val question = page(slider).findViewById<View>(R.id.question)
        val questionAt = IntArray(2).also { question.getLocationInWindow(it) }
        // The answer's top must lie at or below the question's bottom edge.
        assertTrue(at[1] >= questionAt[1] + question.height)
        // The scroll bar may be drawn over the right edge.
        val width = answer.width - page(slider).findViewById<View>(R.id.scroll_view).verticalScrollbarWidth
        // createBitmap throws if the cut runs past the screen's edges, so an answer pushed off
        // screen fails here as well.
        val drawn = Bitmap.createBitmap(screen, at[0], at[1], width, answer.height)
        // sameAs compares size, configuration and every pixel.
        assertTrue(Bitmap.createBitmap(alone, 0, 0, width, answer.height).sameAs(drawn))
    }

    @Test
    fun pagesShowQuestionAnswerAndMoveOnePageWithinTheBook() {
        // Part 2 opens on question 21, page index 20.
        val slider = AppFlow.openPart(AppFlow.launchReturningUser(), 2)
        assertEquals("Question 21", text(page(slider), R.id.question_num))
        assertEquals("Question 21: question", text(page(slider), R.id.question))
        assertEquals("Part 2", text(slider.window.decorView, R.id.title))
        // This user has child answers off, so the play layout is hidden.
        assertEquals(View.GONE, slider.findViewById<View>(R.id.child_play_layout).visibility)
        assertEquals("Question 21: adult answer", revealedAnswer(slider))

        // Waits for the next page's icon to load first, so isAnimating can be checked right after
        // the move.
        icon(slider, 1)
        slider.findViewById<View>(R.id.next_button).performClick()
        // With animations on, the selected page's icon plays.
        assertTrue(icon(slider).isAnimating)
        AppFlow.idle()
        assertEquals("Question 22", text(page(slider), R.id.question_num))
        click(slider, R.id.previous_button)
        // Two steps back from question 22 cross into part 1, and the title follows the page.
        click(slider, R.id.previous_button)
        assertEquals("Question 20", text(page(slider), R.id.question_num))
        assertEquals("Part 1", text(slider.window.decorView, R.id.title))

        val first = AppFlow.openPart(AppFlow.launchReturningUser(), 1)
        click(first, R.id.previous_button)
        // Previous on page 0 leaves the pager there.
        assertEquals(0, pager(first).currentItem)

        val last = AppFlow.openPart(AppFlow.launchReturningUser(), 3)
        // Part 3 opens on question 36. Sixteen clicks reach question 52, and the seventeenth, on
        // the last page, leaves the pager there.
        repeat(17) { click(last, R.id.next_button) }
        assertEquals("Question 52", text(page(last), R.id.question_num))
        assertEquals("Part 3", text(last.window.decorView, R.id.title))
    }

    /**
     * Native graphics make drawing produce real pixels for the bitmap comparison, and the fixed
     * 360x640 dp mdpi screen fixes the layout that comparison sees.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    fun childAnswersShowTheChildAnswerAndThePlayButton() {
        // With child answers on, part 3 opens on question 36 and shows the child answer.
        val slider = AppFlow.openPart(AppFlow.launchReturningUser(answerChild = 1), 3)
        assertEquals(View.VISIBLE, slider.findViewById<View>(R.id.child_play_layout).visibility)
        assertEquals("Question 36: child answer", revealedAnswer(slider))
        assertAnswerDrawn(slider)

        // With the bottom bar up, the next page's answer moves up with it.
        click(slider, R.id.child_play_layout)
        click(slider, R.id.next_button)
        assertEquals("Question 37: child answer", revealedAnswer(slider))
        assertAnswerDrawn(slider)
    }

    @Test
    fun questionListMovesThePagerAndCloses() {
        val slider = AppFlow.openPart(AppFlow.launchReturningUser(), 1)
        val frame: FrameLayout = slider.findViewById(R.id.frame_bottom)
        // The title toggles the list inside frame_bottom: the first tap adds it, the second
        // removes it.
        click(slider, R.id.title_wrapper)
        assertEquals(1, frame.childCount)
        click(slider, R.id.title_wrapper)
        assertEquals(0, frame.childCount)

        click(slider, R.id.title_wrapper)
        val list: StickyListHeadersListView = slider.findViewById(R.id.sticky_list)
        val adapter = list.adapter
        assertEquals(52, adapter.count)
        // Groups positions by header id and keeps each group's first and last position as 1-based
        // question numbers.
        val headers = (0 until 52).groupBy { adapter.getHeaderId(it) }.values.map { it.first() + 1 to it.last() + 1 }
        assertEquals(listOf(1 to 20, 21 to 35, 36 to 52), headers)
        // Position 40 is question 41, which falls in part 3.
        val header = adapter.getHeaderView(40, null, list) as TextView
        assertEquals("Part 3", header.text.toString())
        assertEquals("41. Question 41: question", (adapter.getView(40, null, list) as TextView).text.toString())

        // Clicks the wrapped ListView directly, as a tap on row 40 would.
        list.wrappedList.performItemClick(null, 40, 40L)
        AppFlow.idle()
        assertEquals("Question 41", text(page(slider), R.id.question_num))
        // Choosing a question also closes the list.
        assertEquals(0, frame.childCount)
    }

    private fun openSettings(slider: SliderActivity): SettingsActivity {
        click(slider, R.id.button_settings_wrapper)
        // Settings is started for a result, so it is found among the result requests.
        val request = shadowOf(slider).nextStartedActivityForResult
        return AppFlow.start(request.intent, SettingsActivity::class.java)
    }

    @Test
    fun childAnswersSettingIsStoredAndRelaunchesThePagerOnTheSamePage() {
        val slider = AppFlow.openPart(AppFlow.launchReturningUser(), 1)
        // Moves to question 2, so the relaunch can be checked to keep the page.
        click(slider, R.id.next_button)

        val unchanged = openSettings(slider)
        unchanged.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(unchanged).resultCode)
        // The default true makes a missing extra fail as well as a true one.
        assertFalse(shadowOf(unchanged).resultIntent.getBooleanExtra("didSettingChange", true))

        val settings = openSettings(slider)
        val childSwitch = settings.findViewById<Switch>(R.id.switch_child_answers)
        assertFalse(childSwitch.isChecked)
        // Each click fires its switch's listener, which saves the user at once.
        childSwitch.performClick()
        settings.findViewById<Switch>(R.id.switch_animation_off).performClick()
        // Read back from the database before Back, showing that each change was saved when it was
        // made.
        assertEquals(1, DatabaseHelper(settings).getUserById(1).isAnswerChild)
        assertEquals(1, DatabaseHelper(settings).getUserById(1).isAnimationOff)
        settings.onBackPressed()
        val result = shadowOf(settings).resultIntent
        assertTrue(result.getBooleanExtra("didSettingChange", false))

        // Hands the settings result to the pager. A change makes it finish and start a new pager.
        shadowOf(slider).receiveResult(settings.intent, shadowOf(settings).resultCode, result)
        assertTrue(slider.isFinishing)
        // Frames wait for the clock, so an icon that was started still animates when checked.
        ShadowChoreographer.setPaused(true)
        val relaunched = AppFlow.start(shadowOf(slider).nextStartedActivity, SliderActivity::class.java)
        AppFlow.idle()
        // The new pager opens on question 2, where the old one was.
        assertEquals("Question 2", text(page(relaunched), R.id.question_num))
        assertEquals(View.VISIBLE, relaunched.findViewById<View>(R.id.child_play_layout).visibility)
        assertEquals("Question 2: child answer", revealedAnswer(relaunched))

        // Animations off: the icon is not started and stays on its last frame, on the launch page
        // and on the next page selected.
        for (move in 0..1) {
            // Waits for that page's icon to load before moving onto it.
            icon(relaunched, move)
            repeat(move) { click(relaunched, R.id.next_button) }
            val selected = icon(relaunched)
            assertFalse(selected.isAnimating)
            assertEquals(selected.maxFrame.toInt(), selected.frame)
        }
        // Before Lollipop the page shows a drawable instead: every question has one.
        for (question in 1..52) relaunched.getDrawable(ResourceHelper.getIconDrawableId(relaunched, question))
    }

    @Test
    fun sideScreensShowTheirQuestionsEntries() {
        val slider = AppFlow.openPart(AppFlow.launchReturningUser(), 1)
        // Six clicks from question 1 reach question 7, the number each side screen is expected to
        // show.
        repeat(6) { click(slider, R.id.next_button) }
        val screens = listOf(
                Triple(R.id.commentary_button_hit, CommentaryActivity::class.java, "commentary"),
                Triple(R.id.prayer_button_hit, PrayerActivity::class.java, "prayer"),
                Triple(R.id.verse_button_hit, VerseActivity::class.java, "verse"))
        // Each button starts its screen, which shows the question number as its title and that
        // question's entry as its body.
        for ((button, type, kind) in screens) {
            click(slider, button)
            val screen = AppFlow.start(shadowOf(slider).nextStartedActivity, type)
            assertEquals("Question 7", text(screen.window.decorView, R.id.text_title))
            assertEquals("Question 7: $kind", text(screen.window.decorView, R.id.text_body))
        }
        // The icon hit box opens the about screen.
        click(slider, R.id.icon_hitbox)
        val about = AppFlow.start(shadowOf(slider).nextStartedActivity, NccActivity::class.java)
        assertEquals(slider.getString(R.string.about_text), text(about.window.decorView, R.id.text_body))
    }
}
