/*
 * Shows a short toast through the app-wide context, so no activity is needed, but it must be
 * called on a thread with a Looper.
 */
package com.solveno.videoapp.common.util;

import android.widget.Toast;

import com.solveno.videoapp.App;

public class MessageUtils {

    public static void showMessage(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
