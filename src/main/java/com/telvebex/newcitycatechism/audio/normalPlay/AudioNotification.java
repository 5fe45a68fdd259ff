/*
 * Builds and posts a custom media-control notification for the slider activity's audio playback,
 * with previous, play, next and close buttons. Each button tap, and a swipe that dismisses the
 * notification, is sent as a broadcast to MediaBroadcast. The constructor does all the work. It
 * creates a silent, low-importance channel on API 26 and later, sets the delete intent, fills the
 * layout with the current song title and a pause icon if audio is playing, and posts the
 * notification under id 1. Last, it stores the manager, notification and activity in the
 * MediaPlayerClient singleton, so later button handling can re-post or cancel the same
 * notification.
 */
package com.telvebex.newcitycatechism.audio.normalPlay;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.telvebex.newcitycatechism.R;
import com.telvebex.newcitycatechism.activities.SliderActivity;

/**
 * Creating an instance posts or refreshes the media notification; the object posted is the one
 * built inside the constructor, not this instance.
 */
public class AudioNotification extends Notification {
    /**
     * The same id is used to create the channel and to assign it to the builder, so the builder
     * targets the channel created below.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001" ;

    private SliderActivity mSliderActivity;
    private NotificationManager mNotificationManager;

    @SuppressLint("NewApi")
    public AudioNotification(SliderActivity sliderActivity) {
        mSliderActivity = sliderActivity ;

        mNotificationManager = (NotificationManager) mSliderActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // MediaService also uses id 1 when it re-posts or cancels, so this value must change in
        // both places together.
        final int NOTIFY_ID = 1;

        long when = System.currentTimeMillis();


        Notification.Builder builder = new Notification.Builder(mSliderActivity);

        // Channels exist only from API 26; passing a null sound keeps control updates from making
        // a noise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.setSound(null, null);

            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(mSliderActivity.getApplicationContext(), MediaBroadcast.class);
        intent.putExtra("ACTION", "swipe");

        // All these intents target the same receiver and differ only in extras, so distinct
        // request codes (5 here, 1 to 4 in setListeners) keep the PendingIntents separate.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
        PendingIntent swipe = PendingIntent.getBroadcast(mSliderActivity.getApplicationContext(), 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(swipe);

        Notification notification = builder.getNotification();
        notification.when = when;
        notification.tickerText = "Music";
        notification.icon = R.drawable.icon_5;

        RemoteViews contentView = new RemoteViews(mSliderActivity.getPackageName(), R.layout.messageview);
        // Click intents are attached to the views before they are assigned and posted, so taps
        // route to MediaBroadcast from the first display.
        setListeners(contentView);
        notification.contentView = contentView;
        notification.contentView.setTextViewText(R.id.text_song_title_notification, MediaPlayerClient.getInstance().getCurrentSongTitle());


        // The pause icon is set only when a player exists, getMIsReleased() is true and the player
        // is playing; otherwise the layout's default image stays.
        if (MediaPlayerClient.getInstance().getMediaPlayer() != null && (mSliderActivity.getMIsReleased())) {
            if (MediaPlayerClient.getInstance().getMediaPlayer().isPlaying()) {
                notification.contentView.setImageViewResource(R.id.play_button_image, R.drawable.pause_button);
            }
        }

        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        mNotificationManager.notify(NOTIFY_ID, notification);

        // setNotification also sets the client's notification-exists flag to true.
        MediaPlayerClient.getInstance().setNotificationManager(mNotificationManager);
        MediaPlayerClient.getInstance().setNotification(notification);
        MediaPlayerClient.getInstance().setSliderActivity(mSliderActivity);
    }

    /**
     * Each button gets a broadcast whose ACTION extra names that button: previous, play, next or
     * close.
     */
    public void setListeners(RemoteViews view){
        // listeners for the notification buttons
        Intent previousIntent = new Intent(mSliderActivity.getApplicationContext(), MediaBroadcast.class);
        previousIntent.putExtra("ACTION", "previous");
        PendingIntent previous = PendingIntent.getBroadcast(mSliderActivity.getApplicationContext(), 1, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.previous_button, previous);

        Intent playIntent = new Intent(mSliderActivity.getApplicationContext(), MediaBroadcast.class);
        playIntent.putExtra("ACTION", "play");
        PendingIntent play = PendingIntent.getBroadcast(mSliderActivity.getApplicationContext(), 2, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.play_button, play);

        Intent nextIntent = new Intent(mSliderActivity.getApplicationContext(), MediaBroadcast.class);
        nextIntent.putExtra("ACTION", "next");
        PendingIntent next = PendingIntent.getBroadcast(mSliderActivity.getApplicationContext(), 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.next_button, next);

        Intent closeIntent = new Intent(mSliderActivity.getApplicationContext(), MediaBroadcast.class);
        closeIntent.putExtra("ACTION", "close");
        PendingIntent close = PendingIntent.getBroadcast(mSliderActivity.getApplicationContext(), 4, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.close_button, close);
    }
}
