/*
 * Turns a question number into a drawable resource ID by looking it up by name, and returns 1 when
 * no drawable of that name exists.
 */
package com.telvebex.newcitycatechism.utils;

import android.content.Context;

/**
 * Helpers for dynamic resource IDs
 */
public class ResourceHelper {

    public static int getIconDrawableId(Context c, int qNum) {
        // Names are zero-based, so question 1 looks up icon_0.
        String idName = "icon_" + (qNum - 1);
        int val = c.getResources().getIdentifier(idName, "drawable", getPackageName());

        if (val > 0) {
            return val;
        }

        return 1;
    }

    private static String getPackageName() {
        return "com.telvebex.newcitycatechism";
    }
}
