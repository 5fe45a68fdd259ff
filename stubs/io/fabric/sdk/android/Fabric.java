// Stand-in for the Fabric kit loader, which no package registry serves here.
// Starting it reaches no service; the Crashlytics stand-in logs locally.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}
