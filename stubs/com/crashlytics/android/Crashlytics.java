// Stand-in for the Crashlytics crash-reporting kit, which no package registry serves here.
// It sends nothing anywhere: logged exceptions go to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
