package com.telvebex.newcitycatechism.audio.normalPlay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telvebex.newcitycatechism.R;
import com.telvebex.newcitycatechism.audio.AudioConstantsKt;

/**
 * Started by MediaBroadcast for each notification button press or swipe.
 */
public class MediaService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getStringExtra("ACTION");

        // SETUP MEDIA SERVICE
        // NOTIFICATION MANAGER + NOTIFICATION

        Notification updatedNotification = null;
        NotificationManager updatedNotificationManager = null;

        // Access the existing MediaPlayerClient
        if(MediaPlayerClient.getInstance().getNotification() != null){
            updatedNotification = MediaPlayerClient.getInstance().getNotification();
        }

        if(MediaPlayerClient.getInstance().getNotificationManager() != null){
            updatedNotificationManager = MediaPlayerClient.getInstance().getNotificationManager();
        }

        // All three must be present to handle the action. Otherwise every notification of this app
        // is cancelled.
        if(updatedNotification != null && action != null && updatedNotificationManager != null) {
            // there is an active notification

            updatedNotificationManager.notify(1, updatedNotification);

            updateMediaState(action, updatedNotification);
        }

        else{
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();
        }

        // The system does not restart this service after it is killed.
        return START_NOT_STICKY;
    }

    private void updateMediaState(String action, Notification updatedNotification){

        // action is non-null here, guaranteed by the check in onStartCommand.
        switch (action) {
            case "play":
                // Play presses are ignored while a download runs.
                if(!MediaPlayerClient.getInstance().isDownloadRunning()) {
                    MediaPlayerClient.getInstance().getSliderActivity().updateCurrentAudioState(AudioConstantsKt.getPLAY_BUTTON());
                }
                break;

            case "next":

                // A running download is cancelled before moving to another track.
                if(MediaPlayerClient.getInstance().isDownloadRunning()){
                    MediaPlayerClient.getInstance().getSliderActivity().cancelDownload();
                }

                MediaPlayerClient.getInstance().getSliderActivity().updateCurrentAudioState(AudioConstantsKt.getNEXT_BUTTON());


                //if autoplay is invisible, we must go to the play button state
                // this is because the function above didn't update the notification

                if(!MediaPlayerClient.getInstance().getSliderActivity().isAutoPlayVisible()) {
                    updatedNotification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle);
                }

                // re-post the notification so the updated views are shown
                MediaPlayerClient.getInstance().getNotificationManager().notify(1, updatedNotification);
                break;

            case "previous":

                if(MediaPlayerClient.getInstance().isDownloadRunning()){
                    MediaPlayerClient.getInstance().getSliderActivity().cancelDownload();
                }

                MediaPlayerClient.getInstance().getSliderActivity().updateCurrentAudioState(AudioConstantsKt.getPREVIOUS_BUTTON());

                //if autoplay is invisible, we must go to the play button state
                // this is because the function above didn't update the notification

                if(!MediaPlayerClient.getInstance().getSliderActivity().isAutoPlayVisible()) {
                    updatedNotification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.play_button_no_circle);
                }

                // re-post the notification so the updated views are shown
                MediaPlayerClient.getInstance().getNotificationManager().notify(1, updatedNotification);
                break;

            // Swipe and close do the same thing: drop notification 1, clear the flag, and tell the
            // activity to REMOVE the audio.
            case "swipe":
                if (MediaPlayerClient.getInstance().getNotificationManager() != null) {
                    MediaPlayerClient.getInstance().getNotificationManager().cancel(1);
                    MediaPlayerClient.getInstance().setDoesNotificationExist(false);
                }

                // the notification and its handler are no more, so we stop the mp3
                if (MediaPlayerClient.getInstance().getMediaPlayer() != null) {
                    MediaPlayerClient.getInstance().getSliderActivity().updateCurrentAudioState(AudioConstantsKt.getREMOVE());
                }
                break;

            case "close":
                if (MediaPlayerClient.getInstance().getNotificationManager() != null) {
                    MediaPlayerClient.getInstance().getNotificationManager().cancel(1);
                    MediaPlayerClient.getInstance().setDoesNotificationExist(false);
                }

                // the notification and its handler are no more, so we stop the mp3
                if (MediaPlayerClient.getInstance().getMediaPlayer() != null) {
                    MediaPlayerClient.getInstance().getSliderActivity().updateCurrentAudioState(AudioConstantsKt.getREMOVE());
                }
                break;

            default:
                break;
        }
    }
}
