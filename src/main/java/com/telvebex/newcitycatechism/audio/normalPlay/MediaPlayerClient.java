/*
 * A lazily created singleton holds shared playback state: the MediaPlayer, the posted notification
 * and its manager, the SliderActivity, the song title, the download task and two flags.
 * AudioNotification fills in the notification, manager and activity. MediaService reads them when
 * a notification button is pressed, and DownloadFileAsyncTask clears the download flag when an
 * auto-play download ends.
 */
package com.telvebex.newcitycatechism.audio.normalPlay;

import android.app.Notification;
import android.app.NotificationManager;
import android.media.MediaPlayer;

import com.telvebex.newcitycatechism.activities.SliderActivity;

public class MediaPlayerClient {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static MediaPlayerClient mInstance = null ;

    /**
     * A player exists from construction, so getMediaPlayer returns null only after
     * setMediaPlayer(null).
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private SliderActivity mSliderActivity;
    private String mCurrentSongTitle;
    private DownloadFileAsyncTask mDownloaderTask;

    private boolean mDoesNotificationExist = false;
    private boolean mIsDownloadRunning = false;

    private MediaPlayerClient(){
        //exists to prevent instantiation
    }

    public static MediaPlayerClient getInstance(){
        if(mInstance == null){
            mInstance = new MediaPlayerClient();
        }
        return mInstance;
    }

    public MediaPlayer getMediaPlayer(){
        return mMediaPlayer;
    }

    /**
     * Swaps in a fresh player and returns it, so later getMediaPlayer calls see the new one.
     */
    public MediaPlayer getNewMediaPlayer(){
        mMediaPlayer = new MediaPlayer();
        return mMediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer){
        this.mMediaPlayer = mediaPlayer;
    }

    public Notification getNotification() {
        return mNotification;
    }

    /**
     * Storing a notification also marks it as existing; only setDoesNotificationExist clears that
     * flag.
     */
    public void setNotification(Notification notification) {
        this.mNotification = notification;
        mDoesNotificationExist = true;
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    public void setNotificationManager(NotificationManager mNotificationManager) {
        this.mNotificationManager = mNotificationManager;
    }

    public SliderActivity getSliderActivity() {
        return mSliderActivity;
    }

    public void setSliderActivity(SliderActivity mSliderActivity) {
        this.mSliderActivity = mSliderActivity;
    }

    public String getCurrentSongTitle() {
        return mCurrentSongTitle;
    }

    public void setCurrentSongTitle(String mCurrentSongTitle) {
        this.mCurrentSongTitle = mCurrentSongTitle;
    }

    public boolean doesNotificationExist() {
        return mDoesNotificationExist;
    }

    public void setDoesNotificationExist(boolean doesNotificationExist) {
        mDoesNotificationExist = doesNotificationExist;
    }

    public boolean isDownloadRunning() {
        return mIsDownloadRunning;
    }

    public void setIsDownloadRunning(boolean mIsDownloadRunning) {
        this.mIsDownloadRunning = mIsDownloadRunning;
    }

    public DownloadFileAsyncTask getDownloaderTask() {
        return mDownloaderTask;
    }

    public void setDownloaderTask(DownloadFileAsyncTask mDownloaderTask) {
        this.mDownloaderTask = mDownloaderTask;
    }

    /**
     * Drops the manager, notification, activity and title; the player, download task and both
     * flags stay as they are.
     */
    public void setNulls(){
        mNotificationManager = null;
        mNotification = null;
        mSliderActivity = null;
        mCurrentSongTitle = null;
    }




}
