package com.telvebex.newcitycatechism

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.telvebex.newcitycatechism.activities.ChapterActivity
import com.telvebex.newcitycatechism.activities.MainActivity
import com.telvebex.newcitycatechism.activities.SliderActivity
import com.telvebex.newcitycatechism.activities.SplashScreenActivity
import com.telvebex.newcitycatechism.database.DatabaseHelper
import com.telvebex.newcitycatechism.audio.normalPlay.MediaPlayerClient
import com.telvebex.newcitycatechism.database.DatabaseClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Walks the app the way the system does: each started activity is built from its intent. */
object AppFlow {

    /** The singletons outlive a test in Robolectric's class loader: each test starts a new process. */
    fun newProcess() {
        for (holder in listOf(MediaPlayerClient::class.java, DatabaseClient::class.java)) {
            val field = holder.getDeclaredField("mInstance")
            field.isAccessible = true
            field.set(null, null)
        }
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles the main looper, [step] ms at a time, until [condition] holds: for background work. */
    fun waitFor(step: Long = 0, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle(step)
        }
    }

    fun <T : Activity> start(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Launches MainActivity and lets the splash screen hand its result back. */
    fun launch(): MainActivity {
        newProcess()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val splash = shadowOf(main).nextStartedActivityForResult
        val splashActivity = start(splash.intent, SplashScreenActivity::class.java)
        idle(1000)
        shadowOf(main).receiveResult(splash.intent, shadowOf(splashActivity).resultCode, null)
        return main
    }

    /** A second launch of a user who has done the tutorial, with [answerChild] stored. */
    fun launchReturningUser(answerChild: Int = 0): MainActivity {
        val first = launch()
        val db = DatabaseHelper(first)
        val user = db.getUserById(1)
        user.isTutorialDone = 1
        user.isAnswerChild = answerChild
        db.updateUser(user)
        return launch()
    }

    /** From a launch with the tutorial done, opens part [part] (1-3) of the chapter list. */
    fun openPart(main: Activity, part: Int): SliderActivity {
        val chapter = start(shadowOf(main).nextStartedActivity, ChapterActivity::class.java)
        val ids = intArrayOf(R.id.part_1, R.id.part_2, R.id.part_3)
        chapter.findViewById<View>(ids[part - 1]).performClick()
        val slider = start(shadowOf(chapter).nextStartedActivity, SliderActivity::class.java)
        idle()
        return slider
    }
}
