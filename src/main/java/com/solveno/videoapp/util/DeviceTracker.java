/*
 * Writes one string into the app's settings file under the given key.
 */
package com.solveno.videoapp.util;

import android.content.Context;

import com.solveno.videoapp.utils.Constants;

public class DeviceTracker {
    public static final String KEY_DEVICE_ID = "device_id";

    // Stored in the app's settings, where Constants.getDeviceId reads it back.
    public static void track(String key, String value, Context context) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after this call already sees the value.
        context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
