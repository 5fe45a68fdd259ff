/*
 * Relays each tap or swipe on the media notification to MediaService, copying the ACTION extra
 * unchanged into a service start intent; a missing extra arrives as null.
 */
package com.telvebex.newcitycatechism.audio.normalPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("ACTION");
        Intent mediaService = new Intent(context.getApplicationContext(), MediaService.class);
        mediaService.putExtra("ACTION", action);
        context.startService(mediaService);
    }

}
