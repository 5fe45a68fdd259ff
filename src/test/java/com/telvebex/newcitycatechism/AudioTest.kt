/*
 * Drives SliderActivity's audio features through Robolectric: the child-answer audio bar, the
 * auto-play song list, and the media notification with its broadcast controls. Each test opens the
 * pager through AppFlow, which resets the app's singletons first, then reads the shared player
 * from MediaPlayerClient. A local HTTP server answers song requests from the served map, and the
 * halfway latch can stall a response mid-body so a download can be interrupted part way. onDisk
 * places a song in filesDir so it plays without a download, and unreadable also makes the shadow
 * player fail on that path.
 */
package com.telvebex.newcitycatechism

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextSwitcher
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.telvebex.newcitycatechism.activities.SliderActivity
import com.telvebex.newcitycatechism.audio.normalPlay.MediaBroadcast
import com.telvebex.newcitycatechism.audio.normalPlay.MediaPlayerClient
import com.telvebex.newcitycatechism.audio.normalPlay.MediaService
import com.telvebex.newcitycatechism.fragments.dummy.SongContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Jobs 8-10: question audio, auto-play and the notification controls. */
@RunWith(RobolectricTestRunner::class)
class AudioTest {

    /**
     * Response bodies keyed by request path without its leading slash, such as "Q4-5.mp3". Tests
     * fill it before the request is made, and a name missing from it gets a 404.
     */
    private val served = mutableMapOf<String, ByteArray>()
    /** When set, the server sends half of each file and waits for it before the rest. */
    private var halfway: CountDownLatch? = null
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // The audio server stand-in on the address audio_file_server_prefix names.
        server = HttpServer.create(InetSocketAddress("localhost", 8765), 0)
        // One handler for every path. substring(1) turns "/Q7.mp3" into the map key "Q7.mp3".
        server.createContext("/") { exchange ->
            val body = served[exchange.requestURI.path.substring(1)]
            // HttpServer takes a length of -1 to mean no body. For a hit, the exact length lets
            // the client know when it has the whole file.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let {
                // The first half is flushed before any wait, so the client can already write part
                // of the file while the latch holds the rest back.
                exchange.responseBody.write(it, 0, it.size / 2)
                exchange.responseBody.flush()
                // await gives up after 10 seconds, so a latch that is never counted down delays
                // the response rather than holding the server thread for good.
                halfway?.await(10, TimeUnit.SECONDS)
                // The second write starts at size / 2 and sends size - size / 2 bytes, so an odd
                // size loses nothing: 50001 bytes go as 25000, then 25001.
                exchange.responseBody.write(it, it.size / 2, it.size - it.size / 2)
            }
            exchange.close()
        }
        // A cached pool gives each exchange its own thread, so one stalled response does not block
        // the next request.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // The host's part: the device can play any file, for one second.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(1000, 0) }
    }

    /**
     * Stopping with no delay frees port 8765 for the next test's setUp.
     */
    @After
    fun tearDown() = server.stop(0)

    private fun click(slider: SliderActivity, id: Int) {
        slider.findViewById<View>(id).performClick()
        // Runs the work the click posted to the main looper before the test looks at the screen.
        AppFlow.idle()
    }

    /**
     * The resource id the view's background was inflated from, used to tell the play icon from the
     * pause icon.
     */
    private fun background(slider: SliderActivity, id: Int) =
            shadowOf(slider.findViewById<View>(id).background).createdFromResId

    /**
     * Looked up on every call instead of being kept.
     */
    private fun player() = MediaPlayerClient.getInstance().mediaPlayer

    /**
     * True only when the player is running and its data source is exactly that path, so the song
     * of another page fails it.
     */
    private fun playing(file: String) =
            player().isPlaying && shadowOf(player()).dataSource == DataSource.toDataSource(file)

    private fun notifications(slider: SliderActivity) =
            shadowOf(slider.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun notificationTitle(slider: SliderActivity): String {
        // Inflates the notification's custom content view into a throwaway FrameLayout to read its
        // title. Id 1 is the notification id these tests expect.
        val view = notifications(slider).getNotification(1).contentView.apply(slider, FrameLayout(slider))
        return view.findViewById<TextView>(R.id.text_song_title_notification).text.toString()
    }

    /** A pager with child answers on, moved to [question], its audio bar opened. */
    private fun audioBarOn(question: Int): SliderActivity {
        // The stored child-answers flag makes the child play layout visible. Part 1 opens on
        // question 1.
        val slider = AppFlow.openPart(AppFlow.launchReturningUser(answerChild = 1), 1)
        // Each Next moves one question on from question 1, so audioBarOn(5) clicks four times.
        repeat(question - 1) { click(slider, R.id.next_button) }
        click(slider, R.id.child_play_layout)
        return slider
    }

    /**
     * Ten zero bytes are enough: a song already present under its name plays without contacting
     * the server.
     */
    private fun onDisk(slider: SliderActivity, name: String) = File(slider.filesDir, name).writeBytes(ByteArray(10))

    /** The host's part: the device's decoder refuses this file. */
    private fun unreadable(slider: SliderActivity, name: String): File {
        onDisk(slider, name)
        val file = File(slider.filesDir, name)
        // Registers an IOException for this exact path, so handing the file to the player fails
        // even though the file exists.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file.path), IOException("unreadable"))
        return file
    }

    @Test
    fun questionAudioDownloadsThenPlaysAndPauses() {
        // Bytes 0 to 255 repeating, so the byte-for-byte check below catches a reordered or
        // cut-short download.
        served["Q4-5.mp3"] = ByteArray(50000) { it.toByte() }
        // Question 5 shares its song with question 4, hence the title "Question 4-5" and the file
        // Q4-5.mp3.
        val slider = audioBarOn(5)
        assertEquals(View.VISIBLE, slider.findViewById<View>(R.id.bottom_bar_cancel).visibility)
        assertEquals("Question 4-5", notificationTitle(slider))

        // The download's result waits for the main looper, so the progress bar shows until it idles.
        slider.findViewById<View>(R.id.play_button).performClick()
        assertEquals(View.VISIBLE, slider.findViewById<View>(R.id.progress_bar).visibility)
        val file = File(slider.filesDir, "Q4-5.mp3")
        // waitFor sleeps and idles in turn, letting the download thread finish and its posted
        // result reach the pager.
        AppFlow.waitFor { playing(file.path) }
        assertTrue(served["Q4-5.mp3"]!!.contentEquals(file.readBytes()))
        assertEquals(View.GONE, slider.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals(R.drawable.pause_button, background(slider, R.id.play_button))

        // A second tap on the same button pauses the song.
        click(slider, R.id.play_button)
        assertFalse(player().isPlaying)
        assertEquals(R.drawable.play_button_no_circle, background(slider, R.id.play_button))

        // Moving the seek bar to 2 is expected to set the STREAM_MUSIC volume to 2.
        slider.findViewById<SeekBar>(R.id.seek_bar).progress = 2
        val audio = slider.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // Closing the bar keeps the downloaded song; after a swipe, play plays the new page's song.
        click(slider, R.id.cancel_button_hit)
        assertTrue(file.exists())
        onDisk(slider, "Q6.mp3")
        // Page index 5 is question 6, whose song Q6.mp3 was just placed on disk.
        slider.findViewById<ViewPager>(R.id.pager).currentItem = 5
        click(slider, R.id.child_play_layout)
        click(slider, R.id.play_button)
        assertTrue(playing(File(slider.filesDir, "Q6.mp3").path))

        // Back stops and releases the player that plays.
        val playingPlayer = player()
        slider.onBackPressed()
        // END is the state the shadow player reaches once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playingPlayer).state)
    }

    @Test
    fun questionAudioDownloadCancelAndFailures() {
        // Served, but cancelled before it can land.
        served["Q7.mp3"] = ByteArray(50000)
        val slider = audioBarOn(7)
        // No idle follows this tap, so the download is still running when the bar is cancelled.
        slider.findViewById<View>(R.id.play_button).performClick()
        click(slider, R.id.cancel_button_hit)
        assertEquals(View.VISIBLE, slider.findViewById<View>(R.id.bottom_bar_not_canceled).visibility)
        assertFalse(MediaPlayerClient.getInstance().isDownloadRunning)
        // The sleep and idle give any late result of the cancelled download time to post. Neither
        // a toast nor playback may follow.
        Thread.sleep(300)
        AppFlow.idle()
        assertNull(ShadowToast.getLatestToast())
        assertFalse(player().isPlaying)

        // Back to question 6, whose Q6.mp3 is neither served nor on disk, so the server's 404 ends
        // in the download-failure toast.
        click(slider, R.id.previous_button)
        click(slider, R.id.child_play_layout)
        click(slider, R.id.play_button)
        AppFlow.waitFor { ShadowToast.getTextOfLatestToast() == "Unable to download" }
        assertEquals(View.VISIBLE, slider.findViewById<View>(R.id.play_button).visibility)

        val connectivity = slider.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, play is expected to stop at the connection check.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Returns to question 7, whose song is not on disk here, so play needs a download.
        click(slider, R.id.next_button)
        click(slider, R.id.play_button)
        assertEquals("Internet connection needed to download song.", ShadowToast.getTextOfLatestToast())

        // A song on disk that the device cannot read does not show as playing.
        unreadable(slider, "Q7.mp3")
        // Q7.mp3 now exists, so play goes to the player, whose setup throws.
        slider.findViewById<View>(R.id.play_button).performClick()
        assertFalse(player().isPlaying)
        assertEquals(R.drawable.play_button_no_circle, background(slider, R.id.play_button))
    }

    @Test
    fun autoPlayPlaysTheSongListInOrder() {
        // Only Q1 is served. The other three songs are placed on disk, so only the first one needs
        // the network.
        served["Q1.mp3"] = ByteArray(3000)
        val slider = audioBarOn(1)
        listOf("Q2.mp3", "Q4-5.mp3", "Q6.mp3").forEach { onDisk(slider, it) }
        click(slider, R.id.expand_button_hit)
        assertEquals(View.VISIBLE, slider.findViewById<View>(R.id.auto_play_wrapper).visibility)
        // The auto-play title is read from whichever view the TextSwitcher is showing now.
        val title = { (slider.findViewById<TextSwitcher>(R.id.my_text_switcher).currentView as TextView).text.toString() }
        assertEquals("Question 1", title())
        val songs: RecyclerView = slider.findViewById(R.id.list)
        // Fewer rows than the 52 questions, because songs such as Q4-5 cover more than one
        // question.
        assertEquals(46, songs.adapter!!.itemCount)

        click(slider, R.id.play_button_auto_play)
        AppFlow.waitFor { playing(File(slider.filesDir, "Q1.mp3").path) }

        AppFlow.idle(600)
        click(slider, R.id.next_button_auto_play)
        assertTrue(playing(File(slider.filesDir, "Q2.mp3").path))
        assertEquals("Question 2", title())
        AppFlow.idle(600)
        // Row 1 is the Q2 song playing now, and its title is expected in grey.
        val row = songs.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.content)
        assertEquals(slider.getColor(R.color.grey), row.currentTextColor)
        click(slider, R.id.previous_button_auto_play)
        assertTrue(playing(File(slider.filesDir, "Q1.mp3").path))
        AppFlow.idle(600)

        // Tapping row 3 plays Q4-5.mp3 directly, skipping the rows in between.
        songs.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppFlow.idle()
        assertTrue(playing(File(slider.filesDir, "Q4-5.mp3").path))

        // 1100 ms is past the one-second length the media info provider gives every file, so Q4-5
        // completes and auto-play moves on to Q6.
        AppFlow.idle(1100)
        assertTrue(playing(File(slider.filesDir, "Q6.mp3").path))

        // The bar takes the part's colour: Question 20 is the last song of part 1.
        val bar = slider.findViewById<View>(R.id.bottom_bar_top_auto_play)
        // Rows 14 and 15 sit on either side of the part 1 to part 2 boundary, so the bar changes
        // from orange to purple.
        for ((index, color) in listOf(14 to R.color.telvebex_orange, 15 to R.color.telvebex_purple)) {
            // suffix is the song's file name. Writing it to disk lets the row play without a
            // download.
            onDisk(slider, SongContent.ITEMS[index].suffix)
            // Scrolled into view first, because findViewHolderForAdapterPosition returns null for
            // a row that is not laid out.
            songs.scrollToPosition(index)
            AppFlow.idle(600)
            songs.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
            AppFlow.idle()
            assertTrue(playing(File(slider.filesDir, SongContent.ITEMS[index].suffix).path))
            assertEquals(slider.getColor(color), (bar.background as ColorDrawable).color)
        }
    }

    @Test
    fun autoPlayNeitherPlaysAnUnreadableSongNorKeepsAPartialOne() {
        val slider = audioBarOn(1)
        // Q1 exists but cannot be read, so auto-play's first song fails.
        val first = unreadable(slider, "Q1.mp3")
        click(slider, R.id.expand_button_hit)
        slider.findViewById<View>(R.id.play_button_auto_play).performClick()
        assertFalse(player().isPlaying)
        // After the failure, the auto-play button stays on its play icon.
        assertEquals(R.drawable.play_button_no_circle, background(slider, R.id.play_button_auto_play))

        // Back while the next song downloads deletes its partial file, and only that one.
        halfway = CountDownLatch(1)
        // Added after the latch is set, so the server stalls Q2 halfway through.
        served["Q2.mp3"] = ByteArray(50000)
        val partial = File(slider.filesDir, "Q2.mp3")
        AppFlow.idle(600)
        // Auto-play moves to Q2, which is not on disk, so a download starts.
        click(slider, R.id.next_button_auto_play)
        // Returns once the first half has reached the file and the server is holding the rest on
        // the latch.
        AppFlow.waitFor { partial.length() > 0 }
        slider.onBackPressed()
        // Releasing the latch lets the server finish sending. Even so, the file must be gone once
        // the task ends.
        halfway!!.countDown()
        // Polls the client's download task until AsyncTask reports FINISHED, so the checks below
        // run after any cleanup it does.
        AppFlow.waitFor { MediaPlayerClient.getInstance().downloaderTask.status == AsyncTask.Status.FINISHED }
        assertFalse(partial.exists())
        // The complete but unreadable Q1 is kept.
        assertTrue(first.exists())
    }

    /** Sends a broadcast to MediaBroadcast; the host then starts the service it asked for. */
    private fun serve(send: () -> Unit) {
        send()
        AppFlow.idle()
        // The receiver only requests the service. Robolectric records that request without running
        // it, so the test builds the service from the recorded intent.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(MediaService::class.java.name, started.component!!.className)
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MediaService::class.java, started).create().startCommand(0, 1)
        AppFlow.idle()
    }

    /**
     * A null action sends the broadcast with no ACTION extra at all.
     */
    private fun deliver(action: String?) = serve {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, MediaBroadcast::class.java)
        action?.let { intent.putExtra("ACTION", it) }
        context.sendBroadcast(intent)
    }

    @Test
    fun notificationControlsReachThePager() {
        val slider = audioBarOn(5)
        // Closing and reopening the bar posts the notification again, so each check starts from
        // exactly one.
        fun reopenAudioBar() {
            click(slider, R.id.cancel_button_hit)
            click(slider, R.id.child_play_layout)
            assertEquals(1, notifications(slider).size())
        }
        // Fires the notification's delete intent, as dismissing it would, and expects the
        // notification gone.
        serve { notifications(slider).getNotification(1).deleteIntent.send() }
        assertEquals(0, notifications(slider).size())
        reopenAudioBar()
        // A broadcast without an action also clears the notification.
        deliver(null)
        assertEquals(0, notifications(slider).size())
        reopenAudioBar()

        // With question 5's song on disk, the play action can start without a download.
        onDisk(slider, "Q4-5.mp3")
        deliver("play")
        assertTrue(player().isPlaying)
        // A second play action toggles to pause.
        deliver("play")
        assertFalse(player().isPlaying)
        deliver("next")
        // The notification's next moves the pager from page 4 (question 5) to page 5.
        assertEquals(5, slider.findViewById<ViewPager>(R.id.pager).currentItem)
        deliver("previous")
        assertEquals(4, slider.findViewById<ViewPager>(R.id.pager).currentItem)

        onDisk(slider, "Q1.mp3")
        onDisk(slider, "Q2.mp3")
        click(slider, R.id.expand_button_hit)
        // Starts auto-play from Q1, so next is expected to switch the song rather than the page.
        click(slider, R.id.play_button_auto_play)
        AppFlow.idle(600)
        deliver("next")
        assertTrue(playing(File(slider.filesDir, "Q2.mp3").path))

        // close removes notification id 1.
        deliver("close")
        assertNull(notifications(slider).getNotification(1))
    }
}
