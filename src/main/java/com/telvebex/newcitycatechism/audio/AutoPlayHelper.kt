package com.telvebex.newcitycatechism.audio

import android.content.Context
import android.graphics.PorterDuff
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextSwitcher
import android.widget.Toast
import android.widget.ViewSwitcher

import com.telvebex.newcitycatechism.R
import com.telvebex.newcitycatechism.activities.SliderActivity
import com.telvebex.newcitycatechism.audio.normalPlay.AudioNotification
import com.telvebex.newcitycatechism.audio.normalPlay.DownloadFileAsyncTask
import com.telvebex.newcitycatechism.audio.normalPlay.MediaPlayerClient
import com.telvebex.newcitycatechism.fragments.dummy.SongContent
import com.telvebex.newcitycatechism.utils.DeviceHelper

import java.io.File
import java.io.IOException

/**
 * Drives playback, volume, the song title, the download progress UI and the notification from one
 * set of bottom-bar views. mContext must be a SliderActivity, because several methods cast it.
 */
class AutoPlayHelper(private val mContext: Context, songItem: SongContent.SongItem, mediaPlayer: MediaPlayer, private val seekBar: SeekBar,
                     private val playLayout: RelativeLayout, private val bottomBarTopLayout: RelativeLayout, var playButton: ImageButton,
                     private val progressBar: ProgressBar, private val progressBarCircle: ProgressBar, var nextButton: ImageButton,
                     var previousButton: ImageButton, private val songTitle: TextSwitcher) {

    private var mSongItem: SongContent.SongItem = songItem
    private var mediaPlayerIsSet = false
    private var mMediaPlayer: MediaPlayer  = mediaPlayer
    /**
     * This starts as the path of the given song even though nothing is loaded yet, and names a
     * song while it downloads. mediaPlayerIsSet being false still forces the load.
     */
    private var mCurrentFilePath = mContext.filesDir.toString() + "/" + songItem.suffix
    private var currentColor = ContextCompat.getColor(mContext, R.color.telvebex_orange)

    init {
        showMainLayout()
        updateBarColor()
        setAudioControlsForAutoPlay(seekBar)
        setUpTextSwitcher()
        songTitle.setCurrentText(mSongItem.content)
        setListeners()
        // The cast requires mContext to be a SliderActivity. The object is created only for its
        // side effects and is not kept.
        AudioNotification(mContext as SliderActivity)
        updateNotificationText(mSongItem.content)
    }

    fun playOrPause(source: String){
        if(mMediaPlayer.isPlaying){
            pause()
        }else {
            playSongGiven(sourceAction = source)
        }
    }

    /**
     * songGiven defaults to mSongItem, so most callers set mSongItem and pass only the source.
     */
    fun playSongGiven(songGiven: SongContent.SongItem = mSongItem, sourceAction: String){

        // switch download tasks:
        if(MediaPlayerClient.getInstance().isDownloadRunning()){
            cancelDownload()
        }

        // set locks on next and previous buttons to stop
        // spamming buttons while UI is animating
        setButtonsLockState(false)
        updateTextFromSource(songGiven, sourceAction)
        // 510 ms outlasts the 200 ms title slides and the 500 ms initial slide, so next and
        // previous stay unclickable until the title animation ends.
        Handler().postDelayed({
            setButtonsLockState(true)
        }, 510)

        if(File(getFilePath(songGiven)).exists()) {

            // Reload only when switching to another file or while no prepare has succeeded for it;
            // otherwise start() resumes the paused player where it stopped. A failed prepare
            // leaves nothing to start.
            if(mCurrentFilePath != getFilePath(songGiven) || !mediaPlayerIsSet) {
                resetAudioToGivenSong(songGiven, sourceAction)
            }
            if(!mediaPlayerIsSet) return
            mMediaPlayer.start()
            (mContext as SliderActivity).mIsReleased = false
            setUIForPlay()
            // The listener is replaced on every start and captures this songGiven. It advances
            // mSongItem first because playSongGiven defaults to mSongItem, and playback stops
            // after the last item in ITEMS.
            mMediaPlayer.setOnCompletionListener {

                // start the next song when done
                if(songGiven != SongContent.ITEMS.last()) {
                    mSongItem = SongContent.ITEMS[songGiven.index + 1]
                    playSongGiven(sourceAction = SONG_COMPLETED)
                }
            }
        } else {
            // Playback resumes through finishedSuccessfulDownload, which replays mSongItem with
            // DOWNLOAD_COMPLETED, a source that leaves the title unchanged.
            downloadSong(songGiven)
        }
    }

    fun pause(){
        mMediaPlayer.pause()
        setUIForPause()
    }

    private fun setAudioControlsForAutoPlay(seekBar: SeekBar) {

        val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The bar range equals the music stream's volume steps, so one unit of progress is one
        // volume step. For example, a maximum of 15 gives a bar from 0 to 15.
        seekBar.max = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        // set number of volume increment keys that would push the progress
        // of the bar
        seekBar.keyProgressIncrement = 1

        // get current volume and display it in the progress bar
        seekBar.progress = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC)

        // change progress as seekBar is changed
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // change volume
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }



    fun showMainLayout() {
        playLayout.visibility = View.VISIBLE
        bottomBarTopLayout.visibility = View.VISIBLE
    }

    fun removeMainLayout() {
        playLayout.visibility = View.GONE
        bottomBarTopLayout.visibility = View.GONE
    }

    /**
     * MediaPlayer accepts a new data source only after reset(). prepare() is synchronous, so the
     * player is ready when start() follows. On IOException the player is left unset and paused,
     * so playSongGiven does not start it.
     */
    private fun resetAudioToGivenSong(songItem: SongContent.SongItem, source: String) {
        try {
            mMediaPlayer.stop()
            mMediaPlayer.reset()
            mCurrentFilePath = getFilePath(songItem)
            mMediaPlayer.setDataSource(mCurrentFilePath)
            mMediaPlayer.prepare()
            // Lets playSongGiven skip the reload on later play presses for the same file.
            mediaPlayerIsSet = true
            // This pause state is immediately overridden by setUIForPlay in playSongGiven after
            // start().
            setUIForPause()
        } catch (e: IOException) {
            e.printStackTrace()
            mediaPlayerIsSet = false
            setUIForPause()
        }
    }

    private fun setUIForPlay(){
        playButton.setBackgroundResource(R.drawable.pause_button)
        updateNotificationButtonPlay()
    }

    private fun setUIForPause(){
        playButton.setBackgroundResource(R.drawable.play_button_no_circle)
        updateNotificationButtonPause()
    }

    private fun downloadSong(songGiven: SongContent.SongItem) {
        if(DeviceHelper.isNetworkAvailable(mContext)) {
            progressBar.visibility = View.VISIBLE
            progressBar.progress = 0
            playButton.visibility = View.GONE
            previousButton.visibility = View.INVISIBLE
            nextButton.visibility = View.INVISIBLE
            progressBarCircle.visibility = View.VISIBLE
            (mContext as SliderActivity).updateNotificationToDownloading()

            // The task is stored before execute() so cancelDownload can reach it and delete the
            // partial file. setIsDownloadRunning(true) marks it for the next playSongGiven or
            // remove(). The player loads the song anew once it is downloaded.
            mCurrentFilePath = getFilePath(songGiven)
            mediaPlayerIsSet = false
            MediaPlayerClient.getInstance().setDownloaderTask(DownloadFileAsyncTask(songGiven.suffix, mContext, true))
            MediaPlayerClient.getInstance().getDownloaderTask().execute()
            MediaPlayerClient.getInstance().setIsDownloadRunning(true)
            // Stays unclickable until setUIForFinishedDownloading or cancelDownload turns it back
            // on.
            playButton.isClickable = false
        } else {
            Toast.makeText(mContext, "Internet connection needed to download song.", Toast.LENGTH_SHORT).show()
        }

    }

    fun finishedSuccessfulDownload(){
        playSongGiven(mSongItem, DOWNLOAD_COMPLETED)
    }

    fun updateProgressBar(value: Int) {
        progressBar.progress = value
    }

    fun setUIForFinishedDownloading() {
        progressBar.visibility = View.GONE
        progressBarCircle.visibility = View.GONE
        playButton.visibility = View.VISIBLE
        previousButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        playButton.isClickable = true
        MediaPlayerClient.getInstance().setIsDownloadRunning(false)

    }

    fun cancelDownload() {
        if(MediaPlayerClient.getInstance().getDownloaderTask() != null){
            MediaPlayerClient.getInstance().getDownloaderTask().cancel(true)
            MediaPlayerClient.getInstance().setIsDownloadRunning(false)
        }
        if(!mCurrentFilePath.isNullOrEmpty()) {
            val file = File(mCurrentFilePath)
            if(file.exists()) {
                file.delete()
            }
        }

        progressBar.visibility = View.GONE
        progressBarCircle.visibility = View.GONE
        playButton.visibility = View.VISIBLE
        previousButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        playButton.isClickable = true
        MediaPlayerClient.getInstance().setIsDownloadRunning(false)
    }

    private fun setButtonsLockState(isUnlocked: Boolean) {
        nextButton.isClickable = isUnlocked
        previousButton.isClickable = isUnlocked
    }

    private fun setListeners(){
        playButton.setOnClickListener {
            playOrPause(PLAY_BUTTON)
        }
        nextButton.setOnClickListener {
            // Next is ignored once id reaches 46 and previous once id is 1. The guard uses id, but
            // the step uses index.
            if(mSongItem.id < 46){
                mSongItem = SongContent.ITEMS[mSongItem.index + 1]
                (mContext as SliderActivity).mSongFragment!!.updateSelectedPosition(mSongItem.index)
                (mContext as SliderActivity).mSongFragment!!.scrollToIndex(mSongItem.index, true)
                playSongGiven(sourceAction = NEXT_BUTTON)
            }

        }

        previousButton.setOnClickListener {
            if(mSongItem.id > 1){
                mSongItem = SongContent.ITEMS[mSongItem.index - 1]
                (mContext as SliderActivity).mSongFragment!!.updateSelectedPosition(mSongItem.index)
                (mContext as SliderActivity).mSongFragment!!.scrollToIndex(mSongItem.index, false)
                playSongGiven(sourceAction = PREVIOUS_BUTTON)
            }
        }
    }

    fun listSelection(songGiven: SongContent.SongItem){
        var animationSource = "same"
        // An equal index is a no-op, so picking the current song does not restart it. Otherwise
        // the direction picks the slide animation.
        if(songGiven.index < mSongItem.index ){
            animationSource = PREVIOUS_BUTTON
        } else if(songGiven.index > mSongItem.index){
            animationSource = NEXT_BUTTON
        }

        if(animationSource != "same"){
            mSongItem = songGiven
            (mContext as SliderActivity).mSongFragment!!.updateSelectedPosition(mSongItem.index)
            playSongGiven(sourceAction = animationSource)
        }
    }

    private fun setUpTextSwitcher(){
        // Set the ViewFactory of the TextSwitcher that will create TextView object when asked
        songTitle.setFactory(object: ViewSwitcher.ViewFactory {
            override fun makeView(): View {
                // inflate the title view from its layout
                return  LayoutInflater.from(mContext).inflate(R.layout.song_title_text_view, null)
            }
        })

        // Declare the in and out animations and initialize them
        val in_from_right = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right)
        val out_to_left = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left)

        // Set the animation type to textSwitcher
        in_from_right.duration = 500
        out_to_left.duration = 500
        songTitle.inAnimation = in_from_right
        songTitle.outAnimation = out_to_left
    }

    private fun updateTextFromSource(songGiven: SongContent.SongItem, source: String){
        // PLAY_BUTTON and DOWNLOAD_COMPLETED keep the current title. Only next, previous and
        // completion animate it.
        when (source) {
            PLAY_BUTTON -> {}
            NEXT_BUTTON -> {
                // Declare the in and out animations and initialize them
                val in_from_right = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right)
                val out_to_left = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left)

                // Set the animation type to textSwitcher
                in_from_right.duration = 200
                out_to_left.duration = 200
                songTitle.inAnimation = in_from_right
                songTitle.outAnimation = out_to_left
                updateBarColor()
                songTitle.setText(songGiven.content)
                updateNotificationText(songGiven.content)
            }
            PREVIOUS_BUTTON -> {
                // Declare the in and out animations and initialize them
                val in_from_left = AnimationUtils.loadAnimation(mContext, android
                        .R.anim.slide_in_left)
                val out_to_right = AnimationUtils.loadAnimation(mContext, android
                        .R.anim.slide_out_right)

                // Set the animation type to textSwitcher
                in_from_left.duration = 200
                out_to_right.duration = 200
                songTitle.inAnimation = in_from_left
                songTitle.outAnimation = out_to_right
                updateBarColor()
                songTitle.setText(songGiven.content)
                updateNotificationText(songGiven.content)
            }
            DOWNLOAD_COMPLETED -> {}
            SONG_COMPLETED -> {
                // Declare the in and out animations and initialize them
                val in_from_right = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right)
                val out_to_left = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left)


                // Set the animation type to textSwitcher
                in_from_right.duration = 200
                out_to_left.duration = 200
                songTitle.inAnimation = in_from_right
                songTitle.outAnimation = out_to_left
                updateBarColor()
                songTitle.setText(songGiven.content)
                updateNotificationText(songGiven.content)
            }
        }
    }

    fun updateNotificationButtonPause(){
        // Button icons change only when a notification exists, so a missing notification is left
        // alone.
        if(MediaPlayerClient.getInstance().getNotificationManager() != null && MediaPlayerClient.getInstance().doesNotificationExist()) {
            val notification = MediaPlayerClient.getInstance().getNotification()

            notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle)
            // All notification updates reuse id 1, so each notify() replaces the same notification
            // that remove() cancels.
            MediaPlayerClient.getInstance().getNotificationManager().notify(1, notification)
        }
    }

    fun updateNotificationButtonPlay(){

        if(MediaPlayerClient.getInstance().getNotificationManager() != null && MediaPlayerClient.getInstance().doesNotificationExist()) {
            val notification = MediaPlayerClient.getInstance().getNotification()

            notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.pause_button)
            MediaPlayerClient.getInstance().getNotificationManager().notify(1, notification)
        }
    }

    fun updateNotificationText(songText: String){
        if(MediaPlayerClient.getInstance().getNotificationManager() != null) {
            val notification = MediaPlayerClient.getInstance().getNotification()

            notification.contentView.setTextViewText(R.id.text_song_title_notification, songText)
            MediaPlayerClient.getInstance().getNotificationManager().notify(1, notification)
        }
    }

    fun remove(){

        if(MediaPlayerClient.getInstance().isDownloadRunning()){
            cancelDownload()
        }

        setUIForPause()
        songTitle.removeAllViews()
        removeMainLayout()

        // The player is stopped, reset and released only if it is playing at the moment of
        // removal.
        if(mMediaPlayer.isPlaying){
            mMediaPlayer.stop()
            mMediaPlayer.reset()
            mMediaPlayer.release()
            (mContext as SliderActivity).mIsReleased = true

        }

        // cancel(1) runs before setNulls(), while the manager reference is still set.
        if(MediaPlayerClient.getInstance().getNotificationManager() != null){
            MediaPlayerClient.getInstance().getNotificationManager().cancel(1)
            MediaPlayerClient.getInstance().setNulls()
        }
    }

    private fun updateBarColor(){
        // Bands by index follow the parts: 0–14 orange (up to Question 20), 15–28 purple with the
        // blue progress drawable, 29 and up green. This reads mSongItem, not the song passed to
        // playSongGiven, so callers set mSongItem before playing.
        if(mSongItem.index < 15){
            currentColor = ContextCompat.getColor(mContext, R.color.telvebex_orange)
            progressBar.progressDrawable = ResourcesCompat.getDrawable(mContext.resources, R.drawable.progress_orange, null)
        }else if(15 <= mSongItem.index && 28 >= mSongItem.index) {
            currentColor = ContextCompat.getColor(mContext, R.color.telvebex_purple)
            progressBar.progressDrawable = ResourcesCompat.getDrawable(mContext.resources, R.drawable.progress_blue, null)
        }else if(mSongItem.index > 28) {
            currentColor = ContextCompat.getColor(mContext, R.color.telvebex_green)
            progressBar.progressDrawable = ResourcesCompat.getDrawable(mContext.resources, R.drawable.progress_green, null)
        }
            bottomBarTopLayout.setBackgroundColor(currentColor)
            seekBar.progressDrawable.setColorFilter(currentColor, PorterDuff.Mode.SRC_IN)
            seekBar.thumb.setColorFilter(currentColor, PorterDuff.Mode.SRC_IN)
            progressBarCircle.indeterminateDrawable.setColorFilter(currentColor, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Songs live directly under filesDir by suffix. For example, suffix "a.mp3" maps to
     * "<filesDir>/a.mp3". The same path is used for the existence check and the data source.
     */
    private fun getFilePath(songItem: SongContent.SongItem): String{
        return mContext.filesDir.toString() + "/" + songItem.suffix
    }
} // end class
