/*
 * Static checks of connectivity and of the running Android version. Nothing is kept between calls.
 */
package com.telvebex.newcitycatechism.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Helpers for the device's network state and Android version
 */
public class DeviceHelper {

    /**
     * Returns false when there is no active network or when the active one is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isKitKatOrGreater() {
        // True on KitKat (API 19) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrGreater() {
        // True on Lollipop (API 21) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
